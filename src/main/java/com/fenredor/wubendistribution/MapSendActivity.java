/*
 * Shows a Baidu map centred on a single device location fix, loads the trucks near that fix from
 * the server, and puts one marker on the map for each truck. When a fix arrives,
 * MyLocationListenner moves the camera and calls getDatas. The callback parses the list and passes
 * each truck to initOverlay, which records it in markerMap so onMarkerClick can look it up.
 * Tapping a marker shows a reused AddressDialog with the truck's details; its confirm button
 * places a phone call to the owner. A banner list from getAD fills a ViewPager that mHandler
 * advances every 3000 ms, and the send button opens SendGoodsActivity.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenredor.wubendistribution.adapter.MyPagerAdapter;
import com.fenredor.wubendistribution.adapter.SlideImageLayout;
import com.fenredor.wubendistribution.http.NetApiConfig;
import com.fenredor.wubendistribution.http.NetWorkCall;
import com.fenredor.wubendistribution.http.ResponseCallBack;
import com.fenredor.wubendistribution.model.ADInfo;
import com.fenredor.wubendistribution.model.TruckInfo;
import com.fenredor.wubendistribution.utils.Log;
import com.fenredor.wubendistribution.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图页面：显示附近车辆，并可进入发货页面
 *
 */
public class MapSendActivity extends Activity implements BaiduMap.OnMarkerClickListener, View.OnClickListener {

	// 地图相关
	private MapView mMapView = null; // 地图View
	private BaiduMap mBaiduMap;
	// 定位相关
	LocationClient mLocClient;
	FrameLayout mMapViewContainer = null;
	public MyLocationListenner mLocationListener = new MyLocationListenner();
	ImageLoader imageLoader = ImageLoader.getInstance();
	ProgressDialog progressDialog;
	/**
	 * Static, so it is shared by every instance of this activity; onPause clears it so the next
	 * fix is never skipped as a duplicate.
	 */
	static BDLocation lastLocation = null;
	ArrayList<ADInfo> adInfos;
	private ArrayList<View> mImagePageViewList;
	/**
	 * Each message advances the banner one page and re-posts itself after 3000 ms; message code 0
	 * is the only one used, so hasMessages(0) and removeMessages(0) start and stop the whole
	 * rotation.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			toRight();
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}
	};

	// 滚动广告栏
	ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("logo", "---MapSendActivity onCreate---");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_send);
		// Used by AddressDialog for the truck photo; the car icon is shown while loading, for an
		// empty URL and on failure.
		optionAvatar = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.icon_car)
						.showImageForEmptyUri(R.drawable.icon_car)
						.showImageOnFail(R.drawable.icon_car)
						.cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true).resetViewBeforeLoading(true)
						.build();
		
		// initViews must run before the asynchronous getAD reply, which uses mViewPager, and
		// initMap must set mBaiduMap before the location listener uses it.
		initTitle();
		initViews();
		initMap();

		getAD();
	}

	/**
	 * 获取滚动广告数据
	 */
	private void getAD() {
		RequestParams params = new RequestParams();
		params.put("messageType", "4");
		new NetWorkCall().callPost(this, NetApiConfig.queryAD,
				new ResponseCallBack() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							JSONArray jsonArray = jsonObject
									.getJSONArray("list");

							// Clearing the reused list keeps a repeated response from stacking
							// duplicate banners.
							if (adInfos == null)
								adInfos = new ArrayList<ADInfo>();
							else
								adInfos.clear();

							for (int i = 0; i < jsonArray.length(); i++) {
								// Each array element is read back as JSON text and parsed by
								// ADInfo.convertJSONObject.
								String msgInfo = jsonArray.getString(i);
								ADInfo adInfo = ADInfo
										.convertJSONObject(msgInfo);
								adInfos.add(adInfo);
							}
							Log.v("logo", "adInfos.size():" + adInfos.size());
							// An empty list hides the pager instead of showing blank pages.
							initViewPager(adInfos);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
					}

				}, params, true, true);
	}

	private void initTitle() {
		((TextView)findViewById(R.id.titleMiddle)).setText("无本速运");
	}

	protected void onPause() {
		Log.v("logo", "---MapSendActivity onPause---");
		mMapView.onPause();
		super.onPause();
		// Without this reset, a fix at the same coordinates after returning to the screen would be
		// skipped and the trucks would not be requested again.
		lastLocation = null;
	}

	protected void onResume() {
		Log.v("logo", "---MapSendActivity onResume---");
		mMapView.onResume();
		super.onResume();
	}

	protected void onDestroy() {
		Log.v("logo", "---MapSendActivity onDestroy---");
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// 销毁地图
		mMapView.onDestroy();
		// Stops the banner rotation, which re-posts itself.
		mHandler.removeMessages(0);
		super.onDestroy();
	}

	private void initViews() {
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		findViewById(R.id.sendBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendBtn:
			startActivity(new Intent(this, SendGoodsActivity.class));
			break;
		}
	}

	private void initMap(){
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMarkerClickListener(this);
		// 设置地图缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		mMapView.setLongClickable(true);
		// 定位图层显示方式
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		showMapWithLocationClient();
		// 隐藏缩放按钮
        View child;
        // Scans the MapView's direct children for its built-in ZoomControls and hides them.
        for (int i = 0; i < mMapView.getChildCount(); i++) {
            child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                child.setVisibility(View.GONE);
            }
        }
	}
	
	/**
	 * 初始化viewPager
	 */
	private void initViewPager(ArrayList<ADInfo> adInfos) {
		if (adInfos == null || adInfos.isEmpty()) {
			mViewPager.setVisibility(View.GONE);
			return;
		}
		mViewPager.setVisibility(View.VISIBLE);
		SlideImageLayout mSlideLayout = new SlideImageLayout(this);
		// 将要分页显示的View装入数组中
		mImagePageViewList = new ArrayList<View>();
		for (int i = 0; i < adInfos.size(); ++i) {
			mImagePageViewList.add(mSlideLayout.getSlideImageLayout(
					adInfos.get(i).messageImg, adInfos.get(i).messageUrl));
		}
		mViewPager.setAdapter(new MyPagerAdapter(mImagePageViewList));
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
	}
	
	/**
	 * 自动右移轮播图
	 */
	private void toRight(){
		try {
			// Rotation needs at least two pages; with three pages and current item 2, curIndex
			// becomes 3, equals the size, and wraps to 0.
			if (null != mImagePageViewList && mImagePageViewList.size() > 1) {
				int curIndex = mViewPager.getCurrentItem() + 1;
				if (mImagePageViewList.size() == curIndex){
					curIndex = 0;
				}
				mViewPager.setCurrentItem(curIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class ImagePageChangeListener implements
			ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int state) {
			// The hasMessages check keeps at most one pending advance, so repeated state changes
			// cannot stack timers; the first change of scroll state is also what first starts the
			// rotation.
			if (mImagePageViewList.size() > 1) {
				if (!mHandler.hasMessages(0)){
					mHandler.sendEmptyMessageDelayed(0, 3000);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Any scroll movement, whether a user drag or the animation from toRight, cancels the
			// pending advance; the next scroll-state change arms it again.
			if (mHandler.hasMessages(0)){
				mHandler.removeMessages(0);
			}			
		}

		@Override
		public void onPageSelected(int position) {
		}

	}
	
	private void showMapWithLocationClient() {
		String msg = getResources().getString(R.string.Making_sure_your_location);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(msg);
		// Cancelling the dialog, for example with the back key, dismisses it even if no fix has
		// arrived.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});

		progressDialog.show();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(mLocationListener);
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		// With GPS off, the fix comes from network positioning; "bd09ll" asks for coordinates in
		// Baidu's lat/long system, which match the LatLng values passed to the map.
		option.setOpenGps(false);// 是否打开GPS
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		// A span of 0 asks for a single fix rather than periodic updates, so the listener normally
		// fires once per start.
		option.setScanSpan(0); // 设置发起定位请求的时间间隔

		option.setAddrType("all");// 返回的定位结果包含地址信息

		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	ResponseCallBack callback = new ResponseCallBack() {
		@Override
		public void onSuccess(int statusCode, String content) {
			Object obj;
			try {
				JSONObject jsonObject = new JSONObject(content);
				// The "list" value is read as a string and parsed again into a JSONArray.
				JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
				int len=jsonArray.length();
				for (int i=0;i<len;i++) {
					obj = jsonArray.get(i);
					// Concatenating with "" turns the element back into JSON text for
					// TruckInfo.convertJSONObject; the loop index is passed on to initOverlay.
					TruckInfo truckInfo = TruckInfo.convertJSONObject(obj+"");
					initOverlay(truckInfo, R.drawable.huoche_icon, i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
		}
	};

	private void getDatas(BDLocation bdLocation){
		RequestParams params = new RequestParams();
		params.put("pageViewSum", "200");
		params.put("currentPage", "1");
		// String concatenation turns each value into text, so a null city is sent as the text
		// "null".
		params.put("city", bdLocation.getCity()+"");
		params.put("longitude", bdLocation.getLongitude()+"");
		params.put("latitude", bdLocation.getLatitude()+"");
		params.put("userId", MainActivity.userId+"");
		new NetWorkCall().callPost(this, NetApiConfig.trunkList, callback, params, true,true);
	}
	
	
    /**
     * 监听函数，定位结果反馈
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
            	Log.d("logo", "On location change received:" + location);
            	Log.d("logo", "addr:" + location.getAddrStr());
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                // Exact double comparison: only a fix with identical latitude and longitude counts
                // as the same location and skips the camera move and the truck request.
                if(lastLocation != null &&
                        lastLocation.getLatitude() == location.getLatitude() &&
                        lastLocation.getLongitude() == location.getLongitude()){
                    Log.d("logo", "same location, skip refresh");
                }else{
                	lastLocation = location;
                    LatLng cenpt=new LatLng(lastLocation.getLatitude(),lastLocation.getLongitude());
                    // Zoom 17 is closer than the initial 15, so the first fix both recentres the
                    // map and zooms in.
                    MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(17).build();
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                    mBaiduMap.setMapStatus(mMapStatusUpdate);
                    //定位图层显示方式
                    BitmapDescriptor mCurrentMarker =
                            BitmapDescriptorFactory.fromResource(R.drawable.me_loc);
                    // This replaces the configuration set in initMap, which had no icon (null),
                    // with the me_loc drawable.
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
							MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
                    //定位数据
                    MyLocationData locData = new MyLocationData.Builder()
                            .latitude(lastLocation.getLatitude()).longitude(lastLocation.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);
                    // The truck list is requested only here, so trucks are loaded once for each
                    // new location.
                    getDatas(location);
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Keyed by the Marker returned from addOverlay, so onMarkerClick can map a tapped marker back
     * to its truck.
     */
    HashMap<Marker, TruckInfo> markerMap = new HashMap<Marker, TruckInfo>();

    /**
     * 添加覆盖物
     *
     * @param truckInfo
     */
	private void initOverlay(TruckInfo truckInfo, int markerId, int index) {
		try {
			// The try/catch is per truck, so one failing entry is logged and the caller's loop
			// still adds markers for the rest.
			LatLng llA = new LatLng(truckInfo.latitude, truckInfo.longitude);
			BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(markerId);
			OverlayOptions ooA = new MarkerOptions()
					.position(llA).icon(bdA)
					.zIndex(9).draggable(false);

			Marker marker = (Marker)mBaiduMap.addOverlay(ooA);
			markerMap.put(marker, truckInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.v("logo", "markerMap.size():" + markerMap.size());
	}

	/**
	 * One instance is created on the first marker tap and then reused; setDatas swaps the
	 * displayed truck without rebuilding the dialog.
	 */
	public class AddressDialog extends Dialog {
		TruckInfo result;
		View.OnClickListener clickListener;
		ImageView imageView;
		View viewParent;
		public AddressDialog(Context context,TruckInfo result,
							 View.OnClickListener clickListener, int theme) {
			super(context, theme);
			this.clickListener = clickListener;
			this.result = result;
		}

		/**
		 * Relies on the views found in onCreate, so it is called only after the first show() has
		 * created the content.
		 */
		public void setDatas(TruckInfo result){
			this.result = result;
			initDatas(result);
		}

		private void initDatas(TruckInfo result){
			// imageView is assigned in onCreate before initDatas runs there, so the image always
			// has a target on first display.
			imageLoader.displayImage(result.trunkImg, imageView, optionAvatar);
			((TextView) findViewById(R.id.tvUserName)).setText(result.trunkOwner+"");
			((TextView) findViewById(R.id.tvCode)).setText(result.platenumber+"");
			((TextView) findViewById(R.id.tvType)).setText("车辆类型：" + Utils.getTruckTypeString(result.truckType));
			((TextView) findViewById(R.id.tvPhone)).setText("保密");
		}

		public AddressDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public void show() {
			super.show();
			// super.show() runs onCreate on the first show, which assigns viewParent; the null
			// check guards the case where it was never set.
			if (viewParent == null) return;
			viewParent.setBackgroundResource(R.drawable.search_bj);
			viewParent.startAnimation(AnimationUtils.loadAnimation(
					getContext(), R.anim.gradually_in));
		}

		@Override
		public void dismiss() {
			viewParent.setBackgroundColor(getContext().getResources()
					.getColor(R.color.trans));

			super.dismiss();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_map);
			imageView = (ImageView)findViewById(R.id.img);
			// Both buttons share the activity's addressDialogClick, which tells them apart by view
			// id.
			findViewById(R.id.confirm).setOnClickListener(clickListener);
			findViewById(R.id.cancel).setOnClickListener(clickListener);
			((TextView)findViewById(R.id.text1)).setText("车辆信息");
			initDatas(result);

			viewParent = findViewById(R.id.viewParent);
			// Tapping the backdrop closes the dialog through the overridden dismiss, which resets
			// the background to transparent.
			viewParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	
	AddressDialog addressDialog;
	DisplayImageOptions optionAvatar;
	TruckInfo clickTruck;

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers absent from markerMap yield null and are ignored, but the click is still
		// reported as handled.
		clickTruck = markerMap.get(marker);
		if (null != clickTruck) {
			// Three cases: no dialog yet creates one and shows it; a visible dialog only updates
			// its data; a hidden dialog updates its data and shows again.
			if (addressDialog == null){
				addressDialog = new AddressDialog(this, clickTruck, addressDialogClick, R.style.myDialogTheme);
				addressDialog.show();
			}else{
				if (addressDialog.isShowing()){
					addressDialog.setDatas(clickTruck);
				}else{
					addressDialog.setDatas(clickTruck);
					addressDialog.show();
				}
			}
		}
		return true;
	}

	View.OnClickListener addressDialogClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Dismisses before checking the id, so both cancel and confirm close the dialog; only
			// confirm goes on to call.
			addressDialog.dismiss();
			int id = view.getId();
			switch (id) {
				case R.id.confirm:
					if (!TextUtils.isEmpty(clickTruck.ownerTel)) {
						// ACTION_CALL starts the call directly instead of opening the dialer, and
						// it uses clickTruck, the truck of the most recently tapped marker.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + clickTruck.ownerTel));
						startActivity(intent);
					}
					break;
			}
		}

	};
}
