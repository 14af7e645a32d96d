/* Stand-in for the Baidu map search SDK (not served here): keyword suggestions. There is no place
   database here, so every request answers, on the main thread, with no suggestions (an empty list,
   error RESULT_NOT_FOUND). */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionSearch {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	/** Returns false when the option lacks a keyword (no answer then). */
	public boolean requestSuggestion(SuggestionSearchOption option) {
		// The keyword and city are only checked for null and are otherwise unused; the Baidu
		// service matches the keyword within the city.
		if (option == null || option.keyword == null) {
			return false;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnGetSuggestionResultListener l = listener;
				if (l != null) {
					SuggestionResult result = new SuggestionResult();
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					l.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}
}
