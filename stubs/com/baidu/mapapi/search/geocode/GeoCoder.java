// Stand-in for the Baidu search SDK: geocodes an address against the stand-in place list, answering on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** The first listed place of the city matching the address; a city name alone gives the city's first place. */
	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		List<PoiInfo> found = PlaceList.search(option.city, option.address);
		if (found.isEmpty()) {
			result.error = GeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = found.get(0).location;
			result.address = found.get(0).address;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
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
