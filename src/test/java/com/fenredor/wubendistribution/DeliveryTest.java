/*
 * Drives the home map, the place picker and the send screen against the test back end, registering
 * users and trucks through direct posts. Each test runs the main looper with await until network
 * answers arrive. Results are read back from views, toasts, started intents and the back end's own
 * cargo list.
 */
package com.fenredor.wubendistribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home map, picking a place, pricing and posting a delivery. */
public class DeliveryTest extends AppTest {

	/**
	 * Looks up a TextView by id in either a Dialog or an Activity and returns its text.
	 */
	private static String text(Object owner, int id) {
		View view = owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((android.app.Activity) owner).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	@Test
	public void homeMapShowsBannersCentresOnTheFixAndCallsATruckOwner() throws Exception {
		loggedInOwner();
		// Both coordinates get a random fraction below 0.1 degree, and the driver's truck is
		// registered at exactly the point later set as the last known fix.
		double lat = 31 + Math.random() / 10, lon = 121 + Math.random() / 10;
		String driverTel = newPhone();
		int driver = newUser(driverTel, 1);
		post("editUserPhone", "userId", driver, "realName", "张师傅");
		post("addTruckSourcePhone", "userId", driver, "platenumber", "沪A12345", "truckType", 2, "city", "上海",
				"longitude", lon, "latitude", lat);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

		ActivityController<MapSendActivity> controller = Robolectric.buildActivity(MapSendActivity.class).setup();
		MapSendActivity map = controller.get();
		ViewPager banner = (ViewPager) map.findViewById(R.id.viewPager);
		await(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
		// Two banner pages are expected. After moving to page 1, four seconds of idle time are
		// enough for the rotation to wrap back to page 0.
		assertEquals(2, banner.getAdapter().getCount());
		banner.setCurrentItem(1, true);
		idleFor(4);
		assertEquals(0, banner.getCurrentItem());
		banner.getChildAt(0).performClick();
		Intent web = next(map);
		// Clicking the first page must start an activity whose webUrl extra is this link.
		assertEquals(SERVER + "page/2", web.getStringExtra("webUrl"));

		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		await(() -> mapView.getChildCount() > 0);
		// The map must centre on the last known fix to within 1e-9 degree.
		assertEquals(lat, mapView.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(lon, mapView.getMap().getMapStatus().target.longitude, 1e-9);

		// Tapping the first map child opens a dialog with the driver's name, plate and type; truck
		// type 2 reads 小货车.
		mapView.getChildAt(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("张师傅", text(dialog, R.id.tvUserName));
		assertEquals("沪A12345", text(dialog, R.id.tvCode));
		assertEquals("车辆类型：小货车", text(dialog, R.id.tvType));
		dialog.findViewById(R.id.cancel).performClick();
		assertTrue(!dialog.isShowing());
		assertEquals(null, next(map));

		mapView.getChildAt(0).performClick();
		// Confirming instead places a call to the driver's number.
		dialog.findViewById(R.id.confirm).performClick();
		Intent call = next(map);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + driverTel, call.getDataString());

		map.findViewById(R.id.sendBtn).performClick();
		assertEquals(SendGoodsActivity.class.getName(), next(map).getComponent().getClassName());
		controller.destroy();
		// Destroy must clear the handler's pending message 0, which would otherwise keep firing
		// after the screen is gone.
		assertFalse(map.mHandler.hasMessages(0));
	}

	@Test
	public void pickedPlaceFillsTheFieldItWasOpenedFor() {
		SendGoodsActivity send = start(SendGoodsActivity.class, null);
		// Tapping the destination field must open the picker, and the picker is then started with
		// that very intent.
		send.findViewById(R.id.sendEnd).performClick();
		idleFor(1);
		Intent pick = next(send);
		assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());

		Address place = new Address(Locale.CHINA);
		place.setFeatureName("浦东机场");
		place.setAddressLine(0, "上海市浦东新区");
		place.setLatitude(31.1443);
		place.setLongitude(121.8083);
		LocationActivity location = start(LocationActivity.class, pick);
		// The shadow geocoder answers any query with this one place, so typing 浦东 yields exactly
		// one row.
		shadowOf(location.geocoder).setFromLocation(Arrays.asList(place));
		((EditText) location.findViewById(R.id.etMLCityPoi)).setText("浦东");
		ListView list = (ListView) location.findViewById(R.id.lvMLCityPoi);
		await(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).populateItems();
		assertEquals("上海市浦东新区", ((TextView) list.getChildAt(0).findViewById(R.id.tvMLIPoiAddress)).getText().toString());
		shadowOf(list).performItemClick(0);
		assertTrue(location.isFinishing());
		idleFor(1);
		// The broadcast fills only the field that opened the picker: the destination gets the name
		// and the departure stays empty.
		assertEquals("浦东机场", text(send, R.id.sendEnd));
		assertEquals("", text(send, R.id.sendStart));
	}

	/**
	 * Skips the picker: it taps the field first so the screen records which one to fill, then
	 * sends the same broadcast that LocationActivity would.
	 */
	private static void place(SendGoodsActivity send, int field, String name, double lat, double lon) {
		send.findViewById(field).performClick();
		LocalBroadcastManager.getInstance(send).sendBroadcast(new Intent("send_location").putExtra("name", name)
				.putExtra("latitude", lat).putExtra("longitude", lon));
		idleFor(1);
	}

	@Test
	public void quotedDeliveryIsPostedAndMissingPartsAreRefused() throws Exception {
		int owner = loggedInOwner();
		SendGoodsActivity send = start(SendGoodsActivity.class, null);
		// The checks run in order: departure, then destination, then vehicle, and each refusal
		// shows a toast.
		send.findViewById(R.id.sendBtn).performClick();
		assertEquals("请选择出发地", toast());
		place(send, R.id.sendStart, "人民广场", 31.2304, 121.4737);
		send.findViewById(R.id.img1).performClick();
		assertEquals("请选择目的地", toast());
		place(send, R.id.sendEnd, "浦东机场", 31.1443, 121.8083);
		send.findViewById(R.id.sendBtn).performClick();
		assertEquals("请选择您所需要的车辆", toast());

		send.findViewById(R.id.img1).performClick();
		// Sending right after choosing a vehicle, before the price answer arrives, is refused as
		// 数据异常.
		send.findViewById(R.id.sendBtn).performClick();
		assertEquals("数据异常", toast());
		View details = send.findViewById(R.id.truckInfoLayout);
		await(() -> details.getVisibility() == View.VISIBLE);
		assertEquals("中面包车", text(send, R.id.tv_car));
		double km = Double.parseDouble(text(send, R.id.tvDistance).replace("公里", ""));
		// The road distance between the two places is about 33.4 km, and may differ from that by
		// up to one.
		assertEquals(33.4, km, 1.0);
		// The price is 45 plus 3.5 for each km beyond 5, rounded to cents. A distance of 33.4 km
		// would give 45 + 28.4 × 3.5 = 144.4, shown as 144.4元.
		double price = Math.round((45 + (km - 5) * 3.5) * 100) / 100.0;
		assertEquals(price + "元", text(send, R.id.tvSumPrice));

		ConnectivityManager connectivity = (ConnectivityManager) send.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the second vehicle gets no quote, so sending is refused again
		// even after the network is back.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		send.findViewById(R.id.img2).performClick();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		send.findViewById(R.id.sendBtn).performClick();
		assertEquals("数据异常", toast());
		send.findViewById(R.id.img2).performClick();
		// Choosing it again with the network up quotes 小货车, and switching back to the first
		// vehicle restores the same price.
		await(() -> details.getVisibility() == View.VISIBLE && "小货车".equals(text(send, R.id.tv_car)));
		send.findViewById(R.id.img1).performClick();
		await(() -> (price + "元").equals(text(send, R.id.tvSumPrice)));

		ImageView checkBox = (ImageView) send.findViewById(R.id.imgCheckBox);
		// Each tap toggles the box, so three taps leave it checked, which the back end stores as
		// loadingFlag 1.
		send.findViewById(R.id.layoutCheckBox).performClick();
		assertEquals(R.drawable.check_box_selected, shadowOf(checkBox.getDrawable()).getCreatedFromResId());
		send.findViewById(R.id.layoutCheckBox).performClick();
		assertEquals(R.drawable.check_box, shadowOf(checkBox.getDrawable()).getCreatedFromResId());
		send.findViewById(R.id.layoutCheckBox).performClick();
		((EditText) send.findViewById(R.id.etRemarks)).setText("两箱书");

		send.findViewById(R.id.sendBtn).performClick();
		await(send::isFinishing);
		assertEquals("发布成功", toast());
		// The new cargo is read back as the first entry of the owner's status 1 list.
		JSONObject cargo = post("cargoListByStatusPhone", "userId", owner, "curPage", 1, "pageViewSum", 10, "status", 1)
				.getJSONObject("result").getJSONArray("list").getJSONObject(0);
		assertEquals("人民广场", cargo.getString("departure"));
		assertEquals("浦东机场", cargo.getString("destination"));
		assertEquals("两箱书", cargo.getString("remarks"));
		assertEquals(1, cargo.getInt("loadingFlag"));
		assertEquals(1, cargo.getInt("truckType"));
		assertEquals(price, cargo.getDouble("price"), 1e-9);
	}
}
