/*
 * Lets the user pick a start and an end point, choose one of three trucks, get a price quote and
 * post a delivery order. Tapping either endpoint opens LocationActivity, which sends the chosen
 * place back as a local "send_location" broadcast. The receiver uses startOfEnd to decide which
 * endpoint that broadcast fills. Changing an endpoint clears the truck and quote. Picking a truck
 * posts a quote request, whose callback fills price and distance. sendGoods posts the order only
 * after an endpoint pair, a truck and a non-zero price are all in place.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenredor.wubendistribution.http.NetApiConfig;
import com.fenredor.wubendistribution.http.NetWorkCall;
import com.fenredor.wubendistribution.http.ResponseCallBack;
import com.fenredor.wubendistribution.utils.ToastManager;
import com.fenredor.wubendistribution.utils.Utils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGoodsActivity extends Activity implements View.OnClickListener{
	private TextView sendStart;
	private TextView sendEnd;
	private TextView mCar;
	TextView tvPrice;
	TextView tvUnitPrice;
	TextView tvSumPrice;
	TextView tvDistance;
	ImageView img0;
	ImageView img1;
	ImageView img2;
	double startLongitude;		//起点经度
	double startLatitude;		//起点纬度
	double endLongitude;		//终点经度
	double endLatitude;			//终点纬度
	double price;
	String distance;
	/**
	 * Which endpoint the next location broadcast fills: 1 means start and any other value means
	 * end, including the default 0. It is set just before LocationActivity is launched.
	 */
	int startOfEnd;
	ImageView imgCheckBox;
	/**
	 * 0 or 1, flipped by the checkbox row and sent unchanged with the order.
	 */
	int loadingFlag;
	View truckInfoLayout;
	/**
	 * A missing longitude or latitude extra becomes 0. The truck is reset afterwards because any
	 * earlier quote was priced for the old endpoints.
	 */
	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String name=intent.getStringExtra("name");
			double longitude=intent.getDoubleExtra("longitude", 0);
			double latitude=intent.getDoubleExtra("latitude", 0);
			if (startOfEnd==1) {
				startLongitude=longitude;
				startLatitude=latitude;
				sendStart.setText(name);
			}else {
				endLongitude=longitude;
				endLatitude=latitude;
				sendEnd.setText(name);
			}
			resetTruck();//重置车型
		}
	}; 
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so no broadcast reaches this receiver after the
		// activity is gone.
		LocalBroadcastManager.getInstance(SendGoodsActivity.this).unregisterReceiver(receiver);
		super.onDestroy();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_goods);
				
		IntentFilter filter = new IntentFilter("send_location");
		LocalBroadcastManager.getInstance(SendGoodsActivity.this).registerReceiver(receiver, filter);
		
		initTitle();
		initViews();
	}
	
	private void initTitle() {
		TextView titleMiddle = (TextView) findViewById(R.id.titleMiddle);
		titleMiddle.setText("我要发货");
		
		TextView titleLeft= (TextView) findViewById(R.id.titleLeft);
		titleLeft.setVisibility(View.VISIBLE);
	}
	/**
	 * 返回
	 * @param v
	 */
	public void onBack(View v) {
		finish();
	}
	private void initViews() {
		truckInfoLayout=findViewById(R.id.truckInfoLayout);
		sendStart=(TextView) findViewById(R.id.sendStart);
		sendEnd=(TextView) findViewById(R.id.sendEnd);
		mCar=(TextView) findViewById(R.id.tv_car);
		tvPrice=(TextView) findViewById(R.id.tvPrice);
		tvUnitPrice=(TextView) findViewById(R.id.tvUnitPrice);
		tvDistance=(TextView) findViewById(R.id.tvDistance);
		tvSumPrice=(TextView) findViewById(R.id.tvSumPrice);
		img0=(ImageView)findViewById(R.id.img0);
		img1=(ImageView)findViewById(R.id.img1);	
		img2=(ImageView)findViewById(R.id.img2);
		imgCheckBox=(ImageView)findViewById(R.id.imgCheckBox);
		
		sendStart.setOnClickListener(this);
		sendEnd.setOnClickListener(this);
		img0.setOnClickListener(this);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		findViewById(R.id.sendBtn).setOnClickListener(this);
		findViewById(R.id.layoutCheckBox).setOnClickListener(this);
		
		//隐藏小车详情view
		truckInfoLayout.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendStart:
			startOfEnd=1;
			// A zero delay still queues the launch on the main thread, so it runs after onClick
			// returns. The intent carries the current name and coordinates so the location screen
			// can start from them.
			Handler handler = new Handler();  
			handler.postDelayed(new Runnable(){  
			    public void run(){   
			    	Intent intent = new Intent();
					intent.setClass(SendGoodsActivity.this, LocationActivity.class);
					intent.putExtra("name", sendStart.getText().toString());
					intent.putExtra("longitude", startLongitude);
					intent.putExtra("latitude", startLatitude);
					startActivity(intent);
			    }   
			 }, 0);
			break;
		case R.id.sendEnd:
			startOfEnd=2;
			Handler handler1 = new Handler();  
			handler1.postDelayed(new Runnable(){  
			    public void run(){   
			    	Intent intent = new Intent();
					intent.setClass(SendGoodsActivity.this, LocationActivity.class);
					intent.putExtra("name", sendEnd.getText().toString());
					intent.putExtra("longitude", endLongitude);
					intent.putExtra("latitude", endLatitude);
					startActivity(intent);
			    }   
			 }, 0);
			
			break;
		case R.id.img0:
		case R.id.img1:
		case R.id.img2:
			seletImage(v);
			break;
		case R.id.sendBtn:
			sendGoods();
			break;
		case R.id.layoutCheckBox:
			// Each tap flips 0 to 1 or 1 to 0 and swaps the checkbox image to match.
			if (loadingFlag==0) {
				loadingFlag=1;
				imgCheckBox.setImageResource(R.drawable.check_box_selected);
			}else {
				loadingFlag=0;
				imgCheckBox.setImageResource(R.drawable.check_box);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * -1 means no truck is chosen. sendGoods refuses to post while it is -1.
	 */
	int truckType=-1;
	/**
	 * Remembers the truck type last priced, so tapping the same truck again does not request a new
	 * quote. resetTruck sets both fields back to -1, so the first pick after an endpoint change
	 * always triggers a quote; a failed quote sets this one back, so the same pick retries.
	 */
	int lastTruckType=-1;
	/**
	 * 重置车型、隐藏小车详情
	 */
	private void resetTruck() {
		// Price goes back to 0 so sendGoods is blocked until a new quote arrives for the new
		// endpoints.
		truckType=-1;
		lastTruckType=-1;
		truckInfoLayout.setVisibility(View.GONE);
		img0.setImageResource(R.drawable.car1);
		img1.setImageResource(R.drawable.car2);
		img2.setImageResource(R.drawable.car3);
		price=0;
		distance="0.0公里";
		tvDistance.setText(distance);
		tvSumPrice.setText(price+"元");
	}
	/**
	 * Does nothing but show a toast until both endpoint texts are non-empty. Each of the three
	 * checks highlights the tapped image and un-highlights the others, so one truck at a time
	 * shows as selected.
	 */
	public void seletImage(View btnView) {
		String departure=sendStart.getText().toString();
		if (TextUtils.isEmpty(departure)) {
			ToastManager.getInstance(SendGoodsActivity.this).showText("请选择出发地");
			return;
		}
		String destination=sendEnd.getText().toString();
		if (TextUtils.isEmpty(destination)) {
			ToastManager.getInstance(SendGoodsActivity.this).showText("请选择目的地");
			return;
		}
		
		
		int id = btnView.getId();
		if (id==R.id.img0) {
			truckType=0;
			img0.setImageResource(R.drawable.car1_hover);
			mCar.setText(Utils.getTruckTypeString(truckType));
		}	else {
			img0.setImageResource(R.drawable.car1);
		}
		
		if (id==R.id.img1) {
			truckType=1;
			img1.setImageResource(R.drawable.car2_hover);
			mCar.setText(Utils.getTruckTypeString(truckType));
		}	else {
			img1.setImageResource(R.drawable.car2);
		}
		
		if (id==R.id.img2) {
			truckType=2;
			img2.setImageResource(R.drawable.car3_hover);
			mCar.setText(Utils.getTruckTypeString(truckType));
		}	else {
			img2.setImageResource(R.drawable.car3);
		}
		// Example: the last quote was for truck 1. Tapping img1 again sends nothing, while tapping
		// img2 makes truckType 2 and posts a new quote.
		if (truckType!=lastTruckType) {
			lastTruckType=truckType;
			getMoney();
		}
		
	}
	/**
	 * Each field in the quote is optional, and a missing key leaves that view's earlier text. A
	 * JSONException comes from malformed content or from a non-numeric value passed to getDouble.
	 */
	ResponseCallBack callback=new ResponseCallBack() {
		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				JSONObject jsonObject=new JSONObject(content);
				if (jsonObject.has("startPrice")&&jsonObject.has("startMileage")) {
					double startPrice=jsonObject.getDouble("startPrice");
					double startMileage=jsonObject.getDouble("startMileage");
					tvPrice.setText("起步价："+startPrice+"元（含"+startMileage+"公里）");
				}
				if (jsonObject.has("unitPrice")) {
					double unitPrice=jsonObject.getDouble("unitPrice");
					tvUnitPrice.setText("超出里程："+unitPrice+"元/公里");
				}
				if (jsonObject.has("sumPrice")) {
					price=jsonObject.getDouble("sumPrice");
					tvSumPrice.setText(price+"元");
				}
				if (jsonObject.has("distance")) {
					distance=jsonObject.getString("distance");
					tvDistance.setText(distance);
				}	
				// Shown whenever parsing succeeds, even if every key was missing.
				truckInfoLayout.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				truckInfoLayout.setVisibility(View.GONE);
				// No quote for this truck: the earlier one is dropped, and picking it again retries.
				price=0;
				lastTruckType=-1;
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			// Handled the same way as a parse error, so a failed quote can be retried by tapping
			// the same truck.
			truckInfoLayout.setVisibility(View.GONE);
			price=0;
			lastTruckType=-1;
		}

	};

	ResponseCallBack sendGoodsCallback=new ResponseCallBack() {
		@Override
		public void onSuccess(int statusCode, String content) {
			// The screen closes only on success. On failure it stays open, so the user can send
			// again.
			ToastManager.getInstance(SendGoodsActivity.this).showText("发布成功");
			finish();
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			ToastManager.getInstance(SendGoodsActivity.this).showText("发布失败");
		}

	};

	/**
	 * Checks the endpoints again before building the request. Coordinates are sent as text, so an
	 * endpoint that was never set goes out as "0.0".
	 */
	private void getMoney(){
		
		String departure=sendStart.getText().toString();
		if (TextUtils.isEmpty(departure)) {
			ToastManager.getInstance(SendGoodsActivity.this).showText("请选择出发地");
			return;
		}
		String destination=sendEnd.getText().toString();
		if (TextUtils.isEmpty(destination)) {
			ToastManager.getInstance(SendGoodsActivity.this).showText("请选择目的地");
			return;
		}


		//请求计算价格
		RequestParams params=new RequestParams();
		params.put("truckType", truckType+"");
		params.put("departure", departure+"");
		params.put("depLon",startLongitude+"");
		params.put("depLat", startLatitude+"");
		params.put("destination", destination+"");
		params.put("desLon", endLongitude+"");
		params.put("desLat", endLatitude+"");
		NetWorkCall mNetWorkCall=new NetWorkCall();
		// The response is handled by callback, which writes price and distance.
		mNetWorkCall.callPost(SendGoodsActivity.this, NetApiConfig.countPricePhone, callback, params,true, false);
		
	}
	
	
	/**
	 * The checks run in order: start, end, truck, price, and the first one that fails shows its
	 * toast and stops.
	 */
	private void sendGoods() {
		String departure=sendStart.getText().toString();
		if (TextUtils.isEmpty(departure)) {
			ToastManager.getInstance(SendGoodsActivity.this).showText("请选择出发地");
			return;
		}
		String destination=sendEnd.getText().toString();
		if (TextUtils.isEmpty(destination)) {
			ToastManager.getInstance(SendGoodsActivity.this).showText("请选择目的地");
			return;
		}
		
		if (truckType==-1) {
			ToastManager.getInstance(SendGoodsActivity.this).showText("请选择您所需要的车辆");
			return;
		}
		// A zero price means no quote is in place: it was reset by an endpoint change, or the last
		// quote failed.
		if (price==0) {
			ToastManager.getInstance(SendGoodsActivity.this).showText("数据异常");
			return;
		}
		EditText etRemarks=(EditText)findViewById(R.id.etRemarks);
		RequestParams params=new RequestParams();
		params.put("truckType", truckType+"");
		params.put("departure", departure+"");
		params.put("depLon",startLongitude+"");
		params.put("depLat", startLatitude+"");
		params.put("destination", destination+"");
		params.put("desLon", endLongitude+"");
		params.put("desLat", endLatitude+"");
		params.put("remarks", etRemarks.getText().toString()+"");
		params.put("userId", MainActivity.userId+"");
		// Sends the distance text exactly as the quote returned it, or the reset value if no quote
		// arrived.
		params.put("distance", distance+"");
		params.put("price", price+"");
		params.put("loadingFlag", loadingFlag+"");
		NetWorkCall mNetWorkCall=new NetWorkCall();
		mNetWorkCall.callPost(SendGoodsActivity.this, NetApiConfig.deliveryCargoPhone, sendGoodsCallback, params,true, false);
	}
	
}
