package com.dradevio.app.main.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 消息中心的一条提醒
 */
@Table(name = "reminddata")
public class RemindData {
	@Column(name = "id", isId = true)
	private long id;
	@Column(name = "title")
	private String title;
	@Column(name = "time")
	private long time;
	@Column(name = "read")
	private boolean read;
	@Column(name = "state")
	private int state;// 1 点击打开我的家

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public int getState() {
		return state;
	}
}
