/* Stand-in for the Baidu location SDK (not served here): one location fix. */
package com.baidu.location;

/**
 * 定位结果。Address parts are null when the request did not ask for an address
 * (LocationClientOption.setAddrType("all")).
 */
public class BDLocation {
	/** Fix from GPS. */
	static final int TYPE_GPS = 61;
	/** Fix from the network. */
	static final int TYPE_NETWORK = 161;

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final int locType;
	private final String addrStr;
	private final String province;
	private final String city;
	private final String district;
	private final String street;
	private final String streetNumber;

	BDLocation(double latitude, double longitude, float radius, int locType, String addrStr, String province,
			String city, String district, String street, String streetNumber) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.locType = locType;
		this.addrStr = addrStr;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.streetNumber = streetNumber;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	/** 61 for a GPS fix, 161 for a network fix. */
	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
