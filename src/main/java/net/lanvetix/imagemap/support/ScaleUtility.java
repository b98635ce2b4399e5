package net.lanvetix.imagemap.support;

import android.graphics.PointF;

/**
 * 缩放计算工具
 */
public class ScaleUtility {

	/**
	 * 以(focusX, focusY)为中心缩放点(x, y)
	 */
	public static PointF scaleByPoint(float x, float y, float focusX, float focusY, float scale) {
		return new PointF(focusX + (x - focusX) * scale, focusY + (y - focusY) * scale);
	}
}
