/*
 * Stand-in for the Baidu location SDK, which no package registry serves: the device position comes
 * from Android's LocationManager and is delivered on the main thread.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location location;

	BDLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/** No reverse geocoding here: the city is not known. */
	public String getCity() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}

	@Override
	public String toString() {
		return location.toString();
	}
}
