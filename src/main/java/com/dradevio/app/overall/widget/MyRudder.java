/*
 * Draws an on-screen joystick on a transparent SurfaceView and turns drags past its rim into
 * direction commands for an OnActionListener. A touch-down places the base and knob, and moves
 * clamp the knob to the rim and map its angle through RudderUtil. A changed positive direction is
 * then sent, with rapid changes throttled, and release sends 0. A render thread repaints the
 * shared points every 30 ms, and a second thread resends the current direction every 500 ms while
 * the finger stays past the rim. Both threads start in surfaceCreated and stop through isStop in
 * surfaceDestroyed.
 */
package com.dradevio.app.overall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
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
public class MyRudder extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {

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
	 * Volatile because the resend thread reads it while the UI thread writes it on moves.
	 */
	private volatile int action; // 当前的动作
	private long lastSendTime = 0; // 上一次发送指令执行的时间
	/**
	 * Counts direction changes that came within 200 ms of the previous valid move; only a slower
	 * change resets it.
	 */
	private int changeDoTimes = 0; // 频繁改变方向执行次数
    private boolean isMove = false;   //记录摇杆是否转动
	private OnClickListener onClickListener;

	private Context mContext;

	public MyRudder(Context context) {
		this(context, null);
		mContext = context;
	}

	public MyRudder(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	public MyRudder(Context context, AttributeSet attrs,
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
		// Threads are only built here; surfaceCreated runs init again, so each new surface gets
		// fresh Thread objects, as a Java Thread can be started once only.
		mThread = new Thread(this);
        mOrderSendThread = new Thread(new Runable());
		isStop = false;
		bigCirclePoint = new Point();
		sCirclePoint = new Point();
		bgDrawable = getResources().getDrawable(R.drawable.fangxian_lunzi);
		ballDrawable = getResources().getDrawable(R.drawable.fangxianzhong);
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
        mOrderSendThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Both loops check isStop before each pass; interrupt cuts short their current sleep.
		isStop = true;
		mThread.interrupt();
        mOrderSendThread.interrupt();
	}

    private boolean reset = false;

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The base is placed wherever the finger lands, with the knob centred on it.
			bigCirclePoint.set((int) event.getX(), (int) event.getY());
			sCirclePoint.set((int) event.getX(), (int) event.getY());
            isMove = false;
            break;
		case MotionEvent.ACTION_UP:
            sCirclePoint.set(bigCirclePoint.x, bigCirclePoint.y);
			bigCirclePoint.set(0, 0);
			// Makes the first direction after release count as a change, because the next rim move
			// clears action.
			reset = true ;
            lastSendTime = event.getEventTime();
            if (mActionListener != null) {
				mActionListener.sendActionMessage(0);
			}
			// A gesture that never sent a direction is treated as a tap.
			if (!isMove) {
				if (onClickListener != null) {
					onClickListener.onClick();
				}
			}
            OrderSendIsStop = true ;
			// 继续交给父类处理
		default:
            // ACTION_UP has no break and also reaches here, so the superclass sees the release and
            // its return value is used.
            result = super.onTouchEvent(event);
            break;
		case MotionEvent.ACTION_MOVE:
			int len = RudderUtil.getLength(bigCirclePoint.x,
					bigCirclePoint.y, event.getX(), event.getY());
			// The knob moves freely while its whole disc fits inside the base; with the default
			// radii that means a distance under 75 pixels. The resend loop is paused meanwhile.
			if (len < bgRadius - sCircleRadius) { // 触点在大圆内
				sCirclePoint.set((int) event.getX(), (int) event.getY());
                OrderSendIsStop = true ;
			} else { // 触点在大圆外
                OrderSendIsStop = false ;
				// Past that limit the knob is pinned on the circle of radius bgRadius -
				// sCircleRadius, along the line from the base centre to the finger. Only this
				// branch produces commands.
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
						// lastSendTime is updated on every move with a valid direction, so this is
						// the time since the previous such move, not since the last send.
						long time = event.getEventTime() - lastSendTime;
						if (taction != action) {
							if (time < 200) { // 触点在0.2秒内频繁改变动作
								changeDoTimes++;
								// Example: three changes, each within 200 ms of the prior valid
								// move, send the first two and show a toast for the third. Further
								// rapid changes are also dropped until a change comes after 200 ms
								// or more.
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
						// Set even when the send was dropped; the resend thread then repeats this
						// value.
						action = taction;
						lastSendTime = event.getEventTime();
					}
				}
			}
            break;
		case MotionEvent.ACTION_CANCEL:
            // Cancel resets like a release but fires no click.
            sCirclePoint.set(bigCirclePoint.x, bigCirclePoint.y);
			bigCirclePoint.set(0, 0);
			reset = true ;
            OrderSendIsStop = true ;
            if (mActionListener != null) {
				mActionListener.sendActionMessage(0);
			}
            result = super.onTouchEvent(event);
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
    
    private Thread mOrderSendThread ;
    /**
     * False only while the finger is past the rim; otherwise the resend loop stays idle.
     */
    private volatile boolean OrderSendIsStop = false ;
    
	public void setOnActionListener(OnActionListener onActionListener) {
		this.mActionListener = onActionListener;
	}
	
	public void setOnClickListener(OnClickListener onClick){
        onClickListener = onClick;
    }

    /**
     * Each 500 ms while active, repeats the current positive direction to the listener.
     */
    class Runable implements Runnable {
        @Override
        public void run() {
            while (!isStop) {
            	if(!OrderSendIsStop){
            		if (action > 0){
                		Log.e("action", " action ="+ "---------" + " " + action);
                    	mActionListener.sendActionMessage(action);
                    }
            	}
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
