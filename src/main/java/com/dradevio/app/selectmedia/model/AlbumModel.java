package com.dradevio.app.selectmedia.model;

/**
 * 相册：名称、数量、封面
 */
public class AlbumModel {
	private String name;
	private int count;
	private String recent;// 封面图片路径
	private boolean isCheck;

	public AlbumModel(String name, int count, String recent) {
		this(name, count, recent, false);
	}

	public AlbumModel(String name, int count, String recent, boolean isCheck) {
		this.name = name;
		this.count = count;
		this.recent = recent;
		this.isCheck = isCheck;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public String getRecent() {
		return recent;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void increaseCount() {
		count++;
	}
}
