/*
 * Plain holder for one music resource entry with four public strings and matching getters and
 * setters; not Serializable. equals and hashCode both use all four fields, so instances can serve
 * as keys in hash-based collections only while those fields stay unchanged.
 */
package com.dradevio.app.main.bean.resourcemanager;

/**
 * 音乐实体类
 */
public class ResourceMusic {
	public String musictitle;//音乐名称
	public String musicnumber;//音乐数量
	public String PhotoURL;//资源图片地址
	public String musicName;
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((PhotoURL == null) ? 0 : PhotoURL.hashCode());
		result = prime * result
				+ ((musicName == null) ? 0 : musicName.hashCode());
		result = prime * result
				+ ((musicnumber == null) ? 0 : musicnumber.hashCode());
		result = prime * result
				+ ((musictitle == null) ? 0 : musictitle.hashCode());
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
		ResourceMusic other = (ResourceMusic) obj;
		if (PhotoURL == null) {
			if (other.PhotoURL != null)
				return false;
		} else if (!PhotoURL.equals(other.PhotoURL))
			return false;
		if (musicName == null) {
			if (other.musicName != null)
				return false;
		} else if (!musicName.equals(other.musicName))
			return false;
		if (musicnumber == null) {
			if (other.musicnumber != null)
				return false;
		} else if (!musicnumber.equals(other.musicnumber))
			return false;
		if (musictitle == null) {
			if (other.musictitle != null)
				return false;
		} else if (!musictitle.equals(other.musictitle))
			return false;
		return true;
	}
	
	/**
	 * Leaves all four fields null.
	 */
	public ResourceMusic() {
	}

	public ResourceMusic(String musictitle, String musicnumber, String photoURL,
			String musicName) {
		super();
		this.musictitle = musictitle;
		this.musicnumber = musicnumber;
		// Assignment without "this" reaches the field only because the parameter photoURL differs
		// from PhotoURL in letter case; naming the parameter PhotoURL would assign it to itself
		// and leave the field null.
		PhotoURL = photoURL;
		this.musicName = musicName;
	}
	
	public String getMusictitle() {
		return musictitle;
	}
	public void setMusictitle(String musictitle) {
		this.musictitle = musictitle;
	}
	public String getMusicnumber() {
		return musicnumber;
	}
	public void setMusicnumber(String musicnumber) {
		this.musicnumber = musicnumber;
	}
	public String getPhotoURL() {
		return PhotoURL;
	}
	public void setPhotoURL(String photoURL) {
		PhotoURL = photoURL;
	}
	public String getMusicName() {
		return musicName;
	}
	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}
	@Override
	public String toString() {
		return "ResourceMusic [musictitle=" + musictitle + ", musicnumber="
				+ musicnumber + ", PhotoURL=" + PhotoURL + ", musicName="
				+ musicName + "]";
	}
	
}
