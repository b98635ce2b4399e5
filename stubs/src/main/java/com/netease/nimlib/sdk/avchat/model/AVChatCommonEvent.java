// Stand-in for NetEase's NIM SDK: hang-up by an account.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
    private final String account;

    public AVChatCommonEvent(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
