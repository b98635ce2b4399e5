/*
 * Serializable holder of eleven public fields, nine strings plus lists of AudioCategorys and
 * AudioDetails, with hand-written equality, hashing and text form. equals and hashCode read the
 * same eight fields, which keeps them consistent: objects equal under equals get the same hash.
 * audioCount, audioEnglishName and audioCategorys are ignored by both, so two objects differing
 * only there are equal, and toString also skips them.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.util.List;

public class Audio implements Serializable{

	private static final long serialVersionUID = 5046674321174621325L;
	public String audioName;
	public String audioGuid;
	public String audioCoverAddress;
	public String audioCount;
	public String audioEnglishName;
	public String acGuid;
	public String acName;
	public String acCategoryGuid;
	public String acType;
	public List<AudioCategorys> audioCategorys;
	public List<AudioDetails> audioDetails;

	@Override
	public int hashCode() {
		// Standard 31-multiplier hash: result starts at 1 and each field, or 0 when null, is
		// folded in as result = 31 * result + h, wrapping silently on int overflow.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((acCategoryGuid == null) ? 0 : acCategoryGuid.hashCode());
		result = prime * result + ((acGuid == null) ? 0 : acGuid.hashCode());
		result = prime * result + ((acName == null) ? 0 : acName.hashCode());
		result = prime * result + ((acType == null) ? 0 : acType.hashCode());
		result = prime
				* result
				+ ((audioCoverAddress == null) ? 0 : audioCoverAddress
						.hashCode());
		// audioDetails contributes List.hashCode, which combines each AudioDetails hash in order,
		// so element order changes the result.
		result = prime * result
				+ ((audioDetails == null) ? 0 : audioDetails.hashCode());
		result = prime * result
				+ ((audioGuid == null) ? 0 : audioGuid.hashCode());
		result = prime * result
				+ ((audioName == null) ? 0 : audioName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match rather than instanceof, so an instance of any subclass never equals an
		// Audio.
		if (getClass() != obj.getClass())
			return false;
		Audio other = (Audio) obj;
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
		if (audioCoverAddress == null) {
			if (other.audioCoverAddress != null)
				return false;
		} else if (!audioCoverAddress.equals(other.audioCoverAddress))
			return false;
		// List.equals compares sizes and then each element pair with AudioDetails.equals.
		if (audioDetails == null) {
			if (other.audioDetails != null)
				return false;
		} else if (!audioDetails.equals(other.audioDetails))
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
		return true;
	}

	@Override
	public String toString() {
		// Prints eight of the fields; the nested audioDetails appear through
		// AudioDetails.toString.
		return "Audio [audioName=" + audioName + ", audioGuid=" + audioGuid
				+ ", audioCoverAddress=" + audioCoverAddress + ", acGuid="
				+ acGuid + ", acName=" + acName + ", acCategoryGuid="
				+ acCategoryGuid + ", acType=" + acType + ", audioDetails="
				+ audioDetails + "]";
	}
}
