package com.dradevio.app.main.bean.chat;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 会话列表的一行
 */
@Table(name = "chatlistmessage")
public class ChatListMessage {
	@Column(name = "id", isId = true)
	private long id;
	@Column(name = "uid")
	private String uid;
	@Column(name = "from")
	private String from;
	@Column(name = "to")
	private String to;
	@Column(name = "userPhone")
	private String userPhone;
	@Column(name = "content")
	private String content;
	@Column(name = "type")
	private int type;
	@Column(name = "sendTime")
	private long sendTime;
	@Column(name = "unReadCount")
	private int unReadCount;
	@Column(name = "userUrl")
	private String userUrl;
	@Column(name = "messageAccount")
	private String messageAccount;// 对方XMPP账号
	@Column(name = "fromNickName")
	private String fromNickName;

	public long getId() {
		return id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setFrom(String from) {
		this.from = from;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}

	public String getMessageAccount() {
		return messageAccount;
	}

	public void setMessageAccount(String messageAccount) {
		this.messageAccount = messageAccount;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}
}
