/*
 * Serializable reply for a game install request: a message, an int code and an install status
 * string, all public, with toString joining them reflectively.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;

public class InstallGame implements Serializable {

	private static final long serialVersionUID = -393418099299098621L;

	public String msg;
	public int code;
	public String installStatus;

	@Override
	public String toString() {
		String string = "";

		Field[] fields2 = this.getClass().getFields();

		Field[] fields = this.getClass().getFields();

		for (Field field : fields) {
			try {
				// code prints as its number, e.g. "code=0" plus a newline and comma, and a null
				// status prints as "installStatus=null".
				string += field.getName() + "=" + field.get(this) + "\n" + ",";
			} catch (Exception e) {
				continue;
			}
		}
		return this.getClass().getSimpleName()
				+ "["
				+ (fields2.length == 0 ? string : string.substring(0,
						string.length() - 1)) + "]";

	}
}
