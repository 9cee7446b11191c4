/*
 * Handles push-message broadcasts, and only the custom-message action does any work; the
 * registration and notification-received branches are empty. The message's JSON extras choose the
 * path by msg_type. Types 101 and 102 pass the event id, title and text to EventInfoGetService,
 * which loads the event and reacts later. Type 103 either posts a bus event or shows a
 * notification, and type 204 shows a recharge notification. The foreground check and the shared
 * "peference_mainactivity_iscurrent" flag together decide between an in-app bus event and a system
 * notification.
 */
package com.prilalio.cartools.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.car.brand.R;
import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.service.EventInfoGetService;

import app.event.BusEvent;
import app.util.PreferenceUtil2;
import app.util.SystemUtil;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
				.getAction())) {
			String messageText = bundle.getString("cn.jpush.android.MESSAGE");
			String title = bundle.getString("cn.jpush.android.TITLE");
			String extras = bundle.getString("cn.jpush.android.EXTRA");

			// Missing or empty extras skip all handling, so such a message is dropped without any
			// output.
			if (!TextUtils.isEmpty(extras)) {
				try {
					JSONObject msg = new JSONObject(extras);
					// Both keys are required: getString and getInt throw JSONException when a key
					// is absent or not convertible, which ends handling in the catch. eventid
					// stays a String here, and the service parses it to an int.
					String eventid = msg.getString("eventid");
					int msgtype = msg.getInt("msg_type");

					switch (msgtype) {
					case 101:
					case 102:
						// The server lookup runs in the service, not in this receiver. Extras go
						// out as a String eventid and an int msgtype, the types the service reads
						// back.
						Intent intent2 = new Intent(context,
								EventInfoGetService.class);
						intent2.putExtra("eventid", eventid);
						intent2.putExtra("title", title);
						intent2.putExtra("message", messageText);
						intent2.putExtra("msgtype", msgtype);
						context.startService(intent2);
						break;
					case 103:
						// In the background a system notification is the only signal. The
						// foreground case needs the flag check below as well.
						if (!SystemUtil.isAppInForeground(context)) {
							showNotification(title, messageText, context);
						} else {
							// In the foreground, the bus event is used only while the flag says
							// the main activity is current. Otherwise a notification is shown.
							if (PreferenceUtil2.getBoolean(
									"peference_mainactivity_iscurrent",
									false)) {
								EventBus.getDefault().post(
										new BusEvent(
												"event_message_received_zhuapai_video_push"));
							} else {
								showNotification(title, messageText, context);
							}
						}
						break;
					case 204:
						showRechargeNotification(context, messageText);
						break;
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
				.getAction())) {
		}
	}

	/**
	 * Uses notification id 101, so a newer notification replaces one still on screen. A tap opens
	 * MainActivity3 through createMainActivityIntent. FLAG_CANCEL_CURRENT drops any earlier
	 * PendingIntent with request code 0 for that intent, so the extras are fresh.
	 */
	public final void showNotification(String title, String message, Context context) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(title).setContentText(message)
				.setAutoCancel(true);
		builder.setContentIntent(PendingIntent.getActivity(context, 0,
				EventInfoGetService.createMainActivityIntent(context),
				PendingIntent.FLAG_CANCEL_CURRENT));
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(101, builder.build());
	}

	/**
	 * The title is fixed and the text is the push message. A tap opens MainActivity3 with msg and
	 * type 101. Id 102 keeps this notification apart from showNotification's 101 and the service's
	 * photo notification 100.
	 */
	public final void showRechargeNotification(Context context, String message) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context.getApplicationContext())
				.setSmallIcon(R.mipmap.ic_launcher).setContentTitle("油卡充值成功")
				.setContentText(message).setAutoCancel(true);
		Intent intent = new Intent(context.getApplicationContext(), MainActivity3.class);
		intent.putExtra("msg", message);
		intent.putExtra("type", 101);
		builder.setContentIntent(PendingIntent.getActivity(
				context.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT));
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(102, builder.build());
	}
}
