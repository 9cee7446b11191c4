/*
 * Background service that takes an event id from the push receiver, loads the event with
 * ServerApi.loadEvent, and turns the result into a saved photo record. It then posts either an
 * in-app bus event or a notification. Each start command builds its own PhotoRequestCallback,
 * which carries the start id, title, text, message type and a retry counter. On success the
 * callback stops the service for that start id. Failures and the onStart2 hook reschedule work
 * with the same callback on a Handler, gated by retryCount limits of 10 and 100.
 */
package com.prilalio.cartools.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.car.brand.R;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.activity.PictureBrowserActivity;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.util.FileUtils;

import app.download.task.PhotoSyncManager;
import app.event.BusEvent;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.events.retry.EventInfoResendTask;
import app.events.retry.EventInfoRetryTask;
import app.util.DateTimeUtil;
import app.util.PreferenceUtil2;
import app.util.SystemUtil;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfoGetService extends Service {

    /**
     * MainActivity3 intent with page 2, refresh true and eventtype 103. JpushReceiver uses it as
     * the tap target of its notifications.
     */
    public static Intent createMainActivityIntent(Context context) {
        Intent intent = new Intent(context, MainActivity3.class);
        intent.putExtra("page", 2);
        intent.putExtra("refresh", true);
        intent.putExtra("eventtype", 103);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service. Only this start id is
        // stopped, and nothing is loaded.
        if (intent == null) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }

        // The id arrives as a String extra and is parsed here. An id of 0 means there is nothing
        // to load, so this start stops at once.
        int eventid = Integer.parseInt(intent.getStringExtra("eventid"));
        String mTitle = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        int msgtype = intent.getIntExtra("msgtype", 0);

        if (eventid == 0) {
            stopSelf(startId);
        } else {
            // retryCount starts at 0. Because the callback keeps startId, stopSelf(startId) on
            // success does not stop the service while a newer start is still in progress.
            ServerApi.loadEvent(eventid, new PhotoRequestCallback(eventid, 0, startId, mTitle, message, msgtype));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class PhotoRequestCallback extends BaseCallback {

        public EventInfoGetService service = EventInfoGetService.this;

        public int eventid;
        public int retryCount;
        public int startId;
        public String mTitle;
        public String message;
        public int msgtype;

        /**
         * The third argument becomes mTitle and the fourth becomes message, in the same
         * title-then-text order that onStartCommand passes.
         */
        public PhotoRequestCallback(int eventid, int retryCount, int startId, String message, String message2,
                                    int msgtype) {
            this.eventid = eventid;
            this.retryCount = retryCount;
            this.startId = startId;
            this.mTitle = message;
            this.message = message2;
            this.msgtype = msgtype;
        }

        @Override
        public void onFinish() {
        }

        /**
         * While retryCount is below 100, posts EventInfoRetryTask with this callback after 3
         * seconds. new Handler() binds to the current thread's Looper.
         */
        @Override
        public void onStart2() {
            if (retryCount < 100) {
                new Handler().postDelayed(new EventInfoRetryTask(this), 3 * 1000);
            }
        }

        @Override
        public void onSuccess(JSONObject res) {
            // Success means error 0 and a result object. Any other code, or a parse failure, goes
            // to onError and so to the same resend path.
            try {
                int error = res.getInt("error");
                if (0 == error) {
                    JSONObject result = res.getJSONObject("result");
                    savePhotoInfo(result);
                    // The stop comes after savePhotoInfo, so a JSONException thrown there skips it
                    // and falls into onError instead.
                    stopSelf(startId);
                } else {
                    onError(new VolleyError());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(new VolleyError());
            }
        }

        /**
         * Only the first key_image_url entry is used. The local path is the photo directory plus
         * the file name taken from that URL, and the record starts with a downloading status and
         * the current user id. After PhotoSyncManager saves the one-item list, the same foreground
         * and flag test as the receiver picks a bus event or a notification.
         */
        public final void savePhotoInfo(JSONObject object) throws JSONException {
            PhotoInfo pi = new PhotoInfo();
            String imgurl = object.getJSONArray("key_image_url").getString(0);
            pi.setSrcPath(imgurl);
            String time = object.getString("event_time");
            // event_time must match the pattern yyyy/MM/dd HH:mm:ss for DateTimeUtil to convert
            // it.
            long millis = DateTimeUtil.parseToMillis(time, "yyyy/MM/dd HH:mm:ss");
            pi.setTime(millis);
            pi.setLocalpath(PhotoInfo.getLocalPath(getApplicationContext()) + File.separator + FileUtils.getFileName(imgurl));
            pi.setStatus(PhotoInfo.DOWNLOAD_DOWNLOADING);
            pi.setUid(GlobalUserInfo.getUserInfo().getUserid());
            List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
            photos.add(pi);
            PhotoSyncManager photoManager = PhotoSyncManager.getInstance(getApplicationContext());
            photoManager.savePhotos(photos);
            if (!SystemUtil.isAppInForeground(getApplicationContext())) {
                showPhotoNotification(pi);
            } else {
                // When the main activity is current, a msgtype other than 101 or 102 posts no
                // event and shows no notification.
                if (PreferenceUtil2.getBoolean("peference_mainactivity_iscurrent", false)) {
                    // 101 (find-car photo) and 102 (shake alarm) post their own event with the saved photo.
                    if (msgtype == 101) {
                        EventBus.getDefault().post(new BusEvent("event_message_received_findcar_push", pi));
                    } else if (msgtype == 102) {
                        EventBus.getDefault().post(new BusEvent("event_message_received_shake_alarm_push", pi));
                    }
                } else {
                    showPhotoNotification(pi);
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            // While retryCount is below 10, posts EventInfoResendTask with this callback after 1
            // second. At 10 or more, nothing is scheduled.
            if (retryCount < 10) {
                new Handler().postDelayed(new EventInfoResendTask(this), 1 * 1000);
            }
        }

        /**
         * A tap opens PictureBrowserActivity with the PhotoInfo as the info extra and from set to
         * jpush. The fixed id 100 means a newer photo notification replaces the previous one.
         */
        public final void showPhotoNotification(PhotoInfo pi) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    getApplicationContext()).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(mTitle).setContentText(message)
                    .setAutoCancel(true);
            Intent intent = new Intent(getApplicationContext(), PictureBrowserActivity.class);
            intent.putExtra("info", pi);
            intent.putExtra("from", "jpush");
            builder.setContentIntent(PendingIntent.getActivity(
                    getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT));
            NotificationManager manager = (NotificationManager) EventInfoGetService.this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(100, builder.build());
        }

    }
}
