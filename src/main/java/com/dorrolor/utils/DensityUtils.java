/*
 * Converts dp to pixels with the display metrics. The int cast truncates, so 0.7 dp at density 1.0
 * gives 0.
 */
package com.dorrolor.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 单位换算
 */
public class DensityUtils {
	/**
	 * dp转px
	 */
	public static int dp2px(Context context, float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				context.getResources().getDisplayMetrics());
	}
}
