// Stand-in for NetEase's NIM SDK: control command from the far side (4 = video off, 9 = busy).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent {
    private final byte command;

    public AVChatControlEvent(byte command) {
        this.command = command;
    }

    public byte getControlCommand() {
        return command;
    }
}
