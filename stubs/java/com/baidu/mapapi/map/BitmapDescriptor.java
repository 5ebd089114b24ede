/*
 * Stand-in for the Baidu map SDK, which no package registry serves. A map is a renderer and is not
 * rebuilt here: this keeps what the app hands it and shows markers as plain clickable views.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
