/*
 * Stand-in for the Baidu location SDK, which no package registry serves: the device position comes
 * from Android's LocationManager and is delivered on the main thread.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;
	String coorType;
	String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Below 1000 ms: one fix only. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
