/*
 * Holds the child interaction home page reply: lists of Audio and Cartoon items plus a status code
 * and message. equals and hashCode both use exactly these four public fields, so beans that are
 * equal also hash alike, and toString reflects over the same public fields.
 */
package com.dradevio.app.main.bean.child;

import com.dradevio.app.main.bean.resourcemanager.Audio;
import com.dradevio.app.main.bean.resourcemanager.Cartoon;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Title: ChildInteractionHomeBean
 * Description: 儿童互动首页数据（音频与动画列表）
 */
public class ChildInteractionHomeBean implements Serializable{

	private static final long serialVersionUID = 5089342360378005323L;

	public List<Audio> audio;
	public List<Cartoon> cartoon;
	public int code;
	public String msg;
	
	/**
	 * Starts at 1 and folds each field in as 31 times the result plus that field's hash, with null
	 * counting as 0; with all fields null and code 0 the steps give 31, 961, 29791 and then
	 * 923521.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((audio == null) ? 0 : audio.hashCode());
		result = prime * result + ((cartoon == null) ? 0 : cartoon.hashCode());
		result = prime * result + code;
		result = prime * result + ((msg == null) ? 0 : msg.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass rather than using instanceof means an instance of a subclass is never
		// equal to an instance of this class.
		if (getClass() != obj.getClass())
			return false;
		ChildInteractionHomeBean other = (ChildInteractionHomeBean) obj;
		if (audio == null) {
			if (other.audio != null)
				return false;
		} else if (!audio.equals(other.audio))
			return false;
		if (cartoon == null) {
			if (other.cartoon != null)
				return false;
		} else if (!cartoon.equals(other.cartoon))
			return false;
		if (code != other.code)
			return false;
		if (msg == null) {
			if (other.msg != null)
				return false;
		} else if (!msg.equals(other.msg))
			return false;
		return true;
	}
	
	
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
