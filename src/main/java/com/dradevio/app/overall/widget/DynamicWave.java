package com.dradevio.app.overall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电量波浪动画：从底部填充到 setViewHeight 给出的高度，水面为流动的正弦波。
 */
public class DynamicWave extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final float mAmplitude;
	private int mViewHeight;
	private float mOffset;

	public DynamicWave(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAmplitude = 4 * getResources().getDisplayMetrics().density;
		mPaint.setColor(0xCC4CD964);
	}

	/** 波浪（电量）高度，单位 px */
	public void setViewHeight(int height) {
		mViewHeight = height;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || mViewHeight <= 0) {
			return;
		}
		float level = h - Math.min(mViewHeight, h);
		mPath.reset();
		mPath.moveTo(0, h);
		for (int x = 0; x <= w; x += 4) {
			mPath.lineTo(x, level + mAmplitude * (float) Math.sin(2 * Math.PI * x / w + mOffset));
		}
		mPath.lineTo(w, h);
		mPath.close();
		canvas.drawPath(mPath, mPaint);
		mOffset += 0.15f;
		postInvalidateDelayed(30);
	}
}
