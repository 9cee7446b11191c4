/*
 * Empty class with no members or behaviour.
 */
package app.ui.callbacks;

public class Placeholder {
}
