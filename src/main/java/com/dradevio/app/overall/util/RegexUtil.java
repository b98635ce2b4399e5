package com.dradevio.app.overall.util;

import java.util.regex.Pattern;

public class RegexUtil {

	/**
	 * 是否为手机号码（11位，1开头）
	 */
	public static boolean isPhone(String phone) {
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
	}
}
