package com.dradevio.app.overall.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 限制输入长度的 EditText：汉字等非 ASCII 字符计 2，其余计 1，上限取 android:maxLength（默认 16）。
 */
public class LimitEditText extends EditText {

	private final int mMaxLength;

	public LimitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxLength = attrs == null ? 16
				: attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 16);
		setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				int keep = mMaxLength - (length(dest, 0, dest.length()) - length(dest, dstart, dend));
				int i = start;
				while (i < end && keep - length(source, i, i + 1) >= 0) {
					keep -= length(source, i, i + 1);
					i++;
				}
				return i == end ? null : source.subSequence(start, i);
			}
		} });
	}

	private static int length(CharSequence s, int start, int end) {
		int len = 0;
		for (int i = start; i < end; i++) {
			len += s.charAt(i) < 128 ? 1 : 2;
		}
		return len;
	}
}
