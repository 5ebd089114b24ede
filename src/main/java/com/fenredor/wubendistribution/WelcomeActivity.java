/*
 * Runs the launch screen. It starts the push service, then either shows a guide pager when the
 * app's version code is newer than the stored one or arms a 2 second timer, and in both cases
 * requests an ad image. The timer, the guide's last-page button and a RESULT_OK from the ad page
 * all lead to start. start opens the main or login screen depending on a stored user id and closes
 * this one. Handler message 0 is the shared timer: a loaded ad re-arms it, while tapping the ad or
 * destroying the activity cancels it.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.fenredor.wubendistribution.adapter.MyPagerAdapter;
import com.fenredor.wubendistribution.http.NetApiConfig;
import com.fenredor.wubendistribution.http.NetWorkCall;
import com.fenredor.wubendistribution.http.ResponseCallBack;
import com.fenredor.wubendistribution.model.ADInfo;
import com.fenredor.wubendistribution.utils.PreferencesUtil;
import com.fenredor.wubendistribution.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener{
	
	/**
	 * Ads from the last response; null until one arrives, and only the first is displayed.
	 */
	ArrayList<ADInfo> adInfos;
	/**
	 * Set only when the guide is shown, so its null check in onLoadingComplete tells the splash
	 * and guide cases apart.
	 */
	ViewPager viewPager;
	ImageView imageAD;
	ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		
		PushManager.startWork(this,  
		            0,  
		            "YOUR_BAIDU_PUSH_API_KEY");
		PushManager.enableLbs(getApplicationContext());
		
		imageAD = (ImageView) findViewById(R.id.imageAD);
		
		int currentCode = Utils.getVersionCode(this);
		// The guide shows for a version code above the one whose guide was last finished, and
		// above 100 before any was.
		int oldCode = PreferencesUtil.getIntByKey(this, "versionCode", 100);
		if (currentCode>oldCode) {
			viewPager = (ViewPager) findViewById(R.id.viewPager);
			viewPager.setVisibility(View.VISIBLE);
			findViewById(R.id.button1).setVisibility(View.VISIBLE);
			
			ArrayList<View> viewList = new ArrayList<View>();
			
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			params.width = ViewPager.LayoutParams.MATCH_PARENT;
			params.height = ViewPager.LayoutParams.MATCH_PARENT;
			
			// viewList is empty, so the pager has no pages even though onPageSelected expects
			// four; startClick then ends the guide at once.
			viewPager.setAdapter(new MyPagerAdapter(viewList));
			viewPager.setOnPageChangeListener(this);
			
			
			
		}else {
			// Message 0 runs start after 2 seconds unless an ad load or tap replaces or removes it
			// first.
			handler.sendEmptyMessageDelayed(0, 2000);
		}
		// Requested in both cases; an ad that loads before the timer fires lengthens the splash.
		getAD();		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	@Override
	public void onPageSelected(int arg0) {
		// Only selecting page 3 shows the forward button; pages 0 to 2 hide it.
		switch (arg0) {
		case 0:
			findViewById(R.id.button1).setVisibility(View.GONE);
			
			break;
		case 1:
			findViewById(R.id.button1).setVisibility(View.GONE);
			break;
		case 2:
			findViewById(R.id.button1).setVisibility(View.GONE);
			break;
		case 3:
			findViewById(R.id.button1).setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
	}
	
	private void getAD(){
		RequestParams params = new RequestParams();
		params.put("messageType", "2");
		new NetWorkCall().callPost(this, NetApiConfig.queryAD, new ResponseCallBack() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				
				try {
					JSONObject json = new JSONObject(content);
					JSONArray jArray = json.getJSONArray("list");
					
					// Created on first use and cleared on later replies, so a second reply
					// replaces the first.
					if (adInfos==null) {
						adInfos = new ArrayList<ADInfo>();
					}else{
						adInfos.clear();
					}
					
					for (int i = 0; i < jArray.length(); i++) {
						ADInfo adInfo = ADInfo.convertJSONObject(jArray.getString(i));
						adInfos.add(adInfo);
					}
					
					// Not reached when parsing throws, so a malformed reply shows no ad and leaves
					// any pending timer as it was.
					initAD();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
			}
		}, params);
	}
	
	private void initAD(){
		if (!adInfos.isEmpty()) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(adInfos.get(0).messageImg, imageAD, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					// A loaded ad replaces the pending splash timer with a 5 second one, so it
					// stays up long enough to be tapped. The guide has no timer: it waits for its
					// button.
					handler.removeMessages(0);
					if (viewPager == null) {
						handler.sendEmptyMessageDelayed(0, 5000);
					}
					
					imageAD.setOnClickListener(startADListener);
					// The click listener reads the ad's target address from this tag.
					imageAD.setTag(adInfos.get(0).messageUrl);
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
		}
		
	}
	
	View.OnClickListener startADListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancels the pending timer so start does not run while the ad page is open; a
			// RESULT_OK from that page reaches start through onActivityResult.
			handler.removeMessages(0);
			String webUrl = (String) v.getTag();
			if (TextUtils.isEmpty(webUrl)) {
			}else{
				Intent intentMain = new Intent(WelcomeActivity.this, WebActivity.class);
    			intentMain.putExtra("webUrl", webUrl);
    			startActivityForResult(intentMain, 0);
			}
		}
	};
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			start();
		}
	};

	private void initLoginBtn() {

	}
	
	@Override
	protected void onDestroy() {
		// Removes a pending timer so start cannot open a new screen after this activity is gone.
		handler.removeMessages(0);
		super.onDestroy();
	}
	
	public void startClick(View v){
		// A guide without pages ends at once, as on its last page.
		switch (viewPager.getAdapter().getCount() == 0 ? 3 : viewPager.getCurrentItem()) {
		case 0:
			viewPager.setCurrentItem(1);
			break;
		case 1:
			viewPager.setCurrentItem(2);
			break;
		case 2:
			viewPager.setCurrentItem(3);
			break;
		case 3:
			// Storing the current version code keeps the guide hidden until a newer version code
			// is installed.
			PreferencesUtil.putInt(this, "versionCode", Utils.getVersionCode(this));
			start();
			break;

		default:
			break;
		}
	}
	
	private void start(){
		
		// An id above 0 opens the main screen; any other value opens the login screen.
		int id = PreferencesUtil.getIntByKey(this, Utils.USER_ID);
		
		
		if (id>0) {
			Intent intent = new Intent(this,MainActivity.class );
			startActivity(intent);
		}else {
			Intent intent = new Intent(this,LoginNewActivity.class );
			startActivity(intent);
		}
		// Finishing here keeps the back button from returning to the launch screen.
		WelcomeActivity.this.finish(); 
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any RESULT_OK, here only from the ad page, leaves the splash as its timer does.
		if (resultCode == RESULT_OK) {
			start();
		}
	}

}
