package com.dradevio.app.overall.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载框，同一时间只显示一个
 */
public class LoadingDialog {

	private static final LoadingDialog instance = new LoadingDialog();
	private ProgressDialog mDialog;

	public static LoadingDialog getInstance() {
		return instance;
	}

	public void show(Context context, String msg) {
		show(context, msg, false);
	}

	public synchronized void show(Context context, String msg, boolean cancelable) {
		dismissDialog();
		if (context instanceof Activity && ((Activity) context).isFinishing()) return;
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(msg);
		mDialog.setCancelable(cancelable);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	/**
	 * 可重复调用，也可在子线程调用（Dialog.dismiss 会切回主线程）
	 */
	public synchronized void dismissDialog() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDialog = null;
		}
	}
}
