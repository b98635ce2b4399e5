package com.dradevio.app.overall.util;

import android.graphics.Point;

/**
 * 摇杆计算工具。方向：1下 2上 3左 4右
 */
public class RudderUtil {

	/**
	 * 两点间距离
	 */
	public static int getLength(float x1, float y1, float x2, float y2) {
		return (int) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	/**
	 * 从center指向touch方向上、距center为radius的点
	 */
	public static Point getBorderPoint(Point center, Point touch, float radius) {
		float radian = getRadian(center, touch);
		return new Point(center.x + (int) (radius * Math.cos(radian)), center.y + (int) (radius * Math.sin(radian)));
	}

	/**
	 * b相对a的弧度（屏幕坐标，-π~π，向下为正）
	 */
	public static float getRadian(Point a, Point b) {
		return (float) Math.atan2(b.y - a.y, b.x - a.x);
	}

	/**
	 * 弧度转方向
	 */
	public static int angleToAction(float radian) {
		double q = Math.PI / 4;
		if (radian > q && radian <= 3 * q) {
			return 1;
		} else if (radian < -q && radian >= -3 * q) {
			return 2;
		} else if (radian > 3 * q || radian < -3 * q) {
			return 3;
		}
		return 4;
	}
}
