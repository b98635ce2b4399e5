// Stand-in for NetEase's NIM SDK: login/logout. A LoginInfo with account and token logs in
// (answered through the callback on the main looper); getLoginAccount() is stand-in plumbing for the call service.
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class AuthService {
    private String account;

    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        final boolean ok = !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
        account = ok ? info.getAccount() : null;
        return new AbortableFuture<LoginInfo>() {
            @Override
            public void setCallback(final RequestCallback<LoginInfo> cb) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            cb.onSuccess(info);
                        } else {
                            cb.onFailed(302);
                        }
                    }
                });
            }
        };
    }

    public void logout() {
        account = null;
    }

    public String getLoginAccount() {
        return account;
    }
}
