// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent). There is no QQ app here: every share is
// recorded in SENT_SHARES (a stand-in record, not SDK API: a copy of the request's parameters with
// EXTRA_TARGET "qq" or "qzone") and answered on the main thread as cancelled (onCancel), as when
// the user backs out of QQ. Nothing is ever shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
    /** Every share request sent through a stand-in Tencent, oldest first. */
    public static final List<Bundle> SENT_SHARES = Collections.synchronizedList(new ArrayList<Bundle>());
    /** Stand-in key in SENT_SHARES: "qq" or "qzone". */
    public static final String EXTRA_TARGET = "stub_tencent_target";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerCancelled("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerCancelled("qzone", params, listener);
    }

    /**
     * The stand-in answers the listener directly, so no QQ result ever arrives through
     * onActivityResult: nothing is handled here.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void answerCancelled(String target, Bundle params, final IUiListener listener) {
        Bundle sent = new Bundle(params);
        sent.putString(EXTRA_TARGET, target);
        SENT_SHARES.add(sent);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
    }
}
