package com.dradevio.app.overall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 横向滚动的跑马灯 TextView：文字从 init 给出的宽度处向左移动，每 30 ms 移动 setSpeed 像素，移出后从右侧重新进入。
 */
public class AutoScrollTextView extends TextView {

	private int mViewWidth;
	private int mSpeed = 1;
	private float mX;
	private boolean isScrolling;
	private final Runnable mScroll = new Runnable() {
		@Override
		public void run() {
			mX -= mSpeed;
			if (mX < -getPaint().measureText(getText().toString())) {
				mX = mViewWidth;
			}
			invalidate();
			postDelayed(this, 30);
		}
	};

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** width：滚动区域宽度（px），文字从这里开始进入 */
	public void init(int width) {
		mViewWidth = width;
		mX = width;
	}

	public void setSpeed(int speed) {
		mSpeed = speed;
	}

	public void startScroll() {
		isScrolling = true;
		removeCallbacks(mScroll);
		post(mScroll);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mScroll);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isScrolling) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
		canvas.drawText(getText().toString(), mX, y, paint);
	}
}
