package com.dradevio.app.overall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.dradevio.app.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 raw 资源中的 GIF（android.graphics.Movie），按比例居中缩放。
 */
public class GifView extends View {

	private Movie mMovie;
	private long mMovieStart;
	private int mCurrentTime;
	private boolean mPaused;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie 不支持硬件加速绘制
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView);
		int gif = a.getResourceId(R.styleable.GifView_gif, 0);
		mPaused = a.getBoolean(R.styleable.GifView_paused, false);
		a.recycle();
		if (gif != 0) {
			setMovieResource(gif);
		}
	}

	public void setMovieResource(int rawResId) {
		InputStream is = new BufferedInputStream(getResources().openRawResource(rawResId));
		try {
			mMovie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
		mMovieStart = 0;
		mCurrentTime = 0;
		requestLayout();
		invalidate();
	}

	public void setPaused(boolean paused) {
		if (mPaused && !paused) {
			// 从暂停处继续
			mMovieStart = SystemClock.uptimeMillis() - mCurrentTime;
		}
		mPaused = paused;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
				resolveSize(mMovie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			return;
		}
		if (!mPaused) {
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			int dur = mMovie.duration() > 0 ? mMovie.duration() : 1000;
			mCurrentTime = (int) ((now - mMovieStart) % dur);
		}
		mMovie.setTime(mCurrentTime);
		float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
		canvas.save();
		canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (!mPaused) {
			postInvalidateOnAnimation();
		}
	}
}
