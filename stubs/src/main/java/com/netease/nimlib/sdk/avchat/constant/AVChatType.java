// Stand-in for NetEase's NIM SDK: call type.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO, VIDEO
}
