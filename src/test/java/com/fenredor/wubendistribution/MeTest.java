/*
 * Checks the settings screen, and the screens it opens, against the server. Most tests start from
 * me(), which stores a logged-in owner, gives it a real name and one evaluation with a driver,
 * then waits until SettingsActivity shows that name and its share row. Row clicks are checked by
 * the class or action of the next started intent. Profile changes are checked both on screen and
 * through queryUserByIdPhone, and feedback through the backend log file.
 */
package com.fenredor.wubendistribution;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenredor.wubendistribution.utils.PreferencesUtil;
import com.fenredor.wubendistribution.utils.Utils;
import com.fenredor.wubendistribution.view.ColoredRatingBar;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The "me" tab, share, profile, my evaluations, feedback and about. */
public class MeTest extends AppTest {

	/**
	 * Reads a TextView's text as a plain string for comparisons.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the class name of the next activity started from the given one.
	 */
	private static String startedClass(Activity from) {
		return next(from).getComponent().getClassName();
	}

	/**
	 * The evaluation is posted with owner as userid and the driver as evaluateUser at level 3, the
	 * value the settings rating bar later shows.
	 */
	private SettingsActivity me() throws Exception {
		int owner = loggedInOwner();
		post("editUserPhone", "userId", owner, "realName", "王先生");
		int driver = newUser(newPhone(), 1);
		post("addEvaluatePhone", "userid", owner, "evaluateUser", driver, "evaluateContent", "爽快", "evaluateObject", 2,
				"evaluateLevel", 3, "objectId", 0);
		SettingsActivity me = start(SettingsActivity.class, null);
		// The name and the share row both arrive after start, so both are awaited; the tests below
		// rely on the profile data already being loaded.
		await(() -> "王先生".equals(text(me, R.id.carhostname)) && me.findViewById(R.id.layoutShare).getVisibility() == View.VISIBLE);
		return me;
	}

	@Test
	public void meShowsTheProfileAndOpensEachRow() throws Exception {
		SettingsActivity me = me();
		assertEquals(3.0f, ((ColoredRatingBar) me.findViewById(R.id.coloredRatingBar1)).getRating(), 0);
		me.findViewById(R.id.update).performClick();
		// The update row answers with the up-to-date toast instead of starting anything.
		assertEquals("您已是最新版本！", toast());
		me.findViewById(R.id.aboutus).performClick();
		assertEquals(AboutUsActivity.class.getName(), startedClass(me));
		me.findViewById(R.id.myevaluation).performClick();
		assertEquals(MyEvaluateActivity.class.getName(), startedClass(me));
		me.findViewById(R.id.textChage).performClick();
		assertEquals(FeedbackActivity.class.getName(), startedClass(me));
		me.findViewById(R.id.LayoutCall).performClick();
		// The call row builds an ACTION_CALL intent whose data is the tel: URI of the service
		// number.
		Intent call = next(me);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-555-0100", call.getDataString());
	}

	@Test
	public void shareSendsTheShareMessage() throws Exception {
		SettingsActivity me = me();
		me.findViewById(R.id.share).performClick();
		// Share goes through a chooser; the ACTION_SEND it wraps carries the app name as subject,
		// and the slogan plus the server's page/4 link as text.
		Intent chooser = next(me);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("无本速运", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("同城货运，附近找车，一键发货\n" + SERVER + "page/4", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void profileSavesNameAndAvatarAndLogsOut() throws Exception {
		SettingsActivity me = me();
		me.findViewById(R.id.linearLayout).performClick();
		// The profile intent is kept so that the profile's result can be handed back to the
		// settings screen at the end.
		Intent profileIntent = next(me);
		MyInforActivity profile = start(MyInforActivity.class, profileIntent);
		assertEquals("王先生", text(profile, R.id.carhostname));
		assertEquals(me.userInfo.tel, text(profile, R.id.tel_num));

		profile.findViewById(R.id.changename).performClick();
		// The rename dialog is the latest one shown; confirming it must update the profile, the
		// settings screen still behind it, and the server record read back below.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edPwd1)).setText("王老板");
		dialog.findViewById(R.id.confirm).performClick();
		await(() -> "王老板".equals(text(me, R.id.carhostname)));
		assertEquals("王老板", text(profile, R.id.carhostname));
		assertEquals("王老板", post("queryUserByIdPhone", "userId", MainActivity.userId, "appVersion", "1.0")
				.getJSONObject("result").getString("realName"));

		profile.findViewById(R.id.user_img).performClick();
		Intent pick = next(profile);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A PNG from the stub server's folder answers the ACTION_PICK as a file URI. The upload is
		// proved by fetching the URL stored in headimg, which must lie under the server's upload
		// path, and comparing its bytes with the file.
		Path picture = Path.of("stubs/server/img/share.png");
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(picture.toAbsolutePath().toString()))));
		await(() -> me.userInfo.headimg != null && me.userInfo.headimg.startsWith(SERVER + "upload/"));
		try (InputStream served = new URL(me.userInfo.headimg).openStream()) {
			assertArrayEquals(Files.readAllBytes(picture), served.readAllBytes());
		}

		profile.findViewById(R.id.exit).performClick();
		assertTrue(profile.isFinishing());
		// The profile's own result code is passed to the settings screen, which then clears the
		// stored user id to 0, starts LoginNewActivity and finishes.
		shadowOf(me).receiveResult(profileIntent, shadowOf(profile).getResultCode(), null);
		assertEquals(0, PreferencesUtil.getIntByKey(me, Utils.USER_ID));
		assertEquals(LoginNewActivity.class.getName(), startedClass(me));
		assertTrue(me.isFinishing());
	}

	@Test
	public void myEvaluationsListWrittenAndReceivedOnesAndShowEmpty() throws Exception {
		int owner = loggedInOwner();
		post("editUserPhone", "userId", owner, "realName", "赵女士");
		int driver = newUser(newPhone(), 1);
		post("editUserPhone", "userId", driver, "realName", "孙师傅");
		// The only evaluation is posted with the driver as userid and the owner as evaluateUser,
		// so the first list holds one row: the driver's name, the content after its label, level 5
		// and a non-empty time.
		post("addEvaluatePhone", "userid", driver, "evaluateUser", owner, "evaluateContent", "很准时", "evaluateObject", 1,
				"evaluateLevel", 5, "objectId", 0);
		MyEvaluateActivity mine = start(MyEvaluateActivity.class, null);
		ListView list = (ListView) mine.findViewById(R.id.pullToRefresh);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("孙师傅", ((TextView) row.findViewById(R.id.monaTime)).getText().toString());
		assertEquals("评论内容：很准时", ((TextView) row.findViewById(R.id.monaDescription)).getText().toString());
		assertEquals(5.0f, ((ColoredRatingBar) row.findViewById(R.id.coloredRatingBar1)).getRating(), 0);
		assertTrue(((TextView) row.findViewById(R.id.endTime)).getText().length() > 0);

		await(() -> list.getChildCount() == 1);
		// History is still empty at this point, because no evaluation yet has the owner as userid,
		// so the empty image is awaited after switching.
		mine.findViewById(R.id.tvHistory).performClick();
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		await(() -> mine.findViewById(R.id.imgEmpty).getVisibility() == View.VISIBLE);
		// Posting one with the owner as userid and object 2 fills history; switching away and back
		// reloads it, and a status of 2 marks the history tab.
		post("addEvaluatePhone", "userid", owner, "evaluateUser", driver, "evaluateContent", "货物包装好", "evaluateObject", 2,
				"evaluateLevel", 4, "objectId", 0);
		mine.findViewById(R.id.tvOngoing).performClick();
		await(() -> list.getAdapter() != null);
		mine.findViewById(R.id.tvHistory).performClick();
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && mine.status == 2);
		row = list.getAdapter().getView(0, null, list);
		assertEquals("孙师傅", ((TextView) row.findViewById(R.id.monaTime)).getText().toString());
		assertEquals("评论内容：货物包装好", ((TextView) row.findViewById(R.id.monaDescription)).getText().toString());
	}

	@Test
	public void feedbackReachesTheServerAndEmptyTextIsRefused() throws Exception {
		int owner = loggedInOwner();
		FeedbackActivity feedback = start(FeedbackActivity.class, null);
		// An empty text only gives the refusal toast; a real text finishes the activity, and the
		// server's log file must then hold the feedback line with the owner's id.
		feedback.findViewById(R.id.titleRight).performClick();
		assertEquals("反馈内容不能为空", toast());
		((EditText) feedback.findViewById(R.id.et_setting_feedback)).setText("希望增加夜间配送");
		feedback.findViewById(R.id.titleRight).performClick();
		await(feedback::isFinishing);
		assertEquals("感谢您的反馈", toast());
		assertTrue(Files.readAllLines(Path.of("target/backend.log"))
				.contains("Feedback from user " + owner + ": 希望增加夜间配送"));
	}

	@Test
	public void aboutShowsItsTitleAndBackCloses() {
		AboutUsActivity about = start(AboutUsActivity.class, null);
		// The title bar's middle text names the screen, and its left button finishes it.
		assertEquals("关于我们", text(about, R.id.titleMiddle));
		about.findViewById(R.id.titleLeft).performClick();
		assertTrue(about.isFinishing());
	}
}
