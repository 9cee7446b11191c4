package app.presenter;

/**
 * Lets a view start a device info load and detach itself.
 */
public interface DeviceInfoPresenter {

    public void release();

    public void load();

}
