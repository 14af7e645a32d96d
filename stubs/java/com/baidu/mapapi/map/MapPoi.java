/* Stand-in for the Baidu map SDK (not served here): a point of interest on the base map. The stand-in
   map draws no base-map POIs, so none is ever reported. */
package com.baidu.mapapi.map;

/**
 * No getters here; the SDK's MapPoi gives a name, position and uid.
 */
public final class MapPoi {
	MapPoi() {
	}
}
