// Stand-in for NetEase's NIM SDK: init options (kept, no storage or database here).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;

public class SDKOptions {
    public String sdkStorageRootPath;
    public String databaseEncryptKey;
    public boolean preloadAttach;
    public MessageNotifierCustomization messageNotifierCustomization;
    public boolean sessionReadAck;
}
