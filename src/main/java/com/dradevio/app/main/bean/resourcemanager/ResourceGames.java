package com.dradevio.app.main.bean.resourcemanager;

/**
 * 资源首页游戏横排的一格：0 游戏，其他为“更多”
 */
public class ResourceGames {
	private int type;
	private String gameName;

	public int getType() {
		return type;
	}

	public String getGameName() {
		return gameName;
	}
}
