/*
 * Frame layout that stacks a full-size head picture and a corner level badge; both are filled from
 * a CoachEntity through ImageUtil.setHeadAndLevel.
 */
package com.dorrolor.ddbb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.utils.ImageUtil;

/**
 * 教练头像：头像加右下角的级别标志
 */
public class CustomCoachHeadImage extends FrameLayout {

	private ImageView headimg;
	private ImageView levelimg;

	public CustomCoachHeadImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		headimg = new ImageView(context);
		headimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The default icon shows until setHeadAndLevel is called.
		headimg.setImageResource(R.drawable.user_icon_default);
		addView(headimg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		levelimg = new ImageView(context);
		// Added after the head picture so that it draws on top, in the bottom-right corner.
		addView(levelimg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.BOTTOM));
	}

	/** 显示教练头像和级别 */
	public void setHeadAndLevel(CoachEntity coach) {
		ImageUtil.setHeadAndLevel(headimg, levelimg, coach);
	}
}
