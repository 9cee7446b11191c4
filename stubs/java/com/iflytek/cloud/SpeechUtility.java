// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechUtility): the SDK set-up. It only
// remembers that it was made (recognizers report an init failure before that).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    static synchronized boolean isCreated() {
        return utility != null;
    }
}
