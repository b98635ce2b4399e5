/*
 * Draws an on-screen joystick on a transparent SurfaceView and turns touches into numbered
 * direction actions for an OnActionListener. In fixed mode (isShowView true) a control image is
 * drawn around controlPoint and swapped to match the pressed direction. In floating mode a base
 * and ball appear where the finger lands, and the ball follows the finger up to an inner radius. A
 * render thread started in surfaceCreated redraws every 50 ms from the points and images that
 * onTouchEvent updates on the UI thread. Direction changes pass through dealAction, which
 * throttles rapid changes, and lifting the finger always sends action 0.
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
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.dradevio.app.R;
import com.dradevio.app.overall.util.RudderUtil;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;

public class MyRudderHeadNew extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private Context mContext;
	private SurfaceHolder mSurfaceHolder;
	private Thread mThread;
	private boolean isStop;
	
	private Drawable bgDrawable, ballDrawable, 
		controlLeft, controlRight, controlTop, controlBottom, controlCentre,
		controlMain;
	
	/**
	 * bigCirclePoint is the floating base centre, and its value (0,0) means no floating joystick
	 * is shown; sCirclePoint is the floating ball centre; controlPoint is the fixed-mode centre.
	 */
	private Point bigCirclePoint, sCirclePoint, controlPoint;
	
	private float bgRadius, sCircleRadius;
	
	private OnActionListener mActionListener;//回调事件
	private OnClickListener onClickListener;
	
	private float touchAngle;//摇杆角度
	
	private long lastSendTime = 0;
	
	private int action;
	
	/**
	 * Counts direction changes that each arrived less than 200 ms after the previous event; only a
	 * slower change resets it.
	 */
	private int changeDoTimes = 0;
	
	/**
	 * isMove stays false for a plain tap, so ACTION_UP fires onClickListener only when no action
	 * was sent and the centre was not grabbed.
	 */
	private boolean isMove = false;//摇杆是否滑动
	private boolean isCanMove = false;//摇杆是否能滑动
	
	private boolean isShowView = false;
	
	public MyRudderHeadNew(Context context,AttributeSet attrs,int defStyle){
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
	
	public MyRudderHeadNew(Context context){
		this(context,null);
		mContext = context;
	}
	
	public MyRudderHeadNew(Context context,AttributeSet attrs){
		this(context,attrs,0);
		mContext = context;
	}
	

	private void init() {
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		setZOrderOnTop(true);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		setFocusable(true);	
		
		// A fresh Thread is made on every init because surfaceCreated calls init again before
		// start, and a Thread can be started only once.
		mThread = new Thread(this);
		isStop = false;
		bigCirclePoint = new Point();
		sCirclePoint = new Point();
		controlPoint = new Point();
		
		setControlViewPosition();
		
		bgDrawable = getResources().getDrawable(R.drawable.fangxian_toubu);
		ballDrawable = getResources().getDrawable(R.drawable.fangxianzhong);
		
		controlLeft = getResources().getDrawable(R.drawable.control_head_left);
		controlRight = getResources().getDrawable(R.drawable.control_head_right);
		controlTop = getResources().getDrawable(R.drawable.control_head_top);
		controlBottom = getResources().getDrawable(R.drawable.control_head_bottom);
		controlMain = controlCentre = getResources().getDrawable(R.drawable.control_head);
	}


	@Override
	public void run() {
		 while (!isStop) {  
	            Canvas canvas = null;
	            try {  
	                // If lockCanvas returns null, drawColor throws, the catch skips the frame, and
	                // the finally posts only a canvas that was actually locked.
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
                		mSurfaceHolder.unlockCanvasAndPost(canvas);//释放canvas锁定并在父类中的画布上绘制图形  
	                }  
	            }  

	            try {  
	                Thread.sleep(50);  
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
		// The interrupt wakes the render thread from its sleep, and join waits for it to finish,
		// so no frame is drawn after the surface goes away.
		isStop = true;
		mThread.interrupt();
		try {
			mThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = true;
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				isMove = false;
				// In fixed mode, a touch within sCircleRadius of the centre grabs the control so
				// later MOVE events drag it. A touch between sCircleRadius and bgRadius presses a
				// direction at once, and a touch beyond bgRadius does nothing.
				if(isShowView){
					int lenCentre = RudderUtil.getLength(controlPoint.x, controlPoint.y, event.getX(), event.getY());
					if(lenCentre <= sCircleRadius){
						isCanMove = true;
						isMove = true;
						controlMain = controlCentre;
					}else{
						isCanMove = false;
						if(lenCentre > bgRadius){
							
						}else{
							touchAngle = RudderUtil.getRadian(controlPoint, new Point((int)event.getX(),(int)event.getY()));
							int taction = RudderUtil.angleToAction(touchAngle);
							sendControlBg(taction);
							if(mActionListener != null)
								dealAction(event, taction);
						}
					}
				}else{
					bigCirclePoint.set((int) event.getX(), (int) event.getY());  
					sCirclePoint.set((int) event.getX(), (int) event.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
				// Resetting bigCirclePoint to (0,0) hides the floating joystick, and lastSendTime
				// takes the lift time so the next press is timed from here.
				sCirclePoint.set(bigCirclePoint.x, bigCirclePoint.y);  //小球恢复到初始位置  
				bigCirclePoint.set(0, 0);
				lastSendTime = event.getEventTime();
				action = 0;
				if(mActionListener != null)
					mActionListener.sendActionMessage(0);
				if(!isMove){
					if(onClickListener != null)
						onClickListener.onClick();
				}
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
				// In floating mode the ball just follows the finger while it stays inside bgRadius
				// - sCircleRadius (75 with the defaults), and no action is sent.
				if(!isShowView && len < (bgRadius - sCircleRadius)){  
		            sCirclePoint.set((int) event.getX(), (int) event.getY());  
				}else{
					if(mActionListener != null){
						if(!isShowView){
							// Past that limit the ball moves to the point
							// RudderUtil.getBorderPoint returns for radius bgRadius -
							// sCircleRadius, and the angle is taken from the base to that point.
							Point p = RudderUtil.getBorderPoint(bigCirclePoint, new Point((int) event.getX(), (int) event.getY()), bgRadius - sCircleRadius);
							sCirclePoint.set(p.x, p.y);
							touchAngle = RudderUtil.getRadian(bigCirclePoint, p);
						}else{
							touchAngle = RudderUtil.getRadian(controlPoint, new Point((int) event.getX(), (int) event.getY()));
							if(len > bgRadius)
								break;
						}
						int taction = RudderUtil.angleToAction(touchAngle);
						if(isShowView)
							sendControlBg(taction);
						dealAction(event, taction);
					}
				}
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
		// Repeating the current direction sends nothing but still refreshes lastSendTime, so the
		// 200 ms gap is measured from the previous event rather than the previous send.
		if(taction > 0){
			long time = event.getEventTime() - lastSendTime;
			if(taction != action){
				// Example: events at 900, 1000, 1150 and 1250 ms each bring a new direction. The
				// 1000 and 1150 events are sent (count 1, then 2). The 1250 event only shows the
				// toast (count 3), yet action still becomes its direction, so holding that
				// direction sends nothing more.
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
		// Places the control's square the StringUtil.dpTopx(mContext, 50) result in from the
		// display's left and bottom edges; with that result 150, bgRadius 100 and display height
		// 1920, controlPoint becomes (250, 1670).
		controlPoint.set(
				StringUtil.dpTopx(mContext, 50)+(int)bgRadius,//左下角点x
				wm.getDefaultDisplay().getHeight()-StringUtil.dpTopx(mContext, 50)-(int)bgRadius);//左下角点y
	}
}
