/*
 * Stand-in for the Baidu push SDK, which no package registry serves. There is no push server:
 * registration answers the app's receiver with this device's channel id. Whoever plays the push
 * service delivers a notification to the same receiver as an intent of ACTION_RECEIVE: with
 * METHOD_NOTIFICATION_ARRIVED when it arrives and METHOD_NOTIFICATION_CLICKED when it is tapped.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public class PushManager {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String METHOD_BIND = "onBind";
	public static final String METHOD_NOTIFICATION_CLICKED = "onNotificationClicked";
	public static final String METHOD_NOTIFICATION_ARRIVED = "onNotificationArrived";

	/** Registers this device: the app's receiver gets onBind with the device's channel id. */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
		String channelId = prefs.getString("channelId", null);
		if (channelId == null) {
			channelId = String.valueOf(Math.abs(new Random().nextLong()));
			prefs.edit().putString("channelId", channelId).commit();
		}
		context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra("method", METHOD_BIND).putExtra("channel_id", channelId));
	}

	public static void enableLbs(Context context) {
	}
}
