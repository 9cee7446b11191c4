/*
 * Carries out a Weibo share and reports its result over EventBus. On a fresh launch with a nonzero
 * "type" extra, it registers with the Weibo SDK and passes the title, description, bitmap and URL
 * extras to ShareManager. When the activity is recreated or receives a new intent, that intent
 * goes to handleWeiboResponse, which calls back onResponse. onResponse posts a share event, then
 * finishes.
 */
package com.prilalio.cartools.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.event.BusEvent;
import app.util.ShareManager;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.greenrobot.eventbus.EventBus;

public class WBShareActivity extends Activity implements IWeiboHandler.Response {
    public static final int SHARE_TYPE_EVENT_URL = 1;
    public IWeiboShareAPI weiboApi = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or zero "type" extra closes the activity without creating weiboApi.
        if (getIntent().getIntExtra("type", 0) != 0) {
            weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            weiboApi.registerApp();
            // A saved state means the activity is being recreated, so the intent is treated as a
            // reply rather than starting another share.
            if (savedInstanceState != null) {
                weiboApi.handleWeiboResponse(getIntent(), this);
            } else {
                ShareManager.getInstance(getApplicationContext()).share(this,
                        getIntent().getStringExtra("title"),
                        getIntent().getStringExtra("des"),
                        (Bitmap) getIntent().getParcelableExtra("image"),
                        getIntent().getStringExtra("url"));
            }
        } else {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            // errCode 0 posts status 0; 1 and 2 both post status 1. Any other code posts nothing
            // but still finishes, and a null response neither posts nor finishes.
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
