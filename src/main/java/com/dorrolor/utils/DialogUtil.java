/*
 * Builds alert and progress dialogs on the given context and shows them at once. Button handlers
 * dismiss the dialog before they call the listener, and a null listener makes a button only close
 * it. Only showProgressDialog returns its dialog, so the caller must dismiss that one.
 */
package com.dorrolor.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 对话框工具
 */
public class DialogUtil {

	/** 确定回调 */
	public interface DialogListener {
		/**
		 * Used by the confirm/cancel dialogs, whose cancel button needs no callback.
		 */
		void onClickPositive();
	}

	/** 确定/取消回调 */
	public interface MyDialogListener {
		void onClickPositive();

		void onClickNegative();
	}

	/**
	 * 只有一个"确定"按钮的提示框
	 */
	public static void showNormalDialog(Context context, String title, String msg) {
		// The button has a null listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 显示等待框(转圈+文字)，由调用者dismiss
	 */
	public static Dialog showProgressDialog(Context context, String msg, boolean cancelable) {
		// 16 dp in pixels, used around the content and between the spinner and the text.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);

		Dialog dialog = new Dialog(context);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		// Outside taps never close it. Back closes it only when cancelable is true.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 确定/取消对话框，点确定时回调
	 */
	public static void showDialogCallback(Context context, String title, String msg,
			final DialogListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onClickPositive();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 标题为"提示"的确定/取消对话框
	 */
	public static void showDialogCallback(Context context, String msg, DialogListener listener) {
		showDialogCallback(context, "提示", msg, listener);
	}

	/**
	 * 自定义按钮文字的对话框，不可取消，两个按钮都回调
	 */
	public static void createDialogCallback(Context context, String title, String msg,
			String posText, String negText, final MyDialogListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(posText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onClickPositive();
						}
					}
				}).setNegativeButton(negText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onClickNegative();
						}
					}
				}).show();
	}
}
