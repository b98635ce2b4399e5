// Stand-in for NetEase's NIM SDK: camera capturer (front or back; no camera is opened here).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCameraCapturer {
    private boolean front = true;

    AVChatCameraCapturer() {
    }

    public void switchCamera() {
        front = !front;
    }

    public boolean isFront() {
        return front;
    }
}
