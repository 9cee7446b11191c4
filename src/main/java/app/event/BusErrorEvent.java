/*
 * A bus event that carries a numeric error code alongside its message.
 */
package app.event;

public class BusErrorEvent extends BusEvent {

    public int errCode;

    public BusErrorEvent(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
