package h.a;

/**
 * Source of values that a_2 implements; it declares no members.
 */
public interface b_2<T>{}
