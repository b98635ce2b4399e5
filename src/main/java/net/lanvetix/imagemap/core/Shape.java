package net.lanvetix.imagemap.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * 图形基类，坐标为图片像素（缩放为1时）
 */
public abstract class Shape {
	public final Object tag;
	protected Paint drawPaint;
	protected int alaph = 255;
	private float[] values;

	public Shape(Object tag, int coverColor) {
		this.tag = tag;
		drawPaint = new Paint();
		drawPaint.setColor(coverColor);
		drawPaint.setStyle(Paint.Style.FILL);
		drawPaint.setAntiAlias(true);
	}

	/**
	 * 以逗号分隔的坐标参数，如 "x,y,r"
	 */
	public void setValues(String coords) {
		String[] items = coords.split(",");
		float[] params = new float[items.length];
		for (int i = 0; i < items.length; i++) {
			params[i] = Float.parseFloat(items[i].trim());
		}
		values = params;
		setValues(params);
	}

	/**
	 * 返回 setValues(String) 设置的原始参数
	 */
	public float[] getValue() {
		return values;
	}

	public abstract void setValues(float... params);

	public abstract PointF getCenterPoint();

	public abstract void draw(Canvas canvas);

	public abstract void scaleBy(float scale, float focusX, float focusY);

	public abstract void onScale(float scale);

	public abstract void translate(float dx, float dy);

	public abstract boolean inArea(float x, float y);
}
