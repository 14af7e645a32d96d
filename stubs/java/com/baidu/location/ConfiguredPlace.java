/* Stand-in for the Baidu location SDK (not served here): the place the stand-in "device" is at. Not a
   class of the real SDK; LocationClient and the map search GeoCoder read it.
   Java system properties (all optional): location.lat, location.lng (degrees, bd09ll),
   location.address (full address; built from the parts when unset), location.province,
   location.city, location.district, location.street, location.streetNumber, location.radius
   (accuracy in metres). The defaults are Guangzhou's city centre. */
package com.baidu.location;

public final class ConfiguredPlace {
	private ConfiguredPlace() {
	}

	public static double latitude() {
		return number("location.lat", 23.129163);
	}

	public static double longitude() {
		return number("location.lng", 113.264435);
	}

	public static float radius() {
		return (float) number("location.radius", 30);
	}

	public static String province() {
		return System.getProperty("location.province", "广东省");
	}

	public static String city() {
		return System.getProperty("location.city", "广州市");
	}

	public static String district() {
		return System.getProperty("location.district", "越秀区");
	}

	public static String street() {
		return System.getProperty("location.street", "府前路");
	}

	public static String streetNumber() {
		return System.getProperty("location.streetNumber", "1号");
	}

	/** location.address, or province + city + district + street + street number. */
	public static String address() {
		String address = System.getProperty("location.address");
		if (address != null && address.length() > 0) {
			return address;
		}
		return province() + city() + district() + street() + streetNumber();
	}

	private static double number(String key, double def) {
		String v = System.getProperty(key);
		if (v == null || v.trim().length() == 0) {
			return def;
		}
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
