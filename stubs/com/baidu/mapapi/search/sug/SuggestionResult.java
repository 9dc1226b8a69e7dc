// Stand-in for the Baidu search SDK: place names suggested for typed text.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		/** The suggested place name. */
		public String key;
	}

	List<SuggestionInfo> suggestions;

	/** null when nothing was found. */
	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
