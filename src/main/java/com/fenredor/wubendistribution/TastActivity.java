/*
 * Shows the user's cargo orders in three tabs (unconfirmed, ongoing, history), loading pages of
 * ten from the server into one shared list, goodsInfos. Tab clicks, pull gestures, an
 * "updateGoods" local broadcast and RESULT_OK from started screens all set pageIndex and call
 * getDatas. The shared callback parses the reply's "list" array, replaces or extends goodsInfos,
 * and binds it to the adapter for the current status. Each adapter draws one row layout and offers
 * row actions: delete, view grabs, evaluate or confirm receipt. The delete and receipt flows store
 * the row in mPosition before their dialog, and their success callbacks remove that row from
 * goodsInfos.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenredor.wubendistribution.http.NetApiConfig;
import com.fenredor.wubendistribution.http.NetWorkCall;
import com.fenredor.wubendistribution.http.ResponseCallBack;
import com.fenredor.wubendistribution.model.MonaInfo;
import com.fenredor.wubendistribution.utils.DialogHelper;
import com.fenredor.wubendistribution.utils.DialogUtil;
import com.fenredor.wubendistribution.utils.Log;
import com.fenredor.wubendistribution.utils.ToastManager;
import com.fenredor.wubendistribution.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 * 
 */
public class TastActivity extends Activity implements View.OnClickListener{
	/**
	 * Tab labels. onClick tints the selected one app_blue and the other two app_black.
	 */
	TextView tvUnconfirmed;// 未接订单
	TextView tvOngoing;// 进行中订单
	TextView tvHistory;// 历史订单

	/**
	 * Underline bars under the tabs. The selected bar gets app_blue and the others
	 * goods_line_grey.
	 */
	View lineUnconfirmed;
	View lineOngoing;
	View lineHistory;

	ImageView imgEmpty;// 空结果图

	/**
	 * The one list that all three adapters are attached to. callback.onSuccess swaps in the
	 * adapter that matches status.
	 */
	PullToRefreshListView pullToRefresh;

	/**
	 * Each adapter is created on the first successful load of its tab and reused afterwards. All
	 * three hold the same goodsInfos list rather than copies.
	 */
	HitoryAdapter hitoryAdapter;
	OngoingAdapter ongoingAdapter;
	UnconfirmedAdapter unconfirmedAdapter;

	/**
	 * Rows of the current tab only. They are cleared on a tab switch and on a page-1 success, and
	 * extended by each later page. mPosition indexes into this list in the delete and receipt
	 * callbacks.
	 */
	ArrayList<MonaInfo> goodsInfos = new ArrayList<MonaInfo>();

	/**
	 * One-based page sent as curPage. Pull-up raises it before the request, and onFailure lowers
	 * it again if that page fails, so the next pull-up asks for the same page.
	 */
	int pageIndex = 1;
	/**
	 * Sent to the server as status and used to choose the adapter. The code here only ever assigns
	 * 1, 2 or 3.
	 */
	int status = 1;// 状态 1、未接单2、进行中 3、历史
	//接收消息
	BroadcastReceiver receiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "updateGoods" local broadcast reloads page 1 of the current tab without a
			// progress flag. The old rows stay on screen until the reply arrives, because
			// onSuccess clears them only for page 1.
			pageIndex=1;
			getDatas(status);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tast);
		//    注册广播
		IntentFilter filter = new IntentFilter("updateGoods");
		// Registered before the first load, so a broadcast that arrives while that request is
		// running still triggers a reload. onDestroy unregisters this same receiver instance.
		LocalBroadcastManager.getInstance(TastActivity.this).registerReceiver(receiver, filter);
		initTitle();
		initViews();
		// This local variable hides the tab field. It only picks the starting tab: 5 selects history.
		// Any other value, 1 and a missing extra (0) included, loads the field's current tab, which
		// starts as the unconfirmed one.
		int status=getIntent().getIntExtra("status", 0);
		Log.v("logo", "status:"+status);
		// Going through onClick runs the full tab-switch path, because status starts at 1, not 3.
		// The history tab is recoloured and page 1 is loaded with the progress flag set.
		if(status==5){
			onClick(tvHistory);
		}else{
			// Uses the field rather than the local variable, so the raw extra value is never sent
			// as the tab status.
			getDatas(this.status);
		}
	}
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(TastActivity.this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void initTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.titleMiddle);
		tvTitle.setText("我的订单");
	}

	private void initViews() {
		tvUnconfirmed = (TextView) findViewById(R.id.tvUnconfirmed);
		tvOngoing = (TextView) findViewById(R.id.tvOngoing);
		tvHistory = (TextView) findViewById(R.id.tvHistory);

		lineUnconfirmed = findViewById(R.id.lineUnconfirmed);
		lineOngoing = findViewById(R.id.lineOngoing);
		lineHistory = findViewById(R.id.lineHistory);

		tvUnconfirmed.setOnClickListener(this);
		tvOngoing.setOnClickListener(this);
		tvHistory.setOnClickListener(this);

		imgEmpty = (ImageView) findViewById(R.id.imgEmpty);
		imgEmpty.setVisibility(View.GONE);

		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
		// BOTH enables the pull-down handler (reload page 1) and the pull-up handler (next page)
		// below.
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time as the last-updated label.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to page 1 makes onSuccess replace the rows instead of appending to
				// them.
				pageIndex = 1;
				getDatas(status);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex++;
				getDatas(status);
			}
		});

		// The context-menu listener is set on the pull-to-refresh view, not on individual rows.
		pullToRefresh.setOnCreateContextMenuListener(ListMenuListener);
	}

	@Override
	public void onClick(View v) {
		// Each case acts only when a different tab is picked, so tapping the current tab does
		// nothing. A switch resets the page, empties the rows, recolours labels and bars, and
		// loads with the progress flag.
		switch (v.getId()) {
		case R.id.tvUnconfirmed:// 未接订单
			if (status != 1) {
				pageIndex = 1;
				// Emptying the list before the request keeps the old tab's rows from being mixed
				// into the new tab's. onSuccess then rebuilds the list from page 1.
				goodsInfos.clear();
				status = 1;

				tvUnconfirmed.setTextColor(getResources().getColor(R.color.app_blue));
				tvOngoing.setTextColor(getResources().getColor(R.color.app_black));
				tvHistory.setTextColor(getResources().getColor(R.color.app_black));

				lineUnconfirmed.setBackgroundResource(R.color.app_blue);
				lineOngoing.setBackgroundResource(R.color.goods_line_grey);
				lineHistory.setBackgroundResource(R.color.goods_line_grey);
				getDatas(status, true);
			}
			break;
		case R.id.tvOngoing:// 进行中订单
			if (status != 2) {
				pageIndex = 1;
				goodsInfos.clear();
				status = 2;
				tvUnconfirmed.setTextColor(getResources().getColor(R.color.app_black));
				tvOngoing.setTextColor(getResources().getColor(R.color.app_blue));
				tvHistory.setTextColor(getResources().getColor(R.color.app_black));

				lineUnconfirmed.setBackgroundResource(R.color.goods_line_grey);
				lineOngoing.setBackgroundResource(R.color.app_blue);
				lineHistory.setBackgroundResource(R.color.goods_line_grey);
				getDatas(status, true);
			}
			break;
		case R.id.tvHistory:// 历史订单
			if (status != 3) {
				pageIndex = 1;
				goodsInfos.clear();
				status = 3;
				tvUnconfirmed.setTextColor(getResources().getColor(R.color.app_black));
				tvOngoing.setTextColor(getResources().getColor(R.color.app_black));
				tvHistory.setTextColor(getResources().getColor(R.color.app_blue));

				lineUnconfirmed.setBackgroundResource(R.color.goods_line_grey);
				lineOngoing.setBackgroundResource(R.color.goods_line_grey);
				lineHistory.setBackgroundResource(R.color.app_blue);
				getDatas(status, true);
			}
			break;
		}
	}

//  删除货物
	private void deleteGoods() {
		RequestParams params = new RequestParams();
		// mPosition must already be set by a delete button, before the dialog was shown. The id
		// sent is that row's cargoId.
		int id=goodsInfos.get(mPosition).cargoId;
		params.put("id", id+"");

		NetWorkCall netWorkCall = new NetWorkCall();
		// deleteCallback removes the row locally on success. No reload of the list is requested.
		netWorkCall.callPost(TastActivity.this, NetApiConfig.cargoDelPhone, deleteCallback, params, true, false);
	}

	/**
	 * Load without the progress flag. The broadcast, first load and pull gestures use this
	 * overload.
	 */
	private void getDatas(int status) {
		getDatas(status, false);
	}

	/**
	 * Sends the user id held in MainActivity, the page, a fixed page size of 10 and the tab
	 * status. isShow goes to callPost as its first flag: tab switches, activity results and
	 * receipt confirmations pass true.
	 */
	private void getDatas(int status, boolean isShow) {
		RequestParams params = new RequestParams();
		params.put("userId", MainActivity.userId + "");
		params.put("curPage", pageIndex + "");
		params.put("pageViewSum", "10");
		params.put("status", status + "");

		NetWorkCall netWorkCall = new NetWorkCall();
		netWorkCall.callPost(TastActivity.this, NetApiConfig.getGoodsListNew, callback, params, isShow, true);
	}

	private void setEmptyImgVisible() {
		imgEmpty.setVisibility(View.VISIBLE);
	}

	/**
	 * 未接订单---- 长按菜单
	 */
	int mPosition;
	/**
	 * Adds the three menu items whenever mPosition is not negative. The int field starts at 0 and
	 * is only ever set to adapter positions, so the check passes from the start.
	 */
	View.OnCreateContextMenuListener ListMenuListener = new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle("操作");
			if (mPosition >= 0) {
				menu.add(0, 0, 0, "修改");
				menu.add(0, 1, 0, "删除");
				menu.add(0, 2, 0, "取消");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 is handled. The detail, vehicle-list and evaluation screens are all
		// started with that code, and RESULT_OK from any of them reloads page 1 of the current
		// tab.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				pageIndex = 1;
				getDatas(status, true);
				break;
			}
		}
	}

	

	/**
	 * dialog点击事件
	 */
	DialogUtil.DialogCallback dialogCallback = new DialogUtil.DialogCallback() {

		@Override
		public void callbackOk() {
			// OK in the delete confirmation shared by the unconfirmed and history rows.
			// deleteGoods reads the mPosition that the tapped button stored.
			deleteGoods();
		}

		@Override
		public void callbackCancel() {

		}
	};

	// 删除来源：0 未接订单，1 历史订单
	int index = 0;

	// 请求网络回调
	ResponseCallBack callback = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String content) {
			// Page 1 replaces the rows and later pages append to them. Clearing here rather than
			// before the request keeps the old rows visible during pull-down and broadcast
			// reloads.
			if (pageIndex == 1) {
				goodsInfos.clear();
			}
			// Stops the refresh spinner before parsing, so it stops even if parsing throws.
			pullToRefresh.onRefreshComplete();

			try {
				JSONObject object = new JSONObject(content);

				// The reply must be an object whose "list" field holds an array. Each element is
				// turned back into text for MonaInfo.convertJSONObject. If parsing fails partway,
				// the rows added so far stay and binding still runs.
				String temp = object.getString("list");

				JSONArray arr = new JSONArray(temp);
				int len = arr.length();
				for (int i = 0; i < len; i++) {
					Object obj = arr.get(i);

					MonaInfo goods = MonaInfo.convertJSONObject(obj + "");

					goodsInfos.add(goods);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Rebinds only when there are rows or this is page 1. For example, an empty page 1
			// binds an adapter with zero rows, and the empty image then shows.
			if (!goodsInfos.isEmpty() || pageIndex == 1) {
				switch (status) {
				case 1:
					// updateDatas hands over the same goodsInfos and notifies. setAdapter still
					// runs each time, so the list switches to this tab's adapter after a tab
					// change.
					if (unconfirmedAdapter == null) {
						unconfirmedAdapter = new UnconfirmedAdapter(goodsInfos);
					} else {
						unconfirmedAdapter.updateDatas(goodsInfos);
					}
					pullToRefresh.setAdapter(unconfirmedAdapter);
					break;
				case 2:
					if (ongoingAdapter == null) {
						ongoingAdapter = new OngoingAdapter(goodsInfos);
					} else {
						ongoingAdapter.updateDatas(goodsInfos);
					}
					pullToRefresh.setAdapter(ongoingAdapter);
					break;
				case 3:
					if (hitoryAdapter == null) {
						hitoryAdapter = new HitoryAdapter(goodsInfos);
					} else {
						hitoryAdapter.updateDatas(goodsInfos);
					}
					pullToRefresh.setAdapter(hitoryAdapter);
					break;
				}
			}

			// The empty image depends on the whole accumulated list, not on this page's count. An
			// empty page 3 after two full pages keeps the image hidden.
			if (goodsInfos.isEmpty()) {
				setEmptyImgVisible();
			} else {
				imgEmpty.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			// Stops the spinner on failure too, or the pull header would stay in its loading
			// state.
			pullToRefresh.onRefreshComplete();
			// A failed next page steps the page back and keeps the rows shown. Otherwise the
			// adapter is dropped, which hides the rows, even though goodsInfos still holds them.
			if (pageIndex > 1) {
				pageIndex--;
			} else {
				pullToRefresh.setAdapter(null);
			}
			// Same rule as in onSuccess: the image shows only when no rows are held at all.
			if (goodsInfos.isEmpty()) {
				setEmptyImgVisible();
			} else {
				imgEmpty.setVisibility(View.GONE);
			}
		}
	};
	
	//  未接订单
	public class UnconfirmedAdapter extends BaseAdapter {
		/**
		 * Holds a reference to the caller's list, which here is always goodsInfos. Changes to that
		 * list appear once notifyDataSetChanged runs.
		 */
		ArrayList<MonaInfo> datas = null;

		public UnconfirmedAdapter(ArrayList<MonaInfo> datas) {
			this.datas = datas;
		}

		/**
		 * Replaces the list reference and asks the list view to redraw from it.
		 */
		private void updateDatas(ArrayList<MonaInfo> datas) {
			this.datas = datas;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since rows carry no stable key here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view = convertView;
			// Any exception while binding a row is printed, and the view is returned as far as it
			// was bound.
			try {
				ViewHolder holder;
				// Holder pattern: a new row is inflated once and its child views are cached in its
				// tag. A recycled row reads them back from the tag.
				if (view == null) {
					holder = new ViewHolder();
					view = LayoutInflater.from(TastActivity.this).inflate(R.layout.item_unconfirmed, null);
					holder.mTime = (TextView) view.findViewById(R.id.tv_time);
					holder.mCar = (ImageView) view.findViewById(R.id.iv_car);
					holder.mModels = (TextView) view.findViewById(R.id.tv_models);
					holder.mStart = (TextView) view.findViewById(R.id.tv_start);
					holder.mEnd = (TextView) view.findViewById(R.id.tv_end);
					holder.mDescription = (TextView) view.findViewById(R.id.tv_description);
					holder.mMileage = (TextView) view.findViewById(R.id.tv_mileage);
					holder.mMoney = (TextView) view.findViewById(R.id.tv_money);
					holder.mDelete = (TextView) view.findViewById(R.id.tv_delete);
					view.setTag(holder);

				} else {
					holder = (ViewHolder) view.getTag();
				}

				MonaInfo info = datas.get(position);

				holder.mTime.setText(info.releaseTimeStr);

				holder.mCar.setImageResource(Utils.getTruckTypeImageResource(info.truckType));
				holder.mModels.setText(Utils.getTruckTypeString(info.truckType));
				
				holder.mStart.setText(info.departure);
				holder.mEnd.setText(info.destination);
				if (TextUtils.isEmpty(info.remarks)) {
					holder.mDescription.setVisibility(View.GONE);
				} else {
					holder.mDescription.setVisibility(View.VISIBLE);
					holder.mDescription.setText(info.remarks);
				}
				holder.mMileage.setText("里程：" + info.distance);
				holder.mMoney.setText(info.price + "元");

				// isRobCargo 1 turns the button into a green "查看抢单" that opens
				// VehiclelistActivity. Any other value shows a red delete button. Both listeners
				// are set again on every bind, because recycled views still carry the previous
				// row's listener.
				if(info.isRobCargo==1){
					holder.mDelete.setText("查看抢单");
					holder.mDelete.setBackgroundResource(R.color.app_green);
				}else{
					holder.mDelete.setText("删除订单");
					holder.mDelete.setBackgroundResource(R.color.app_btn_red);
				}
				
				holder.mDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						if(info.isRobCargo==1){
							Intent intent=new Intent(TastActivity.this,VehiclelistActivity.class);
							intent.putExtra("monaInfo", info);
							startActivityForResult(intent, 0);
						}else{
							// index 0 tells deleteCallback to notify unconfirmedAdapter. mPosition
							// is the row it will remove.
							index = 0;
							mPosition = position;
							DialogHelper.showDialog(TastActivity.this, 0, "提示", "确定要删除您的货单吗？", "确定", "取消", dialogCallback,
									true);
						}
						
					}
				});
				// Tapping the row opens GoodsDetailActivity with request code 0, so a RESULT_OK
				// there reloads page 1.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TastActivity.this, GoodsDetailActivity.class);
						intent.putExtra("monaInfo", info);
						startActivityForResult(intent, 0);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		class ViewHolder {
			private TextView mTime;
			private ImageView mCar;
			private TextView mModels;
			private TextView mStart;
			private TextView mEnd;
			private TextView mDescription;
			private TextView mMileage;
			private TextView mMoney;
			private TextView mDelete;
		}
	}
	
	/**
	 * History rows: the same fields as unconfirmed, plus an evaluation button and a delete button
	 * that is always shown.
	 */
	private class HitoryAdapter extends BaseAdapter implements View.OnClickListener {
		ArrayList<MonaInfo> datas = null;

		public HitoryAdapter(ArrayList<MonaInfo> datas) {
			this.datas = datas;
		}

		private void updateDatas(ArrayList<MonaInfo> datas) {
			this.datas = datas;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view = convertView;
			try {
				ViewHolder holder = null;
				if (view == null) {
					holder = new ViewHolder();
					view = LayoutInflater.from(TastActivity.this).inflate(R.layout.item_history, null);
					holder.mTime = (TextView) view.findViewById(R.id.tv_time);
					holder.mCar = (ImageView) view.findViewById(R.id.iv_car);
					holder.mModels = (TextView) view.findViewById(R.id.tv_models);
					holder.mStart = (TextView) view.findViewById(R.id.tv_start);
					holder.mEnd = (TextView) view.findViewById(R.id.tv_end);
					holder.mDescription = (TextView) view.findViewById(R.id.tv_description);
					holder.mMileage = (TextView) view.findViewById(R.id.tv_mileage);
					holder.mMoney = (TextView) view.findViewById(R.id.tv_money);
					holder.mEvaluation = (TextView) view.findViewById(R.id.tv_evaluation);
					holder.mDelete = (TextView) view.findViewById(R.id.tv_delete);
					view.setTag(holder);

				} else {
					holder = (ViewHolder) view.getTag();
				}

				// Declared final so the click listeners below can capture this row's info.
				final MonaInfo info = datas.get(position);
				
				holder.mTime.setText(info.releaseTimeStr);
				holder.mCar.setImageResource(Utils.getTruckTypeImageResource(info.truckType));
				holder.mModels.setText(Utils.getTruckTypeString(info.truckType));
				
				holder.mStart.setText(info.departure);
				holder.mEnd.setText(info.destination);
				if (TextUtils.isEmpty(info.remarks)) {
					holder.mDescription.setVisibility(View.GONE);
				} else {
					holder.mDescription.setVisibility(View.VISIBLE);
					holder.mDescription.setText(info.remarks);
				}
				holder.mMileage.setText("里程：" + info.distance);
				holder.mMoney.setText(info.price + "元");

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TastActivity.this, GoodsDetailActivity.class);
						intent.putExtra("monaInfo", info);
						startActivityForResult(intent, 0);
					}
				});

				holder.mDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// index 1 routes deleteCallback's refresh to hitoryAdapter.
						index = 1;
						mPosition = position;
						DialogHelper.showDialog(TastActivity.this, 0, "提示", "确定要删除您的货单吗？", "确定", "取消", dialogCallback,true);
					}
				});
				// isEvaluate 0 shows a blue "对他评价". Any other value shows a grey "已评价".
				if(info.isEvaluate==0){
					holder.mEvaluation.setText("对他评价");
					holder.mEvaluation.setBackgroundResource(R.color.app_blue);
				}else{
					holder.mEvaluation.setText("已评价");
					holder.mEvaluation.setBackgroundResource(R.color.app_btn_grey);
				}

				holder.mEvaluation.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 Log.v("logo", "info.status:"+info.status+", info.isEvaluate:"+info.isEvaluate);
						// Opens EvaluationActivity only when the order's status is 3 and
						// isEvaluate is 0. Otherwise the tap just logs. The button's label depends
						// only on isEvaluate.
						if(info.status==3&&info.isEvaluate==0){
							Intent intent=new Intent(TastActivity.this,EvaluationActivity.class);
							intent.putExtra("info", info);
							startActivityForResult(intent, 0);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		class ViewHolder {
			private TextView mTime;
			private ImageView mCar;
			private TextView mModels;
			private TextView mStart;
			private TextView mEnd;
			private TextView mDescription;
			private TextView mMileage;
			private TextView mMoney;
			private TextView mEvaluation;
			private TextView mDelete;
		}

		@Override
		public void onClick(View v) {

		}
	}

	//   进行中订单
	private class OngoingAdapter extends BaseAdapter implements View.OnClickListener {
		ArrayList<MonaInfo> datas = null;

		public OngoingAdapter(ArrayList<MonaInfo> datas) {
			this.datas = datas;
		}

		private void updateDatas(ArrayList<MonaInfo> datas) {
			this.datas = datas;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view = convertView;
			try {
				ViewHolder holder = null;
				if (view == null) {
					holder = new ViewHolder();
					view = LayoutInflater.from(TastActivity.this).inflate(R.layout.item_ongoing, null);
					holder.mTime = (TextView) view.findViewById(R.id.tv_time);
					holder.mCar = (ImageView) view.findViewById(R.id.iv_car);
					holder.mModels = (TextView) view.findViewById(R.id.tv_models);
					holder.mStart = (TextView) view.findViewById(R.id.tv_start);
					holder.mEnd = (TextView) view.findViewById(R.id.tv_end);
					holder.mDescription = (TextView) view.findViewById(R.id.tv_description);
					holder.mMileage = (TextView) view.findViewById(R.id.tv_mileage);
					holder.mMoney = (TextView) view.findViewById(R.id.tv_money);
					holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				final MonaInfo info = datas.get(position);
				
				holder.mTime.setText(info.releaseTimeStr);
				holder.mCar.setImageResource(Utils.getTruckTypeImageResource(info.truckType));
				holder.mModels.setText(Utils.getTruckTypeString(info.truckType));
				
				holder.mStart.setText(info.departure);
				holder.mEnd.setText(info.destination);
				if (TextUtils.isEmpty(info.remarks)) {
					holder.mDescription.setVisibility(View.GONE);
				} else {
					holder.mDescription.setVisibility(View.VISIBLE);
					holder.mDescription.setText(info.remarks);
				}
				holder.mMileage.setText("里程：" + info.distance);
				holder.mMoney.setText(info.price + "元");

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TastActivity.this, GoodsDetailActivity.class);
						intent.putExtra("monaInfo", info);
						startActivityForResult(intent, 0);
					}
				});

				holder.tv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// mPosition is captured so that confirmReceipt's success path can remove this
						// row from goodsInfos.
						mPosition = position;
						// A new callback per tap captures this row's cargoId, receiptId and
						// userId. Unlike the shared dialogCallback, it does not depend on index.
						DialogUtil.DialogCallback dialogCallback=new DialogUtil.DialogCallback() {
							
							@Override
							public void callbackOk() {
								confirmReceipt(info.cargoId,info.receiptId,info.userId);
							}
							
							@Override
							public void callbackCancel() {
								
							}
						};
						DialogHelper.showDialog(TastActivity.this, 0, "提示", "您确定已经收到货物了吗？", "确定", "取消", dialogCallback, true);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		class ViewHolder {
			private TextView mTime;
			private ImageView mCar;
			private TextView mModels;
			private TextView mStart;
			private TextView mEnd;
			private TextView mDescription;
			private TextView mMileage;
			private TextView mMoney;
			private TextView tv_delete;
		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * True from the start of a confirmReceipt request until its success or failure callback.
	 */
	boolean isClicked=false;

	/**
	 * 确认收货，将货单状态改为 3
	 * 
	 */
	private void confirmReceipt(int cargoId,int receiptId,int truckUserId) {
		isClicked = true;
		RequestParams params = new RequestParams();
		params.put("cargoId", cargoId + "");
		// The new status is fixed at 3. The row's userId is sent as truckUserId.
		params.put("status", 3 + "");
		params.put("truckUserId", truckUserId + "");
		params.put("receiptId", receiptId+"");
		NetWorkCall netWorkCall = new NetWorkCall();
		netWorkCall.callPost(this, NetApiConfig.updateCargoStatue, new ResponseCallBack() {

			@Override
			public void onSuccess(int statusCode, String content) {
				isClicked = false;
				// Requests page 1 of the current tab and also removes the row at mPosition right
				// away, then notifies ongoingAdapter. The row disappears before the reload's reply
				// replaces the list.
				pageIndex=1;
				getDatas(status,true);
				goodsInfos.remove(mPosition);
				ongoingAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// Failure only clears the flag. No message is shown and the list is left as it
				// was.
				isClicked = false;
			}
		}, params, true, true);

	}
	
	
	// 删除请求网络回调
	ResponseCallBack deleteCallback = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String content) {
			// Success removes the row at mPosition from the shared list and notifies the adapter
			// chosen by index: 0 for unconfirmed, 1 for history.
			ToastManager.getInstance(TastActivity.this).showText("删除成功");

			
			goodsInfos.remove(mPosition);
			if(index==0){
				unconfirmedAdapter.updateDatas(goodsInfos);
			}else{
				hitoryAdapter.updateDatas(goodsInfos);
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			// Only a toast is shown on failure. goodsInfos and the adapters are unchanged.
			ToastManager.getInstance(TastActivity.this).showText("删除失败");
		}
	};
}
