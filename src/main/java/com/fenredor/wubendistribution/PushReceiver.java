/*
 * Handles push service events. A successful bind stores the channel id in preferences, and each
 * arriving notification broadcasts "updateGoods" locally whatever its content. A tapped
 * notification opens MainActivity with the status taken from its custom JSON.
 */
package com.fenredor.wubendistribution;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.fenredor.wubendistribution.utils.PreferencesUtil;

import org.json.JSONObject;

/**
 * 推送：保存绑定得到的 channelId；收到通知时刷新订单列表；点击通知时按自定义内容里的 status 打开订单页
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		// Only error code 0 counts as a bind, so a failed bind leaves any stored id unchanged.
		if (errorCode == 0) {
			PreferencesUtil.putString(context, "channelId", channelId);
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
		try {
			int status = new JSONObject(customContentString).getInt("status");
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("status", status);
			// A receiver context is not an Activity, so starting an activity from it needs a new
			// task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// Missing or malformed custom content, or a missing status field, means nothing opens.
			e.printStackTrace();
		}
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description,
			String customContentString) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateGoods"));
	}
}
