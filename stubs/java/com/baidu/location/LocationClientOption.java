/* Stand-in for the Baidu location SDK (not served here): the settings of a location request. */
package com.baidu.location;

/**
 * 定位参数。scanSpan below 1000 ms means a single fix per start(); addrType "all" asks for the
 * address.
 */
public class LocationClientOption {
	LocationMode locationMode = LocationMode.Hight_Accuracy;
	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;
	String addrType = "";

	public LocationClientOption() {
	}

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** The stand-in's place is given in bd09ll already; the type is recorded only. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	LocationClientOption copy() {
		LocationClientOption o = new LocationClientOption();
		o.locationMode = locationMode;
		o.openGps = openGps;
		o.coorType = coorType;
		o.scanSpan = scanSpan;
		o.addrType = addrType;
		return o;
	}

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}
}
