/*
 * ViewPager page transformer that keeps pages at or left of centre fully visible and unscaled. The
 * incoming right page fades in, is shifted back so it stays over the current slot, and grows from
 * 0.75 to full size. Pages further left become transparent.
 */
package com.dorrolor.ddbb.effect;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotPageTransformer implements ViewPager.PageTransformer {
	private float scale;
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {

		Log.i("tag", "view = " + view + ",,position = " + position);

		if (position < -1)
			// 将左边的页面设置为不可见
			ViewHelper.setAlpha(view, 0);
		else if (position <= 0) 
		{ // [-1,0]
			/*
			 * 把第一个页面设置为可见
			 */
			ViewHelper.setAlpha(view, 1);
			ViewHelper.setTranslationX(view, 0);

			ViewHelper.setScaleX(view, 1);
			ViewHelper.setScaleY(view, 1);
		} else if (position <= 1) { // (0,1]
									// 动态设置渐变的透明度
			ViewHelper.setAlpha(view, 1 - position);

			ViewHelper.setTranslationX(view, view.getWidth() * -position); // -view.getWidth()*position

			// Example: position 0.4 gives 0.75 + 0.25 × 0.6 = 0.9.
			scale = 0.75f + 0.25f * (1 - Math.abs(position));
			ViewHelper.setScaleX(view, scale);
			ViewHelper.setScaleY(view, scale);

		} else if (position > 1) {
			/* 取消旋转 */
			ViewHelper.setRotation(view, 0);
		}

	}

}
