/*
 * Stand-in for the Baidu push SDK, which no package registry serves. There is no push server:
 * registration answers the app's receiver with this device's channel id, and a tapped
 * notification reaches the same receiver as an intent of ACTION_RECEIVE with METHOD_NOTIFICATION_CLICKED.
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

	@Override
	public final void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra("method");
		if (PushManager.METHOD_BIND.equals(method)) {
			onBind(context, 0, null, null, intent.getStringExtra("channel_id"), null);
		} else if (PushManager.METHOD_NOTIFICATION_CLICKED.equals(method)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("custom_content"));
		}
	}
}
