/*
 * Plain mutable holder of three ints and two strings, set by the constructor and then read or
 * replaced through getter and setter pairs; it keeps Object's equals, hashCode and toString.
 */
package com.dradevio.app.main.bean.resourcemanager;

public class AddCatoonsBeanTest {
	private int mIcon;
	private String mName;
	private int mDownloadIcon;
	private String mState;
	private int catoonnum;


	/**
	 * Arguments fill fields in declaration order, with catoonnum last; nothing is checked, so
	 * nulls are stored as given.
	 */
	public AddCatoonsBeanTest(int mIcon, String mName, int mDownloadIcon, String mState,int catoonnum) {
		super();
		this.mIcon = mIcon;
		this.mName = mName;
		this.mDownloadIcon = mDownloadIcon;
		this.mState = mState;
		this.catoonnum = catoonnum;
	}

	public int getCatoonnum() {
		return catoonnum;
	}

	public void setCatoonnum(int catoonnum) {
		this.catoonnum = catoonnum;
	}

	public int getmIcon() {
		return mIcon;
	}

	public void setmIcon(int mIcon) {
		this.mIcon = mIcon;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public int getmDownloadIcon() {
		return mDownloadIcon;
	}

	public void setmDownloadIcon(int mDownloadIcon) {
		this.mDownloadIcon = mDownloadIcon;
	}

	public String getmState() {
		return mState;
	}

	public void setmState(String mState) {
		this.mState = mState;
	}

}
