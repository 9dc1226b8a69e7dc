// Stand-in for the Baidu location SDK: reports the position set in the system property "ddbb.location" (lat,lng,city,address).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** Used when the property is not set: 上海人民广场. */
	private static final String DEFAULT_LOCATION = "31.2304,121.4737,上海,上海市黄浦区人民广场";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readLocation();
			// A listener may stop the client or register another one while being called.
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** The fix is posted to the main looper, so it arrives when the looper runs. */
	public void start() {
		started = true;
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	/** "lat,lng,city,address"; a value that cannot be read gives a null fix (a failed location). */
	private BDLocation readLocation() {
		String value = System.getProperty("ddbb.location", DEFAULT_LOCATION);
		String[] parts = value.split(",", 4);
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			String city = parts.length > 2 ? parts[2].trim() : null;
			String address = parts.length > 3 && (option == null || option.isNeedAddress) ? parts[3].trim() : null;
			return new BDLocation(lat, lng, 30f, city, address);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
