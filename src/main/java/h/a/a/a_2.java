package h.a.a;

/**
 * Marks an entry that can be disposed; it declares no members.
 */
public interface a_2{}
