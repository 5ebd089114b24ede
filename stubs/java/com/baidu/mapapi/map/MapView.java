/*
 * Stand-in for the Baidu map SDK, which no package registry serves. A map is a renderer and is not
 * rebuilt here: this keeps what the app hands it and shows markers as plain clickable views.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The map's view: a plain ground colour under the marker views of its BaiduMap. */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE4EDDC);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
