// Stand-in for the CircleMenuLayout widget: menu items (icon over label) laid out on a circle that turns when dragged.
package com.zhy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item i sits at angle (rotation + i * 360 / count), clockwise from the top. Children declared in
 * the layout are not items: they are placed in the middle of the circle.
 */
public class CircleMenuLayout extends ViewGroup {
	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemCenterClick(View view);
	}

	public interface OnAngleChangeListener {
		/** The circle's rotation in degrees, 0 to 360 clockwise. */
		void angleChange(double value);
	}

	public interface OnSelectItemListener {
		/** The item now at the top of the circle. */
		void selectItemChange(int position);
	}

	/** A drag of fewer degrees than this is still a tap. */
	private static final double TOUCH_SLOP_DEGREES = 3;

	private final List<View> items = new ArrayList<View>();
	private double rotation;
	private int selected;
	private double lastTouchAngle;
	private double dragged;

	private OnMenuItemClickListener menuItemClickListener;
	private OnAngleChangeListener angleChangeListener;
	private OnSelectItemListener selectItemListener;

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuItemIconsAndTexts(int[] icons, String[] texts) {
		for (View item : items) {
			removeView(item);
		}
		items.clear();
		int count = Math.max(icons == null ? 0 : icons.length, texts == null ? 0 : texts.length);
		for (int i = 0; i < count; i++) {
			LinearLayout item = new LinearLayout(getContext());
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			if (icons != null && i < icons.length) {
				ImageView icon = new ImageView(getContext());
				icon.setImageResource(icons[i]);
				item.addView(icon);
			}
			if (texts != null && i < texts.length) {
				TextView label = new TextView(getContext());
				label.setText(texts[i]);
				label.setGravity(Gravity.CENTER);
				item.addView(label);
			}
			final int pos = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (menuItemClickListener != null) {
						menuItemClickListener.itemClick(v, pos);
					}
				}
			});
			items.add(item);
			addView(item);
		}
		selected = 0;
		requestLayout();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuItemClickListener = listener;
	}

	public void setOnAngleChangeListener(OnAngleChangeListener listener) {
		angleChangeListener = listener;
	}

	public void setOnSelectItemChangeListener(OnSelectItemListener listener) {
		selectItemListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int fallback = getResources().getDisplayMetrics().widthPixels;
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback
				: MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback
				: MeasureSpec.getSize(heightMeasureSpec);
		int size = Math.min(w, h);
		int itemSpec = MeasureSpec.makeMeasureSpec(size / 4, MeasureSpec.AT_MOST);
		int centreSpec = MeasureSpec.makeMeasureSpec(size / 2, MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (items.contains(child)) {
				child.measure(itemSpec, itemSpec);
			} else {
				child.measure(centreSpec, centreSpec);
			}
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = Math.min(r - l, b - t);
		double cx = (r - l) / 2.0;
		double cy = (b - t) / 2.0;
		double radius = size / 2.0 - size / 8.0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			double x = cx;
			double y = cy;
			int index = items.indexOf(child);
			if (index >= 0) {
				double angle = Math.toRadians(rotation + index * 360.0 / items.size());
				x = cx + radius * Math.sin(angle);
				y = cy - radius * Math.cos(angle);
			}
			int left = (int) Math.round(x - w / 2.0);
			int top = (int) Math.round(y - h / 2.0);
			child.layout(left, top, left + w, top + h);
		}
	}

	/** Degrees clockwise from the top, as seen from the centre. */
	private double touchAngle(MotionEvent ev) {
		return Math.toDegrees(Math.atan2(ev.getX() - getWidth() / 2.0, getHeight() / 2.0 - ev.getY()));
	}

	/** A drag that goes beyond the slop is taken from the item under the finger, so it turns the circle instead of clicking. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchAngle = touchAngle(ev);
			dragged = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			return turn(ev) > TOUCH_SLOP_DEGREES;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchAngle = touchAngle(ev);
			dragged = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			turn(ev);
			return true;
		default:
			return true;
		}
	}

	/** Follows the finger around the centre and returns the total degrees dragged so far. */
	private double turn(MotionEvent ev) {
		double angle = touchAngle(ev);
		double delta = angle - lastTouchAngle;
		if (delta > 180) {
			delta -= 360;
		} else if (delta < -180) {
			delta += 360;
		}
		lastTouchAngle = angle;
		dragged += Math.abs(delta);
		if (delta == 0 || items.isEmpty()) {
			return dragged;
		}
		rotation = ((rotation + delta) % 360 + 360) % 360;
		requestLayout();
		if (angleChangeListener != null) {
			angleChangeListener.angleChange(rotation);
		}
		double step = 360.0 / items.size();
		int top = (int) ((Math.round((360 - rotation) / step) % items.size() + items.size()) % items.size());
		if (top != selected) {
			selected = top;
			if (selectItemListener != null) {
				selectItemListener.selectItemChange(top);
			}
		}
		return dragged;
	}
}
