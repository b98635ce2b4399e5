// Stand-in for NetEase's NIM SDK: event observer.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
