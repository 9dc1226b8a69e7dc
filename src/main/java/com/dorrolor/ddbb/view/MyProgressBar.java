/*
 * Progress bar that switches itself to indeterminate mode in both constructors, so it shows a
 * spinning animation instead of a fill level.
 */
package com.dorrolor.ddbb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中的转圈进度条
 */
public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context) {
		super(context);
		setIndeterminate(true);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
