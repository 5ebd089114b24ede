/*
 * Stand-in for the Baidu location SDK, which no package registry serves: the device position comes
 * from Android's LocationManager and is delivered on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for the device position: the last known fix of the provider at once, else the next
 * fix; with a scan span of 1000 ms or more it goes on with a fix every span.
 */
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private LocationManager locationManager;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (option.scanSpan < 1000) {
				locationManager.removeUpdates(this);
			}
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		Location last = locationManager.getLastKnownLocation(provider);
		if (last != null) {
			deliver(last);
		}
		if (last == null || option.scanSpan >= 1000) {
			locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, updates,
					Looper.getMainLooper());
		}
	}

	public void stop() {
		if (locationManager != null) {
			locationManager.removeUpdates(updates);
		}
	}

	private void deliver(final Location location) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(new BDLocation(location));
				}
			}
		});
	}
}
