package com.dradevio.app.main.bean;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.List;

/**
 * 自动巡航地图：图像、机器人位置和朝向、充电桩位置、路径
 */
public class AutoMapData {
	private Bitmap bitmap;
	private int x;
	private int y;
	private int r;
	private int charingX;
	private int charingY;
	private List<Point> mPathPoint;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getCharingX() {
		return charingX;
	}

	public void setCharingX(int charingX) {
		this.charingX = charingX;
	}

	public int getCharingY() {
		return charingY;
	}

	public void setCharingY(int charingY) {
		this.charingY = charingY;
	}

	public List<Point> getmPathPoint() {
		return mPathPoint;
	}

	public void setmPathPoint(List<Point> mPathPoint) {
		this.mPathPoint = mPathPoint;
	}
}
