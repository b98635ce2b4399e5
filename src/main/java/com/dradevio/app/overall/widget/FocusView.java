package com.dradevio.app.overall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 覆盖在相机预览上的对焦框：在点击处画一个方框，1 秒后消失。
 */
public class FocusView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mHalf;
	private float mX, mY;
	private boolean isShow;
	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			isShow = false;
			invalidate();
		}
	};

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mHalf = 35 * density;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * density);
		mPaint.setColor(Color.GREEN);
	}

	/** x、y 为本 View 内的坐标 */
	public void beginFocus(float x, float y) {
		mX = x;
		mY = y;
		isShow = true;
		invalidate();
		removeCallbacks(mHide);
		postDelayed(mHide, 1000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isShow) {
			canvas.drawRect(mX - mHalf, mY - mHalf, mX + mHalf, mY + mHalf, mPaint);
		}
	}
}
