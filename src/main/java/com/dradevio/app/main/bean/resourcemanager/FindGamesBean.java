/*
 * Serializable reply holding a message, an int code and a list of Games, filled and read through
 * public fields.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class FindGamesBean implements Serializable {

	private static final long serialVersionUID = -6541087044587277222L;

	public String msg;
	public int code;
	public List<Games> games;

	@Override
	public String toString() {
		String string = "";

		Field[] fields2 = this.getClass().getFields();

		Field[] fields = this.getClass().getFields();

		for (Field field : fields) {
			try {
				// The games list prints through each Games toString, so the output nests one
				// bracketed block per game inside this one.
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
