// Stand-in for NetEase's NIM SDK: type only (no media frames or stats here).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
}
