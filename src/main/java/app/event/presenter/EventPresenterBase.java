/*
 * An empty base class with no members or behaviour of its own.
 */
package app.event.presenter;

public class EventPresenterBase {
}
