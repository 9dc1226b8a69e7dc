/*
 * Draws a crop overlay: a square centered vertically, whose side is the view width minus a margin
 * on each side. The area around the square is dimmed and the square is outlined in white.
 */
package com.dorrolor.picture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

	/**
	 * Horizontal margin in pixels on each side of the square.
	 */
	public static final int BORDERDISTANCE = 50;

	private Paint mPaint = new Paint();

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 获取当前视图的宽高信息
		int width = getWidth();
		int height = getHeight();

		// 中部正方形的边长
		int borderlength = width - 2 * BORDERDISTANCE;

		// Alpha AA over black, so the four bands dim the content beneath them rather than hide it.
		mPaint.setColor( 0xAA000000);
		// 上部
		canvas.drawRect(0, 0, width,
				(height - borderlength) / 2, mPaint);
		// 下部
		canvas.drawRect(0, (height + borderlength) / 2, width, height,
				mPaint);
		// 左部
		canvas.drawRect(0, (height - borderlength) / 2, BORDERDISTANCE,
				(height + borderlength) / 2, mPaint);
		// 右部
		canvas.drawRect(borderlength + BORDERDISTANCE, (height - borderlength) / 2,
				width, (height + borderlength) / 2, mPaint);

		// The outline reuses the same Paint, so the color and the 2-pixel stroke change only after
		// the bands are drawn.
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2.0f);
		// The four lines trace the square's edges along the inner boundaries of the bands.
		canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2, width
				- BORDERDISTANCE, (height - borderlength) / 2, mPaint);

		canvas.drawLine(BORDERDISTANCE, (height + borderlength) / 2, width
				- BORDERDISTANCE, (height + borderlength) / 2, mPaint);

		canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2,
				BORDERDISTANCE, (height + borderlength) / 2, mPaint);

		canvas.drawLine(width - BORDERDISTANCE, (height - borderlength) / 2, width
				- BORDERDISTANCE, (height + borderlength) / 2, mPaint);
	}

}
