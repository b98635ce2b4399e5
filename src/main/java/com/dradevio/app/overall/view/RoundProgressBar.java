package com.dradevio.app.overall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dradevio.app.R;

/**
 * 圆环进度条：底环 roundColor，进度 roundProgressColor（STROKE 画弧、FILL 画扇形），可在中间显示百分比。
 */
public class RoundProgressBar extends View {

	private static final int STROKE = 0;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final int roundColor;
	private final int roundProgressColor;
	private final float roundWidth;
	private final int textColor;
	private final float textSize;
	private final boolean textIsDisplayable;
	private final int style;
	private final int max;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		a.recycle();
	}

	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getWidth() / 2f;
		float radius = center - roundWidth / 2;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(roundWidth);
		mPaint.setColor(roundColor);
		canvas.drawCircle(center, center, radius, mPaint);

		float sweep = max > 0 ? 360f * progress / max : 0;
		mPaint.setColor(roundProgressColor);
		mOval.set(center - radius, center - radius, center + radius, center + radius);
		if (style == STROKE) {
			canvas.drawArc(mOval, -90, sweep, false, mPaint);
		} else if (progress != 0) {
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(mOval, -90, sweep, true, mPaint);
		}

		int percent = max > 0 ? (int) (100f * progress / max) : 0;
		if (textIsDisplayable && percent != 0 && style == STROKE) {
			mPaint.setStrokeWidth(0);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(textColor);
			mPaint.setTextSize(textSize);
			String text = percent + "%";
			canvas.drawText(text, center - mPaint.measureText(text) / 2, center + textSize / 2, mPaint);
		}
	}
}
