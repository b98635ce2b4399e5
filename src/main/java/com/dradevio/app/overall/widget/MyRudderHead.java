/*
 * Draws a joystick with a different base image on a transparent SurfaceView. A touch-down places
 * base and knob, and drags past the rim send a changed RudderUtil direction to an
 * OnActionListener, with rapid changes throttled. Release sends 0, or fires a click if no
 * direction was sent. One render thread repaints the shared points every 30 ms until
 * surfaceDestroyed sets isStop and waits for it to end. There is no periodic resend, and
 * ACTION_CANCEL goes only to the superclass.
 */
package com.dradevio.app.overall.widget;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.dradevio.app.overall.util.ToastUtil;

/**
 * 旋转式方向控制
 * 
 * 
 */
public class MyRudderHead extends SurfaceView implements SurfaceHolder.Callback,Runnable {

	private static final double PI = 3.14;
	private Drawable bgDrawable; // 图片
	private Drawable ballDrawable; // 图片
	private SurfaceHolder mSurfaceHolder;
	private OnActionListener mActionListener;
	private Thread mThread;
	private volatile boolean isStop;
	private Point bigCirclePoint; // 大圆点
	private Point sCirclePoint; // 小圆点
	private float bgRadius; // 大圆半径
	private float sCircleRadius; // 小圆半径
	private float touchAngle; // 触点相对大圆圆心的角度
	/**
	 * Only onTouchEvent reads and writes it.
	 */
	private int action; // 当前的动作
	private Paint mPaint; // 画笔
	private long lastSendTime = 0; // 上一次发送指令执行的时间
	private int changeDoTimes = 0; // 频繁改变方向执行次数
	/**
	 * isMove marks that a direction was sent in this gesture; reset makes the next rim move clear
	 * action.
	 */
	private boolean isMove = false ;
	private boolean reset = false ;
	private OnClickListener onClickListener;

	private Context mContext;

	public MyRudderHead(Context context) {
		this(context, null);
		mContext = context;
	}

	public MyRudderHead(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	public MyRudderHead(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MySurfaceView);
		// Styleable index 1 gives the base radius and index 0 the knob radius, defaulting to 100
		// and 25 pixels.
		bgRadius = typedArray.getDimension(1, 100);
		sCircleRadius = typedArray.getDimension(0, 25);
		typedArray.recycle();
		init();
	}

	private void init() {
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		setZOrderOnTop(true);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		setFocusable(true);
		// Built here but started in surfaceCreated, which reruns init so each surface gets a fresh
		// Thread that can be started.
		mThread = new Thread(this);
		isStop = false;
		bigCirclePoint = new Point();
		sCirclePoint = new Point();
		bgDrawable = getResources().getDrawable(R.drawable.fangxian_toubu);
		ballDrawable = getResources().getDrawable(R.drawable.fangxianzhong);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	@Override
	public void run() {
		while (!isStop) {
			Canvas canvas = null;
			try {
				canvas = mSurfaceHolder.lockCanvas();
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // 图形混合模式
				// When either coordinate is 0, as set on release, only the cleared frame is
				// posted. Example: base (200, 300) with radius 100 draws into the rect from (100,
				// 200) to (300, 400).
				if (bigCirclePoint.x != 0 && bigCirclePoint.y != 0) {
					int r = (int) bgRadius;
					Rect rect = new Rect(bigCirclePoint.x - r, bigCirclePoint.y
							- r, bigCirclePoint.x + r, bigCirclePoint.y + r);
					bgDrawable.setBounds(rect);
					bgDrawable.draw(canvas);

					r = (int) sCircleRadius;
					rect = new Rect(sCirclePoint.x - r, sCirclePoint.y - r,
							sCirclePoint.x + r, sCirclePoint.y + r);
					ballDrawable.setBounds(rect);
					ballDrawable.draw(canvas);
				}
			} catch (Exception e) {
			} finally {
				// Runs even when drawing throws, so a locked canvas is always posted back.
				if (canvas != null) {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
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
		init();
		mThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isStop = true;
		mThread.interrupt();
		try {
			// Waits until the render loop has ended before the callback returns. If this thread is
			// interrupted while waiting, it restores its interrupt flag.
			mThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The base is placed where the finger lands, with the knob centred on it.
			bigCirclePoint.set((int) event.getX(), (int) event.getY());
			sCirclePoint.set((int) event.getX(), (int) event.getY());
			isMove = false ;
			break;
		case MotionEvent.ACTION_UP:
			sCirclePoint.set(bigCirclePoint.x, bigCirclePoint.y);
			bigCirclePoint.set(0, 0);
			lastSendTime = event.getEventTime();
			// Makes the first direction after release count as a change, because the next rim move
			// clears action.
			reset = true ;
			if (null != mActionListener) {
				mActionListener.sendActionMessage(0);
			}
			// A gesture that never sent a direction is treated as a tap.
			if(!isMove){
				if(onClickListener != null){
					onClickListener.onClick();
				}
			}
			// 继续交给父类处理
		default:
			// ACTION_UP falls through to here without a break, as do ACTION_CANCEL and other
			// actions, so the superclass result is returned.
			result = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
				Log.d("onTouchEvent", " move time = " + event.getEventTime()) ;
			int len = RudderUtil.getLength(bigCirclePoint.x,
					bigCirclePoint.y, event.getX(), event.getY());
			// The knob follows the finger while its disc fits inside the base, which is under 75
			// pixels with the default radii.
			if (len < bgRadius - sCircleRadius) { // 触点在大圆内
				sCirclePoint.set((int) event.getX(), (int) event.getY());
			} else { // 触点在大圆外
				// Past that limit the knob is pinned on the circle of radius bgRadius -
				// sCircleRadius toward the finger, and only here are commands produced.
				Point p = RudderUtil.getBorderPoint(bigCirclePoint,
						new Point((int) event.getX(), (int) event.getY()),
						bgRadius - sCircleRadius);
				sCirclePoint.set(p.x, p.y);
				if (null != mActionListener) {
					touchAngle = RudderUtil.getRadian(bigCirclePoint, p);
                    if (reset){
                        action = 0 ;
                        reset = false ;
                    }
					int taction = RudderUtil.angleToAction(touchAngle); // 当前方向
					// 无有效方向时忽略
					if (taction > 0) {
						// lastSendTime moves on every valid-direction move, so this is the time
						// since the previous such move, not since the last send.
						long time = event.getEventTime() - lastSendTime;
						if (taction != action) {
							if (time < 200) { // 触点在0.2秒内频繁改变动作
								changeDoTimes++;
								// Example: three changes, each within 200 ms of the prior valid
								// move, send the first two and show a toast for the third.
								if (changeDoTimes >= 3) { // 如果频繁改变大于等于3次,不执行指令
									ToastUtil.ToastMessage(mContext, "操作过于频繁,请稍后");
								} else {
									mActionListener.sendActionMessage(taction);
									isMove = true ;
								}
							} else {
								mActionListener.sendActionMessage(taction);
								changeDoTimes = 0;
								isMove = true ;
							}
						}
						// Set even when the send was dropped. With no resend loop here, that
						// direction is not sent until a later change passes the throttle.
						action = taction;
						lastSendTime = event.getEventTime();
					}
				}
			}
			break;
		}
		return result;
	}

	
	/**
     * 动作监听器
     * 
     * 
     */
    public interface OnActionListener {
        public void sendActionMessage(int action);
    }
	
	/**
     * 点击监听接口
     * 
     * 
     */
    public interface OnClickListener {
        public void onClick();
    }

	public void setOnActionListener(OnActionListener onActionListener) {
		this.mActionListener = onActionListener;
	}

	public void setOnClickListener(OnClickListener onClick){
		onClickListener = onClick;
	}
}
