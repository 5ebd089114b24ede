/*
 * Stand-in for the Baidu map SDK, which no package registry serves. A map is a renderer and is not
 * rebuilt here: this keeps what the app hands it and shows markers as plain clickable views.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
