/*
 * ImageView whose RatateView method sets the view's rotation property to an angle given in
 * degrees.
 */
package com.dorrolor.ddbb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 首页方向盘图片：随圆形菜单的转动角度一起转动
 */
public class RotateImageView extends ImageView {

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 把图片转到给定角度（度，顺时针）
	 */
	public void RatateView(double angle) {
		// setRotation turns the view around its pivot, by default its center; the cast to float
		// can drop precision.
		setRotation((float) angle);
	}
}
