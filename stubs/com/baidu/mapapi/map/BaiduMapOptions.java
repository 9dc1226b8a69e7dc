// Stand-in for the Baidu map SDK: the options a MapView is created with.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	MapStatus mapStatus;
	boolean compassEnabled = true;
	boolean zoomControlsEnabled = true;

	public BaiduMapOptions mapStatus(MapStatus status) {
		this.mapStatus = status;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		this.compassEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
		return this;
	}
}
