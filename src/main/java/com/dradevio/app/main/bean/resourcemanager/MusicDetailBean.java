/*
 * Carries one audio detail reply: a message and code, five string attributes of the audio item and
 * a list of its categories, and is Serializable. equals and hashCode cover all eight instance
 * fields, and toString writes them out by hand in a fixed order rather than by reflection.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.util.List;

public class MusicDetailBean implements Serializable {

	private static final long serialVersionUID = -8926485595731428164L;

	public String msg;
	public int code;
	
	public String audioCount;
	public String audioName;
	public String audioEnglishName;
	public String audioGuid;
	public String audioCoverAddress;

	public List<AudioCategorys> audioCategorys;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((audioCategorys == null) ? 0 : audioCategorys.hashCode());
		result = prime * result
				+ ((audioCount == null) ? 0 : audioCount.hashCode());
		result = prime
				* result
				+ ((audioCoverAddress == null) ? 0 : audioCoverAddress
						.hashCode());
		result = prime
				* result
				+ ((audioEnglishName == null) ? 0 : audioEnglishName.hashCode());
		result = prime * result
				+ ((audioGuid == null) ? 0 : audioGuid.hashCode());
		result = prime * result
				+ ((audioName == null) ? 0 : audioName.hashCode());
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
		if (getClass() != obj.getClass())
			return false;
		MusicDetailBean other = (MusicDetailBean) obj;
		if (audioCategorys == null) {
			if (other.audioCategorys != null)
				return false;
		} else if (!audioCategorys.equals(other.audioCategorys))
			return false;
		if (audioCount == null) {
			if (other.audioCount != null)
				return false;
		} else if (!audioCount.equals(other.audioCount))
			return false;
		if (audioCoverAddress == null) {
			if (other.audioCoverAddress != null)
				return false;
		} else if (!audioCoverAddress.equals(other.audioCoverAddress))
			return false;
		if (audioEnglishName == null) {
			if (other.audioEnglishName != null)
				return false;
		} else if (!audioEnglishName.equals(other.audioEnglishName))
			return false;
		if (audioGuid == null) {
			if (other.audioGuid != null)
				return false;
		} else if (!audioGuid.equals(other.audioGuid))
			return false;
		if (audioName == null) {
			if (other.audioName != null)
				return false;
		} else if (!audioName.equals(other.audioName))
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
		// None of the three methods is reflective, so a new field must be added to hashCode,
		// equals and this string by hand; the order here differs from hashCode's.
		return "MusicDetailBean [msg=" + msg + ", code=" + code
				+ ", audioCount=" + audioCount + ", audioName=" + audioName
				+ ", audioEnglishName=" + audioEnglishName + ", audioGuid="
				+ audioGuid + ", audioCoverAddress=" + audioCoverAddress
				+ ", audioCategorys=" + audioCategorys + "]";
	}

	
}
