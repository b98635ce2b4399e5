package com.dradevio.app.main.bean;

import com.dradevio.app.selectmedia.model.SendMessageListener;

/**
 * XMPP指令消息 {module, action, features, timestamp, parameter}
 */
public class Msg {
	private String module;
	private String action;
	private String features;
	private String property; //order business notice
	private String sender; //接收方JID
	private String parameter;
	private String content;
	private String senderName;
	private String receverName;
	private String time;
	private String sendTime;
	private SendMessageListener sengMessageListener;

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getFeatures() {
		return features;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getReceverName() {
		return receverName;
	}

	public String getTime() {
		return time;
	}

	public String getSendTime() {
		return sendTime;
	}

	public SendMessageListener getSengMessageListener() {
		return sengMessageListener;
	}

	public void setSengMessageListener(SendMessageListener sengMessageListener) {
		this.sengMessageListener = sengMessageListener;
	}
}
