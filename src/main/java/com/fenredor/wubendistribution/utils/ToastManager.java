/*
 * Keeps one centered short toast and reuses it for every message, so new text replaces what is on
 * screen instead of queuing another toast. getInstance builds it from the first Context given and
 * returns that same instance afterwards.
 */
package com.fenredor.wubendistribution.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastManager {

	private static ToastManager mToastManager;

	private Toast mToast;

	public ToastManager(Context c) {
		mToast = Toast.makeText(c, null, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
	}
	
	public static synchronized ToastManager getInstance(Context c) {
		if (mToastManager == null) {
			mToastManager = new ToastManager(c);
		}
		return mToastManager;
	}

	public void showText(String text) {
		if (!TextUtils.isEmpty(text)) {
			mToast.setText(text);
			mToast.show();
		}
	}
	
	/**
	 * The int is a string resource id, not a number to display. Unlike the String overload, there
	 * is no empty check.
	 */
	public void showText(int text) {
		mToast.setText(text);
		mToast.show();
	}
	
}
