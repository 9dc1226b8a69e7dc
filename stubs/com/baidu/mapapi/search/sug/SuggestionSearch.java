// Stand-in for the Baidu search SDK: suggests place names from the stand-in place list, answering on the main looper.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult result = new SuggestionResult();
		List<PoiInfo> found = PlaceList.search(option.city, option.keyword);
		if (found.isEmpty()) {
			result.error = SuggestionResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
			for (PoiInfo p : found) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = p.name;
				result.suggestions.add(info);
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	/** Answers that have not been delivered yet are dropped. */
	public void destroy() {
		listener = null;
	}
}
