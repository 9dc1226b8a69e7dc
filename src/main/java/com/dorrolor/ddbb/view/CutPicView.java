/*
 * Shows one bitmap behind a circular crop window and lets the user drag it. It then renders what
 * lies inside the circle into a new round bitmap. circleRect and imageRect are recomputed from the
 * current view size and drag offset on each call, so onDraw, onTouchEvent and toRoundBitmap always
 * work from the same geometry. Until setBitmap supplies an image, drawing, touches and cropping do
 * nothing; each setBitmap call also resets the drag offset.
 */
package com.dorrolor.ddbb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 头像裁剪：图片铺满控件并可拖动，中间的圆圈就是裁出的圆形头像
 */
public class CutPicView extends View {

	/** 圆圈离控件边缘的距离 */
	private static final int BORDERDISTANCE = 50;

	private Bitmap bitmap;
	/**
	 * offsetX/Y is the drag shift from the centered position; lastX/Y is the previous touch point.
	 */
	private float offsetX, offsetY, lastX, lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path shade = new Path();

	public CutPicView(Context context) {
		super(context);
		init();
	}

	public CutPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(3);
		border.setColor(Color.WHITE);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		offsetX = 0;
		offsetY = 0;
		invalidate();
	}

	/** 圆圈所在的正方形 */
	private RectF circleRect() {
		// Side of the circle's square is the shorter view side minus 50 px on each side, at least
		// 1; a 600x800 view gives 500.
		float d = Math.max(1, Math.min(getWidth(), getHeight()) - 2 * BORDERDISTANCE);
		float left = (getWidth() - d) / 2f, top = (getHeight() - d) / 2f;
		return new RectF(left, top, left + d, top + d);
	}

	/** 图片按比例放大到盖住圆圈，居中后加上拖动的偏移 */
	private RectF imageRect() {
		RectF c = circleRect();
		// The smallest scale that makes the image cover the circle square on both axes.
		float scale = Math.max(c.width() / bitmap.getWidth(), c.height() / bitmap.getHeight());
		// Raised if needed so that the image also fits the whole view. A 1000x1000 bitmap in a
		// 600x800 view with side 500 gives a cover scale of 0.5 and a fit of min(0.6, 0.8) = 0.6,
		// so the scale is 0.6.
		scale = Math.max(scale, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
		float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
		// Centered in the view, then shifted by the drag offset.
		float left = (getWidth() - w) / 2f + offsetX, top = (getHeight() - h) / 2f + offsetY;
		return new RectF(left, top, left + w, top + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, null, imageRect(), paint);
		RectF c = circleRect();
		// 圆圈外加半透明遮罩
		shade.reset();
		// EVEN_ODD makes the circle a hole in the full-view rectangle, so only the area outside
		// the circle gets darkened.
		shade.setFillType(Path.FillType.EVEN_ODD);
		shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		shade.addCircle(c.centerX(), c.centerY(), c.width() / 2f, Path.Direction.CW);
		Paint p = new Paint();
		p.setColor(0x99000000);
		canvas.drawPath(shade, p);
		canvas.drawCircle(c.centerX(), c.centerY(), c.width() / 2f, border);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves by the finger's change since the last event, then stores the new point.
			offsetX += event.getX() - lastX;
			offsetY += event.getY() - lastY;
			lastX = event.getX();
			lastY = event.getY();
			// 图片不能拖离圆圈
			RectF c = circleRect(), r = imageRect();
			// If an image edge has moved inside the circle square, the offset is pulled back by
			// that gap. If r.left lies 20 px right of c.left, offsetX drops by 20.
			if (r.left > c.left) offsetX -= r.left - c.left;
			if (r.right < c.right) offsetX += c.right - r.right;
			if (r.top > c.top) offsetY -= r.top - c.top;
			if (r.bottom < c.bottom) offsetY += c.bottom - r.bottom;
			invalidate();
			return true;
		}
		// Other actions, such as ACTION_UP, go to the default handling.
		return super.onTouchEvent(event);
	}

	/**
	 * 裁出圆圈中的部分，返回圆形（圆外透明）的位图；没有图片时返回null
	 */
	public Bitmap toRoundBitmap() {
		// Before layout the size is 0 and no crop can be made.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return null;
		}
		RectF c = circleRect();
		// The output side equals the circle's diameter in view pixels, so its resolution follows
		// the view, not the source bitmap.
		int size = Math.round(c.width());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// An opaque circle is drawn first; SRC_IN then keeps bitmap pixels only where that circle
		// is, leaving the corners transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, p);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		RectF r = imageRect();
		// Moves the image rect into output coordinates, where the circle's top-left corner is 0,0.
		r.offset(-c.left, -c.top);
		canvas.drawBitmap(bitmap, (Rect) null, r, p);
		return out;
	}
}
