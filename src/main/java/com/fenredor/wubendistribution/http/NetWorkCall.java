/*
 * Posts form parameters to one NetApi endpoint with the android-async-http client and turns the
 * server's JSON reply into ResponseCallBack calls. callPost stores the callback, context and
 * dialog flags in fields and then posts. The handler may show a progress dialog on start, unwraps
 * a "status"/"result" envelope on success and dismisses the dialog on finish. Overlapping calls on
 * one instance share those fields.
 */
package com.fenredor.wubendistribution.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.fenredor.wubendistribution.R;
import com.fenredor.wubendistribution.utils.DialogHelper;
import com.fenredor.wubendistribution.utils.DialogUtil;
import com.fenredor.wubendistribution.utils.Log;
import com.fenredor.wubendistribution.utils.ToastManager;
import com.fenredor.wubendistribution.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class NetWorkCall {
	AsyncHttpClient asyncHttpClient;
	ResponseCallBack callback;
	boolean isCancel, isDialog;
	Context mContext;
	ProgressDialog pDialog;
	String apiPath;
	// The response handler is reached only through a weak reference, so each call is held here
	// until it finishes.
	static final Set<NetWorkCall> running = new HashSet<NetWorkCall>();

	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		public void onSuccess(int statusCode, String content) {
			Log.i("logo", apiPath + "-----onSuccess content:" + content);
			if (callback != null) {
				try {
					// For example, {"status":0,"result":"x"} gives onSuccess(200,"x") and status 0
					// without a result gives "". {"status":3} gives onFailure(3, …, whole body), a
					// body without status goes whole to onSuccess, and non-JSON gives onFailure
					// with the HTTP code.
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.has("status")) {
						int status = jsonObject.getInt("status");
						if (status == 0) {
							String result = "";
							if (jsonObject.has("result")) {
								result = jsonObject.getString("result");
							}
							callback.onSuccess(statusCode, result);
						} else {
							callback.onFailure(status, new Throwable(), content);
						}
					} else {
						callback.onSuccess(statusCode, content);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					callback.onFailure(statusCode, e, content);
				}
			}
		};

		public void onStart() {
			try {
				// A dialog is shown only when asked for, when none is showing, and when the
				// context is an Activity, because a dialog needs an Activity window.
				if (isDialog && pDialog == null
						&& (mContext instanceof Activity)) {
					pDialog = DialogHelper.createProgress(mContext,
							dialogCallback);
					if (!isCancel) {
						pDialog.setCancelable(false);
					}
					pDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		};

		public void onFailure(Throwable error, String content) {
			Log.i("logo", apiPath + "-----onFailure content:" + content);
			if (callback != null) {
				// Transport failures report status 0, the same code as the no-network path.
				callback.onFailure(0, error, content);
			}
		};

		public void onFinish() {
			// Drops the strong reference taken in callPost so this instance can be collected.
			running.remove(NetWorkCall.this);
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
		};
	};

	DialogUtil.DialogCallback dialogCallback = new DialogUtil.DialogCallback() {

		@Override
		public void callbackOk() {

		}

		@Override
		public void callbackCancel() {
			// Cancels every request this client sent for mContext and interrupts any that are
			// already running.
			asyncHttpClient.cancelRequests(mContext, true);
		}
	};

	/**
	 * 获取网络数据请求
	 * 
	 * @param netApi
	 *            请求Api路径
	 * @param callback
	 *            请求回调
	 * @param params
	 *            请求参数
	 */
	public void callPost(Context c, NetApi netApi, ResponseCallBack callback,
			RequestParams params) {
		// Stored here because the six-argument overload takes no callback, so calling that
		// overload directly reuses the last stored callback.
		this.callback = callback;
		// Defaults are no dialog, not cancelable, and a toast when offline.
		callPost(c, netApi, params, false, false, true);
	}

	public void callPost(Context c, NetApi netApi, ResponseCallBack callback,
			RequestParams params, boolean isDialog, boolean isCancel) {
		this.callback = callback;
		callPost(c, netApi, params, isDialog, isCancel, true);
	}

	/**
	 * 获取网络数据请求
	 * 
	 * @param netApi
	 *            请求Api路径
	 * @param params
	 *            请求参数
	 * @param isDialog
	 *            是否显示dialog
	 * @param isCancel
	 *            是否可以取消
	 * @param isShowNetWork
	 *            无网络时是否提示
	 */

	public void callPost(Context c, NetApi netApi, RequestParams params,
			boolean isDialog, boolean isCancel, boolean isShowNetWork) {
		apiPath = netApi.getPath();
		if (params == null) {
			params = new RequestParams();
		}
		mContext = c;
		this.isDialog = isDialog;
		this.isCancel = isCancel;
		if (Utils.isNetWorkOpen(c)) {
			if (asyncHttpClient == null) {
				asyncHttpClient = new AsyncHttpClient();
			}
			asyncHttpClient.setTimeout(30000);
			try {
				// Registered before posting so the handler stays reachable until onFinish removes
				// it.
				running.add(this);
				asyncHttpClient.post(c, netApi.getPath(), params, responseHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (isShowNetWork)
				ToastManager.getInstance(c).showText(R.string.net_call_no_network);

			if (callback != null) {
				// The offline failure passes a null Throwable with status 0, so implementations
				// must accept a null error.
				callback.onFailure(0, null, c
						.getString(R.string.net_call_no_network));
			}
		}
	}

	/**
	 * Does nothing before the first online callPost, because the client is created lazily there.
	 */
	public void stop() {
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelRequests(mContext, true);
		}
	}
}
