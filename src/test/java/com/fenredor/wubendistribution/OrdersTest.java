/*
 * Tests the owner's orders screen and the screens it opens, each checked against the server's own
 * lists. TastActivity shows status 1 (waiting for bids), 2 (ongoing) and 3 (history) in one list,
 * switched by its tabs. cargo() builds an order at a given status through server calls, and
 * serverList and serverRow read the server's side so that every UI action can be checked there.
 * Each test sets owner first, because cargo, serverList and serverRow all post with it; driver and
 * receipt are filled in by the first cargo call and reused after that.
 */
package com.fenredor.wubendistribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.fenredor.wubendistribution.model.MonaInfo;
import com.fenredor.wubendistribution.view.ColoredRatingBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** My orders, delete, bids, confirm receipt, order detail and evaluation. */
public class OrdersTest extends AppTest {

	/**
	 * Id of the logged-in owner; zero until a test sets it. JUnit makes a fresh instance for each
	 * test, so nothing carries over between tests.
	 */
	private int owner;
	private String driverTel;
	/**
	 * Zero means there is no driver yet: the first cargo call creates one with a name and a truck,
	 * and later calls in the same test reuse it, so all bids come from one driver.
	 */
	private int driver;
	/**
	 * Receipt id of the latest bid, kept so that a test can later move that cargo to status 2 by
	 * hand.
	 */
	private int receipt;

	/** A cargo of the owner with one bid by a driver who has a truck; status 1, 2 or 3. */
	private int cargo(String departure, int status) throws Exception {
		// Posts the cargo, then the driver's bid, then one status update per step: status 1 stops
		// at the bid, and status 3 posts 2 and then 3, so the order passes through ongoing before
		// it is finished.
		int cargo = postCargo(owner, departure, "虹桥站");
		if (driver == 0) {
			driverTel = newPhone();
			driver = newUser(driverTel, 1);
			post("editUserPhone", "userId", driver, "realName", "李师傅");
			post("addTruckSourcePhone", "userId", driver, "platenumber", "沪B67890", "truckType", 0, "city", "上海",
					"longitude", 121.4, "latitude", 31.2);
		}
		// The bid's receipt id comes from the server's answer, and each status update needs it.
		receipt = post("addReceiptMessagePhone", "userId", driver, "cargoId", cargo).getJSONObject("result")
				.getInt("receiptId");
		for (int s = 2; s <= status; s++) {
			post("updateCargoStatuePhone", "cargoId", cargo, "status", s, "truckUserId", driver, "receiptId", receipt);
		}
		return cargo;
	}

	/**
	 * One page of 100 rows holds every order these tests create, so the whole list comes back in
	 * one call.
	 */
	private JSONArray serverList(int status) throws Exception {
		return post("cargoListByStatusPhone", "userId", owner, "curPage", 1, "pageViewSum", 100, "status", status)
				.getJSONObject("result").getJSONArray("list");
	}

	private MonaInfo serverRow(int status) throws Exception {
		// The first row is parsed with MonaInfo's own converter, so it can be handed to detail
		// screens as their monaInfo extra.
		return MonaInfo.convertJSONObject(serverList(status).getString(0));
	}

	/**
	 * Waits for the first adapter, clicks the requested tab, then waits until the status matches
	 * and rows are loaded; an empty tab would never pass, so tests check empty lists some other
	 * way.
	 */
	private TastActivity orders(int tab) {
		TastActivity tast = start(TastActivity.class, null);
		await(() -> tast.pullToRefresh.getRefreshableView().getAdapter() != null);
		if (tab == 2) tast.tvOngoing.performClick();
		if (tab == 3) tast.tvHistory.performClick();
		await(() -> tast.status == tab && !tast.goodsInfos.isEmpty());
		return tast;
	}

	/**
	 * Builds a fresh row from the adapter with the list as its parent, so clicks on its buttons
	 * reach the adapter's own listeners.
	 */
	private static View row(TastActivity tast, BaseAdapter adapter, int position) {
		return adapter.getView(position, null, tast.pullToRefresh.getRefreshableView());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Looks the id up from the window's decor view.
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Delete and confirm actions here ask first; this presses the positive button of the newest
	 * alert dialog.
	 */
	private static void confirmDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void ordersLoadByPageReloadAndShowEmpty() throws Exception {
		owner = loggedInOwner();
		// Twelve cargos with the newest first on screen: the first page holds ten, starting with
		// 起点12.
		for (int i = 1; i <= 12; i++) postCargo(owner, "起点" + i, "终点");
		TastActivity tast = orders(1);
		assertEquals(10, tast.goodsInfos.size());
		assertEquals("起点12", text(row(tast, tast.unconfirmedAdapter, 0), R.id.tv_start));
		assertEquals("删除订单", text(row(tast, tast.unconfirmedAdapter, 0), R.id.tv_delete));

		// The pull gestures are skipped: the library's private listener field is read by
		// reflection, and its callbacks are called directly.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(tast.pullToRefresh);
		// Pull up loads the next page, appending the two oldest so that 起点1 ends last; pull down
		// reloads from the first page, bringing the list back to ten with 起点13 on top.
		pull.onPullUpToRefresh(tast.pullToRefresh);
		await(() -> tast.goodsInfos.size() == 12);
		assertEquals("起点1", tast.goodsInfos.get(11).departure);

		postCargo(owner, "起点13", "终点");
		pull.onPullDownToRefresh(tast.pullToRefresh);
		await(() -> "起点13".equals(tast.goodsInfos.get(0).departure));
		assertEquals(10, tast.goodsInfos.size());

		postCargo(owner, "起点14", "终点");
		// A notification arriving with status 1 reloads the list as well, as the new top row
		// shows.
		push(PushManager.METHOD_NOTIFICATION_ARRIVED, "{\"status\":1}");
		await(() -> "起点14".equals(tast.goodsInfos.get(0).departure));

		// The owner has nothing ongoing, so the empty image appears and the list is cleared.
		tast.tvOngoing.performClick();
		await(() -> tast.imgEmpty.getVisibility() == View.VISIBLE);
		assertTrue(tast.goodsInfos.isEmpty());
	}

	@Test
	public void deleteFromUnconfirmedHistoryAndDetail() throws Exception {
		owner = loggedInOwner();
		// One order waits for bids and one is finished, so each of the two lists starts with
		// exactly one row.
		postCargo(owner, "待删", "终点");
		cargo("已完成待删", 3);
		TastActivity tast = orders(1);
		row(tast, tast.unconfirmedAdapter, 0).findViewById(R.id.tv_delete).performClick();
		confirmDialog();
		await(() -> "删除成功".equals(toast()) && tast.goodsInfos.isEmpty());
		// Checked on the server too, so the row was really deleted and not just dropped from the
		// list.
		assertEquals(0, serverList(1).length());

		tast.tvHistory.performClick();
		await(() -> tast.goodsInfos.size() == 1);
		row(tast, tast.hitoryAdapter, 0).findViewById(R.id.tv_delete).performClick();
		confirmDialog();
		await(() -> tast.goodsInfos.isEmpty());
		assertEquals(0, serverList(3).length());

		postCargo(owner, "详情删", "终点");
		// A fresh cargo opened in the detail screen offers delete; after confirming, the screen
		// finishes with RESULT_OK and the server list is empty again.
		GoodsDetailActivity detail = start(GoodsDetailActivity.class, new Intent().putExtra("monaInfo", serverRow(1)));
		assertEquals("删除货单", detail.button2.getText().toString());
		detail.findViewById(R.id.layoutButton2).performClick();
		confirmDialog();
		await(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(0, serverList(1).length());
	}

	@Test
	public void choosingABidderInTheListOrItsDetailMovesTheOrderToOngoing() throws Exception {
		owner = loggedInOwner();
		cargo("抢单一", 1);
		TastActivity tast = orders(1);
		View row = row(tast, tast.unconfirmedAdapter, 0);
		// With a bid on it, the row's action reads 查看抢单 and opens the bid list for that cargo.
		assertEquals("查看抢单", text(row, R.id.tv_delete));
		row.findViewById(R.id.tv_delete).performClick();
		Intent bids = next(tast);
		VehiclelistActivity list = start(VehiclelistActivity.class, bids);
		await(() -> list.truckAdapter.getCount() == 1);
		// The bid row shows the driver's name, the plate, truck type 0 under its label, and the
		// phone. Choosing the driver finishes the list with RESULT_OK and makes the driver the
		// cargo's user in the ongoing list.
		View bidder = list.truckAdapter.getView(0, null, null);
		assertEquals("李师傅", text(bidder, R.id.tv_name));
		assertEquals("沪B67890", text(bidder, R.id.tv_truckCode));
		assertEquals("车辆类型：小面包车", text(bidder, R.id.tv_type));
		assertEquals(driverTel, text(bidder, R.id.tv_phone));
		bidder.findViewById(R.id.tv_select).performClick();
		await(list::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(driver, serverRow(2).userId);

		// Handing RESULT_OK back to the orders screen reloads it, and the chosen cargo has left
		// the unconfirmed list.
		shadowOf(tast).receiveResult(bids, Activity.RESULT_OK, null);
		await(() -> tast.goodsInfos.isEmpty());

		cargo("抢单二", 1);
		VehiclelistActivity list2 = start(VehiclelistActivity.class, new Intent().putExtra("monaInfo", serverRow(1)));
		await(() -> list2.truckAdapter.getCount() == 1);
		// A click on the whole bid row opens the driver's detail: its first button dials and its
		// second chooses the driver. Passing the detail's result back makes the bid list finish,
		// and two orders are now ongoing.
		list2.truckAdapter.getView(0, null, null).performClick();
		Intent details = next(list2);
		VehicleDetailsActivity vehicle = start(VehicleDetailsActivity.class, details);
		assertEquals("沪B67890", ((TextView) vehicle.findViewById(R.id.tv_car)).getText().toString());
		vehicle.findViewById(R.id.layoutButton1).performClick();
		assertEquals("tel:" + driverTel, next(vehicle).getDataString());
		vehicle.findViewById(R.id.layoutButton2).performClick();
		await(vehicle::isFinishing);
		shadowOf(list2).receiveResult(details, shadowOf(vehicle).getResultCode(), null);
		assertTrue(list2.isFinishing());
		assertEquals(2, serverList(2).length());

		int cargo = cargo("抢单三", 1);
		// A second bidder, who has no truck, bids on the third cargo, so the list holds two rows.
		int walker = newUser(newPhone(), 1);
		post("editUserPhone", "userId", walker, "realName", "周师傅");
		post("addReceiptMessagePhone", "userId", walker, "cargoId", cargo);
		VehiclelistActivity list3 = start(VehiclelistActivity.class, new Intent().putExtra("monaInfo", serverRow(1)));
		await(() -> list3.truckAdapter.getCount() == 2);
		// Row 0's view is passed in as the view to reuse, so the empty plate and bare type label
		// show that the adapter clears the first driver's values instead of leaving them.
		View noTruck = list3.truckAdapter.getView(1, list3.truckAdapter.getView(0, null, null), null);
		assertEquals("周师傅", text(noTruck, R.id.tv_name));
		assertEquals("", text(noTruck, R.id.tv_truckCode));
		assertEquals("车辆类型：", text(noTruck, R.id.tv_type));
		noTruck.performClick();
		VehicleDetailsActivity walkerDetail = start(VehicleDetailsActivity.class, next(list3));
		assertEquals("周师傅", text(walkerDetail, R.id.tv_name));
		walkerDetail.findViewById(R.id.layoutButton2).performClick();
		await(walkerDetail::isFinishing);
		// The first status-2 row is this third cargo, now carrying the truckless bidder as its
		// user.
		assertEquals(walker, serverRow(2).userId);
	}

	@Test
	public void confirmingReceiptInTheRowOrDetailMovesTheOrderToHistory() throws Exception {
		owner = loggedInOwner();
		cargo("运输中", 2);
		TastActivity tast = orders(2);
		// In the ongoing list, the row's action button confirms receipt; after the dialog, the
		// order moves to history with the driver still as its user.
		row(tast, tast.ongoingAdapter, 0).findViewById(R.id.tv_delete).performClick();
		confirmDialog();
		await(() -> tast.goodsInfos.isEmpty());
		assertEquals(1, serverList(3).length());
		assertEquals(driver, serverRow(3).userId);

		cargo("运输中二", 2);
		// The detail screen offers the same confirm for a second cargo; afterwards history holds
		// two orders and nothing is ongoing.
		GoodsDetailActivity detail = start(GoodsDetailActivity.class, new Intent().putExtra("monaInfo", serverRow(2)));
		assertEquals("确认收货", detail.button2.getText().toString());
		detail.findViewById(R.id.layoutButton2).performClick();
		confirmDialog();
		await(detail::isFinishing);
		assertEquals(2, serverList(3).length());
		assertEquals(0, serverList(2).length());
	}

	@Test
	public void detailShowsEveryFieldAndTheActionOfItsStatus() throws Exception {
		owner = loggedInOwner();
		cargo("徐家汇", 1);
		// A cargo waiting for bids has no call button, and its second button opens the bid list.
		GoodsDetailActivity waiting = start(GoodsDetailActivity.class, new Intent().putExtra("monaInfo", serverRow(1)));
		assertEquals("订单状态：等待抢单", text(waiting, R.id.tvState));
		assertEquals("起始地：徐家汇", text(waiting, R.id.tv_start));
		assertEquals("目的地：虹桥站", text(waiting, R.id.tv_end));
		assertEquals("所需车型：中面包车", text(waiting, R.id.tv_car));
		assertEquals("协助搬运：不需要", text(waiting, R.id.tv_banyun));
		assertEquals("里程：8.3公里", text(waiting, R.id.tv_mileage));
		assertEquals("预计资费：56.0元", text(waiting, R.id.tv_money));
		assertEquals("描述：没有添加描述", text(waiting, R.id.tvRemarks));
		assertEquals(View.GONE, waiting.findViewById(R.id.layoutButton1).getVisibility());
		assertEquals("查看抢单", waiting.button2.getText().toString());
		waiting.findViewById(R.id.layoutButton2).performClick();
		assertEquals(VehiclelistActivity.class.getName(), next(waiting).getComponent().getClassName());

		// driver and receipt were set by the cargo call above, so the cargo can be moved to
		// ongoing by hand and reopened showing the driver's name and phone.
		post("updateCargoStatuePhone", "cargoId", serverRow(1).cargoId, "status", 2, "truckUserId", driver,
				"receiptId", receipt);
		GoodsDetailActivity ongoing = start(GoodsDetailActivity.class, new Intent().putExtra("monaInfo", serverRow(2)));
		assertEquals("订单状态：进行中", text(ongoing, R.id.tvState));
		assertEquals("车主：李师傅", text(ongoing, R.id.tvUser));
		assertEquals("联系电话：" + driverTel, text(ongoing, R.id.tvPhone));
		ongoing.findViewById(R.id.layoutButton1).performClick();
		assertEquals("tel:" + driverTel, next(ongoing).getDataString());

		// Only the local copy is marked finished and the server is untouched, which is enough to
		// show the finished state's evaluate button.
		MonaInfo finished = serverRow(2);
		finished.status = 3;
		GoodsDetailActivity done = start(GoodsDetailActivity.class, new Intent().putExtra("monaInfo", finished));
		assertEquals("订单状态：已完成", text(done, R.id.tvState));
		assertEquals("对他评价", done.button2.getText().toString());
		done.findViewById(R.id.layoutButton2).performClick();
		assertEquals(EvaluationActivity.class.getName(), next(done).getComponent().getClassName());
	}

	@Test
	public void evaluationIsPostedAndTheOrderShowsEvaluated() throws Exception {
		owner = loggedInOwner();
		cargo("待评价", 3);
		// orders(3) needs a non-empty history, which the finished cargo provides.
		TastActivity tast = orders(3);
		View row = row(tast, tast.hitoryAdapter, 0);
		assertEquals("对他评价", text(row, R.id.tv_evaluation));
		row.findViewById(R.id.tv_evaluation).performClick();
		Intent evaluate = next(tast);
		EvaluationActivity evaluation = start(EvaluationActivity.class, evaluate);
		// An empty evaluation text is refused with a toast.
		evaluation.findViewById(R.id.titleRight).performClick();
		assertEquals("评价不能为空", toast());

		((EditText) evaluation.findViewById(R.id.et_feedback)).setText("准时，服务好");
		((ColoredRatingBar) evaluation.findViewById(R.id.coloredRatingBar1)).setRating(4);
		evaluation.findViewById(R.id.titleRight).performClick();
		await(evaluation::isFinishing);
		assertEquals("评价成功", toast());
		// The driver was created in this test, so the single rating of 4 is what the server's
		// level reads.
		assertEquals(4.0, post("queryUserByIdPhone", "userId", driver, "appVersion", "1.0").getJSONObject("result")
				.getDouble("level"), 1e-9);

		// Handing RESULT_OK back reloads history, whose row now has isEvaluate 1 and the evaluated
		// label; the detail screen shows the same label.
		shadowOf(tast).receiveResult(evaluate, Activity.RESULT_OK, null);
		await(() -> tast.goodsInfos.size() == 1 && tast.goodsInfos.get(0).isEvaluate == 1);
		assertEquals("已评价", text(row(tast, tast.hitoryAdapter, 0), R.id.tv_evaluation));

		GoodsDetailActivity detail = start(GoodsDetailActivity.class, new Intent().putExtra("monaInfo", serverRow(3)));
		assertEquals("已评价", detail.button2.getText().toString());
	}
}
