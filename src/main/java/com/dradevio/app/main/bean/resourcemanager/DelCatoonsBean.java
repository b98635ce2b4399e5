/*
 * Mutable, non-Serializable holder of an ArrayList of strings and one more string, with getters,
 * setters and a toString built from ArrayList.toString.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.util.ArrayList;

public class DelCatoonsBean {
	private ArrayList<String> delArr;
	private String delCartoonTypeGuid;

	public DelCatoonsBean() {
		super();
		// The no-argument form starts with an empty list, so getDelArr returns non-null until
		// setDelArr or the other constructor supplies null.
		delArr = new ArrayList<String>();
	}

	public DelCatoonsBean(ArrayList<String> delArr, String delCartoonTypeGuid) {
		super();
		this.delArr = delArr;
		this.delCartoonTypeGuid = delCartoonTypeGuid;

	}

	public ArrayList<String> getDelArr() {
		return delArr;
	}

	public void setDelArr(ArrayList<String> delArr) {
		this.delArr = delArr;
	}

	public String getDelCartoonTypeGuid() {
		return delCartoonTypeGuid;
	}

	public void setDelCartoonTypeGuid(String delCartoonTypeGuid) {
		this.delCartoonTypeGuid = delCartoonTypeGuid;
	}

	@Override
	public String toString() {
		return "DelCatoonsBean [delArr:" + delArr + ", delCartoonTypeGuid:"
				+ delCartoonTypeGuid + "]";
	}

}
