/*
 * Stand-in for the Baidu map SDK, which no package registry serves. A map is a renderer and is not
 * rebuilt here: this keeps what the app hands it and shows markers as plain clickable views.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A marker on the map, drawn as a small clickable view inside the MapView. */
public class Marker {
	final LatLng position;
	final View view;

	Marker(LatLng position, View view) {
		this.position = position;
		this.view = view;
	}
}
