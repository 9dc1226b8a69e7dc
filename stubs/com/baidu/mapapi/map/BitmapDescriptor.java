// Stand-in for the Baidu map SDK: a marker icon, either a drawable resource or a view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

public class BitmapDescriptor {
	private final int resourceId;
	private final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	/**
	 * The view a marker shows. A view icon is shown itself the first time; once it is on the map,
	 * further markers get a picture of it.
	 */
	View createView(Context context) {
		if (view == null) {
			ImageView image = new ImageView(context);
			image.setImageResource(resourceId);
			return image;
		}
		if (view.getParent() == null) {
			return view;
		}
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		int w = Math.max(1, view.getMeasuredWidth());
		int h = Math.max(1, view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		ImageView image = new ImageView(context);
		image.setImageBitmap(bitmap);
		return image;
	}
}
