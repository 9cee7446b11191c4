/*
 * Class with no fields or methods; it exists only as a type.
 */
package e.o.b.listener;

public class PlaceholderHolder {
}
