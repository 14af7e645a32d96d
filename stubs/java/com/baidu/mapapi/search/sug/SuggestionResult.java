/* Stand-in for the Baidu map search SDK (not served here): the answer of a suggestion request. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult extends SearchResult {
	private final List<SuggestionInfo> suggestions = new ArrayList<SuggestionInfo>();

	public SuggestionResult() {
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;

		public SuggestionInfo() {
		}
	}
}
