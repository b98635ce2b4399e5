/*
 * Serializable reply wrapping one Download object together with a message and an int code.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;

public class ReDownLoadFileBean implements Serializable {

	private static final long serialVersionUID = 8929364810220750843L;
	public Download download;
	public String msg;
	public int code;

	@Override
	public String toString() {
		String string = "";

		Field[] fields2 = this.getClass().getFields();

		Field[] fields = this.getClass().getFields();

		for (Field field : fields) {
			try {
				// The download field prints through its own toString, and a null one prints as
				// "null".
				string += field.getName() + "=" + field.get(this) + "\n" + ",";
			} catch (Exception e) {
				continue;
			}
		}
		// The class has three public fields, so the substring branch is taken and removes the
		// final comma.
		return this.getClass().getSimpleName()
				+ "["
				+ (fields2.length == 0 ? string : string.substring(0,
						string.length() - 1)) + "]";

	}
}
