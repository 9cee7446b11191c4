// Stand-in for the camera bar-code scanner screen (com.prilalio.zxing.activity.CaptureActivity, a ZXing
// capture module). There is no camera here: the screen "scans" the text of setting stubs.scan.result and
// returns it at once as its callers read it (result code 100, extra "result"); without the setting it
// returns RESULT_CANCELED.
package com.prilalio.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = System.getProperty("stubs.scan.result");
        if (result != null) {
            setResult(100, new Intent().putExtra("result", result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
