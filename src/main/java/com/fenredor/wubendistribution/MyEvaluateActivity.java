/*
 * Shows the signed-in user's evaluations in one list with two tabs, ongoing (status 1) and history
 * (status 2). Each tab posts its own query with the static MainActivity.userId, and one shared
 * callback parses the response's "list" array into evaluationInfos. The callback then attaches the
 * adapter for the current tab, or shows the empty image when nothing was loaded. Both adapters
 * read the activity's evaluationInfos field directly, so the rows shown are always that list's
 * current contents.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenredor.wubendistribution.http.NetApiConfig;
import com.fenredor.wubendistribution.http.NetWorkCall;
import com.fenredor.wubendistribution.http.ResponseCallBack;
import com.fenredor.wubendistribution.model.EvaluationInfo;
import com.fenredor.wubendistribution.view.ColoredRatingBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEvaluateActivity extends Activity implements View.OnClickListener{

	private ListView listView;
	/**
	 * Created lazily by the first non-empty status-1 response and kept for later visits to that
	 * tab.
	 */
	EvaluationAdapter1 ongoingAdapter;
	EvaluationAdapter hitoryAdapter;
	/**
	 * Shared by both tabs; the callback only appends to it, so a tab switch must clear it before
	 * requesting.
	 */
	ArrayList<EvaluationInfo> evaluationInfos = new ArrayList<EvaluationInfo>();
	TextView tvOngoing;
	TextView tvHistory;
	int status = 1;//1=正在进行，2=历史评价
	/**
	 * Compared with status in onSuccess to decide whether the list needs its adapter swapped;
	 * onFailure leaves it unchanged.
	 */
	int lastStatus = 0;//上次加载成功时的状态
	View lineOngoing;
	View lineHistory;
	ImageView imgEmpty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myevaluation);
		// titlebar
		initTitle();
		initView();
		// Loads the ongoing tab first, matching status's starting value of 1.
		getMyDatas(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvOngoing:
			if(status!=1){
				// Clearing first keeps rows from the other tab out of the next response, because
				// onSuccess appends to this list instead of replacing it. The adapter showing the
				// cleared rows is detached; the response attaches this tab's.
				evaluationInfos.clear();
				listView.setAdapter(null);
				status = 1;
				tvOngoing.setTextColor(getResources().getColor(R.color.app_blue));
				tvHistory.setTextColor(getResources().getColor(R.color.app_black));
				lineOngoing.setBackgroundResource(R.color.app_blue);
				lineHistory.setBackgroundResource(R.color.goods_line_grey);
				getMyDatas(true);
			}
			break;
		case R.id.tvHistory:
			// Mirrors the ongoing branch, but with the history colours and getSendDatas.
			if(status!=2){
				evaluationInfos.clear();
				listView.setAdapter(null);
				status = 2;
				tvOngoing.setTextColor(getResources().getColor(R.color.app_black));
				tvHistory.setTextColor(getResources().getColor(R.color.app_blue));
				lineOngoing.setBackgroundResource(R.color.goods_line_grey);
				lineHistory.setBackgroundResource(R.color.app_blue);
				getSendDatas(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化布局组件
	 */
	private void initView() {
		tvOngoing = (TextView) findViewById(R.id.tvOngoing);
		tvHistory = (TextView) findViewById(R.id.tvHistory);
		lineOngoing=findViewById(R.id.lineOngoing);
		lineHistory=findViewById(R.id.lineHistory);
		tvOngoing.setOnClickListener(this);
		tvHistory.setOnClickListener(this);
		imgEmpty=(ImageView)findViewById(R.id.imgEmpty);
		imgEmpty.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.pullToRefresh);
	}

	/**
	 * Requests the ongoing tab: page 1 with a pageViewSum of 1000 and evaluateObject 1; no later
	 * page is ever requested.
	 */
	private void getMyDatas(boolean disd) {
		RequestParams params = new RequestParams();
		params.put("currentPage", "1");// 第几页
		params.put("pageViewSum", "1000");
		params.put("evaluateObject", "1");
		params.put("userId", MainActivity.userId + "");
		new NetWorkCall().callPost(this, NetApiConfig.queryMySendEvaluatePhone, callback, params, disd,false);
	}
	/**
	 * Same parameters as getMyDatas except evaluateObject 2, sent to the queryEvaluate endpoint
	 * instead.
	 */
	private void getSendDatas(boolean disd) {
		RequestParams params = new RequestParams();
		params.put("currentPage", "1");// 第几页
		params.put("pageViewSum", "1000");
		params.put("evaluateObject", "2");
		params.put("userId", MainActivity.userId + "");
		new NetWorkCall().callPost(this, NetApiConfig.queryEvaluate, callback, params, disd,false);
	}
	/**
	 * Serves both requests; it tells them apart only by the status in effect when the response
	 * arrives.
	 */
	ResponseCallBack callback = new ResponseCallBack() {
		@Override
		public void onSuccess(int statusCode, String responseData) {
			try {
				JSONObject o = new JSONObject(responseData);
				// The "list" value is read as a string and reparsed; a missing key or non-array
				// value throws JSONException, handled below.
				JSONArray result = new JSONArray(o.getString("list"));
				int len = result.length();
				for (int i = 0; i < len; i++) {
					Object obj = result.get(i);
					// Each element is turned back into JSON text before EvaluationInfo parses it.
					EvaluationInfo info = EvaluationInfo.convertJSONObject(obj + "");
					evaluationInfos.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(!evaluationInfos.isEmpty()){
				switch (status) {
				case 1:
					// A first response only creates the adapter; attaching it is left to the
					// lastStatus check below.
					if (ongoingAdapter == null) {
						ongoingAdapter = new EvaluationAdapter1();
					} else {
						ongoingAdapter.updateDatas(evaluationInfos);
					}
					// Attaches only when the tab differs from the last successful load. Example:
					// at start lastStatus 0 and status 1, so the ongoing adapter is set; after
					// switching to history, lastStatus 1 differs from 2, so the history adapter is
					// set.
					if (lastStatus != status) {
						listView.setAdapter(ongoingAdapter);
					}
					break;
				case 2:
					if (hitoryAdapter == null) {
						hitoryAdapter = new EvaluationAdapter();
					} else {
						hitoryAdapter.updateDatas(evaluationInfos);
					}
					if (lastStatus != status) {
						listView.setAdapter(hitoryAdapter);
					}
					break;
				default:
					break;
				}
			}
			// An empty result leaves no adapter on the list and shows imgEmpty instead.
			if (evaluationInfos.isEmpty()) {
				setEmptyImgVisible();
			} else {
				imgEmpty.setVisibility(View.GONE);
			}
			// Recorded after every parsed response, empty or not.
			lastStatus = status;
		}

		private void setEmptyImgVisible() {
			listView.setAdapter(null);
			imgEmpty.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			// A failed request keeps whatever rows the list already holds; only the empty image
			// depends on it.
			if(!evaluationInfos.isEmpty()){
				imgEmpty.setVisibility(View.GONE);
			}else{
				setEmptyImgVisible();
			}
			
		}

	};

	/**
	 * titlebar
	 */
	private void initTitle() {
		TextView tv_name = (TextView) findViewById(R.id.titleMiddle);
		tv_name.setText(getString(R.string.myevaluation_title));

		findViewById(R.id.titleLeft).setVisibility(View.VISIBLE);

	}

	/**
	 * Public and taking a View, which is the signature an android:onClick layout attribute
	 * requires.
	 */
	public void onBack(View v) {
		finish();
	}

	
/**
 * Backs the history tab. Each row uses item_evaluations and shows evaluateUser as the name.
 */
public class EvaluationAdapter extends BaseAdapter {
		
		class ViewHolder {

			private TextView mReviewers;
			private TextView mReviewersTime;
			private TextView mReviewersContext;
			private RatingBar mEvaluateLevel;
			ColoredRatingBar ratingBar;
		}
		
		@Override
		public int getCount() {
			// Count and items come from the activity's field, not from any copy held by the
			// adapter.
			return evaluationInfos == null ? 0 : evaluationInfos.size();
		}


		public void updateDatas(ArrayList<EvaluationInfo> evaluationInfos) {
		
		}

		@Override
		public Object getItem(int position) {
			return evaluationInfos == null ? null : evaluationInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change when the list is cleared and refilled.
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = convertView;
			ViewHolder holder;

			try {
			
					if (item == null) {
						
						holder = new ViewHolder();
						// Inflated with no parent; the ViewHolder tag lets recycled rows skip the
						// findViewById lookups.
						item = LayoutInflater.from(MyEvaluateActivity.this).inflate(R.layout.item_evaluations, null);
						holder.mReviewers = (TextView)item.findViewById(R.id.monaTime);
						holder.mReviewersTime = (TextView)item.findViewById(R.id.endTime);
						holder.mReviewersContext = (TextView)item.findViewById(R.id.monaDescription);
						holder.ratingBar = (ColoredRatingBar)item.findViewById(R.id.coloredRatingBar1);
						// Configured once when the row is inflated; recycled rows keep this
						// setting.
						holder.ratingBar.setIndicator(true);
						item.setTag(holder);
					} else {
						holder = (ViewHolder) item.getTag();
					}
					EvaluationInfo evaluationInfo = evaluationInfos.get(position);
					holder.mReviewers.setText(evaluationInfo.evaluateUser);
					holder.mReviewersTime.setText(evaluationInfo.evaluateTime);
					holder.mReviewersContext.setText("评论内容："+evaluationInfo.evaluateContent);
					// The rating bar gets the raw evaluateLevel value with no scaling.
					holder.ratingBar.setRating(evaluationInfo.evaluateLevel);
					
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}

	}

/**
 * Backs the ongoing tab. It matches EvaluationAdapter except for its item_evaluations1 layout and
 * the name field it shows.
 */
public class EvaluationAdapter1 extends BaseAdapter {
	
	class ViewHolder {

		private TextView mReviewers;
		private TextView mReviewersTime;
		private TextView mReviewersContext;
		private RatingBar mEvaluateLevel;
		ColoredRatingBar ratingBar;
	}
	
	@Override
	public int getCount() {
		return evaluationInfos == null ? 0 : evaluationInfos.size();
	}


	public void updateDatas(ArrayList<EvaluationInfo> evaluationInfos) {
	
	}

	@Override
	public Object getItem(int position) {
		return evaluationInfos == null ? null : evaluationInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		ViewHolder holder;

		try {
		
				if (item == null) {
					
					holder = new ViewHolder();
					item = LayoutInflater.from(MyEvaluateActivity.this).inflate(R.layout.item_evaluations1, null);
					holder.mReviewers = (TextView)item.findViewById(R.id.monaTime);
					holder.mReviewersTime = (TextView)item.findViewById(R.id.endTime);
					holder.mReviewersContext = (TextView)item.findViewById(R.id.monaDescription);
					holder.ratingBar = (ColoredRatingBar)item.findViewById(R.id.coloredRatingBar1);
					holder.ratingBar.setIndicator(true);
					item.setTag(holder);
				} else {
					holder = (ViewHolder) item.getTag();
				}
				EvaluationInfo evaluationInfo = evaluationInfos.get(position);
				// Shows userName where the history adapter shows evaluateUser.
				holder.mReviewers.setText(evaluationInfo.userName);
				holder.mReviewersTime.setText(evaluationInfo.evaluateTime);
				holder.mReviewersContext.setText("评论内容："+evaluationInfo.evaluateContent);
				holder.ratingBar.setRating(evaluationInfo.evaluateLevel);
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

}




}
