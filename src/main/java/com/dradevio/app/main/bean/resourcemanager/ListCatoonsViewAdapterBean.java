/*
 * Serializable reply holding a message, an int code and a list of CartoonEpisode entries, read
 * directly through public fields.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ListCatoonsViewAdapterBean implements Serializable {

	private static final long serialVersionUID = -2406062119557920748L;

	public String msg;
	public int code;
	public List<CartoonEpisode> cartoonEpisode;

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
		// With three public fields the substring branch runs; e.g. msg "ok", code 0 and a null
		// list give three name=value lines in getFields order, the last ending in a newline before
		// "]".
		return this.getClass().getSimpleName()
				+ "["
				+ (fields2.length == 0 ? string : string.substring(0,
						string.length() - 1)) + "]";

	}

}
