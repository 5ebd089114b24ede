/*
 * Collects a text evaluation and a star rating for a finished order and posts them to the server.
 * The order arrives as a serialized MonaInfo extra named "info". The title bar's right button is
 * relabelled as a finish button and submits only when the trimmed text is non-empty. On success
 * the activity returns RESULT_OK and closes; on failure it only shows a toast and stays open.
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
import com.fenredor.wubendistribution.model.MonaInfo;
import com.fenredor.wubendistribution.utils.ToastManager;
import com.fenredor.wubendistribution.view.ColoredRatingBar;
import com.loopj.android.http.RequestParams;

public class EvaluationActivity extends Activity {

	
	private String evaluateContent;
	/**
	 * Sent as the evaluated object type; it stays 1 because nothing reassigns it.
	 */
	private int evaluateObject = 1;
	private int evaluateLevel;
	private Button button;
	private EditText mEditText;
	ColoredRatingBar ratingBar;
	MonaInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_evaluation);
		info = (MonaInfo) getIntent().getSerializableExtra("info");
		initTitle();
		initView();
		initListener();
	}


	private void initListener() {
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Trimming first means input of only spaces counts as empty, so it gets a toast
				// instead of a request.
				evaluateContent = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(evaluateContent)) {
					ToastManager.getInstance(EvaluationActivity.this).showText("评价不能为空");
				}else {
					addEvaluate();
				}
				
			}
		});
	}

	

	private void initView() {
		mEditText = (EditText) findViewById(R.id.et_feedback);
		ratingBar = (ColoredRatingBar) findViewById(R.id.coloredRatingBar1);
	}

	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("评价");
		button = (Button) findViewById(R.id.titleRight);
		button.setText("完成");
		button.setVisibility(View.VISIBLE);
		TextView textBack = (TextView) findViewById(R.id.titleLeft);
		textBack.setVisibility(View.VISIBLE);
	}
	
	public void onBack(View view) {
		finish();
	}
	
	private void addEvaluate(){
		// The rating is truncated to an int, so a half-star value such as 3.5 is sent as 3.
		evaluateLevel = (int)ratingBar.getRating();
		RequestParams params = new RequestParams();
		// The order's userId goes in as userid, and the static MainActivity.userId goes in as
		// evaluateUser.
		params.put("userid", info.userId+"");
		params.put("evaluateUser", MainActivity.userId+"");
		params.put("evaluateContent", evaluateContent);
		params.put("evaluateObject", evaluateObject+"");
		params.put("evaluateLevel", evaluateLevel+"");
		params.put("evaluateObject", "1");
		params.put("objectId", info.receiptId+"");
		new NetWorkCall().callPost(this, NetApiConfig.addEvaluate, callback, params, true, true);
	}
	
	ResponseCallBack callback = new ResponseCallBack() {

		@Override
		public void onSuccess(int code, String result) {
			ToastManager.getInstance(EvaluationActivity.this).showText("评价成功");
			// GoodsDetailActivity started this screen with request code 0, and on RESULT_OK it
			// marks its order as evaluated.
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFailure(int code, Throwable cause, String message) {
			ToastManager.getInstance(EvaluationActivity.this).showText("系统异常");
		}
	};

}
