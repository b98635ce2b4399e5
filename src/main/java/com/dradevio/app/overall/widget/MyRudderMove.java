/*
 * Draws an on-screen joystick on a transparent SurfaceView, turns touches into numbered direction
 * actions for an OnActionListener, and keeps resending the held direction. In fixed mode
 * (isShowView true, the default) a control image around controlPoint is swapped to match the
 * pressed direction; in floating mode a base and ball appear where the finger lands.
 * surfaceCreated starts two threads: one redraws from the shared points every 30 ms, and the other
 * resends action every 500 ms while OrderSendIsStop is false. onTouchEvent sets action through
 * dealAction, which throttles rapid changes, and lift, cancel and out-of-range touches clear
 * action or pause resending.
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

public class MyRudderMove extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private static final double PI = 3.14;
	private Context mContext;
	private SurfaceHolder mSurfaceHolder;
	private Thread mThread;
	private Thread mOrderSendThread;
	/**
	 * Both flags are volatile so the render and repeater threads see changes made on the UI
	 * thread; OrderSendIsStop pauses resending without ending the repeater thread.
	 */
	private volatile boolean isStop;
	private volatile boolean OrderSendIsStop = false;
	
	private Drawable bgDrawable, ballDrawable, 
		controlLeft, controlRight, controlTop, controlBottom, controlCentre,
		controlMain;
	
	private Point bigCirclePoint, sCirclePoint, controlPoint;
	
	private float bgRadius, sCircleRadius;
	
	private OnActionListener mActionListener;//回调事件
	private OnClickListener onClickListener;
	
	private float touchAngle;//摇杆角度
	
	private long lastSendTime = 0;
	
	/**
	 * Current direction; the repeater resends it only while it is positive, and lift or cancel
	 * sets it to 0.
	 */
	private int action;
	
	private int changeDoTimes = 0;
	
	private boolean isMove = false;//摇杆是否滑动
	private boolean isCanMove = false;//摇杆是否能滑动
	
	private boolean isShowView = true;
	
	public MyRudderMove(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		mContext = context;
		TypedArray attr = context.obtainStyledAttributes(attrs,R.styleable.MySurfaceView);

		// Index 1 of MySurfaceView gives the base radius and index 0 the ball radius; the defaults
		// 100 and 25 are used as raw pixel values.
		bgRadius = attr.getDimension(1, 100);
		sCircleRadius = attr.getDimension(0,25);
		attr.recycle();
		init();
	}
	
	public MyRudderMove(Context context){
		this(context,null);
		mContext = context;
	}
	
	public MyRudderMove(Context context,AttributeSet attrs){
		this(context,attrs,0);
		mContext = context;
	}
	

	private void init() {
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		setZOrderOnTop(true);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		setFocusable(true);	
		
		
		mThread = new Thread(this);
		// Both threads are recreated here because surfaceCreated calls init before starting them,
		// and a Thread can be started only once.
		mOrderSendThread = new Thread(new Runable());
		isStop = false;
		bigCirclePoint = new Point();
		sCirclePoint = new Point();
		controlPoint = new Point();
		
		setControlViewPosition();
		
		bgDrawable = getResources().getDrawable(R.drawable.fangxian_lunzi);
		ballDrawable = getResources().getDrawable(R.drawable.fangxianzhong);
		
		controlLeft = getResources().getDrawable(R.drawable.control_foot_left);
		controlRight = getResources().getDrawable(R.drawable.control_foot_right);
		controlTop = getResources().getDrawable(R.drawable.control_foot_top);
		controlBottom = getResources().getDrawable(R.drawable.control_foot_bottom);
		controlMain = controlCentre = getResources().getDrawable(R.drawable.control_foot);
	}


	@Override
	public void run() {
		 while (!isStop) {
			 
	            Canvas canvas = null;  
	            try {  
	                // If lockCanvas returns null, drawColor throws and the catch skips the frame;
	                // only a locked canvas is posted.
	                canvas = mSurfaceHolder.lockCanvas();//锁定整个画布，在内存要求比较高情况下，建议参数不要为null 
	                canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);//设置透明
	                
	                int r = (int)bgRadius;
	                if(isShowView){
	                	Rect bounds = new Rect(controlPoint.x - r, controlPoint.y - r, controlPoint.x + r,
	        					controlPoint.y + r);
	                	controlMain.setBounds(bounds);
	        			controlMain.draw(canvas);
	                }else{
	                	// Nothing is drawn while either coordinate is 0, which is how a lifted
	                	// finger hides the floating joystick.
	                	if(bigCirclePoint.x != 0 && bigCirclePoint.y != 0){
		        			Rect bounds = new Rect(bigCirclePoint.x - r, bigCirclePoint.y - r, bigCirclePoint.x + r,
		        					bigCirclePoint.y + r);
		        			bgDrawable.setBounds(bounds);
		        			bgDrawable.draw(canvas);
		        			
		        			r = (int)sCircleRadius;
		        			bounds = new Rect(sCirclePoint.x - r, sCirclePoint.y - r, sCirclePoint.x + r, 
		        					sCirclePoint.y + r);
		        			ballDrawable.setBounds(bounds);
		        			ballDrawable.draw(canvas);
		        		}
	                }
	            } catch (Exception e) {  

	            } finally {  
	                if (canvas != null) {  
	                	// Errors while posting are swallowed as well, so the render loop keeps
	                	// running.
	                	try{
	                		mSurfaceHolder.unlockCanvasAndPost(canvas);//释放canvas锁定并在父类中的画布上绘制图形
	                	}catch(Exception e){
	                	}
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
		// The interrupt wakes only the render thread from its sleep; the repeater ends on its own
		// because its loop also checks isStop.
		isStop = true;
		mThread.interrupt();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = true;
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				isMove = false;
				if(isShowView){
					int lenCentre = RudderUtil.getLength(controlPoint.x, controlPoint.y, event.getX(), event.getY());
					// In fixed mode, a touch within sCircleRadius of the centre grabs the control
					// so later moves drag it, and a touch between sCircleRadius and bgRadius
					// presses a direction and resumes resending.
					if(lenCentre <= sCircleRadius){
						isCanMove = true;
						isMove = true;
						controlMain = controlCentre;
					}else{
						isCanMove = false;
						if(lenCentre > bgRadius){
							// A press outside the control pauses resending and goes to the default
							// View handling.
							OrderSendIsStop = true;
							consumed = super.onTouchEvent(event);
						}else{
							OrderSendIsStop = false;
							touchAngle = RudderUtil.getRadian(controlPoint, new Point((int)event.getX(),(int)event.getY()));
							int taction = RudderUtil.angleToAction(touchAngle);
							sendControlBg(taction);
							dealAction(event, taction);
						}
					}
				}else{
					bigCirclePoint.set((int) event.getX(), (int) event.getY());  
					sCirclePoint.set((int) event.getX(), (int) event.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
				sCirclePoint.set(bigCirclePoint.x, bigCirclePoint.y);  //小球恢复到初始位置  
				bigCirclePoint.set(0, 0);
				action = 0;
				lastSendTime = event.getEventTime();
				if(mActionListener != null)
					mActionListener.sendActionMessage(0);
				if(!isMove){
					if(onClickListener != null)
						onClickListener.onClick();
				}
				// Lifting sends 0 once and pauses the repeater, so no direction is resent after
				// release.
				OrderSendIsStop = true;
				sendControlBg(0);
				
				isCanMove = false;
				// 抬起事件同样交给父类处理
				consumed = super.onTouchEvent(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if(isShowView & isCanMove){
					controlPoint.set((int) event.getX(), (int) event.getY()); 
					break;
				}
				int len;
				if(isShowView)
					len = RudderUtil.getLength(controlPoint.x, controlPoint.y, event.getX(), event.getY());
				else
					len = RudderUtil.getLength(bigCirclePoint.x, bigCirclePoint.y, event.getX(), event.getY());
				// Inside bgRadius - sCircleRadius (75 with the defaults) the floating ball only
				// follows the finger, and resending pauses.
				if(!isShowView && len < (bgRadius - sCircleRadius)){  
		            sCirclePoint.set((int) event.getX(), (int) event.getY()); 
		            OrderSendIsStop = true;
				}else{
					// Otherwise resending resumes, so a held direction is sent once by dealAction
					// when it changes and then again by the repeater at about 500 ms intervals.
					OrderSendIsStop = false;
					if(mActionListener != null){
						if(!isShowView){
							Point p = RudderUtil.getBorderPoint(bigCirclePoint, new Point((int) event.getX(), (int) event.getY()), bgRadius - sCircleRadius);
							sCirclePoint.set(p.x, p.y);
							touchAngle = RudderUtil.getRadian(bigCirclePoint, p);
						}else{
							// In fixed mode a finger beyond bgRadius pauses resending and leaves
							// the last angle and image in place.
							if(len > bgRadius){
								OrderSendIsStop = true;
								break;
							}
							touchAngle = RudderUtil.getRadian(controlPoint, new Point((int) event.getX(), (int) event.getY()));
						}
						int taction = RudderUtil.angleToAction(touchAngle);
						if(isShowView)
							sendControlBg(taction);
						dealAction(event, taction);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel resets like a lift, but fires no click and leaves lastSendTime unchanged.
				sCirclePoint.set(bigCirclePoint.x, bigCirclePoint.y);
				bigCirclePoint.set(0, 0);
				action = 0;
				if(mActionListener != null)
					mActionListener.sendActionMessage(0);
				OrderSendIsStop = true;
				sendControlBg(0);
				isCanMove = false;
				consumed = super.onTouchEvent(event);
				break;
			default:
				consumed = super.onTouchEvent(event);
		}
		return consumed;
	}
	
	/**
	 * 处理动作
	 * @param event
	 * @param taction
	 */
	private void dealAction(MotionEvent event,int taction){
		// Repeating the current direction sends nothing but refreshes lastSendTime, so a change is
		// counted as rapid when it comes under 200 ms after the previous event. The third such
		// change in a row shows the toast instead of sending, yet action still takes the new
		// direction.
		if(taction > 0){
			long time = event.getEventTime() - lastSendTime;
			if(taction != action){
				if(time < 200){
					changeDoTimes++;
					if(changeDoTimes >= 3){
						ToastUtil.ToastMessage(mContext, "操作过于频繁,请稍后");
					}else{
						mActionListener.sendActionMessage(taction);
						isMove = true;
					}
				}else{
					mActionListener.sendActionMessage(taction);
					changeDoTimes = 0;
					isMove = true;
				}
			}
			action = taction;
			lastSendTime = event.getEventTime();
		}
	}

	public void setOnActionListener(OnActionListener onActionListener){
		mActionListener = onActionListener;
	}

	public void setOnClickListener(OnClickListener onClick) {
		this.onClickListener = onClick;
	}

	public interface OnActionListener{
		void sendActionMessage(int actionType);
	}
	
	public interface OnClickListener{
		void onClick();
	}
	
	/**
	 * Maps action codes to images: 1 bottom, 2 top, 3 left, 4 right, 0 and 5 centre; any other
	 * value keeps the current image.
	 */
	private void sendControlBg(int type){
		switch(type){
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
		}
	}
	
	class Runable implements Runnable{
		@Override
		public void run() {

			// The identity check makes an older repeater exit once init has replaced
			// mOrderSendThread with a new thread.
			while (!isStop && mOrderSendThread == Thread.currentThread()) {
				// While not paused, a positive action is sent and the loop waits 500 ms. The value
				// sent is whatever dealAction last stored, including a direction whose immediate
				// send was held back by the throttle.
				if(OrderSendIsStop == false){
					if(action > 0){
						Log.e("action", " action =--------- "+action);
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
	

	public boolean isShowView() {
		return isShowView;
	}

	public void setShowView(boolean isShowView) {
		this.isShowView = isShowView;
	}

	/**设置控件位置*/
	public void setControlViewPosition() {
		// 获取屏幕高度和宽度
		WindowManager wm = (WindowManager)mContext.getSystemService(
				Context.WINDOW_SERVICE);
		// Places the control's square the StringUtil.dpTopx(mContext, 20) result in from the
		// display's right and bottom edges; with that result 60, bgRadius 100 and a 1080 by 1920
		// display, controlPoint becomes (920, 1760).
		controlPoint.set(//右下角点
				wm.getDefaultDisplay().getWidth()-StringUtil.dpTopx(mContext, 20)-(int)bgRadius,//横坐标
				wm.getDefaultDisplay().getHeight()-StringUtil.dpTopx(mContext, 20)-(int)bgRadius);//纵坐标
	}
}
