/*
 * Vertical layout that pairs a borderless multi-line EditText with a counter text below it. A
 * TextWatcher refreshes the counter after every edit, and setMaxNum both caps input length and
 * refreshes it. The count shown is maxNum minus the current length.
 */
package com.dorrolor.ddbb.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带剩余字数提示的输入框：上面是 EditText，下面显示“还可输入N字”
 */
public class CustomEditTextShowNum extends LinearLayout {

	private EditText contentEt;
	private TextView numTv;
	private int maxNum = 100;

	public CustomEditTextShowNum(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		contentEt = new EditText(context);
		contentEt.setGravity(Gravity.TOP | Gravity.LEFT);
		contentEt.setMinLines(3);
		// A transparent color replaces the EditText's default background drawable, removing its
		// underline.
		contentEt.setBackgroundColor(0x00000000);
		addView(contentEt, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		numTv = new TextView(context);
		numTv.setGravity(Gravity.RIGHT);
		numTv.setTextColor(0xff999999);
		addView(numTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showNum();
			}
		});
		// Applies the default cap of 100 and fills the counter before any text is typed.
		setMaxNum(maxNum);
	}

	/** 最多可输入的字数 */
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
		// Replaces every filter on the field with a single LengthFilter.
		contentEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxNum) });
		showNum();
	}

	public void setContentHint(String hint) {
		contentEt.setHint(hint);
	}

	public String getContentText() {
		return contentEt.getText().toString();
	}

	private void showNum() {
		// With maxNum 100 and 30 characters this shows 还可输入70字. LengthFilter does not trim text
		// already present, so lowering maxNum below the current length shows a negative count.
		numTv.setText("还可输入" + (maxNum - contentEt.length()) + "字");
	}
}
