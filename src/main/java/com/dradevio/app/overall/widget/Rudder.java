/*
 * Draws a steering-wheel control on a transparent SurfaceView and reports the finger's direction
 * to a RudderListener as an angle in degrees. surfaceCreated sizes the wheel from the view and
 * starts a thread that repaints the background image and a translucent knob about every 30 ms.
 * onTouchEvent moves the knob while keeping it inside the wheel, and it calls the listener on each
 * move and on release. surfaceDestroyed stops the loop and waits for the thread to end.
 */
package com.dradevio.app.overall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dradevio.app.R;
import com.dradevio.app.overall.util.RudderUtil;

public class Rudder extends SurfaceView implements Runnable,
		SurfaceHolder.Callback {

	private static final String TAG = "Rudder";

	/**
	 * These are codes for the listener, not MotionEvent constants: 1 is sent on every move and 2
	 * on release.
	 */
	public static final int ACTION_DOWN = 1;
	public static final int ACTION_UP = 2;

	private volatile boolean isStop = false;

	private SurfaceHolder mHolder;            // SurfaceView控制器  
	private Thread mThread;                    // 更新UI的线程  
	private Paint mPaint;                    // 画笔  

	private int mRudderRadius;                // 方向盘轮半径  
	private int mWheelRadius;                // 转轮半径  
	private int mWidth;                        // 视图宽度  
	private int mHeight;                    // 视图高度  

	private Drawable rudderDrawable;                    // 方向盘背景
	private Point mCtrlPoint;                // 中心位置  
	private Point mRockerPosition;            // 当前位置  

	private RudderListener listener = null;

	/**
	 * Delegates to the AttributeSet constructor, which sets up the holder callback, the drawing
	 * thread and the drawable.
	 */
	public Rudder(Context context) {
		this(context, null);
	}

	// 构造函数  
	public Rudder(Context context, AttributeSet as) {

		super(context, as);

		this.setKeepScreenOn(true);

		mHolder = getHolder();                        // SurfaceView控制器  
		mHolder.addCallback(this);                    // add Rudder as back-method  
		mThread = new Thread(this);            // new a thread for itself  
		mPaint = new Paint();                        // 画笔  
		mPaint.setColor(Color.GREEN);
		mPaint.setAntiAlias(true);

		rudderDrawable = context.getResources().getDrawable(R.drawable.rudderbg);

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		this.setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSPARENT);// 设置背景透明
	}

	// 添加监听器  
	public void setRudderListener(RudderListener rudderListener) {
		listener = rudderListener;
	}

	/**
	 * 监听器接口，发送移动指令时，调用接口内的方法进行传参。
	 */
	public interface RudderListener {
		public void onSteeringWheelChanged(int action, int angle);
	}

	// 唯一实现UI更新的方法，你可以控制UI的更新频率以达到优化的目的  
	public void run() {
		Canvas canvas = null;

		while (!isStop) {
			// 获取锁取并锁定当前画布，不允许其它线程修改  
			// 得到画布可以只更新画布局部内容  
			try {
				canvas = mHolder.lockCanvas();
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				Rect src;// 定义一个矩形区域
				// The image fills the middle two thirds of the view; for a 600 x 600 view, the box
				// runs from 100 to 500 on each axis.
				src = new Rect(mWidth / 6, mHeight / 6, mWidth * 5 / 6, mHeight * 5 / 6);

				rudderDrawable.setBounds(src);
				rudderDrawable.draw(canvas);
				// 画盘
				mPaint.setColor(Color.WHITE);
				mPaint.setAlpha(200);
				// The knob is a white circle at alpha 200 with radius mRudderRadius, centred on
				// the current knob position.
				canvas.drawCircle(mRockerPosition.x,
						mRockerPosition.y,
						mRudderRadius,
						mPaint);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (canvas != null) {
					// 更新屏幕显示内容
					mHolder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		initRudder(holder);

		isStop = false;
		// A new Thread is built each time because a finished Thread cannot be started again, which
		// lets the view survive surface recreation.
		mThread = new Thread(this);
		mThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 在循环体内判断此类是否存在，不存在则跳出死循环  
		isStop = true;
		try {
			// Waiting for the loop to finish keeps it from drawing after this callback returns.
			mThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Reads the laid-out size, so it relies on the view being measured by the time the surface is
	 * created. A width of 600 gives a centre x of 300, a wheel radius of 200 and a knob radius of
	 * 50, so the knob moves freely within 150 px of the centre.
	 */
	private void initRudder(SurfaceHolder holder) {
		mWidth = getWidth();
		mHeight = getHeight();
		mCtrlPoint = new Point(mWidth / 2, mHeight / 2);
		mRockerPosition = new Point(mCtrlPoint);
		mWheelRadius = mCtrlPoint.x * 2 / 3;
		mRudderRadius = mWheelRadius / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int len = RudderUtil.getLength(mCtrlPoint.x, mCtrlPoint.y, event.getX(), event.getY());

		// A press outside the wheel is consumed but changes nothing. Only the press is filtered;
		// later moves are handled wherever they fall.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (len > mWheelRadius) {
				return true;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (len <= mWheelRadius - mRudderRadius) {
				mRockerPosition.set((int) event.getX(), (int) event.getY());
			} else {
				// Past mWheelRadius - mRudderRadius, the knob is placed by
				// RudderUtil.getBorderPoint at that distance, which keeps the circle inside the
				// wheel.
				mRockerPosition = RudderUtil.getBorderPoint(mCtrlPoint, new Point(
						(int) event.getX(), (int) event.getY()),
						mWheelRadius - mRudderRadius);
			}
			if (listener != null) {
				// The reported angle uses the raw touch point, not the clamped knob position.
				float radian = RudderUtil.getRadian(mCtrlPoint, new Point((int) event.getX(), (int) event.getY()));
				listener.onSteeringWheelChanged(ACTION_DOWN, getAngleCouvert(radian));
				Log.i(TAG, "ACTION DOWM ANGLE = " + getAngleCouvert(radian));
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (listener != null) {
				float radian = RudderUtil.getRadian(mCtrlPoint, new Point((int) event.getX(), (int) event.getY()));
				listener.onSteeringWheelChanged(ACTION_UP, getAngleCouvert(radian));
				Log.i(TAG, "ACTION UP ANGLE = " + getAngleCouvert(radian));
			}
			// Release snaps the knob back to the centre.
			mRockerPosition = new Point(mCtrlPoint);
		}

		// Returning true for every event keeps the whole gesture coming to this view.
		return true;
	}

	/**
	 * 将弧度转角度弧度，还需要做一些转化操作。
	 */
	private int getAngleCouvert(float radian) {
		int angle = (int) Math.round((radian / Math.PI) * 180);
		return (angle < 0) ? -angle : 180 - angle + 180;
	}
}
