/*
 * Shows one truck owner and lets the user either phone that owner or pick them for the cargo.
 * onCreate reads the serialized "info" and "monaInfo" extras and builds two image option sets. It
 * then binds the views, attaches the listeners and fills the views, in that order. Picking posts a
 * status change, and on success this screen returns RESULT_OK to the list that opened it, which
 * then closes as well.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenredor.wubendistribution.http.NetApiConfig;
import com.fenredor.wubendistribution.http.NetWorkCall;
import com.fenredor.wubendistribution.http.ResponseCallBack;
import com.fenredor.wubendistribution.model.MonaInfo;
import com.fenredor.wubendistribution.model.UserTruckInfo;
import com.fenredor.wubendistribution.utils.Utils;
import com.fenredor.wubendistribution.view.ColoredRatingBar;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class VehicleDetailsActivity extends Activity{
	
	private ImageView mUser;
	private TextView mName;
	private TextView mCar;
	private TextView mType;
	private TextView mTelphone;
	private ImageView mTruckImage;
	ImageLoader imageLoader;
	DisplayImageOptions optioncAvatar;
	DisplayImageOptions optioncUser;
	/**
	 * Required "info" extra: getData and both click handlers read it with no null check.
	 */
	UserTruckInfo info;
	private ColoredRatingBar ratingBar;
	private TextView button1,button2;
	/**
	 * Only its cargoId is used, as a request parameter in chooseUser.
	 */
	MonaInfo monaInfo;
	private View mButton1,mButton2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicledetails);
		info = (UserTruckInfo)getIntent().getSerializableExtra("info");
		monaInfo = (MonaInfo) getIntent().getSerializableExtra("monaInfo");
		
		imageLoader = ImageLoader.getInstance();
		// Truck picture options: the car icon shows while loading, for an empty URL and on
		// failure, and results are cached in memory and on disk.
		optioncAvatar = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_car) // resource or drawable
		.showImageForEmptyUri(R.drawable.icon_car) // resource or drawable
		.showImageOnFail(R.drawable.icon_car) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.resetViewBeforeLoading(true) 
		.build();
		
		
			
		// Avatar options use the same caching as the truck image, with the user placeholder and
		// corners rounded at an 80 pixel radius.
		optioncUser = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_img) // resource or drawable
				.showImageForEmptyUri(R.drawable.user_img) // resource or drawable
				.showImageOnFail(R.drawable.user_img) // resource or drawable
				.displayer(new RoundedBitmapDisplayer(80))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true) 
				.build();
		
		initTitle();
		initView();
		
		
		// Listeners and getData use the views found by initView, so both must follow it.
		initListener();
		getData();
		
	}
	
	private void initListener(){
		mButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a number nothing happens. Otherwise ACTION_CALL dials at once instead of
				// opening the dialer, which needs the call-phone permission.
				String phone = info.tel;
				if (!TextUtils.isEmpty(phone)) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));  
					startActivity(intent);
				}
				
				
			}
		});
		mButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseUser(info.userId+"",info.receiptId);
			}
		});
	}
	
	/**
	 * Only the first truck is shown; an owner without a truck shows blank truck fields.
	 */
	private void getData(){
		mUser.setTag(info);
		imageLoader.displayImage(info.headImg, mUser, optioncUser);
		String name = info.name;
		if (TextUtils.isEmpty(name)) {
			name = "匿名";
		}
		
		
		mName.setText(name);
		mCar.setText(info.firstTruck().platenumber);
		mType.setText("车辆类型："+ Utils.getTruckTypeString(info.firstTruck().truckType));
		mTelphone.setText(info.tel);
		mTruckImage.setTag(info);
		imageLoader.displayImage(info.firstTruck().trunkImg, mTruckImage, optioncAvatar);
		
		
	}
	
	private void initView(){
		mUser = (ImageView) findViewById(R.id.iv_user);
		mName = (TextView) findViewById(R.id.tv_name);
		ratingBar = (ColoredRatingBar) findViewById(R.id.coloredRatingBar1);
		// Indicator mode makes the bar display-only, and INVISIBLE hides it while keeping its
		// space in the layout.
		ratingBar.setIndicator(true);
		ratingBar.setVisibility(View.INVISIBLE);
		mCar = (TextView) findViewById(R.id.tv_car);
		mType = (TextView) findViewById(R.id.tv_type);
		mTelphone = (TextView) findViewById(R.id.tv_telphone);
		mTruckImage = (ImageView) findViewById(R.id.im_truckImage);
		
		mButton1 = findViewById(R.id.layoutButton1);
		button1 = (TextView) findViewById(R.id.button1);
		mButton2 = findViewById(R.id.layoutButton2);
		button2 = (TextView) findViewById(R.id.button2);
		
		
	}
	
private void initTitle(){
		
		((TextView) findViewById(R.id.titleMiddle)).setText("车辆详情");
		findViewById(R.id.titleLeft).setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Has the signature a layout onClick attribute needs; finishing without setResult gives the
	 * caller RESULT_CANCELED.
	 */
	public void onBack(View v){
		finish();
	}
	
	/**
	 * Sends cargoId, status "2", the owner's id and the receipt id to the cargo status endpoint;
	 * the reply goes to chooseUserCallback.
	 */
	private void chooseUser(String truckUserId,int receiptId){
		RequestParams params = new RequestParams();
		params.put("cargoId", monaInfo.cargoId+"");
		params.put("status", "2");
		params.put("truckUserId", truckUserId+"");
		params.put("receiptId", receiptId+"");
		new NetWorkCall().callPost(this, NetApiConfig.updateCargoStatue, chooseUserCallback, params, true,true);
	}
	
	ResponseCallBack chooseUserCallback = new ResponseCallBack() {
		
		@Override
		public void onSuccess(int statusCode, String content) {
			setResult(RESULT_OK);
			finish();
		}
		
		// On failure the screen simply stays open.
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
		}
	};

}
