package com.fenredor.wubendistribution;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's fix, not the app's: on SDK 35 under Robolectric, LocalActivityManager.startActivity
 * fails in this check, so MainActivity's embedded tabs could not start.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Every intent counts as an ordinary activity intent, so the embedded tabs start.
		return false;
	}
}
