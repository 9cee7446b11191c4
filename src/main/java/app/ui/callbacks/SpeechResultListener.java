/*
 * Relays speech-recognizer dialog events to the destination search screen. Every partial or final
 * result goes, with its isLast flag, to the activity's voice-result handler, and any recognition
 * error shows a short retry toast using the activity's context.
 */
package app.ui.callbacks;

import android.widget.Toast;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.prilalio.cartools.activity.DestinationOrderSearchActivity;

public class SpeechResultListener implements RecognizerDialogListener {
    public final DestinationOrderSearchActivity activity;

    public SpeechResultListener(DestinationOrderSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean islast) {
        DestinationOrderSearchActivity.handleVoiceResult(activity, recognizerResult, islast);
    }

    @Override
    public void onError(SpeechError error) {
        Toast.makeText(DestinationOrderSearchActivity.getContext(activity), "识别有误，请重试", Toast.LENGTH_SHORT).show();
    }
}
