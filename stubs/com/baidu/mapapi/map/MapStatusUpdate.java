// Stand-in for the Baidu map SDK: a change of the map's centre and/or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	/** null leaves the centre as it is. */
	final LatLng target;
	/** 0 leaves the zoom as it is. */
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
