package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ResourceHomePagerBean implements Serializable {

	private static final long serialVersionUID = -142586809244978327L;

	public String msg;
	public int code;
	public List<Audio> audio;
	public List<Games> games;
	public List<Cartoons> cartoons;

	/**
	 * Dumps msg, code and the three lists as name=value; a null list prints as "null".
	 */
	@Override
	public String toString() {
		String string = "";

		Field[] fields2 = this.getClass().getFields();

		Field[] fields = this.getClass().getFields();

		for (Field field : fields) {
			try {
				string += field.getName() + "=" + field.get(this) + "\n" + ",";
			} catch (Exception e) {
				continue;
			}
		}
		// The trailing comma is removed, but newlines stay inside the brackets.
		return this.getClass().getSimpleName()
				+ "["
				+ (fields2.length == 0 ? string : string.substring(0,
						string.length() - 1)) + "]";

	}
}
