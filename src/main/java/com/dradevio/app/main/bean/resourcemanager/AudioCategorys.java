/*
 * Serializable holder of four string fields, a list of AudioDetails and a mutable isStart flag,
 * with hand-written equals, hashCode and toString that each cover all six fields. Because isStart
 * takes part in both equals and hashCode, calling setStart on an object kept in a HashSet or used
 * as a HashMap key changes its hash and leaves it unreachable there.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.util.List;

public class AudioCategorys implements Serializable {

	private static final long serialVersionUID = -8456937439242491748L;
	public String acGuid;
	public String acName;
	public String acCategoryGuid;
	public String acType;
	public List<AudioDetails> audioDetails;
	public boolean isStart;

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((acCategoryGuid == null) ? 0 : acCategoryGuid.hashCode());
		result = prime * result + ((acGuid == null) ? 0 : acGuid.hashCode());
		result = prime * result + ((acName == null) ? 0 : acName.hashCode());
		result = prime * result + ((acType == null) ? 0 : acType.hashCode());
		result = prime * result
				+ ((audioDetails == null) ? 0 : audioDetails.hashCode());
		// Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
		result = prime * result + (isStart ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class, so subclasses never compare equal.
		if (getClass() != obj.getClass())
			return false;
		AudioCategorys other = (AudioCategorys) obj;
		if (acCategoryGuid == null) {
			if (other.acCategoryGuid != null)
				return false;
		} else if (!acCategoryGuid.equals(other.acCategoryGuid))
			return false;
		if (acGuid == null) {
			if (other.acGuid != null)
				return false;
		} else if (!acGuid.equals(other.acGuid))
			return false;
		if (acName == null) {
			if (other.acName != null)
				return false;
		} else if (!acName.equals(other.acName))
			return false;
		if (acType == null) {
			if (other.acType != null)
				return false;
		} else if (!acType.equals(other.acType))
			return false;
		// List equality goes element by element through AudioDetails.equals, so two categories
		// holding the same details in a different order are not equal.
		if (audioDetails == null) {
			if (other.audioDetails != null)
				return false;
		} else if (!audioDetails.equals(other.audioDetails))
			return false;
		if (isStart != other.isStart)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "AudioCategorys [acGuid=" + acGuid + ", acName=" + acName
				+ ", acCategoryGuid=" + acCategoryGuid + ", acType=" + acType
				+ ", audioDetails=" + audioDetails + ", isStart=" + isStart
				+ "]";
	}

}
