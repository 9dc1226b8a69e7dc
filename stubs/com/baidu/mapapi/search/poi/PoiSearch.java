// Stand-in for the Baidu search SDK: searches the stand-in place list by city and keyword, answering on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private static final int PAGE_SIZE = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Pages hold 10 places; page 0 is the first. */
	public boolean searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		List<PoiInfo> found = PlaceList.search(option.city, option.keyword);
		int from = option.pageNum * PAGE_SIZE;
		if (from < 0 || from >= found.size()) {
			result.error = PoiResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.pois = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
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
