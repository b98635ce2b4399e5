package com.dradevio.app.selectmedia.model;

import java.io.Serializable;

/**
 * 音频文件
 */
public class AudioModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String originalPath;
	private long size;
	private String dateAdded;
	private String title;
	private String mime;
	public boolean isSelected;
	public boolean isPlaying;
	public String integratedTitle;

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}
}
