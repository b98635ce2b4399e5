// Stand-in for umeng's share platforms, with the Android package that receives each platform's share (none: SMS app).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("com.tencent.mm"), QQ("com.tencent.mobileqq"), SMS(null);

	final String app;

	SHARE_MEDIA(String app) {
		this.app = app;
	}

	public String getApp() {
		return app;
	}
}
