/*
 * Stand-in for the Baidu push SDK, which no package registry serves. There is no push server:
 * registration answers the app's receiver with this device's channel id. Whoever plays the push
 * service delivers a notification to the same receiver as an intent of ACTION_RECEIVE: with
 * METHOD_NOTIFICATION_ARRIVED when it arrives and METHOD_NOTIFICATION_CLICKED when it is tapped.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	@Override
	public final void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra("method");
		if (PushManager.METHOD_BIND.equals(method)) {
			onBind(context, 0, null, null, intent.getStringExtra("channel_id"), null);
		} else if (PushManager.METHOD_NOTIFICATION_CLICKED.equals(method)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("custom_content"));
		} else if (PushManager.METHOD_NOTIFICATION_ARRIVED.equals(method)) {
			onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("custom_content"));
		}
	}
}
