/*
 * Drives the splash ad into WebActivity and then MainActivity, checks WebActivity's loading and
 * back result, walks MainActivity's embedded tabs and back-key handling, and opens orders from
 * push notification clicks. Tab checks read the hosted activity from MainActivity's
 * LocalActivityManager, and key presses go through dispatchKeyEvent rather than onBackPressed.
 * Tests that need a stored user call loggedInOwner before starting any screen; the push test logs
 * in through LoginNewActivity instead.
 */
package com.fenredor.wubendistribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.fenredor.wubendistribution.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The splash ad, web page, main tabs and push. */
public class MainFlowTest extends AppTest {

	@Test
	public void splashAdOpensItsPageThenMain() throws Exception {
		// Stored first, so that when the ad page comes back the splash goes on to MainActivity;
		// with no stored user, StartTest shows the splash ends on LoginNewActivity.
		loggedInOwner();
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		ImageView imageAD = (ImageView) welcome.findViewById(R.id.imageAD);
		// The ad's target URL is held in the view's tag, and the tag is only set some time after
		// start, so the test waits for it instead of reading it at once.
		await(() -> imageAD.getTag() != null);
		assertEquals(SERVER + "page/1", imageAD.getTag());

		imageAD.performClick();
		Intent web = next(welcome);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(SERVER + "page/1", web.getStringExtra("webUrl"));
		// Ten idle seconds, longer than the six the splash needs in StartTest, start nothing else:
		// while the ad page is open, the splash does not move on by itself.
		idleFor(10);
		assertEquals(null, next(welcome));

		// RESULT_OK is the code WebActivity sets on back, and handing it back is what moves the
		// splash on to MainActivity.
		shadowOf(welcome).receiveResult(web, Activity.RESULT_OK, null);
		assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
	}

	@Test
	public void webPageLoadsAndReturnsOk() {
		String url = SERVER + "page/2";
		WebActivity web = start(WebActivity.class, new Intent().putExtra("webUrl", url));
		// The shadow's last loaded URL shows that the webUrl extra is loaded unchanged.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		web.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
	}

	/**
	 * The tabs are whole activities hosted by MainActivity, so the tab on show is the
	 * LocalActivityManager's current activity, compared by its class.
	 */
	private static Class<?> currentTab(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity().getClass();
	}

	/**
	 * Only a down event is sent, straight to dispatchKeyEvent; the checks after each call show
	 * that MainActivity acts on that event alone.
	 */
	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void tabsSwitchAndBackReturnsToMapThenExits() throws Exception {
		loggedInOwner();
		MainActivity main = start(MainActivity.class, null);
		assertEquals(MapSendActivity.class, currentTab(main));

		main.findViewById(R.id.tastLayout).performClick();
		assertEquals(TastActivity.class, currentTab(main));
		// Icons are compared by the drawable resource they were created from: the chosen tab shows
		// its hover icon and blue text, while the send tab goes back to its plain icon and grey
		// text.
		assertEquals(R.drawable.drafts_hover, shadowOf(((ImageView) main.findViewById(R.id.tastImg)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.goods, shadowOf(((ImageView) main.findViewById(R.id.sendImg)).getDrawable()).getCreatedFromResId());
		assertEquals(main.getColor(R.color.app_blue), ((TextView) main.findViewById(R.id.tastText)).getCurrentTextColor());
		assertEquals(main.getColor(R.color.app_grey), ((TextView) main.findViewById(R.id.sendText)).getCurrentTextColor());

		main.findViewById(R.id.settingsLayout).performClick();
		assertEquals(SettingsActivity.class, currentTab(main));
		back(main);
		assertEquals(MapSendActivity.class, currentTab(main));
		// From the map tab, a first back only shows the exit toast and leaves MainActivity open; a
		// second back finishes it.
		back(main);
		assertEquals("再按一次退出程序", toast());
		assertTrue(!main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutStoredUserGoesBackToWelcome() {
		// No user is stored here, so MainActivity shows the login error toast, starts
		// WelcomeActivity and finishes itself.
		MainActivity main = start(MainActivity.class, null);
		assertEquals("登录信息出现异常，请重新登陆！", toast());
		assertEquals(WelcomeActivity.class.getName(), next(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushChannelIdIsSentAtLoginAndTappedNotificationOpensOrders() throws Exception {
		// The splash is started only so that a channelId gets stored; the login below then waits
		// until isSendChannelId turns true, marking that id as sent.
		start(WelcomeActivity.class, null);
		await(() -> PreferencesUtil.getStringByKey(RuntimeEnvironment.getApplication(), "channelId") != null);
		String tel = newPhone();
		LoginNewActivity login = start(LoginNewActivity.class, null);
		((EditText) login.findViewById(R.id.etPhone)).setText(tel);
		login.findViewById(R.id.btnCode).performClick();
		// The code button's text leaves its initial label once a code is requested, which is the
		// sign to fill in the SMS code.
		await(() -> !"获取验证码".equals(((TextView) login.findViewById(R.id.btnCode)).getText().toString()));
		((EditText) login.findViewById(R.id.etCheckCode)).setText(smsCode(tel));
		login.findViewById(R.id.btnLogin).performClick();
		await(() -> PreferencesUtil.getBooleanByKey(login, "isSendChannelId"));

		// The cargo is posted under the id newUser gives for the phone that just logged in, so it
		// lands in that user's unconfirmed orders.
		int owner = newUser(tel, 2);
		postCargo(owner, "人民广场", "虹桥站");
		// Cleared so that the MainActivity opened by the notification has to take the user from
		// storage, as StartTest checks after the same reset.
		MainActivity.userId = 0;
		MainActivity main = openNotification(1);
		assertEquals(TastActivity.class, currentTab(main));
		TastActivity orders = (TastActivity) main.getLocalActivityManager().getCurrentActivity();
		await(() -> orders.goodsInfos.size() == 1);
		assertEquals("人民广场", orders.goodsInfos.get(0).departure);

		// A pushed status of 5 opens the orders tab on its history list, whose status field reads
		// 3 with the history label in blue; status 1 above showed the posted cargo instead.
		TastActivity history = (TastActivity) openNotification(5).getLocalActivityManager().getCurrentActivity();
		assertEquals(3, history.status);
		assertEquals(history.getColor(R.color.app_blue), history.tvHistory.getCurrentTextColor());
	}

	/**
	 * Sends a notification click whose JSON carries the status, skips any other started activity
	 * until it reaches one for MainActivity, checks that this intent kept the same status extra,
	 * and starts MainActivity from it.
	 */
	private MainActivity openNotification(int status) {
		push(PushManager.METHOD_NOTIFICATION_CLICKED, "{\"status\":" + status + "}");
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (intent != null && !MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(status, intent.getIntExtra("status", 0));
		return start(MainActivity.class, intent);
	}
}
