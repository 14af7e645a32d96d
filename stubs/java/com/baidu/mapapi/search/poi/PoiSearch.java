/* Stand-in for the Baidu map search SDK (not served here): POI search. There is no place database
   here, so every search answers, on the main thread, with no places (error RESULT_NOT_FOUND). */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Returns false when the option lacks a city or keyword (no answer then). */
	public boolean searchInCity(PoiCitySearchOption option) {
		// The keyword, city and pageNum are only checked for null and are otherwise unused; the
		// Baidu service searches by them and pages the results by pageNum.
		if (option == null || option.city == null || option.keyword == null) {
			return false;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnGetPoiSearchResultListener l = listener;
				if (l != null) {
					PoiResult result = new PoiResult();
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					l.onGetPoiResult(result);
				}
			}
		});
		return true;
	}
}
