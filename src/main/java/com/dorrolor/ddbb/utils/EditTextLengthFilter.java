/*
 * Caps an EditText's length by appending a custom InputFilter after the filters it already has,
 * and shows a toast whenever input is cut.
 */
package com.dorrolor.ddbb.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.dorrolor.utils.T;

/**
 * 限制输入框字数，超出时截断并提示
 */
public class EditTextLengthFilter {

	public static void lengthFilter(final Context context, EditText editText, final int maxLen,
			final String toastMsg) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				// Room left once the replaced range is removed. With maxLen 10 and 8 characters,
				// replacing 2 of them gives keep = 10 - 6 = 4.
				int keep = maxLen - (dest.length() - (dend - dstart));
				if (keep >= end - start) {
					return null; // 不超出，原样接受
				}
				T.showShort(context, toastMsg);
				if (keep <= 0) {
					return "";
				}
				// Keeps only the first keep characters of the inserted text.
				return source.subSequence(start, start + keep);
			}
		};
		// Existing filters are copied first so that the new one adds to them rather than replacing
		// them.
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = filter;
		editText.setFilters(filters);
	}
}
