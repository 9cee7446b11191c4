package h.a.b;

/**
 * Compares two values; it declares no members.
 */
public interface a_2<T1, T2>{}
