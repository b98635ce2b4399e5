package com.dradevio.app.selectmedia.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CommonUtils {

	/** 屏幕宽度（px） */
	public static int getWidthPixels(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static void launchActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static boolean isNull(String text) {
		return text == null || text.length() == 0;
	}
}
