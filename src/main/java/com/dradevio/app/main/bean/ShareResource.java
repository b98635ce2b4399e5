package com.dradevio.app.main.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 上传到机器人云空间的文件
 */
@Table(name = "shareresource")
public class ShareResource {
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "uid")
	private String uid;
	@Column(name = "name")
	private String name;
	@Column(name = "resourcePath")
	private String resourcePath;
	@Column(name = "size")
	private long size;
	@Column(name = "state")
	private int state;// 1 上传中 2 暂停 3 等待 4 失败 5 已上传
	@Column(name = "type")
	private int type;// 1 图片 2 视频 3 音频
	@Column(name = "upedSize")
	private long upedSize;
	@Column(name = "percent")
	private int percent;
	private boolean isChoice;

	public int getId() {
		return id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getUpedSize() {
		return upedSize;
	}

	public void setUpedSize(long upedSize) {
		this.upedSize = upedSize;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public boolean getIsChoice() {
		return isChoice;
	}

	public void setIsChoice(boolean isChoice) {
		this.isChoice = isChoice;
	}
}
