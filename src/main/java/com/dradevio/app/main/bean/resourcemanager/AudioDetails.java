/*
 * Serializable record of nine public string fields with hand-written equals, hashCode and toString
 * that each read all nine. Two of them, adsize and adSize, differ only in letter case; Java treats
 * them as separate fields, and each is compared, hashed and printed on its own. Audio and
 * AudioCategorys compare their lists of AudioDetails through List.equals, so this equals decides
 * whether those outer objects match.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;

public class AudioDetails implements Serializable {

	private static final long serialVersionUID = 1608793053651688439L;

	public String adAddress;
	public String adName;
	public String adGuid;
	public String adAudioGuid;
	public String adsize;
	public String adSize;
	public String adFileAddress;
	public String adCategoryGuid;
	public String isInstall;

	@Override
	public int hashCode() {
		// Fields are folded in one fixed order as result = 31 * result + h, with null contributing
		// 0; with every field null each step only multiplies by 31, so the hash is 1 multiplied by
		// 31 nine times, wrapped to int.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((adAddress == null) ? 0 : adAddress.hashCode());
		result = prime * result
				+ ((adAudioGuid == null) ? 0 : adAudioGuid.hashCode());
		result = prime * result
				+ ((adCategoryGuid == null) ? 0 : adCategoryGuid.hashCode());
		result = prime * result
				+ ((adFileAddress == null) ? 0 : adFileAddress.hashCode());
		result = prime * result + ((adGuid == null) ? 0 : adGuid.hashCode());
		result = prime * result + ((adName == null) ? 0 : adName.hashCode());
		result = prime * result + ((adSize == null) ? 0 : adSize.hashCode());
		result = prime * result + ((adsize == null) ? 0 : adsize.hashCode());
		result = prime * result
				+ ((isInstall == null) ? 0 : isInstall.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class check keeps equals symmetric with respect to any subclass.
		if (getClass() != obj.getClass())
			return false;
		AudioDetails other = (AudioDetails) obj;
		if (adAddress == null) {
			if (other.adAddress != null)
				return false;
		} else if (!adAddress.equals(other.adAddress))
			return false;
		if (adAudioGuid == null) {
			if (other.adAudioGuid != null)
				return false;
		} else if (!adAudioGuid.equals(other.adAudioGuid))
			return false;
		if (adCategoryGuid == null) {
			if (other.adCategoryGuid != null)
				return false;
		} else if (!adCategoryGuid.equals(other.adCategoryGuid))
			return false;
		if (adFileAddress == null) {
			if (other.adFileAddress != null)
				return false;
		} else if (!adFileAddress.equals(other.adFileAddress))
			return false;
		if (adGuid == null) {
			if (other.adGuid != null)
				return false;
		} else if (!adGuid.equals(other.adGuid))
			return false;
		if (adName == null) {
			if (other.adName != null)
				return false;
		} else if (!adName.equals(other.adName))
			return false;
		// adSize and adsize are checked independently; an object with a value in only one of them
		// does not equal one holding the same value in the other.
		if (adSize == null) {
			if (other.adSize != null)
				return false;
		} else if (!adSize.equals(other.adSize))
			return false;
		if (adsize == null) {
			if (other.adsize != null)
				return false;
		} else if (!adsize.equals(other.adsize))
			return false;
		if (isInstall == null) {
			if (other.isInstall != null)
				return false;
		} else if (!isInstall.equals(other.isInstall))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints all nine fields in declaration order.
		return "AudioDetails [adAddress=" + adAddress + ", adName=" + adName
				+ ", adGuid=" + adGuid + ", adAudioGuid=" + adAudioGuid
				+ ", adsize=" + adsize + ", adSize=" + adSize
				+ ", adFileAddress=" + adFileAddress + ", adCategoryGuid="
				+ adCategoryGuid + ", isInstall=" + isInstall + "]";
	}

}
