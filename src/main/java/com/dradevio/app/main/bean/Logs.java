/*
 * Holds one upgrade log entry as a description and a title string, and serves as the element type
 * of the logs list in GetChangeLog.
 */
package com.dradevio.app.main.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * 
 * Title: Logs Description: 升级日志
 */
public class Logs implements Serializable {

	private static final long serialVersionUID = 4271191062992217276L;
	/**
	 * 日志描述
	 */
	public String logContent;
	/**
	 * 日志标题
	 */
	public String logTitle;

	/**
	 * Reflects over public fields only, so for logContent=a and logTitle=b it yields both pairs,
	 * each followed by a newline, in whatever order getFields returns them.
	 */
	@Override
	public String toString() {
		String attrs = "";
		Field[] fs = this.getClass().getFields();
		for (Field f : this.getClass().getFields()) {
			try {
				attrs += f.getName() + "=" + f.get(this) + "\n" + ",";
			} catch (Exception e) {
			}
		}
		return this.getClass().getSimpleName()
				+ "["
				+ ((fs.length == 0) ? attrs : attrs.substring(0,
						attrs.length() - 1)) + "]";
	}
}
