/*
 * Declares an empty public class, holding no fields or methods.
 */
package app.presenter;

public class OilMarker {
}
