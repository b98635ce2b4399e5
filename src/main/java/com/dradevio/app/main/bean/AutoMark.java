/*
 * Carries one automatically generated route record as four strings (name, GUID, path data and
 * time), read and written through plain getters and setters, and can be serialized.
 */
package com.dradevio.app.main.bean;

import java.io.Serializable;

/**
 * 
 * Title: AutoMark
 * Description: 自动路线生成的bean类
 * 
 *
 */
public class AutoMark implements Serializable {

	
	private static final long serialVersionUID = 1L;

	/**
	 * The fields have package access, so other classes in this package can also read them directly
	 * without the getters.
	 */
	String crName;
	String crGuid;
	String pathData;
	public String getCrName() {
		return crName;
	}
	public void setCrName(String crName) {
		this.crName = crName;
	}
	
	public String getCrGuid() {
		return crGuid;
	}
	public void setCrGuid(String crGuid) {
		this.crGuid = crGuid;
	}

	public String getPathData() {
		return pathData;
	}

	public void setPathData(String pathData) {
		this.pathData = pathData;
	}
	String crTime;

	public String getCrTime() {
		return crTime;
	}

	public void setCrTime(String crTime) {
		this.crTime = crTime;
	}
	
}
