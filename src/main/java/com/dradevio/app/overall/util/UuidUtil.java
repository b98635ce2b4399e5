package com.dradevio.app.overall.util;

import java.util.UUID;

public class UuidUtil {

	/**
	 * 32位UUID（去掉“-”）
	 */
	public static String getUUIDfor32() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
