package com.dradevio.app.overall.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

	public static void ToastMessage(Context context, String text) {
		ToastMessage(context, text, Toast.LENGTH_SHORT);
	}

	public static void ToastMessage(Context context, int resId) {
		ToastMessage(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void ToastMessage(Context context, String text, int duration) {
		// 推送消息可能没有文字，空文字不提示
		if (context == null || TextUtils.isEmpty(text)) return;
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * 加载失败提示
	 */
	public static void ToastFailLoadingMessage(Context context) {
		ToastMessage(context, "加载失败,请检查网络");
	}
}
