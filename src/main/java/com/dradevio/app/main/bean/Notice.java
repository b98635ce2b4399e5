/*
 * Holds one notification as a related id, an integer type, content text and a time string, all
 * private and reached only through getters and setters. It implements Serializable, and the int
 * type stays 0 until set.
 */
package com.dradevio.app.main.bean;

import java.io.Serializable;

public class Notice implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	/***
	 * 关联id
	 */
	private String relationId;
	/***
	 * 通知类型
	 */
	private int noticeType;
	/***
	 * 通知内容
	 */
	private String noticeContent;
	/***
	 *通知时间
	 */
	private String noticeTime;
	public String getNoticeContent() {
		return noticeContent;
	}
	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}
	public String getRelationId() {
		return relationId;
	}
	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}
	
	public int getNoticeType() {
		return noticeType;
	}
	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}
	public String getNoticeTime() {
		return noticeTime;
	}
	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}
	
	
}
