/*
 * Shows the user's profile (avatar, name and rating) loaded from the server, and keeps it current
 * through the local broadcasts "chageName" and "chageAvatar". It also loads share content, and the
 * share rows are made visible only when that load succeeds. Taps open other screens, start a
 * share, run an update check or place a call. When the profile screen returns RESULT_OK, stored
 * preferences are cleared and the login screen replaces this one.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.fenredor.wubendistribution.http.NetApiConfig;
import com.fenredor.wubendistribution.http.NetWorkCall;
import com.fenredor.wubendistribution.http.ResponseCallBack;
import com.fenredor.wubendistribution.model.UserInfo;
import com.fenredor.wubendistribution.utils.Log;
import com.fenredor.wubendistribution.utils.PreferencesUtil;
import com.fenredor.wubendistribution.utils.ToastManager;
import com.fenredor.wubendistribution.view.ColoredRatingBar;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends Activity implements View.OnClickListener {
	private TextView update;
	private TextView aboutus;
	private TextView myevaluation;
	private TextView share;
	private TextView textChage;
	UserInfo userInfo;
	TextView tvName;
	ColoredRatingBar coloredRatingBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// The same options serve every avatar load: a placeholder for loading, empty or failed
		// images, caching in memory and on disk, and clearing the old image before each load.
		imageLoader  = ImageLoader.getInstance();
		optioncAvatar = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_img)
				.showImageForEmptyUri(R.drawable.user_img).showImageOnFail(R.drawable.user_img).cacheInMemory(true)// 加载图片时会在内存中加载缓存
				.cacheOnDisk(true)// 加载图片时会在磁盘中加载缓存
				.considerExifParams(true) // 判断手机中图片的URL读取头信息，有可能出现读取后可能出现旋转图片的情况
				.displayer(new RoundedBitmapDisplayer(80)) // 设置圆角图片，圆角半径80
				.resetViewBeforeLoading(true).build();
		// One receiver handles both actions and tells them apart by the action string.
		IntentFilter filter = new IntentFilter("chageName");
		filter.addAction("chageAvatar");
		LocalBroadcastManager.getInstance(SettingsActivity.this).registerReceiver(receiver, filter);
		
		// init must run before the requests because their callbacks write to the views it looks
		// up.
		init();
		myShare();
		InForApi();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(SettingsActivity.this).unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * Changes are written into userInfo itself, so the object later handed to MyInforActivity
	 * carries them. For the avatar action, the "name" extra holds the image address.
	 */
	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String act=intent.getAction();
			if (act.equals("chageName")) {
				String name=intent.getStringExtra("name");
				userInfo.realName = name;
				tvName.setText(userInfo.realName);
			}else if (act.equals("chageAvatar")) {
				String name=intent.getStringExtra("name");
				userInfo.headimg = name;
				imageLoader.displayImage(userInfo.headimg, user_img, optioncAvatar);
			}
			
		}
	}; 
	/**
	 * Sends the user id from MainActivity together with this app's version name.
	 */
	private void InForApi() {
		RequestParams params=new RequestParams();
		params.put("userId", MainActivity.userId+"");
		params.put("appVersion", getAppVersionName(this)+"");
		new NetWorkCall().callPost(this, NetApiConfig.queryUser, userInfoCallback, params,false, false);
	}

	ResponseCallBack userInfoCallback = new ResponseCallBack() {
		@Override
		public void onSuccess(int statusCode, String content) {
			userInfo = UserInfo.convertJSONObject(content);
			imageLoader.displayImage(userInfo.headimg, user_img, optioncAvatar);
			tvName.setText(userInfo.realName);
			try {
				// level is turned into text and then parsed. If parsing fails, the exception is
				// caught and the rating bar keeps its previous value.
				coloredRatingBar.setRating(Float.valueOf(userInfo.level+""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
		}

	};
	ImageLoader imageLoader;
	DisplayImageOptions optioncAvatar;
	private ImageView user_img;

	private void init() {
		coloredRatingBar=(ColoredRatingBar)findViewById(R.id.coloredRatingBar1);
		coloredRatingBar.setIndicator(true);
		tvName=(TextView)findViewById(R.id.carhostname);
		user_img = (ImageView) findViewById(R.id.user_img);
		myevaluation = (TextView) findViewById(R.id.myevaluation);
		myevaluation.setOnClickListener(this);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		textChage = (TextView) findViewById(R.id.textChage);
		textChage.setOnClickListener(this);
		update = (TextView) findViewById(R.id.update);
		update.setOnClickListener(this);
		aboutus = (TextView) findViewById(R.id.aboutus);
		aboutus.setOnClickListener(this);
		
		findViewById(R.id.linearLayout).setOnClickListener(this);
		findViewById(R.id.LayoutCall).setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.linearLayout:
			if (userInfo==null) {
				InForApi();
			}else {
				// Request code 0 is the one onActivityResult checks.
				startActivityForResult(new Intent(this, MyInforActivity.class).putExtra("userInfo", userInfo), 0);
			}
			break;
		case R.id.myevaluation:
			startActivity(new Intent(this, MyEvaluateActivity.class));
			break;
		case R.id.share:
			showShare();
			break;
		case R.id.textChage:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.update:
			UmengUpdateAgent.update(this);
			ToastManager.getInstance(SettingsActivity.this).showText(
					"您已是最新版本！");
			break;
		case R.id.aboutus:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.LayoutCall:
			startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:400-555-0100")));
			break;
		}
	}
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK with request code 0 clears preferences, opens the login screen and
		// closes this one.
		if (resultCode == RESULT_OK){
			switch(requestCode){
			case 0:
				PreferencesUtil.clear(this);
				startActivity(new Intent(this,LoginNewActivity.class));
				finish();
				break;
			}
		}
	}
	
	/**
	 * Uses the four message fields, which are set only by callback, the same callback that reveals
	 * the share rows.
	 */
	private void showShare() {
		Log.v("logo", "---showShare---");
		OnekeyShare oks = new OnekeyShare();     
		oks.setTitle(messageTitle);
	
		oks.setImageUrl(messageImg);
		oks.setUrl(messageUrl);
		oks.setText(messageContent);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(messageUrl);
		oks.setSilent(false); 
		oks.setShareFromQQAuthSupport(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setEditPageBackground(LayoutInflater.from(this).inflate(R.layout.edit_page_bg, null));
		oks.show(SettingsActivity.this);
	}

	private String messageTitle;
	private String messageImg;
	private String messageUrl;
	private String messageContent;
	/**
	 * Asks for a message of type "1". The callback stores its fields for showShare.
	 */
	private void myShare() {
		RequestParams params = new RequestParams();
		params.put("messageType", "1");
		NetWorkCall instance = new NetWorkCall();
		instance.callPost(this, NetApiConfig.queryMessageByType, callback, params);
	}
	
	ResponseCallBack callback = new ResponseCallBack() {
		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// getString throws on a missing key. Fields read before that key keep their new
				// values, and the share rows stay as they were.
				messageTitle = jsonObject.getString("messageTitle");
				messageImg = jsonObject.getString("messageImg");
				messageUrl = jsonObject.getString("messageUrl");
				messageContent = jsonObject.getString("messageContent");
				findViewById(R.id.lineShare).setVisibility(View.VISIBLE);
				findViewById(R.id.layoutShare).setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			
		}
	};
	/**
	 * 获取版本名
	 * @param context
	 * @return 版本名
	 */
	private String getAppVersionName(Context context) {
		// Looks up the package by its fixed name, not through the context's own package. Returns
		// "" when the name is empty or the lookup throws.
		String versionName = "";
		try {
			// ---get the package info---
			PackageInfo pi = context.getPackageManager().getPackageInfo("com.fenredor.wubendistribution", 0);
			versionName = pi.versionName;
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
