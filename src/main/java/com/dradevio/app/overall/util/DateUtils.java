package com.dradevio.app.overall.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * @param len 格式长度：10 为 yyyy-MM-dd，16 为 yyyy-MM-dd HH:mm，19 为 yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDate(Date date, int len) {
		return new SimpleDateFormat(FULL_PATTERN.substring(0, len)).format(date);
	}

	public static Date formatStr(String str, int len) {
		return formatStr(str, FULL_PATTERN.substring(0, len));
	}

	/**
	 * 解析失败返回 null
	 */
	public static Date formatStr(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
