/*
 * Init callback for the iFlytek speech recognizer that holds a DestinationOrderSearchActivity. It
 * logs the init code under the activity's TAG and shows an init-failed toast for any code other
 * than ErrorCode.SUCCESS.
 */
package app.ui.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.prilalio.cartools.activity.DestinationOrderSearchActivity;

public class SpeechInitListener implements InitListener {
    public final DestinationOrderSearchActivity activity;

    public SpeechInitListener(DestinationOrderSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(int code) {
        Log.d(DestinationOrderSearchActivity.TAG, "SpeechRecognizer init() code = " + code);
        if (code != ErrorCode.SUCCESS) {
            Toast.makeText(DestinationOrderSearchActivity.getContext(activity), "初始化失败", Toast.LENGTH_SHORT).show();
        }
    }
}
