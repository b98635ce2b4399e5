package com.dradevio.app.selectmedia.model;

/**
 * 等待回执的消息：发送时间及其回调
 */
public class MessageState {
	private long sendTime;
	private SendMessageListener sendMessageListener;

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public SendMessageListener getSendMessageListener() {
		return sendMessageListener;
	}

	public void setSendMessageListener(SendMessageListener sendMessageListener) {
		this.sendMessageListener = sendMessageListener;
	}
}
