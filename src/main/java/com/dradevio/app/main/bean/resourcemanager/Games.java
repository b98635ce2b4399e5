/*
 * Describes one game entry as seven public strings plus an isNull flag, and is Serializable.
 * equals and hashCode use the seven strings and leave isNull out, so two instances that differ
 * only in that flag are equal and hash alike. toString works by reflection and does include
 * isNull.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * 游戏
 */
public class Games implements Serializable {

	private static final long serialVersionUID = 58253703808453102L;
	public String gameSize;
	public String gameCoverAddress;
	public String gameName;
	public String isInstall;
	public String gameAddress;
	public String gameGuid;
	public String gameType;
	/**
	 * Left out of equals and hashCode; toString shows it as true or false.
	 */
	public boolean isNull;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((gameAddress == null) ? 0 : gameAddress.hashCode());
		result = prime
				* result
				+ ((gameCoverAddress == null) ? 0 : gameCoverAddress.hashCode());
		result = prime * result
				+ ((gameGuid == null) ? 0 : gameGuid.hashCode());
		result = prime * result
				+ ((gameName == null) ? 0 : gameName.hashCode());
		result = prime * result
				+ ((gameSize == null) ? 0 : gameSize.hashCode());
		result = prime * result
				+ ((gameType == null) ? 0 : gameType.hashCode());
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
		if (getClass() != obj.getClass())
			return false;
		Games other = (Games) obj;
		if (gameAddress == null) {
			if (other.gameAddress != null)
				return false;
		} else if (!gameAddress.equals(other.gameAddress))
			return false;
		if (gameCoverAddress == null) {
			if (other.gameCoverAddress != null)
				return false;
		} else if (!gameCoverAddress.equals(other.gameCoverAddress))
			return false;
		if (gameGuid == null) {
			if (other.gameGuid != null)
				return false;
		} else if (!gameGuid.equals(other.gameGuid))
			return false;
		if (gameName == null) {
			if (other.gameName != null)
				return false;
		} else if (!gameName.equals(other.gameName))
			return false;
		if (gameSize == null) {
			if (other.gameSize != null)
				return false;
		} else if (!gameSize.equals(other.gameSize))
			return false;
		if (gameType == null) {
			if (other.gameType != null)
				return false;
		} else if (!gameType.equals(other.gameType))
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
		String string = "";

		Field[] fields2 = this.getClass().getFields();

		Field[] fields = this.getClass().getFields();

		for (Field field : fields) {
			try {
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
