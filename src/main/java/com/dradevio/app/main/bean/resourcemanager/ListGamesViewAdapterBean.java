package com.dradevio.app.main.bean.resourcemanager;

/**
 * 游戏列表的一行
 */
public class ListGamesViewAdapterBean {
	private String name;
	private String size;
	private boolean edit;
	private boolean choice;

	public ListGamesViewAdapterBean(String name, String size) {
		this.name = name;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}
}
