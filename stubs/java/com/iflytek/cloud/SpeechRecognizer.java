// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechRecognizer). There is no cloud
// dictation here: the recognizer keeps its parameters and reports its init result on the main thread
// (SUCCESS once SpeechUtility.createUtility has run, an error code before). Recognition itself is done
// by the stand-in RecognizerDialog.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** The init code reported before SpeechUtility.createUtility: the speech component is not there. */
    private static final int NOT_SET_UP = 21001;

    private final Map<String, String> parameters = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        reportInit(listener);
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        // A null value removes the parameter; a null PARAMS clears them all.
        if (value == null) {
            if (SpeechConstant.PARAMS.equals(key)) {
                parameters.clear();
            } else {
                parameters.remove(key);
            }
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Frees the recognizer: its parameters are dropped. */
    public boolean destroy() {
        parameters.clear();
        return true;
    }

    private static void reportInit(final InitListener listener) {
        if (listener == null) {
            return;
        }
        final int code = SpeechUtility.isCreated() ? ErrorCode.SUCCESS : NOT_SET_UP;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(code);
            }
        });
    }
}
