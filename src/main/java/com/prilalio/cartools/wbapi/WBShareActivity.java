package com.prilalio.cartools.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.event.BusEvent;
import app.util.ShareManager;
import e.t.a.a.a.a.c_2;
import e.t.a.a.a.a.f_2;
import e.t.a.a.a.a.g_2;
import e.t.a.a.a.a.o_2;

import org.greenrobot.eventbus.EventBus;

/**
 * Reports the share result on the EventBus and closes itself once any response arrives.
 */
public class WBShareActivity extends Activity implements f_2 {
    public static final int SHARE_TYPE_EVENT_URL = 1;
    public g_2 weiboApi = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or zero "type" extra means there is nothing to share, so the activity closes
        // at once.
        if (getIntent().getIntExtra("type", 0) != 0) {
            weiboApi = o_2.M(this, "YOUR_WEIBO_APP_KEY");
            weiboApi.Ua();
            // Only a re-created instance hands the current intent to weiboApi here. A fresh launch
            // goes straight to sharing.
            if (savedInstanceState != null) {
                weiboApi.a(getIntent(), this);
            }
            ShareManager.getInstance(getApplicationContext()).share(this,
                    getIntent().getStringExtra("title"),
                    getIntent().getStringExtra("des"),
                    (Bitmap) getIntent().getParcelableExtra("image"),
                    getIntent().getStringExtra("url"));
        } else {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboApi.a(intent, this);
    }

    @Override
    public void onResponse(c_2 baseResp) {
        // A null response leaves the activity open.
        if (baseResp != null) {
            // Code 0 posts status 0, and codes 1 and 2 both post status 1. Any other code posts
            // nothing but still finishes.
            switch (baseResp.errCode) {
                case 0:
                    EventBus.getDefault().post(new BusEvent("event_message_share_event", 0));
                    break;
                case 1:
                case 2:
                    EventBus.getDefault().post(new BusEvent("event_message_share_event", 1));
                    break;
            }
            finish();
        }
    }
}
