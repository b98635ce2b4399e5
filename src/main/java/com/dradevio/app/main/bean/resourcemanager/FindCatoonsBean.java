/*
 * Serializable reply holding a message, an int code and a list of Cartoon items; toString reflects
 * over the public fields.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class FindCatoonsBean implements Serializable {

	private static final long serialVersionUID = -6047782372732569262L;

	public String msg;
	public int code;
	public List<Cartoon> cartoon;

	@Override
	public String toString() {
		String string = "";

		Field[] fields2 = this.getClass().getFields();

		Field[] fields = this.getClass().getFields();

		for (Field field : fields) {
			try {
				// The list prints through List.toString and so through each element's own
				// toString, and a null list prints as "null".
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
