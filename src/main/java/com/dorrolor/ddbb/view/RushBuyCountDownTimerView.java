/*
 * Counts down whole seconds on the main thread by reposting a Runnable every second. setTime sets
 * the remaining seconds and start posts the first tick. Each tick decrements, redraws, and either
 * reposts or fires the listener once the count reaches 0. Detaching from the window removes any
 * pending tick.
 */
package com.dorrolor.ddbb.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 倒计时控件：以 时:分:秒 显示剩余时间，每秒减一，到 0 时回调 TimoutListener
 */
public class RushBuyCountDownTimerView extends LinearLayout {

	private TextView timeTv;
	/** 剩余秒数 */
	private long leftSeconds;
	private TimoutListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			// The count never goes below 0; if start runs with no time set, the listener fires on
			// the first tick.
			if (leftSeconds > 0) {
				leftSeconds--;
			}
			showTime();
			if (leftSeconds <= 0) {
				if (listener != null) {
					listener.setOnTimoutListener();
				}
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		timeTv = new TextView(context);
		addView(timeTv);
		showTime();
	}

	/** 设置剩余时间（毫秒），不足一秒的部分向上取整 */
	public void setTime(long ms) {
		// 1500 ms becomes (1500 + 999) / 1000 = 2 s.
		leftSeconds = ms <= 0 ? 0 : (ms + 999) / 1000;
		showTime();
	}

	/** 开始倒计时，重复调用时重新开始计时 */
	public void start(TimoutListener listener) {
		this.listener = listener;
		// Removing the pending tick first stops two tick chains from running at once.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, 1000);
	}

	private void showTime() {
		long h = leftSeconds / 3600;
		long m = leftSeconds % 3600 / 60;
		long s = leftSeconds % 60;
		// Hours are not capped: 90061 s shows 25:01:01.
		timeTv.setText(String.format("%02d:%02d:%02d", h, m, s));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(tick);
	}

	public interface TimoutListener {
		void setOnTimoutListener();
	}
}
