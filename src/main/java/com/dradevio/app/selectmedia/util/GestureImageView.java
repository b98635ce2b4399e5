package com.dradevio.app.selectmedia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 支持双指缩放（1~4 倍）与放大后拖动的 ImageView；单击仍触发 OnClickListener。
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private final Matrix mMatrix = new Matrix();
	private float mScale = 1f;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private final ScaleType mScaleType;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleType = getScaleType();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
				if (mScale == 1f) {
					// 从当前的适配矩阵开始缩放
					mMatrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				mScale *= factor;
				if (mScale <= 1.01f) {
					reset();
				} else {
					mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					setImageMatrix(mMatrix);
				}
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScale > 1f) {
					mMatrix.postTranslate(-distanceX, -distanceY);
					setImageMatrix(mMatrix);
				}
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}
		});
	}

	private void reset() {
		mScale = 1f;
		if (mScaleType != null) {
			setScaleType(mScaleType);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		reset();
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageResource(int resId) {
		reset();
		super.setImageResource(resId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
