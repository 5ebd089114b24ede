/*
 * Stand-in for the Baidu map SDK, which no package registry serves. A map is a renderer and is not
 * rebuilt here: this keeps what the app hands it and shows markers as plain clickable views.
 */
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map's status, location layer and overlays. Each marker is an image view placed by its
 * offset from the map's centre (a flat projection at the current zoom); a click on it goes to the
 * OnMarkerClickListener.
 */
public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(null, 12);
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		for (Marker marker : markers) {
			place(marker);
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Marker addOverlay(OverlayOptions options) {
		MarkerOptions markerOptions = (MarkerOptions) options;
		ImageView view = new ImageView(mapView.getContext());
		view.setImageResource(markerOptions.icon.resId);
		final Marker marker = new Marker(markerOptions.position, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		markers.add(marker);
		mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		place(marker);
		return marker;
	}

	private void place(Marker marker) {
		if (status.target == null) {
			return;
		}
		double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360
				* mapView.getResources().getDisplayMetrics().density;
		marker.view.setTranslationX((float) ((marker.position.longitude - status.target.longitude) * pixelsPerDegree));
		marker.view.setTranslationY((float) ((status.target.latitude - marker.position.latitude) * pixelsPerDegree));
	}
}
