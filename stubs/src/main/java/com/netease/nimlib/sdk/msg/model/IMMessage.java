// Stand-in for NetEase's NIM SDK: IM message type.
package com.netease.nimlib.sdk.msg.model;

public interface IMMessage {
}
