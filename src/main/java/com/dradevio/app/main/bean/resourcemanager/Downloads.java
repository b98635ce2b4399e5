/*
 * Holds six public string fields describing one download entry, read and written directly by
 * callers; it is Serializable, and toString lists every public field through reflection.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Downloads implements Serializable {

	private static final long serialVersionUID = 1946498295331695147L;
	public String tdCategoryGuid;
	public String tdEqGuid;
	public String tdStatus;
	public String tdFileName;
	public String tdFileSize;
	public String tdFileGuid;

	@Override
	public String toString() {
		String string = "";

		Field[] fields2 = this.getClass().getFields();

		Field[] fields = this.getClass().getFields();

		for (Field field : fields) {
			try {
				// Each public field adds "name=value", a newline and a comma; getFields skips the
				// private serialVersionUID, and a field that cannot be read is skipped rather than
				// aborting the string.
				string += field.getName() + "=" + field.get(this) + "\n" + ",";
			} catch (Exception e) {
				continue;
			}
		}
		// Cutting the last character removes only the trailing comma, so the output ends in a
		// newline before "]"; field order follows getFields, which the JDK leaves unspecified.
		return this.getClass().getSimpleName()
				+ "["
				+ (fields2.length == 0 ? string : string.substring(0,
						string.length() - 1)) + "]";

	}

}
