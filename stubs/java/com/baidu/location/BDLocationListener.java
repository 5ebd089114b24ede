/*
 * Stand-in for the Baidu location SDK, which no package registry serves: the device position comes
 * from Android's LocationManager and is delivered on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
