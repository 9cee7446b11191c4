/*
 * An empty class with no fields or methods.
 */
package app.fragment.tasks;

public class EmptyHolder {
}
