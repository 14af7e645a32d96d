/* Stand-in for the Baidu map SDK (not served here): the description of an overlay to add to a map. */
package com.baidu.mapapi.map;

/**
 * 覆盖物选项基类。Each kind creates its own Overlay when added to a BaiduMap.
 */
public abstract class OverlayOptions {
	int zIndex;

	abstract Overlay createOverlay(BaiduMap map);
}
