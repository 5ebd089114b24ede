package com.fenredor.wubendistribution;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's fix, not the app's: Android makes a toast with null text (ToastManager does, then sets
 * each text), but Robolectric's ShadowToast.makeText throws on it.
 */
@Implements(Toast.class)
public class ShadowNullTextToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		// Null text becomes an empty string, which ShadowToast accepts; the text set afterwards
		// replaces it.
		return ShadowToast.makeText(context, text == null ? "" : text, duration);
	}
}
