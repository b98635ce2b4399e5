/*
 * Shows an on-screen direction joystick on a transparent SurfaceView and turns touches into
 * integer action codes for an OnActionListener. The touch handler has two modes. With isShowView
 * set, a fixed directional pad sits at controlPoint, changes its image to match the chosen
 * direction, and can be dragged by its centre. Otherwise a wheel and ball appear wherever the
 * finger lands. A drawing thread repaints the current state about every 30 ms, and a second thread
 * resends the current positive action about every 500 ms while OrderSendIsStop is false. Both
 * threads are built in init(), started in surfaceCreated and told to stop through isStop in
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
import android.view.WindowManager;

import com.dradevio.app.R;
import com.dradevio.app.overall.util.RudderUtil;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;

public class MyRudderNew extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	private Context mContext;
	private float bgRadius;// 背景的半径
	private float sCircleRadius;// 小球的半径

	private static final double PI = 3.14;

	private Point bigCirclePoint;// 整个背景大圆的圆心
	private Point sCirclePoint;// 小球的圆心
	private float touchAngle; // 弧度

	private volatile boolean isStop;
	private SurfaceHolder mSurfaceHolder;
	private Thread mThread;
	private Drawable bgDrawable;// 遥控变的背景轮子
	private Drawable ballDrawable;// 摇杆的小球
	private Drawable controlLeft;// 方向操纵杆
	private Drawable controlRight;// 方向操纵杆
	private Drawable controlTop;// 方向操纵杆
	private Drawable controlBottom;// 方向操纵杆
	private Drawable controlCentre;// 方向操纵杆
	private Drawable controlMain;// 方向操纵杆

	private OnActionListener mActionListener;
	private MyRudderNew.OnClickListener onClickListener;
	/**
	 * Last action code handed to dealAction, where 0 means none. The resend thread repeats it
	 * while it is positive, and dealAction compares each new code with it to detect a change of
	 * direction.
	 */
	private int action;// 记录当前发送命令的Action

	private Thread mOrderSendThread;
	private volatile boolean OrderSendIsStop = false;// 判断线程是否终止 true-终止 false-正在执行
	/**
	 * Event time of the last dealAction call or ACTION_UP; dealAction compares the gap to the next
	 * action against 200 ms.
	 */
	private long lastSendTime = 0;// 上次执行Action的时间
	/**
	 * Counts direction changes that arrived less than 200 ms apart. Only a change that comes 200
	 * ms or more after the previous action resets it.
	 */
	private int changeDoTimes = 0;// 连续快速按控制方向

	/**
	 * Cleared on each ACTION_DOWN and set once an action is sent or the pad centre is grabbed. If
	 * it is still false at ACTION_UP, the gesture counts as a click.
	 */
	private boolean isMove = false;

	/**
	 * True while a gesture that began within sCircleRadius of the pad centre is dragging the whole
	 * pad.
	 */
	private boolean isCanMove = false;
	/**
	 * Centre of the fixed pad in view coordinates. setControlViewPosition sets it first, and
	 * centre drags move it afterwards.
	 */
	private Point controlPoint;
	/**
	 * 用于代码添加是否显示方向操纵杆
	 */
	private boolean isShowView = false;

	public boolean isShowView() {
		return isShowView;
	}

	public void setShowView(boolean isShowView) {
		this.isShowView = isShowView;
	}

	public MyRudderNew(Context context) {
		this(context, null);
		mContext = context;
	}

	public MyRudderNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	/**
	 * Attribute index 1 gives the background radius and index 0 the ball radius, with defaults of
	 * 100 and 25 pixels. mContext must be assigned before init(), because setControlViewPosition
	 * reads the display size through it.
	 */
	public MyRudderNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MySurfaceView);
		bgRadius = a.getDimension(1, 100);
		sCircleRadius = a.getDimension(0, 25);

		a.recycle();// 有系统控件需调用此方法
		init();
	}

	private void init() {
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		setZOrderOnTop(true);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);// 设置背景透明

		this.setFocusable(true);

		// The threads are built here rather than once, because surfaceCreated calls init() again
		// and a Thread can be started only once; each new surface therefore gets fresh threads.
		mThread = new Thread(this);
		mOrderSendThread = new Thread(new Runable());

		isStop = false;
		bigCirclePoint = new Point();
		sCirclePoint = new Point();
		controlPoint = new Point();
		// Because init() reruns on every surface creation, a dragged pad is also put back at its
		// default spot.
		setControlViewPosition();

		bgDrawable = getResources().getDrawable(R.drawable.fangxian_lunzi);
		ballDrawable = getResources().getDrawable(R.drawable.fangxianzhong);
		controlLeft = getResources().getDrawable(R.drawable.control_foot_left);
		controlRight = getResources()
				.getDrawable(R.drawable.control_foot_right);
		controlTop = getResources().getDrawable(R.drawable.control_foot_top);
		controlBottom = getResources()
				.getDrawable(R.drawable.control_foot_bottom);
		controlCentre = getResources().getDrawable(R.drawable.control_foot);
		// The pad starts on its centre image, and sendControlBg swaps controlMain afterwards.
		controlMain = controlCentre;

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
		// Both loops test isStop. Interrupting wakes them from sleep so they exit without waiting
		// out the 30 or 500 ms.
		isStop = true;
		mThread.interrupt();
		mOrderSendThread.interrupt();
	}

	@Override
	public void run() {
		while (!isStop) {// 一直绘制
			Canvas canvas = null;
			try {
				canvas = mSurfaceHolder.lockCanvas();// 锁定画布
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 去掉背景
				Rect src;// 定义一个矩形区域

				// The pad is drawn as a square with side 2 * bgRadius around controlPoint.
				int r = (int) (bgRadius);
				if (isShowView) {
					src = new Rect(controlPoint.x - r, controlPoint.y - r,
							controlPoint.x + r, controlPoint.y + r);

					controlMain.setBounds(src);
					controlMain.draw(canvas);
				} else if (bigCirclePoint.x != 0 && bigCirclePoint.y != 0) {
					src = new Rect(bigCirclePoint.x - r, bigCirclePoint.y - r,
							bigCirclePoint.x + r, bigCirclePoint.y + r);
					bgDrawable.setBounds(src);
					bgDrawable.draw(canvas);

					// The ball uses its own radius around sCirclePoint and is drawn after the
					// wheel, so it sits on top.
					r = (int) (sCircleRadius);
					src = new Rect(sCirclePoint.x - r, sCirclePoint.y - r,
							sCirclePoint.x + r, sCirclePoint.y + r);

					ballDrawable.setBounds(src);
					ballDrawable.draw(canvas);
				}
			} catch (Exception e) {
				Log.e("MyRudderNew", "draw failed", e);
			} finally {
				if (canvas != null) {
					// 防止主线程锁定UI资源时, 绘制线程却要更新UI资源而导致崩溃
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				// Frame pacing limits drawing to about 33 frames per second.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int lenCentre;

			isMove = false;
			// In pad mode, a touch within sCircleRadius of the centre starts a drag of the pad,
			// and a touch beyond bgRadius is ignored and halts resending. A touch in between picks
			// a direction from its angle straight away.
			if (isShowView) {
				lenCentre = RudderUtil.getLength(controlPoint.x,
						controlPoint.y, event.getX(), event.getY());
				if (lenCentre <= sCircleRadius) {
					isCanMove = true;
					isMove = true;
					controlMain = controlCentre;
				} else {
					isCanMove = false;
					if (lenCentre > bgRadius) {// 在背景控件以外的触屏事件不作处理
						OrderSendIsStop = true;
						break;
					}
					OrderSendIsStop = false;
					touchAngle = RudderUtil.getRadian(controlPoint, new Point(
							(int) event.getX(), (int) event.getY()));
					int taction = RudderUtil.angleToAction(touchAngle);
					sendControlBg(taction);
					if (mActionListener != null) {
						dealAction(event, taction);
					}
				}
			} else {
				// In floating mode, the wheel and ball are centred on the touch point, and nothing
				// is sent until the finger moves.
				bigCirclePoint.set((int) event.getX(), (int) event.getY());
				sCirclePoint.set((int) event.getX(), (int) event.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging the pad moves its centre with the finger and sends no action.
			if (isShowView && isCanMove) {
				controlPoint.set((int) event.getX(), (int) event.getY());
			} else {
				int len;
				if (isShowView) {
					len = RudderUtil.getLength(controlPoint.x,
							controlPoint.y, event.getX(), event.getY());
				} else {
					len = RudderUtil.getLength(bigCirclePoint.x,
							bigCirclePoint.y, event.getX(), event.getY());
				}

				// In floating mode, a finger inside bgRadius - sCircleRadius (75 px with the
				// defaults 100 and 25) is followed directly by the ball, and resending is paused.
				if (!isShowView && len < bgRadius - sCircleRadius) {
					sCirclePoint.set((int) event.getX(), (int) event.getY());
					OrderSendIsStop = true;
				} else {
					OrderSendIsStop = false;
					if (mActionListener != null) {
						if (!isShowView) {
							// Beyond that ring, the ball is placed at the point
							// RudderUtil.getBorderPoint returns for that radius, and the angle is
							// measured to that point rather than to the finger.
							Point p = RudderUtil.getBorderPoint(bigCirclePoint,
									new Point((int) event.getX(), (int) event
											.getY()), bgRadius - sCircleRadius);
							sCirclePoint.set(p.x, p.y);
							touchAngle = RudderUtil
									.getRadian(bigCirclePoint, p);
						} else {
							// In pad mode, a move beyond bgRadius from the centre halts resending
							// and is otherwise ignored.
							if (len > bgRadius) {
								OrderSendIsStop = true;
								break;
							}
							touchAngle = RudderUtil.getRadian(controlPoint,
									new Point((int) event.getX(), (int) event
											.getY()));
						}

						int taction = RudderUtil.angleToAction(touchAngle);
						// Only pad mode shows the direction as an image; the floating wheel shows
						// it through the ball position.
						if (isShowView) {
							sendControlBg(taction);
						}
						dealAction(event, taction);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Returns the ball to the wheel centre and zeroes the centre so the drawing thread
			// hides the wheel. The listener then gets 0, and resending stops.
			sCirclePoint.set(bigCirclePoint.x, bigCirclePoint.y);
			bigCirclePoint.set(0, 0);
			action = 0;
			// Recording the release time means a new press within 200 ms counts as a fast
			// direction change in dealAction.
			lastSendTime = event.getEventTime();
			if (mActionListener != null) {
				mActionListener.sendActionMessage(0);
			}
			// A gesture that never sent an action or grabbed the pad centre is reported as a
			// click.
			if (!isMove) {
				if (onClickListener != null) {
					onClickListener.onClick();
				}
			}
			OrderSendIsStop = true;
			sendControlBg(0);

			isCanMove = false;
			// 继续交给父类处理
		default:
			b = super.onTouchEvent(event);
			break;
		// Resets the same way as ACTION_UP, but leaves lastSendTime unchanged and fires no click.
		case MotionEvent.ACTION_CANCEL:
			sCirclePoint.set(bigCirclePoint.x, bigCirclePoint.y);
			bigCirclePoint.set(0, 0);
			action = 0;
			if (mActionListener != null) {
				mActionListener.sendActionMessage(0);
			}
			OrderSendIsStop = true;
			sendControlBg(0);
			isCanMove = false;
			b = super.onTouchEvent(event);
			break;
		}

		return b;

	}

	/**
	 * Sends taction only when it differs from the current action, with a rate limit. A change at
	 * least 200 ms after the previous call is sent and clears the counter. A quicker change raises
	 * changeDoTimes and is sent until the counter reaches 3; from then on a toast is shown
	 * instead. For example, with action 1 at t=0, changes to 2 at 100 ms and to 3 at 150 ms are
	 * sent (counter 1, then 2), while a change to 4 at 250 ms only shows the toast. Codes of 0 or
	 * below are ignored.
	 */
	private void dealAction(MotionEvent event, int taction) {
		if (taction <= 0) {
			return;
		}
		long time = event.getEventTime() - lastSendTime;
		if (taction != action) {
			if (time < 200) {
				changeDoTimes++;
				if (changeDoTimes >= 3) {
					ToastUtil.ToastMessage(mContext, "操作过于频繁,请稍后");
				} else {
					mActionListener.sendActionMessage(taction);
					isMove = true;
				}
			} else {
				mActionListener.sendActionMessage(taction);
				changeDoTimes = 0;
				isMove = true;
			}
		}
		// action is updated even when the send was suppressed, so the resend thread picks up the
		// new code on its next pass.
		action = taction;
		lastSendTime = event.getEventTime();
	}

	public void setOnActionListener(OnActionListener onActionListener) {
		mActionListener = onActionListener;
	}

	public void setOnClickListener(MyRudderNew.OnClickListener onClick) {
		onClickListener = onClick;
	}

	public interface OnActionListener {
		/** 在此回调接口中实现向服务端发送命令 **/
		void sendActionMessage(int action);
	}

	public interface OnClickListener {
		void onClick();
	}

	/**
	 * Resend loop: while sending is enabled and an action is held, it repeats that action to the
	 * listener about every 500 ms. A positive action is set only by dealAction, which is called
	 * only when mActionListener is non-null.
	 */
	class Runable implements Runnable {

		@Override
		public void run() {

			while (!isStop) {

				if (!OrderSendIsStop) {

					if (action > 0) {
						Log.e("action", " action =--------- " + action);
						mActionListener.sendActionMessage(action);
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

	/**
	 * Maps an action code to the pad image: 1 is bottom, 2 top, 3 left, 4 right, and 0 or 5 the
	 * centre. Any other code keeps the current image.
	 */
	private void sendControlBg(int type) {
		switch (type) {
		case 0:
			controlMain = controlCentre;
			break;
		case 1:
			controlMain = controlBottom;
			break;
		case 2:
			controlMain = controlTop;
			break;
		case 3:
			controlMain = controlLeft;
			break;
		case 4:
			controlMain = controlRight;
			break;
		case 5:
			controlMain = controlCentre;
			break;
		default:
			break;
		}

	}

	/**
	 * Places the pad 50 dp plus bgRadius left of the display's horizontal middle and 50 dp plus
	 * bgRadius above its bottom edge. For a 1080 x 1920 display where dpTopx gives 150 for 50 dp
	 * and bgRadius is 100, the centre is (290, 1670).
	 */
	public void setControlViewPosition() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		controlPoint
				.set((((wm.getDefaultDisplay().getWidth() / 2)
						- StringUtil.dpTopx(mContext, 50) - (int) bgRadius)),
						(wm.getDefaultDisplay().getHeight()
								- StringUtil.dpTopx(mContext, 50) - (int) bgRadius));
	}

}
