/* Stand-in for the Baidu map search SDK (not served here): a city suggested for an ambiguous keyword. */
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;

	public CityInfo() {
	}
}
