/*
 * Builds a bottom popup from R.layout.popwindow whose rows each lead to one listener method. The
 * constructor makes this window the click handler of all four rows. onClick dismisses the window
 * before it dispatches by view id, so the popup is already closed when bySystem, byDesign or
 * byCamera runs.
 */
package com.dorrolor.ddbb.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dorrolor.ddbb.R;

/**
 * 选择头像来源的底部弹窗：系统相册 / 设计师头像 / 拍照 / 取消
 */
public class SelectImagePopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Receives the chosen source. The cancel row has no method here; clicking it only closes the
	 * window.
	 */
	public interface MyItemClickListener {
		void bySystem();

		void byDesign();

		void byCamera();
	}

	private MyItemClickListener listener;

	/**
	 * @param showDesign 是否显示"设计师头像"一项
	 */
	public SelectImagePopupWindow(Context context, boolean showDesign, MyItemClickListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.popwindow, null),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.listener = listener;
		View view = getContentView();
		view.findViewById(R.id.system_select_picture).setOnClickListener(this);
		view.findViewById(R.id.camera_select_picture).setOnClickListener(this);
		view.findViewById(R.id.cancel_select_picture).setOnClickListener(this);
		View design = view.findViewById(R.id.design_select_picture);
		design.setOnClickListener(this);
		// GONE rather than INVISIBLE, so the hidden row takes no space in the sheet.
		design.setVisibility(showDesign ? View.VISIBLE : View.GONE);
		setFocusable(true);
		// 有背景才能点外面关闭
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.popwindow);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.system_select_picture:
			listener.bySystem();
			break;
		case R.id.design_select_picture:
			listener.byDesign();
			break;
		case R.id.camera_select_picture:
			listener.byCamera();
			break;
		}
	}
}
