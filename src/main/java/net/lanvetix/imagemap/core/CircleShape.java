/*
 * A Shape that draws either a plain filled circle or a numbered marker around a center point.
 * setValues must run before draw, scaleBy, onScale or translate, because each of them reads
 * center. A fourth value of -1 picks the numbered mode. That mode draws a red or dark gray circle
 * labelled with position, or a drawable when one is set. Its text paint exists only when the
 * three-argument constructor was used.
 */
package net.lanvetix.imagemap.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.dradevio.app.overall.util.StringUtil;

import net.lanvetix.imagemap.support.OnMapTouchListener;
import net.lanvetix.imagemap.support.ScaleUtility;

/**
 * 圆形图形
 */
public class CircleShape extends Shape {
	private Context mContext;
	private PointF center; // 圆中心点
	private float radius = 5f; // 半径
	/**
	 * Static, so one listener is shared by every CircleShape, and setting it on any instance
	 * replaces it for all.
	 */
	private static  OnMapTouchListener onMapTouchListener;
	private boolean isDrawCicle = true;
	private boolean isChoicePoint = false;
	private Paint drawText;
	private FontMetrics fontMetrics;
	private float top, bottom;
	
	private int position;
	private int actionType;
	private Drawable positionDrawable;

	public CircleShape(Object tag, int coverColor) {
		super(tag, coverColor);
	}

	public CircleShape(Object tag, int coverColor, Context context) {
		super(tag, coverColor);
		this.mContext = context;
		drawText = new Paint();
		drawText.setColor(Color.WHITE);
		drawText.setStyle(Style.FILL);
		drawText.setTextSize(30);
		drawText.setTextAlign(Align.CENTER);
	}

	@Override
	public void setValues(float... params) {
		// 获取中心点坐标
		float xOf = params[0]; // 中心点x坐标
		float yOf = params[1]; // 中心点y坐标
		center = new PointF(xOf, yOf);
		// With only two values, radius keeps its previous value, which starts at 5.
		if (params.length > 2)
			radius = params[2]; // 半径
		// 第四个参数为 -1 时按编号点绘制，而不是普通圆
		if (params.length > 3 && params[3] == -1) {
			isDrawCicle = false;
		}
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setChoice(boolean ischoice) {
		this.isChoicePoint = ischoice;
		// Changing the choice drops any drawable, so the next draw falls back to the colored
		// circle and number.
		this.positionDrawable = null;
	}

	public boolean getChoice() {
		return isChoicePoint;
	}

	@Override
	public PointF getCenterPoint() {
		return center;
	}

	public void setOnMapTouchListener(OnMapTouchListener onMapTouchListener) {
		CircleShape.onMapTouchListener = onMapTouchListener;
	}

	@Override
	public void draw(Canvas canvas) {
		// Alpha is set again after each setColor below, because setColor also overwrites the
		// paint's alpha with the color's own.
		drawPaint.setAlpha(alaph);

		if (!isDrawCicle) {
			if(positionDrawable == null){
				if (!isChoicePoint) {
					drawPaint.setColor(Color.RED);
					drawPaint.setAlpha(alaph);
					canvas.drawCircle(center.x, center.y, radius, drawPaint);
				} else {
					drawPaint.setColor(Color.DKGRAY);
					drawPaint.setAlpha(alaph);
					canvas.drawCircle(center.x, center.y, radius, drawPaint);
				}
				// Metrics are read once and cached, since the text paint's size is fixed at 30 in
				// the constructor.
				if (fontMetrics == null) {
					fontMetrics = drawText.getFontMetrics();
					top = fontMetrics.top;
					bottom = fontMetrics.bottom;
				}
				// Shifting by half of top plus bottom centers the text vertically on the circle;
				// with top -30 and bottom 8 the baseline is center.y + 11.
				int baseLineY = (int) (center.y - top / 2 - bottom / 2);
				canvas.drawText(String.valueOf(position), center.x, baseLineY, drawText);

			} else {
				// A square reaching StringUtil.dpTopx(mContext, 10) on each side of the center,
				// whatever the radius.
				Rect setBounds = new Rect((int)center.x - StringUtil.dpTopx(mContext, 10),
						(int)center.y - StringUtil.dpTopx(mContext, 10),
						(int)center.x + StringUtil.dpTopx(mContext, 10),
						(int)center.y + StringUtil.dpTopx(mContext, 10));
				positionDrawable.setBounds(setBounds);
				positionDrawable.draw(canvas);
			}

		}else {
			// The plain circle keeps whatever color drawPaint already holds.
			canvas.drawCircle(center.x, center.y, radius, drawPaint);
		}
	}

	@Override
	public void scaleBy(float scale, float focusX, float focusY) {
		// Only the center moves toward or away from the focus; the radius stays unchanged.
		PointF cen = ScaleUtility.scaleByPoint(center.x, center.y, focusX,
				focusY, scale);
		center.set(cen.x, cen.y);

		if (CircleShape.onMapTouchListener != null) {
			CircleShape.onMapTouchListener.onScale(scale, focusX, focusY);
		}
	}

	@Override
	public void onScale(float scale) {
		// Scales the center about the origin rather than a focus point, again leaving the radius
		// unchanged.
		center.set(center.x *= scale, center.y*= scale);
	}

	@Override
	public void translate(float dx, float dy) {
		center.x += dx;
		center.y += dy;

		if (CircleShape.onMapTouchListener != null) {

		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public boolean inArea(float x, float y) {
		boolean ret = false;
		// 使用勾股定理判断两点距离，在范围之内的
		x = center.x - Math.abs(x);
		y = center.y - Math.abs(y);
		// The test is strict, so a distance exactly equal to radius counts as outside.
		float d = (float) Math.sqrt(x * x + y * y);
		if (d < radius)
			ret = true;
		return ret;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setPositionDrawable(Drawable positionDrawable){
		this.positionDrawable = positionDrawable;
	}
}
