/*
 * Checks where the splash ends in three cases: no stored user leads to login, a stored user leads
 * to MainActivity on its map tab, and a version code above 100 shows the guide pager once before
 * going to login. The six idle seconds after each start let the splash move on by itself.
 */
package com.fenredor.wubendistribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenredor.wubendistribution.utils.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start, from the launcher's splash to the login or main screen. */
public class StartTest extends AppTest {

	@Test
	public void splashEndsOnLoginWithoutStoredUser() {
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		assertTrue(ImageLoader.getInstance().isInited());
		// The channelId is awaited before the splash runs out; six idle seconds then start login
		// and finish the splash.
		await(() -> PreferencesUtil.getStringByKey(welcome, "channelId") != null);
		idleFor(6);
		Intent next = next(welcome);
		assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void splashEndsOnMapTabWithStoredUser() throws Exception {
		int id = loggedInOwner();
		// Reset so that the check below proves MainActivity reads the stored id, not a value left
		// over from login.
		MainActivity.userId = 0;
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		idleFor(6);
		Intent next = next(welcome);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = start(MainActivity.class, next);
		assertEquals(id, MainActivity.userId);
		assertNotNull(main.getLocalActivityManager().getCurrentActivity());
		assertEquals(MapSendActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
	}

	@Test
	public void guideOfAVersionAbove100EndsOnItsButtonAndShowsOnce() {
		Context app = RuntimeEnvironment.getApplication();
		// Raising versionCode to 101 in the shadowed package info makes the first start show the
		// guide, whose button goes to login.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 101;
		WelcomeActivity guide = start(WelcomeActivity.class, null);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.viewPager).getVisibility());
		guide.findViewById(R.id.button1).performClick();
		assertEquals(LoginNewActivity.class.getName(), next(guide).getComponent().getClassName());

		// A second start hides the pager, so the guide shows only once, and the plain splash again
		// ends on login.
		WelcomeActivity splash = start(WelcomeActivity.class, null);
		assertEquals(View.GONE, splash.findViewById(R.id.viewPager).getVisibility());
		idleFor(6);
		assertEquals(LoginNewActivity.class.getName(), next(splash).getComponent().getClassName());
	}
}
