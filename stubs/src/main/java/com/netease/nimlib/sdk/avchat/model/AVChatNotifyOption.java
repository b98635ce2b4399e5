// Stand-in for NetEase's NIM SDK: call invitation options (extendMessage reaches the callee as AVChatData.getExtra()).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    public String extendMessage;
    public String apnsContent;
}
