// Stand-in for NetEase's NIM SDK: pending request; the result goes to the callback set here.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
