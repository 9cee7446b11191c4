/*
 * Sends share requests to WeChat, QQ, Qzone and Weibo through their SDKs from one process-wide
 * instance. The many public aliases lead into a few builder methods. WeChat messages go through
 * sendToWeChat, and QQ and Qzone bundles go through the Tencent instance with qqListener attached.
 * Weibo sharing is handed to WBShareActivity, which calls back into share(Activity, ...).
 * getInstance must run before any share, because it creates wxApi and tencent. QQ results only
 * arrive if the hosting activity forwards its onActivityResult here. Outcomes are posted on
 * EventBus as "event_message_share_event", with 0 for success and 1 otherwise.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.prilalio.cartools.wbapi.WBShareActivity;
import com.prilalio.kkcar.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import app.event.BusEvent;

/**
 * 第三方分享: 微信(好友 mode 0 / 朋友圈 mode 1), QQ, QQ空间, 微博.
 * The many call forms of the callers all end in one of shareToWeChat, shareImageToWeChat,
 * shareToQQ, shareImageToQQ, shareToQzone and the Weibo pair shareToWeibo / share(Activity, ...).
 * Results come back as BusEvent "event_message_share_event" (0 shared, 1 cancelled or failed):
 * WeChat through wxapi.WXEntryActivity, Weibo through WBShareActivity, QQ through qqListener.
 */
public class ShareManager {

    /**
     * App identifiers passed to the SDKs. WX_APP_ID both creates and registers the WeChat API;
     * WEIBO_APP_KEY is used each time share(Activity, ...) builds a Weibo API.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * Set once by getInstance and then kept for the life of the process.
     */
    public static ShareManager instance;

    /**
     * Always the application context, so the long-lived singleton never holds on to an activity.
     */
    public Context mContext;
    public IWXAPI wxApi;
    public Tencent tencent;

    /** QQ / QQ空间 分享结果 */
    public IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // This one listener is shared by every QQ and Qzone call and by onActivityResult, so
            // all of them report through the same event.
            EventBus.getDefault().post(new BusEvent("event_message_share_event", 0));
        }

        @Override
        public void onError(UiError error) {
            // onError and onCancel both post 1, so subscribers cannot tell a failure from a
            // cancellation.
            EventBus.getDefault().post(new BusEvent("event_message_share_event", 1));
        }

        @Override
        public void onCancel() {
            EventBus.getDefault().post(new BusEvent("event_message_share_event", 1));
        }
    };

    /**
     * Builds both SDK handles from the application context. registerApp runs here, before any
     * sendReq, so the WeChat client accepts this app's requests.
     */
    public ShareManager(Context context) {
        mContext = context.getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, false);
        wxApi.registerApp(WX_APP_ID);
        tencent = Tencent.createInstance(QQ_APP_ID, mContext);
    }

    /**
     * synchronized so that two threads calling at once cannot both create an instance. The context
     * matters only on the first call; later calls ignore it.
     */
    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager(context);
        }
        return instance;
    }

    /* ---------------- 微信 ---------------- */

    public void share(String url, String title, String desc, int mode) {
        // Same path as shareToWeChat with a null thumb, so the card is sent without a thumbnail
        // image.
        shareToWeChat(url, title, desc, null, mode);
    }

    public void share(String url, String title, String desc, Bitmap thumb, int mode) {
        shareToWeChat(url, title, desc, thumb, mode);
    }

    public void shareUrl(String url, String title, String desc, Bitmap thumb, int mode) {
        shareToWeChat(url, title, desc, thumb, mode);
    }

    /**
     * 分享网页到微信, mode 1 朋友圈, 其他 好友
     */
    public void shareToWeChat(String url, String title, String desc, Bitmap thumb, int mode) {
        // The webpage object carries the url the card opens; title and desc are set on the message
        // around it.
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = desc;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        sendToWeChat(msg, "webpage", mode);
    }

    public void shareBitmap(Bitmap bitmap, int mode) {
        shareImageToWeChat(bitmap, mode);
    }

    /**
     * 分享图片到微信, 缩略图为居中剪裁的120像素正方形
     */
    public void shareImageToWeChat(Bitmap bitmap, int mode) {
        // The full bitmap goes in the image object, and a centre-cropped 120-pixel square of it is
        // set as the thumbnail.
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.setThumbImage(BitmapUtils.cropCenterSquare(bitmap, 120F));
        sendToWeChat(msg, "img", mode);
    }

    public final void sendToWeChat(WXMediaMessage msg, String type, int mode) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type followed by the current time in milliseconds; for example,
        // "webpage" at time 123456 gives "webpage123456".
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only mode 1 picks the timeline scene. 0 and every other value send to a chat session.
        req.scene = mode == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /* ---------------- QQ ---------------- */

    public void shareWithImagePath(Activity activity, String title, String desc, String url, String imagePath) {
        shareToQQ(activity, title, desc, url, imagePath);
    }

    /**
     * Identical to shareWithImagePath; both only forward to shareToQQ.
     */
    public void shareUrlWithImage(Activity activity, String title, String desc, String url, String imagePath) {
        shareToQQ(activity, title, desc, url, imagePath);
    }

    /**
     * 分享网页到QQ好友, 图片为本地文件
     */
    public void shareToQQ(Activity activity, String title, String desc, String url, String imagePath) {
        Bundle params = new Bundle();
        // The default type is a link card: title, summary and target url, with the local image
        // file as its picture.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getString(R.string.app_name));
        // qqListener receives the result only after the calling activity passes its
        // onActivityResult to this class's onActivityResult.
        tencent.shareToQQ(activity, params, qqListener);
    }

    public void shareImageFile(Activity activity, String imagePath) {
        shareImageToQQ(activity, imagePath, false);
    }

    public void publishImageFile(Activity activity, String imagePath) {
        shareImageToQQ(activity, imagePath, true);
    }

    /**
     * publishImageFile and postImageFile are identical and both pass toQzone true; only
     * shareImageFile passes false.
     */
    public void postImageFile(Activity activity, String imagePath) {
        shareImageToQQ(activity, imagePath, true);
    }

    /**
     * 分享本地图片到QQ, toQzone 为 true 时直接打开QQ空间
     */
    public void shareImageToQQ(Activity activity, String imagePath, boolean toQzone) {
        Bundle params = new Bundle();
        // The image type sends just the local file and the app name, with no title, summary or
        // url.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getString(R.string.app_name));
        if (toQzone) {
            // The flag is added only when toQzone is true; without it, the bundle is a plain QQ
            // image share.
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        tencent.shareToQQ(activity, params, qqListener);
    }

    /* ---------------- QQ空间 ---------------- */

    public void publishWithImagePath(Activity activity, String title, String desc, String url, String imagePath) {
        shareToQzone(activity, title, desc, url, imagePath);
    }

    public void shareToQzone(Activity activity, String title, String desc, String url, String imagePath) {
        Bundle params = new Bundle();
        // Qzone takes a list of image urls; here the list always holds exactly one entry,
        // imagePath.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, desc);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
        ArrayList<String> images = new ArrayList<>();
        images.add(imagePath);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        tencent.shareToQzone(activity, params, qqListener);
    }

    /* ---------------- 微博 ---------------- */

    public void shareWithBitmap(Activity activity, String title, String desc, Bitmap bitmap, String url) {
        shareToWeibo(activity, title, desc, bitmap, url);
    }

    public void publishWithBitmap(Activity activity, String title, String desc, Bitmap bitmap, String url) {
        shareToWeibo(activity, title, desc, bitmap, url);
    }

    public void shareBitmapInActivity(Activity activity, Bitmap bitmap) {
        // The image-only forms pass null title, desc and url, so share(Activity, ...) attaches no
        // text object, only the image.
        shareToWeibo(activity, null, null, bitmap, null);
    }

    public void postBitmap(Activity activity, Bitmap bitmap) {
        shareToWeibo(activity, null, null, bitmap, null);
    }

    /**
     * 微博分享在 WBShareActivity 中进行, 它再调用 share(Activity, ...) 并接收微博的结果
     */
    public void shareToWeibo(Activity activity, String title, String desc, Bitmap bitmap, String url) {
        // The values travel as intent extras; note the key "des" for desc, which WBShareActivity
        // must read under the same names.
        Intent intent = new Intent(activity, WBShareActivity.class);
        intent.putExtra("type", WBShareActivity.SHARE_TYPE_EVENT_URL);
        intent.putExtra("title", title);
        intent.putExtra("des", desc);
        intent.putExtra("image", bitmap);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * 发微博: 文字为标题、描述和链接 (有则加入), 图片可为空
     */
    public void share(Activity activity, String title, String desc, Bitmap bitmap, String url) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        StringBuilder text = new StringBuilder();
        // Non-empty parts are joined in the order title, desc, url, with single spaces between
        // them. For example, title "A", a null desc and url "u" give "A u".
        for (String part : new String[]{title, desc, url}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        // When all three parts are empty no text object is attached, so the message carries only
        // the image, or nothing when bitmap is also null.
        if (text.length() > 0) {
            message.textObject = new TextObject();
            message.textObject.text = text.toString();
        }
        if (bitmap != null) {
            message.imageObject = new ImageObject();
            message.imageObject.setImageObject(bitmap);
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        // A new Weibo API is created on every call from the given activity and WEIBO_APP_KEY; no
        // instance is cached.
        WeiboShareSDK.createWeiboAPI(activity, WEIBO_APP_KEY).sendRequest(activity, request);
    }

    /**
     * QQ 的分享结果经由 Activity 的 onActivityResult 返回
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the hosting activity's onActivityResult after a QQ or Qzone share.
        // Without it qqListener is never invoked and no share event is posted.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }
}
