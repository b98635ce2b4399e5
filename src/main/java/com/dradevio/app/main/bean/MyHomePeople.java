package com.dradevio.app.main.bean;

import java.io.Serializable;

/**
 * 我的家中的一格：1 管理员 2 成员 3 邀请 4 移除
 */
public class MyHomePeople implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phone;
	private String userGuid;
	private String photoUrl;
	private User user;
	private int type;
	private boolean delState;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserGuid() {
		return userGuid;
	}

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isDelState() {
		return delState;
	}

	public void setDelState(boolean delState) {
		this.delState = delState;
	}
}
