/*
 * Abstract generic base that implements b_2 and declares no members of its own.
 */
package h.a;

public abstract class a_2<T> implements b_2<T>{}
