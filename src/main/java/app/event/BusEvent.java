/*
 * Event bus payload: a fixed message string that subscribers match on, plus an optional attached
 * object.
 */
package app.event;

public class BusEvent {

    public final String message;

    public Object obj;

    public BusEvent(String message) {
        this.message = message;
    }

    public BusEvent(String message, Object obj) {
        this.message = message;
        this.obj = obj;
    }


}
