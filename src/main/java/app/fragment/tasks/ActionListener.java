/*
 * A marker interface with no methods; it declares no behaviour of its own.
 */
package app.fragment.tasks;

public interface ActionListener {
}
