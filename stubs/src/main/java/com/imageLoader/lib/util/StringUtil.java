// Replacement for the imageLoader library's StringUtil.
package com.imageLoader.lib.util;

import android.text.TextUtils;

public class StringUtil {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean isEquals(String a, String b) {
		return TextUtils.equals(a, b);
	}
}
