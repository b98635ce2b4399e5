// Stand-in for NetEase's NIM SDK: entry point. In-process only, no networking; init starts from a clean state.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;

public class NIMClient {
    private static AuthService auth = new AuthService();

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        auth = new AuthService();
        AVChatManager.reset();
        if (info != null) {
            auth.login(info);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return clazz.cast(auth);
        }
        throw new IllegalArgumentException("no service " + clazz);
    }
}
