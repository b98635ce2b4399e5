package com.dradevio.app.main.bean;

import android.graphics.Point;

import java.util.List;

/**
 * 机器人发来的地图数据（消息subject中的JSON）
 */
public class SlamMapData {
	private int mType;
	private String mapData;
	private int mLeft;
	private int mRight;
	private int mTop;
	private int mBottom;
	private int xPos;
	private int yPos;
	private float mTheta;
	private List<Point> mPathPoint;

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getMapData() {
		return mapData;
	}

	public void setMapData(String mapData) {
		this.mapData = mapData;
	}

	public int getmLeft() {
		return mLeft;
	}

	public void setmLeft(int mLeft) {
		this.mLeft = mLeft;
	}

	public int getmRight() {
		return mRight;
	}

	public void setmRight(int mRight) {
		this.mRight = mRight;
	}

	public int getmTop() {
		return mTop;
	}

	public void setmTop(int mTop) {
		this.mTop = mTop;
	}

	public int getmBottom() {
		return mBottom;
	}

	public void setmBottom(int mBottom) {
		this.mBottom = mBottom;
	}

	public int getxPos() {
		return xPos;
	}

	public void setxPos(int xPos) {
		this.xPos = xPos;
	}

	public int getyPos() {
		return yPos;
	}

	public void setyPos(int yPos) {
		this.yPos = yPos;
	}

	public float getmTheta() {
		return mTheta;
	}

	public void setmTheta(float mTheta) {
		this.mTheta = mTheta;
	}

	public List<Point> getmPathPoint() {
		return mPathPoint;
	}

	public void setmPathPoint(List<Point> mPathPoint) {
		this.mPathPoint = mPathPoint;
	}
}
