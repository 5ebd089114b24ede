/*
 * Shows the profile passed in under "userInfo" and lets the user change the real name or the
 * avatar, or leave with RESULT_OK to sign out. One onClick handles both the screen's views and the
 * name dialog's buttons. Both edits build a request with userParams, add the changed field and go
 * through changeUser. That method updates the shown UserInfo and views, then broadcasts the new
 * value locally under an action that names the change.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenredor.wubendistribution.http.NetApiConfig;
import com.fenredor.wubendistribution.http.NetWorkCall;
import com.fenredor.wubendistribution.http.ResponseCallBack;
import com.fenredor.wubendistribution.model.UserInfo;
import com.fenredor.wubendistribution.utils.ToastManager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：显示 extra "userInfo"，可修改姓名、头像，退出登录时返回 RESULT_OK
 */
public class MyInforActivity extends Activity implements View.OnClickListener {

	/**
	 * The caller must supply this; onCreate reads its fields straight away without a null check.
	 */
	UserInfo userInfo;
	ImageView userImg;
	TextView tvName;
	Dialog nameDialog;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions optioncAvatar = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_img)
			.showImageForEmptyUri(R.drawable.user_img).showImageOnFail(R.drawable.user_img)
			.displayer(new RoundedBitmapDisplayer(80)).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfor);
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");

		((TextView) findViewById(R.id.titleMiddle)).setText("个人信息");
		findViewById(R.id.titleLeft).setVisibility(View.VISIBLE);
		userImg = (ImageView) findViewById(R.id.user_img);
		tvName = (TextView) findViewById(R.id.carhostname);
		imageLoader.displayImage(userInfo.headimg, userImg, optioncAvatar);
		tvName.setText(userInfo.realName);
		((TextView) findViewById(R.id.tel_num)).setText(userInfo.tel);

		userImg.setOnClickListener(this);
		findViewById(R.id.changename).setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
	}

	public void onBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_img:
			// Request code 1 is the one onActivityResult checks before it uploads the picked
			// image.
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 1);
			break;
		case R.id.changename:
			showNameDialog();
			break;
		case R.id.exit:
			setResult(RESULT_OK);
			finish();
			break;
		// Confirm and cancel belong to the name dialog, so these cases only run after
		// showNameDialog has set nameDialog.
		case R.id.confirm:
			String name = ((EditText) nameDialog.findViewById(R.id.edPwd1)).getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastManager.getInstance(this).showText("姓名不能为空");
				return;
			}
			// The dialog closes before the request is sent, and a failed save only shows a toast
			// without reopening it.
			nameDialog.dismiss();
			RequestParams params = userParams();
			params.put("realName", name);
			changeUser(params, "chageName", name);
			break;
		case R.id.cancel:
			nameDialog.dismiss();
			break;
		}
	}

	private void showNameDialog() {
		// A new dialog is built on each call, prefilled with the current name, with this activity
		// as the listener for both buttons.
		nameDialog = new Dialog(this, R.style.myDialogTheme);
		nameDialog.setContentView(R.layout.dialog_changename);
		((EditText) nameDialog.findViewById(R.id.edPwd1)).setText(userInfo.realName);
		nameDialog.findViewById(R.id.confirm).setOnClickListener(this);
		nameDialog.findViewById(R.id.cancel).setOnClickListener(this);
		nameDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				RequestParams params = userParams();
				// The picked content is streamed as a file part named headimg.jpg. Any failure to
				// open it, such as a missing file, is reported as an unreadable image.
				params.put("headimg", getContentResolver().openInputStream(data.getData()), "headimg.jpg");
				changeUser(params, "chageAvatar", null);
			} catch (Exception e) {
				ToastManager.getInstance(this).showText("读取图片失败");
			}
		}
	}

	private RequestParams userParams() {
		RequestParams params = new RequestParams();
		params.put("userId", MainActivity.userId + "");
		return params;
	}

	/**
	 * 保存修改，成功后以广播 action 通知"我"页面；头像的地址取自返回结果
	 */
	private void changeUser(RequestParams params, final String action, final String name) {
		new NetWorkCall().callPost(this, NetApiConfig.chageUser, new ResponseCallBack() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// A null name marks an avatar change, and the new image URL is taken from the
				// "headimg" field of the answer. Otherwise the name that was sent is shown as it
				// is.
				String value = name;
				try {
					if (value == null) {
						value = new JSONObject(content).getString("headimg");
						userInfo.headimg = value;
						imageLoader.displayImage(value, userImg, optioncAvatar);
					} else {
						userInfo.realName = value;
						tvName.setText(value);
					}
				} catch (JSONException e) {
					// An answer without headimg ends here, so neither the success toast nor the
					// broadcast is sent.
					e.printStackTrace();
					return;
				}
				ToastManager.getInstance(MyInforActivity.this).showText("修改成功");
				// The extra is named "name" for both actions; for chageAvatar it carries the image
				// URL.
				LocalBroadcastManager.getInstance(MyInforActivity.this)
						.sendBroadcast(new Intent(action).putExtra("name", value));
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				ToastManager.getInstance(MyInforActivity.this).showText("修改失败");
			}
		}, params, true, false);
	}
}
