/*
 * Marker interface with no methods; it asks nothing of implementors.
 */
package e.o.b.listener;

public interface EmptyCallback {
}
