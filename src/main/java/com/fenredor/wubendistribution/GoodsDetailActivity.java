/*
 * Displays one cargo order, passed in as a serialized MonaInfo extra, and offers the action its
 * status allows. setData fills the text fields and then switches on status to set the second
 * button's label and colour. The button's click listener switches on the same status to do one of
 * four things: delete the order, open the vehicle list, confirm receipt or open the evaluation
 * screen. Deletion and receipt confirmation each go through a confirmation dialog before posting
 * to the server. Successful server calls and OK results from child screens are passed back to the
 * caller as RESULT_OK.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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

public class GoodsDetailActivity extends Activity {

	int mPosition;

	TextView button1;
	TextView button2;
	MonaInfo monaInfo;

	private TextView mTime;
	private TextView mStart;
	private TextView mEnd;
	private TextView mCar;
	private TextView mBanyun;
	private TextView mMileage;
	private TextView mMoney;
	private TextView mName;
	private TextView mPhone;
	private TextView tvRemarks;
	private TextView tvState;
	private View mButton1;
	private View mButton2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetail);

		monaInfo = (MonaInfo) getIntent().getSerializableExtra("monaInfo");
		initTitle();
		initView();
		setData();
	}

	/**
	 * Handles the reply to deleteGoods: success closes with RESULT_OK, and failure keeps the
	 * screen open with a toast.
	 */
	ResponseCallBack deleteCallback = new ResponseCallBack() {

		@Override
		public void onSuccess(int code, String result) {
			ToastManager.getInstance(GoodsDetailActivity.this).showText("删除成功");
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFailure(int code, Throwable cause, String message) {
			ToastManager.getInstance(GoodsDetailActivity.this).showText("删除失败");
		}
	};

	/**
	 * Used by the delete dialog: only OK sends the request, and cancel does nothing.
	 */
	DialogUtil.DialogCallback dialogCallback = new DialogUtil.DialogCallback() {

		@Override
		public void callbackOk() {
			deleteGoods();
		}

		@Override
		public void callbackCancel() {
		}
	};

	private void deleteGoods() {
		RequestParams params = new RequestParams();
		// The order is identified by cargoId here, while getGrab sends monaInfo.id.
		params.put("id", monaInfo.cargoId + "");
		new NetWorkCall().callPost(this, NetApiConfig.cargoDelPhone, deleteCallback, params, true, false);
	}

	private void setData() {
		mTime.setText("下单时间：" + monaInfo.releaseTimeStr);
		mStart.setText("起始地：" + monaInfo.departure);
		mEnd.setText("目的地：" + monaInfo.destination);
		mCar.setText("所需车型：" + Utils.getTruckTypeString(monaInfo.truckType));
		mBanyun.setText("协助搬运：" + (monaInfo.loadingFlag == 0 ? "不需要" : "需要"));
		mMileage.setText("里程：" + monaInfo.distance);
		mMoney.setText("预计资费：" + monaInfo.price + "元");

		Log.v("logo", "monaInfo.truckTel:" + monaInfo.truckTel);
		tvRemarks.setText("描述：" + monaInfo.remarks);
		// When remarks is null or empty, the placeholder overwrites the text just set, so the
		// label does not end in "null".
		if (TextUtils.isEmpty(monaInfo.remarks)) {
			tvRemarks.setText("描述：" + "没有添加描述");
		}
		String truckOwner = monaInfo.truckOwner;
		// The anonymous fallback is only displayed for statuses 2 and 3, because status 1 hides
		// the owner name.
		if (TextUtils.isEmpty(truckOwner))
			truckOwner = "匿名";

		// status: 1 = waiting for a truck, 2 = in progress, 3 = finished
		switch (monaInfo.status) {
		// While waiting, the call button, owner name and phone are hidden.
		case 1:
			mButton1.setVisibility(View.GONE);
			tvState.setText("订单状态：等待抢单");
			tvState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dengdai, 0, 0, 0);
			mName.setVisibility(View.GONE);
			mPhone.setVisibility(View.GONE);

			// isRobCargo 0 makes the button a red delete action; any other value makes it open the
			// list of grabs, matching the click handler below.
			if (monaInfo.isRobCargo == 0) {
				button2.setText("删除货单");
				mButton2.setBackgroundResource(R.color.app_btn_red);
			} else {
				button2.setText("查看抢单");
			}

			break;
		case 2:
			tvState.setText("订单状态：进行中");
			tvState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jinxing, 0, 0, 0);
			mName.setText("车主：" + truckOwner);
			mPhone.setText("联系电话：" + monaInfo.truckTel);
			button2.setText("确认收货");
			mButton2.setBackgroundResource(R.color.app_btn_red);
			break;
		case 3:
			tvState.setText("订单状态：已完成");
			tvState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wancheng, 0, 0, 0);
			mName.setText("车主：" + truckOwner);
			mPhone.setText("联系电话：" + monaInfo.truckTel);
			// isEvaluate 0 offers evaluation in blue; otherwise the button turns grey and its
			// click does nothing, because the handler checks isEvaluate too.
			if (monaInfo.isEvaluate == 0) {
				button2.setText("对他评价");
				mButton2.setBackgroundResource(R.color.app_blue);
			} else {
				button2.setText("已评价");
				mButton2.setBackgroundResource(R.color.app_btn_grey);
			}
			break;
		default:
			break;
		}

		// Dials directly with ACTION_CALL, which needs the CALL_PHONE permission; a null or empty
		// number does nothing.
		mButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String phone = monaInfo.truckTel;
				if (!TextUtils.isEmpty(phone)) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(intent);
				}
			}
		});

		mButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Status is read at click time, so the handler sees isEvaluate values changed
				// later in onActivityResult.
				switch (monaInfo.status) {
				case 1:
					if (monaInfo.isRobCargo == 0) {
						DialogHelper.showDialog(GoodsDetailActivity.this, 0, "提示", "确定要删除您的货单吗？", "确定", "取消", dialogCallback,
								true);
					} else {
						Intent intent = new Intent(GoodsDetailActivity.this, VehiclelistActivity.class);
						intent.putExtra("monaInfo", monaInfo);
						// Request code 1 is answered in onActivityResult by closing this screen
						// with RESULT_OK.
						startActivityForResult(intent, 1);
					}

					break;
				case 2:
					DialogHelper.showDialog(GoodsDetailActivity.this, 0, "提示", "您确定已经收到货物了吗？", "确定", "取消", new DialogUtil.DialogCallback() {

						@Override
						public void callbackOk() {
							// The order's cargoId and receiptId are captured when OK is pressed,
							// not when the dialog opens.
							confirmReceipt(monaInfo.cargoId, monaInfo.receiptId);
						}

						@Override
						public void callbackCancel() {
						}

					}, true);
					break;
				case 3:
					if (monaInfo.status == 3 && monaInfo.isEvaluate == 0) {
						Intent intent = new Intent(GoodsDetailActivity.this, EvaluationActivity.class);
						intent.putExtra("info", monaInfo);
						// Request code 0 is answered in onActivityResult by marking the order
						// evaluated and greying the button.
						startActivityForResult(intent, 0);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Marks the cargo as status 3 (finished) for its receipt, with truckUserId fixed at 0. On
	 * success the screen closes with RESULT_OK; on failure nothing is shown.
	 */
	private void confirmReceipt(int cargoId, int receiptId) {
		RequestParams params = new RequestParams();
		params.put("cargoId", cargoId + "");
		params.put("status", 3 + "");
		params.put("truckUserId", 0 + "");
		params.put("receiptId", receiptId + "");
		new NetWorkCall().callPost(this, NetApiConfig.updateCargoStatue, new ResponseCallBack() {

			@Override
			public void onSuccess(int statusCode, String content) {
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
			}
		}, params, true, true);
	}

	private void initView() {
		mTime = (TextView) findViewById(R.id.tv_time);
		mStart = (TextView) findViewById(R.id.tv_start);
		mEnd = (TextView) findViewById(R.id.tv_end);
		mCar = (TextView) findViewById(R.id.tv_car);
		mBanyun = (TextView) findViewById(R.id.tv_banyun);
		mMileage = (TextView) findViewById(R.id.tv_mileage);
		mMoney = (TextView) findViewById(R.id.tv_money);

		mName = (TextView) findViewById(R.id.tvUser);
		mPhone = (TextView) findViewById(R.id.tvPhone);
		tvRemarks = (TextView) findViewById(R.id.tvRemarks);
		tvState = (TextView) findViewById(R.id.tvState);

		mButton1 = findViewById(R.id.layoutButton1);
		button1 = (TextView) findViewById(R.id.button1);
		mButton2 = findViewById(R.id.layoutButton2);
		button2 = (TextView) findViewById(R.id.button2);
	}

	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("货单详情");
		findViewById(R.id.titleLeft).setVisibility(View.VISIBLE);
	}

	public void onBack(View view) {
		finish();
	}

	/**
	 * Posts the static MainActivity.userId with monaInfo.id to addReceipt; grabCallback handles
	 * the reply.
	 */
	private void getGrab() {
		RequestParams params = new RequestParams();
		params.put("userId", MainActivity.userId + "");
		params.put("cargoId", monaInfo.id + "");
		new NetWorkCall().callPost(this, NetApiConfig.addReceipt, grabCallback, params, true, false);
	}

	ResponseCallBack grabCallback = new ResponseCallBack() {

		@Override
		public void onSuccess(int code, String result) {
		}

		@Override
		public void onFailure(int code, Throwable cause, String message) {
			// Only failure code 3 is acted on: it toasts that the order was already taken and
			// closes the screen. Success and any other failure leave the screen unchanged.
			if (code == 3) {
				ToastManager.getInstance(GoodsDetailActivity.this).showText("您下手晚了，货单已被抢走！ ");
				finish();
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a child screen closed with back, leave this screen
		// untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				setResult(RESULT_OK);
				// Because the flag is set to 1 first, the check below takes the grey "already
				// evaluated" branch.
				monaInfo.isEvaluate = 1;

				if (monaInfo.isEvaluate == 0) {
					button2.setText("对他评价");
					mButton2.setBackgroundResource(R.color.app_blue);
				} else {
					button2.setText("已评价");
					mButton2.setBackgroundResource(R.color.app_btn_grey);
				}
				break;
			case 1:
				setResult(RESULT_OK);
				// After finishing, control falls into default, which only breaks.
				finish();
			default:
				break;
			}
		}
	}
}
