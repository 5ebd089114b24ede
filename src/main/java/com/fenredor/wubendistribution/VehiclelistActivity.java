/*
 * Lists the trucks returned for one cargo and lets the user pick one straight from a row, or open
 * its details first. onCreate reads the "monaInfo" extra, binds the list to TruckAdapter and
 * requests the truck list. The response callback refills userTruckInfos, which the adapter reads
 * for every row, and shows or hides the empty image. Both ways of picking end with RESULT_OK
 * returned to this screen's caller: directly from chooseUserCallback, or through onActivityResult
 * when the details screen reports a pick.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenredor.wubendistribution.http.NetApiConfig;
import com.fenredor.wubendistribution.http.NetWorkCall;
import com.fenredor.wubendistribution.http.ResponseCallBack;
import com.fenredor.wubendistribution.model.MonaInfo;
import com.fenredor.wubendistribution.model.UserTruckInfo;
import com.fenredor.wubendistribution.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehiclelistActivity extends Activity{
	private ListView listView;
	ArrayList<UserTruckInfo> userTruckInfo = new ArrayList<UserTruckInfo>();
	/**
	 * Backing data for TruckAdapter. The list callback refills this same object in place, so the
	 * adapter never needs a new reference.
	 */
	ArrayList<UserTruckInfo> userTruckInfos = new ArrayList<UserTruckInfo>();
	TruckAdapter truckAdapter;
	ImageLoader imageLoader;
	DisplayImageOptions optioncTruck;
	MonaInfo monaInfo;
	ImageView imgEmpty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehiclelist);
		monaInfo = (MonaInfo) getIntent().getSerializableExtra("monaInfo");
		
		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_car) // resource or drawable
		.showImageForEmptyUri(R.drawable.icon_car) // resource or drawable
		.showImageOnFail(R.drawable.icon_car) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.resetViewBeforeLoading(true) 
		.build();
		
		initTitle();
		initViews();
		
		InitListener();
		getTruckList();
		
	}
	private void InitListener(){
	}
	
	private void initTitle(){
		
		((TextView) findViewById(R.id.titleMiddle)).setText("查看抢单");
		findViewById(R.id.titleLeft).setVisibility(View.VISIBLE);
		
	}
	
	public void onBack(View v){
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 0 is the one used when a row opens the details screen, so a pick made there
		// closes this list too and passes RESULT_OK on.
		if (resultCode == RESULT_OK && requestCode == 0) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	private void initViews(){
		
		imgEmpty = (ImageView) findViewById(R.id.imgEmpty);
		imgEmpty.setVisibility(View.GONE);
		
		listView = (ListView) findViewById(R.id.listView);
		truckAdapter = new TruckAdapter();
		listView.setAdapter(truckAdapter);
	}
	
	private void getTruckList(){
		RequestParams params = new RequestParams();
		params.put("cargoId", monaInfo.cargoId+"");
		new NetWorkCall().callPost(this, NetApiConfig.queryTrunkListByCargoPhone, callback, params);
	}
	
	ResponseCallBack callback = new ResponseCallBack() {
		
		@Override
		public void onSuccess(int statusCode, String content) {
			JSONArray jsonArray;
			try {
				// Clearing first makes a new response replace the rows rather than add to them. If
				// parsing throws part-way, the entries converted before the failure stay.
				userTruckInfos.clear();
				
				JSONObject json = new JSONObject(content);
				// The "list" value is read as a string and parsed again, so it must hold array
				// text; a missing key throws into the catch below.
				jsonArray =new JSONArray(json.getString("list"));
				int len = jsonArray.length();
				
			        for (int i = 0; i < len; i++) {  
			        	Object arraySubObj = jsonArray.get(i);  
			        	// Each element is turned back into JSON text by string concatenation and
			        	// parsed by UserTruckInfo.convertJSONObject.
			        	UserTruckInfo info = UserTruckInfo.convertJSONObject(arraySubObj+"");
			        	
			        	userTruckInfos.add(info);
			        }  
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			
			// Runs even after a parse failure, so the list shows whatever was collected.
			truckAdapter.notifyDataSetChanged();
			if (!userTruckInfos.isEmpty()) {
				imgEmpty.setVisibility(View.GONE);
			}else{
				setEmptyImgVisible();
			}
			
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			
			// A failed request keeps any rows from an earlier response, and the empty image
			// appears only when there are none.
			if (!userTruckInfos.isEmpty()) {
				imgEmpty.setVisibility(View.GONE);
			}else{
				setEmptyImgVisible();
			}
			
		}
	};
	
	private void setEmptyImgVisible(){
		imgEmpty.setVisibility(View.VISIBLE);
	}
	
	int index = 0; 
	public class TruckAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return userTruckInfos == null?0:userTruckInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return userTruckInfos == null?null:userTruckInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Any error while filling a row is swallowed and the row is returned half filled, or
			// null when nothing was inflated yet.
			try {
				ViewHolder holder;
				
				// A recycled row already holds its ViewHolder in the tag, so the child lookups run
				// once per inflated row.
				if (view == null) {
					holder = new ViewHolder();
					
					view = LayoutInflater.from(VehiclelistActivity.this).inflate(R.layout.item_truck, null);
					
					holder.mTruckImage = (ImageView) view.findViewById(R.id.truckImage);
					holder.mName = (TextView) view.findViewById(R.id.tv_name);
					holder.mTruckCode = (TextView) view.findViewById(R.id.tv_truckCode);
					holder.mType = (TextView) view.findViewById(R.id.tv_type);
					holder.mPhone = (TextView) view.findViewById(R.id.tv_phone);
					holder.mSelect = (TextView) view.findViewById(R.id.tv_select);
					
					view.setTag(holder);
				}else{
					holder = (ViewHolder) view.getTag();
				}
				// Final so that the click listeners below capture this row's entry.
				final UserTruckInfo info = userTruckInfos.get(position);
				
				holder.mTruckImage.setTag(info);
				imageLoader.displayImage(info.firstTruck().trunkImg, holder.mTruckImage, optioncTruck);
				String name = info.name;
				if (TextUtils.isEmpty(name)) {
					name = "匿名";
				}
				
				
				holder.mName.setText(name);
				holder.mTruckCode.setText(info.firstTruck().platenumber);
				holder.mPhone.setText(info.tel);
				holder.mType.setText("车辆类型："+ Utils.getTruckTypeString(info.firstTruck().truckType));
				
				// Listeners are set on every bind, not only on inflate, because a recycled row
				// must act on its new entry rather than the one it showed before.
				holder.mSelect.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Picks the truck without opening the details screen.
						chooseUser(info.userId+"",info.receiptId);
					}
				});
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes both the row entry and the cargo, so the details screen can show
						// the truck and send the same pick request.
						Intent intent = new Intent(VehiclelistActivity.this, VehicleDetailsActivity.class);
						intent.putExtra("info", info);
						intent.putExtra("monaInfo", monaInfo);
						startActivityForResult(intent, 0);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return view;
		}
		
		class ViewHolder{
			private ImageView mTruckImage;
			private TextView mName;
			private TextView mTruckCode;
			private TextView mType;
			private TextView mPhone;
			private TextView mSelect;
		}
		
		
		
	}
	
	/**
	 * Same request as the details screen sends; the reply goes to chooseUserCallback.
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
			// A successful pick returns RESULT_OK to the caller and closes the list; a failure
			// leaves it open.
			setResult(RESULT_OK);
			finish();
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
		}
	};
	
}
