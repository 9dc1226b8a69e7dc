// Stand-in for the Baidu map SDK: the map of a MapView; markers and the info window are shown as child views of the MapView.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		/**
		 * Never called by this stub, which has no points of interest; the Baidu SDK calls it when
		 * a map POI is tapped.
		 */
		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	LatLng target;
	float zoom = 12;
	/** Markers in drawing order (zIndex); their views are the MapView's first children. */
	final List<Marker> markers = new ArrayList<Marker>();
	InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView, MapStatus status) {
		this.mapView = mapView;
		if (status != null && status.target != null) {
			target = status.target;
		} else {
			target = defaultTarget();
		}
		if (status != null && status.zoom > 0) {
			zoom = status.zoom;
		}
	}

	/** Without a given centre the map opens on the position the location stand-in reports. */
	private static LatLng defaultTarget() {
		String[] parts = System.getProperty("ddbb.location", "31.2304,121.4737").split(",");
		try {
			return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
		} catch (RuntimeException e) {
			return new LatLng(31.2304, 121.4737);
		}
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		if (overlay instanceof Marker) {
			final Marker marker = (Marker) overlay;
			int index = 0;
			while (index < markers.size() && markers.get(index).zIndex <= marker.zIndex) {
				index++;
			}
			markers.add(index, marker);
			marker.view = marker.icon != null ? marker.icon.createView(mapView.getContext())
					: new View(mapView.getContext());
			marker.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (markerClickListener != null) {
						markerClickListener.onMarkerClick(marker);
					}
				}
			});
			mapView.addView(marker.view, index, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return overlay;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		for (Marker marker : markers) {
			mapView.removeView(marker.view);
		}
		markers.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (window.view.getParent() instanceof ViewGroup) {
			((ViewGroup) window.view.getParent()).removeView(window.view);
		}
		mapView.addView(window.view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	/**
	 * Moves at once through setMapStatus; the Baidu SDK animates the change.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom > 0) {
			zoom = update.zoom;
		}
		mapView.requestLayout();
	}

	/**
	 * This flag and the data set below are only stored; nothing here draws an own-position point,
	 * while the Baidu SDK shows one on its location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
