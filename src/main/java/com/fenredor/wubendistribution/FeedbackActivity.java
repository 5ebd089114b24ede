/*
 * Collects free-text feedback and posts it with the current user id to the feedback endpoint. The
 * title bar's right button starts sendFeedback, which refuses blank input with a toast. On success
 * the screen thanks the user and closes; on failure it stays open with the text kept, so the user
 * can send again.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenredor.wubendistribution.http.NetApiConfig;
import com.fenredor.wubendistribution.http.NetWorkCall;
import com.fenredor.wubendistribution.http.ResponseCallBack;
import com.fenredor.wubendistribution.utils.ToastManager;
import com.loopj.android.http.RequestParams;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity {

	private EditText etFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		etFeedback = (EditText) findViewById(R.id.et_setting_feedback);
		initTitle();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("意见反馈");
		findViewById(R.id.titleLeft).setVisibility(View.VISIBLE);
		Button button = (Button) findViewById(R.id.titleRight);
		button.setText("提交");
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});
	}

	/**
	 * The View parameter matches the signature android:onClick requires, so a layout can bind the
	 * back button to this method by name.
	 */
	public void onBack(View view) {
		finish();
	}

	private void sendFeedback() {
		// Trimming first means input of only spaces counts as empty and never reaches the server.
		String content = etFeedback.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastManager.getInstance(this).showText("反馈内容不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		// The numeric id is sent as a string by concatenating it with an empty string.
		params.put("userId", MainActivity.userId + "");
		params.put("content", content);
		new NetWorkCall().callPost(this, NetApiConfig.addFeedBack, new ResponseCallBack() {

			@Override
			public void onSuccess(int statusCode, String result) {
				ToastManager.getInstance(FeedbackActivity.this).showText("感谢您的反馈");
				finish();
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				ToastManager.getInstance(FeedbackActivity.this).showText("提交失败");
			}
		}, params, true, false);
	}
}
