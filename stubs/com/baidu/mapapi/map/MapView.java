// Stand-in for the Baidu map SDK: a plain FrameLayout that places each marker and the info window as a child view at its point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	private float touchX = -1;
	private float touchY = -1;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this, options != null ? options.mapStatus : null);
		setClickable(true);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	/** Pixels per degree of longitude at the current zoom (256-pixel tiles). */
	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.zoom) / 360.0;
	}

	private int screenX(LatLng point) {
		return (int) Math.round(getWidth() / 2.0 + (point.longitude - map.target.longitude) * pixelsPerDegree());
	}

	private int screenY(LatLng point) {
		double cos = Math.cos(Math.toRadians(map.target.latitude));
		return (int) Math.round(getHeight() / 2.0 - (point.latitude - map.target.latitude) * pixelsPerDegree() / cos);
	}

	private LatLng fromScreen(float x, float y) {
		double cos = Math.cos(Math.toRadians(map.target.latitude));
		double lng = map.target.longitude + (x - getWidth() / 2.0) / pixelsPerDegree();
		double lat = map.target.latitude - (y - getHeight() / 2.0) * cos / pixelsPerDegree();
		return new LatLng(lat, lng);
	}

	/** Each marker's bottom centre sits on its point; the info window sits above its point plus the offset. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (Marker marker : map.markers) {
			place(marker.view, marker.getPosition(), 0);
		}
		if (map.infoWindow != null) {
			place(map.infoWindow.view, map.infoWindow.position, map.infoWindow.yOffset);
		}
	}

	private void place(View child, LatLng point, int yOffset) {
		if (child.getParent() != this || point == null) {
			return;
		}
		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		int x = screenX(point) - w / 2;
		int y = screenY(point) - h + yOffset;
		child.layout(x, y, x + w, y + h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	/** A tap on the map itself (not on a marker) goes to the map click listener. */
	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (map.mapClickListener != null) {
			LatLng point = touchX < 0 ? map.target : fromScreen(touchX, touchY);
			map.mapClickListener.onMapClick(point);
			return true;
		}
		return handled;
	}
}
