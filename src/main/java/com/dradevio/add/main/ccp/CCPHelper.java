/*
 * Signs the current app user in to and out of the NIM messaging service through one lazily created
 * instance bound to the application context. registerCCP builds a LoginInfo from the account id
 * and token of Apps.getInstance().getUser_2() and sends it to AuthService. ECDeviceExit asks the
 * same service to log out.
 */
package com.dradevio.add.main.ccp;

import android.content.Context;
import android.util.Log;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.LogUtil;

/**
 * For CCP sdk
 */
public class CCPHelper {

	private String TAG ="CCPHelper";
	
	private Context context;
	private static CCPHelper sInstance;

	private static boolean isLogin = false;//标记是否已经登陆

	/* 构造方法 */
	private CCPHelper(Context context) {
		this.context = context;
	}

	/**
	 * 创建本类实例
	 */
	public static CCPHelper getInstance() {
		if (null == sInstance) {
			// Created only on the first call; later calls return this same object, so its context
			// is always the one from Apps.getInstance().
			sInstance = new CCPHelper(Apps.getInstance());
		}
		return sInstance;
	}

	/**
	 * CCP:注册
	 */
	public void registerCCP() {
		Log.i(TAG, "registerCCP");

			// 登录账号
		LoginInfo loginInfo = new LoginInfo(Apps.getInstance().getUser_2().getUserWyId(),Apps.getInstance().getUser_2().getUserWyToken());
		
			// login returns at once, and the result arrives later in the callback below, which
			// only writes to the log, so no caller learns of success or failure.
			AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(loginInfo);
			loginRequest.setCallback(new RequestCallback<LoginInfo>() {
				@Override
				public void onSuccess(LoginInfo param) {
				    	LogUtil.e(TAG, "LoginInfo  onSuccess");
				}

				@Override
				public void onFailed(int code) {
				    	LogUtil.e(TAG, "LoginInfo  onFailed");
				}

				@Override
				public void onException(Throwable exception) {
				    	LogUtil.e(TAG, "LoginInfo  onException");

				}
			});

	}



	/**
	 * CCP:退出
	 */
	public void ECDeviceExit() {
		NIMClient.getService(AuthService.class).logout();
	}


}
