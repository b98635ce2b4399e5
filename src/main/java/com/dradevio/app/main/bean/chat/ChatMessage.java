package com.dradevio.app.main.bean.chat;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 一条聊天消息（存库，也以JSON放在业务消息的 parameter 中收发）
 */
@Table(name = "chatmessage")
public class ChatMessage {
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "uid")
	private String uid;// 当前登录账号
	@Column(name = "from")
	private String from;
	@Column(name = "to")
	private String to;
	@Column(name = "userPhone")
	private String userPhone;// 会话对方
	@Column(name = "content")
	private String content;
	@Column(name = "sendTime")
	private long sendTime;
	@Column(name = "sendState")
	private int sendState;// 0 失败 1 已发送 2 发送中
	@Column(name = "type")
	private int type;// 0 文字 1 语音
	@Column(name = "audioPath")
	private String audioPath;
	@Column(name = "audioTime")
	private int audioTime;// 秒
	@Column(name = "userUrl")
	private String userUrl;

	public int getId() {
		return id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public int getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
