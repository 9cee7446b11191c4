// Stand-in for the iFlytek MSC speech SDK's dictation dialog (com.iflytek.cloud.ui.RecognizerDialog). There
// is no microphone or cloud here: when shown, the dialog "hears" the text of setting stubs.speech.text,
// hands it to the listener on the main thread as one final iat result in iFlytek's JSON form
// ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}) and closes. Without the setting it hears nothing
// and stays open until dismissed.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        // The dialog reports its init result the way a recognizer does.
        SpeechRecognizer.createRecognizer(context, initListener);
        TextView prompt = new TextView(context);
        prompt.setText("...");
        setContentView(prompt);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        final String text = System.getProperty("stubs.speech.text");
        if (text == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isShowing()) {
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onResult(new RecognizerResult(iatJson(text)), true);
                }
            }
        });
    }

    private static String iatJson(String text) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text);
            JSONObject segment = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(segment)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
