// Stand-in for umeng's PlatformConfig: keeps the platform keys the app sets.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
	public static final Map<String, String[]> KEYS = new HashMap<String, String[]>();

	public static void setWeixin(String appId, String appSecret) {
		KEYS.put("WEIXIN", new String[] { appId, appSecret });
	}

	public static void setQQZone(String appId, String appKey) {
		KEYS.put("QQ", new String[] { appId, appKey });
	}
}
