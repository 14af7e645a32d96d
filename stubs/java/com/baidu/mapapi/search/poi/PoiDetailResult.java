/* Stand-in for the Baidu map search SDK (not served here): the answer of a POI detail search (never
   requested by the app, so never delivered). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	public PoiDetailResult() {
	}
}
