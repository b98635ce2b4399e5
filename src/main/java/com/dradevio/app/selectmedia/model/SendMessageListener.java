package com.dradevio.app.selectmedia.model;

/**
 * 消息发送结果回调
 */
public interface SendMessageListener {
	void onSuccess();

	void onError(String errorMsg);
}
