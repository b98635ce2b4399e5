/*
 * Carries an app upgrade check reply, namely a status code, a message and a list of Logs entries,
 * and prints itself by reflecting over its public fields.
 */
package com.dradevio.app.main.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Title: GetChangeLog Description: App升级日志
 */
public class GetChangeLog implements Serializable {

	private static final long serialVersionUID = 2970654014861891606L;
	/**
	 * 状态 0: 存在升级信息 1: 暂时不需要升级 2: 升级信息异常 3: 接口异常
	 */
	public int code;
	/**
	 * 提示信息
	 */
	public String msg;
	/**
	 * 升级日志
	 */
	public List<Logs> logs;

	/**
	 * Only public fields are listed, so the private serialVersionUID is left out; each entry is
	 * name=value followed by a newline and a comma, and the final comma is cut, e.g. code=0,
	 * msg=ok, logs=null.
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
