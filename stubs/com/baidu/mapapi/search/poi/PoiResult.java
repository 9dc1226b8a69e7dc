// Stand-in for the Baidu search SDK: one page of places found by a search in a city.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	List<PoiInfo> pois;

	/** null when nothing was found. */
	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
