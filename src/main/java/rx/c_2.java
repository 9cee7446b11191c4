package rx;

/**
 * The observer that h.a.d receives values with; the same interface as h.a.c_2.
 */
public interface c_2<T> extends h.a.c_2<T>{}
