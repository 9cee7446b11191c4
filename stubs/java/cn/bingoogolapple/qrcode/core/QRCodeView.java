// Stand-in for the BGAQRCode scanner view (cn.bingoogolapple.qrcode.core.QRCodeView). There is no camera
// here: the view is a plain layout, and once scanning is started (startSpot) it "sees" the code named by
// setting stubs.scan.result and reports it to the delegate on the main thread, then stops scanning.
// Without the setting it sees nothing and keeps waiting.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;
    private boolean flashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOpen = true;
    }

    public void stopCamera() {
        spotting = false;
        cameraOpen = false;
        flashlightOn = false;
    }

    public void startSpot() {
        cameraOpen = true;
        spotting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String result = System.getProperty("stubs.scan.result");
                if (spotting && cameraOpen && result != null && delegate != null) {
                    spotting = false;
                    delegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }

    public void openFlashlight() {
        flashlightOn = true;
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }
}
