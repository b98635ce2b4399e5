/*
 * Runs the screen for a robot's map exploration and sends every command as an XMPP Msg. A fresh
 * start sends "start_explore_map" and shows an init overlay. That overlay stays until an
 * "init_success" client message arrives, which reveals the joystick. After that, map bitmaps and
 * robot positions pushed through the map refresh listener are drawn on the ImageMap. Joystick
 * actions send "wheel_distance" orders and drop any target marker; a map tap places one red marker
 * and sends a "preview" cruise order with its position. Both listeners hop to the main thread
 * through mHandler. Whether a map exists survives restarts through the "auto_ishave_map"
 * preference and the "isHaveMap" saved-state key.
 */
package com.dradevio.app.main.avtivity.automove;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.bean.AutoMapData;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.helper.MapBitmapHelper;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;
import com.dradevio.app.overall.widget.MyRudderMove;

import java.util.Locale;
import java.util.UUID;

import net.lanvetix.imagemap.ImageMap;
import net.lanvetix.imagemap.core.Bubble;
import net.lanvetix.imagemap.core.CircleShape;
import net.lanvetix.imagemap.core.Shape;
import net.lanvetix.imagemap.core.ShapeExtension;

/**
 * 自动控制界面
 */
@SuppressLint("NewApi")
public class AutoControlActivity extends Activity {

    /**
     * The activity itself, kept for toasts, dialogs and every XmppManager lookup.
     */
    private Context mContext;
    /**
     * Built when the activity is constructed, so its posts run on the main thread; both XMPP
     * callbacks touch views only through posts to it.
     */
    private Handler mHandler = new Handler();
    private ImageMap mMapView;//地图显示
    private MyRudderMove mRudderRight;//摇杆
    /**
     * The single current target marker, or null when there is none. addView replaces it, and any
     * joystick action removes it from the map and sets it to null.
     */
    private CircleShape mCircleShape;//标记点实体类
    private RelativeLayout mMapViewLayout;//地图bitmap显示图层
    private ImageView mChangeView;//切换按钮（自主、遥控）
    private TextView mChangeTextView;
    private TextView mStartTextView;
    private LinearLayout mChangeLayout;//切换自主、遥控父布局
    private LinearLayout mStartLayout;
    private ImageView mStartImage;
    private TextView mPositionStartTextView;
    private LinearLayout mPositionStartLayout;
    private ImageView mPositionStartImage;
    /**
     * Built on the first joystick action and then reused; only the sender and action change on
     * later sends.
     */
    private Msg mMsgRight;//移动摇杆 消息
    private String mSenderString;
    private OnXmppMessageListenner mOnXmppMessageListenner;//xmpp接收信息监听器
    private XmppManager.OnMapFreshListener mOnMapFreshListener;//接收地图信息
    /**
     * The start layout toggles exploration only while this is true.
     */
    private boolean isAuto = false;//是否自主
    /**
     * Flips on each start click: true means "automatic_explore_map" was last sent, false means
     * "stop" was sent.
     */
    private boolean isAutoStart = false;//自主探索是否已开始
    private boolean isAddMark = false;
    /**
     * Flips on each position-layout click while isAddMark is true; a "stop" order goes out only on
     * the true-to-false flip.
     */
    private boolean positionIsStart = false;
    /**
     * Becomes true with the first map bitmap shown after init. It is persisted in preferences and
     * saved in the instance state.
     */
    private boolean isHaveMap = false;//是否已经有地图
    public MapBitmapHelper bitmapHelper = null;
    /**
     * Size of the shown map bitmap in map pixels. It is zero until a bitmap arrives, and addView
     * rejects every tap while either dimension is zero.
     */
    private int bitmapW;
    private int bitmapH;
    /**
     * Marker radius in pixels, converted from 11 dp on the first accepted tap and reused
     * afterwards.
     */
    private int markRadiu = 0;//标记点实体类半径（长度）
    /**
     * Set by every sendPositionOrder call. The next joystick action clears it after sending
     * "preview_stop" and requesting the full map.
     */
    private boolean isAutoDrawMap = false;
    /**
     * Only the first joystick stop of a preview delays the "all" request by 4000 ms; later stops
     * request it at once.
     */
    private boolean isFirstGetAllMap = true;
    /**
     * Angle in degrees last applied to the robot icon; it starts at 0, so the first rotation runs
     * from 0.
     */
    private int last_R = 0;
    /**
     * Robot position in map pixels plus the icon angle; dabaiR holds 90 minus the reported angle.
     */
    private int dabaiX;
    private int dabaiY;
    private int dabaiR;
    private ImageView mFinishImage;
    private TextView mInitView;//初始化状态显示view
    /**
     * Loaded once and restarted on the bubble's wave image each time the bubble is displayed.
     */
    private Animation posScalAnimation;
    /**
     * Assigned only when the bubble renders, so rotationBitmap has to tolerate it being null.
     */
    protected ImageView logo;
    protected ImageView wave;
    private ImageView mNoMapControlView;
    private SPHelper mSPHelper;
    private ImageView mRefreshImage;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_auto_control);
        mContext = this;
        // Must run before any view field is used; the calls below dereference mMapView and the
        // other views.
        initView();
        mSPHelper = new SPHelper(this);
        // The map view gets the full display size in pixels.
        mMapView.setWidthAndHeight(getWindowManager().getDefaultDisplay()
                .getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        mSenderString = Apps.getInstance().getUser_2().getEquipOpenfireJid();
        // This helper is shared with XmppManager; the preview and reset code below changes its
        // flags and bitmaps through the same reference.
        bitmapHelper = XmppManager.getInstance(this).bitmapHelper;//图片处理类实体
        posScalAnimation = AnimationUtils.loadAnimation(this,R.anim.slam_mark_scale);
        mMapViewLayout.setVisibility(View.GONE);
        XmppManager.getInstance(mContext).isShowPath = true;//二级界面显示路径轨迹
        // Seeds the map with a full bitmap the manager already holds. The size is read from the
        // converted bitmap, so bitmapW and bitmapH match what is displayed.
        Bitmap bitmap = XmppManager.getInstance(mContext).bitmapHelper
                .getAllBitmap();//返回第一个地图bitmap（all）
        if (bitmap != null) {
            bitmap = bitmapHelper.convert(bitmap);
            bitmapW = bitmap.getWidth();
            bitmapH = bitmap.getHeight();
            mMapView.setMapBitmap(bitmap);
        }

        // The bubble layout is inflated once. onDisplay looks up logo and wave again on each
        // render, so logo always refers to the bubble shown last.
        View mView = getLayoutInflater().inflate(R.layout.popup, null);
        mMapView.setBubbleView(mView, new Bubble.RenderDelegate() {
            @Override
            public void onDisplay(Shape shape, View bubbleView) {
                logo = (ImageView) bubbleView.findViewById(R.id.iv_sweeper);
                logo.setBackgroundResource(R.drawable.saodiji);

                wave = (ImageView) bubbleView.findViewById(R.id.iv_wave);
                wave.startAnimation(posScalAnimation);
            }
        });
        // Receives map updates; the handler post moves the work onto the main thread before any
        // view is touched.
        mOnMapFreshListener = new XmppManager.OnMapFreshListener() {

            @Override
            public void onMapRefresh(final AutoMapData autoMapData) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //图片处理
                        if (autoMapData.getBitmap() != null) {
                            // This return leaves the whole runnable, so the position update below
                            // is skipped as well while the init overlay shows.
                            if (mInitView.getVisibility() == View.VISIBLE) {
                                return;//如果是初始化状态--》则不展示地图
                            }
                            // Runs only for the first bitmap: it persists the flag and enables the
                            // refresh and finish buttons.
                            if (isHaveMap == false) {
                                isHaveMap = true;
                                mSPHelper.putBoolean("auto_ishave_map", isHaveMap);
                                mRefreshImage.setBackgroundResource(R.drawable.auto_refresh);
                                mFinishImage.setBackgroundResource(R.drawable.auto_finish);
                                mRefreshImage.setClickable(true);
                                mFinishImage.setClickable(true);
                            }
                            if (mMapView.getVisibility() != View.VISIBLE) {
                                mMapView.setVisibility(View.VISIBLE);
                            }
                            // Unlike the seed bitmap in onCreate, an incoming bitmap is shown
                            // without convert, and its own size becomes the bounds for taps.
                            bitmapW = autoMapData.getBitmap().getWidth();
                            bitmapH = autoMapData.getBitmap().getHeight();
                            mMapView.setMapBitmap(autoMapData.getBitmap());
                        }
                        //展示地图和大白位置及角度
                        if (!(autoMapData.getX() == 0 && autoMapData.getY() == 0)) {
                            LogUtil.e("xiao", "x = " + autoMapData.getX()
                                    + "y = " + autoMapData.getY()
                                    + "r = " + autoMapData.getR());
                            //大白的数据获取与处理
                            dabaiX = autoMapData.getX();
                            dabaiY = autoMapData.getY();
                            // Converts the reported angle to the icon's angle: reported 30 gives
                            // 60, and reported -90 gives 180.
                            dabaiR = -autoMapData.getR() + 90;
                            // Locale.US keeps a dot as the decimal separator on any device;
                            // position (120, 45) becomes "120.00000,45.00000,0". Each update adds
                            // a new white shape tagged "NO".
                            CircleShape circle = new CircleShape("NO", Color.WHITE);
                            String str = String.format(Locale.US, "%.5f,%.5f,0", (double) dabaiX, (double) dabaiY);
                            circle.setValues(str);
                            mMapView.addShapeAndRefToBubble(circle);
                            //旋转数据
                            rotationBitmap(dabaiR);
                        }
                    }
                });

            }
        };
        // Registered on the shared manager; onDestroy and the dialog confirmations remove it
        // again.
        XmppManager.getInstance(this).setRefreshMapData(mOnMapFreshListener);

        /**
         * 移动摇杆监听回调
         */
        mRudderRight.setOnActionListener(new MyRudderMove.OnActionListener() {
            @Override
            public void sendActionMessage(int action) {
                if (mMsgRight == null) {
                    mMsgRight = new Msg();
                    mMsgRight.setModule("wheel_distance");
                    mMsgRight.setFeatures("explore_map");
                    mMsgRight.setProperty("order");
                }
                mMsgRight.setSender(mSenderString);
                // StringUtil maps the rudder's direction code to the action string the robot
                // expects.
                mMsgRight.setAction(StringUtil.getActionString(action));//判断方向
                XmppNewsManager.getInstance().sendMessage(mMsgRight, mContext);
                // 发送移动命令(上下左右)也去除掉预览指令（立即停止）
                if (mCircleShape != null) {
                    mMapView.removeShape(mCircleShape.tag);
                    mCircleShape = null;
                }
                // 定点规划
                if (isAutoDrawMap) {
                    // Clears the shared helper's move-line flag while the preview is stopped.
                    bitmapHelper.mIsDrawMoveLine = false;
                    sendPositionOrder(false);//停止定点规划
                    if (isFirstGetAllMap) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getAllMap();//再次进入自主模式，获取第一张地图（all） 并延时
                            }
                        }, 4000);
                        isFirstGetAllMap = false;
                    } else {
                        getAllMap();//立即获取第一张地图（all）
                    }
                    // Must come after sendPositionOrder, because that call sets isAutoDrawMap back
                    // to true.
                    isAutoDrawMap = false;
                }
            }
        });
        // 添加定点规划shape
        mMapView.setOnViewClickListener(new ShapeExtension.OnViewClickListener() {

            @Override
            public void onClick(float xOnImage, float yOnImage) {
                // The preview order is sent only when addView accepted a new marker.
                if (addView(xOnImage, yOnImage)) {//添加标记点实体类
                    sendPositionOrder(true);
                }
            }
        });

        // The mode-switch row stays hidden; only the start row, position row and side buttons are
        // offered.
        mChangeLayout.setVisibility(View.GONE);
        mStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAuto) {
                    isAutoStart = !isAutoStart;
                    if (isAutoStart) {
                        Msg msg = new Msg();
                        msg.setModule("explore_map");
                        msg.setFeatures("explore_map");
                        msg.setProperty("order");
                        msg.setSender(mSenderString);
                        msg.setAction("automatic_explore_map");
                        XmppNewsManager.getInstance().sendMessage(msg, mContext);
                        mStartImage.setBackgroundResource(R.drawable.auto_stop);
                        mStartTextView.setText("停止");
                    } else {
                        Msg msg = new Msg();
                        msg.setModule("explore_map");
                        msg.setFeatures("explore_map");
                        msg.setProperty("order");
                        msg.setSender(mSenderString);
                        msg.setAction("stop");
                        XmppNewsManager.getInstance().sendMessage(msg, mContext);
                        mStartImage.setBackgroundResource(R.drawable.auto_start);
                        mStartTextView.setText("开始");
                    }
                }
            }
        });
        mRefreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefreshDialog();
            }
        });
        mPositionStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAddMark) {
                    if (!positionIsStart) {
                        mPositionStartTextView.setText("结束");
                        // Starting only changes the label and icon here; only the stopping branch
                        // sends an order.
                        mPositionStartImage.setBackgroundResource(R.drawable.auto_stop);
                    } else {
                        mPositionStartTextView.setText("运行");
                        mPositionStartImage.setBackgroundResource(R.drawable.auto_start);
                        Msg msg = new Msg();
                        msg.setModule("explore_map");
                        msg.setFeatures("explore_map");
                        msg.setProperty("order");
                        msg.setSender(mSenderString);
                        msg.setAction("stop");
                        XmppNewsManager.getInstance().sendMessage(msg, mContext);
                    }
                    positionIsStart = !positionIsStart;
                }
            }
        });
        mFinishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFinishDialog();
            }
        });
        // Handles client messages from the robot; service messages are ignored.
        mOnXmppMessageListenner = new OnXmppMessageListenner() {
            @Override
            public void onServiceMessage(BuinessMessage buisMsg) {

            }

            @SuppressWarnings("deprecation")
            @Override
            public void onClientMessage(final Msg msg) {
                // Only the "explore_map" module is handled; messages from other modules are
                // dropped.
                if (msg != null && msg.getModule() != null
                        && msg.getModule().equals("explore_map")) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A "start" action is ignored; every other action is matched below,
                            // and an unmatched action does nothing.
                            if (!msg.getAction().equals("start")) {
                                if (msg.getAction().equals("close")) {
                                    LogUtil.e("AutoControlActivity", "getAction().equals(close) cccc");
                                    // A "close" from the robot ends this screen without asking the
                                    // user.
                                    finish();
                                } else if (msg.getAction().equals("init_success")) {
                                    //初始化中-》初始化成功
                                    if (mInitView.getVisibility() == View.VISIBLE) {
                                        mRudderRight.setVisibility(View.VISIBLE);//摇杆显示
                                        mNoMapControlView.setVisibility(View.GONE);
                                        mInitView.setVisibility(View.GONE);
                                        XmppManager.getInstance(mContext).isShowPath = true;//二级界面显示路径轨迹
                                        // The map stays hidden until the refresh listener receives
                                        // the next bitmap and shows it again.
                                        mMapView.setVisibility(View.GONE);

                                        //初始化成功后大白定位在屏幕中间（距离屏幕左边框和上边框的距离分别是(屏幕宽高度的一半减去大白宽高度的一半。单位dp）
                                        CircleShape circle = new CircleShape("NO", Color.WHITE);
                                        // Screen centre minus 30 dp on each axis. On a 1080x1920
                                        // display where dpTopx(30) returns 90, the centre is 540
                                        // and 960, so the string becomes "450.00000,870.00000,0".
                                        String str =
                                                String.format(Locale.US, "%.5f,%.5f,0", (double) (getWindowManager().getDefaultDisplay().getWidth() / 2
                                                        - StringUtil.dpTopx(mContext, 30)), (double) (getWindowManager().getDefaultDisplay().getHeight() / 2) -
                                                        StringUtil.dpTopx(mContext, 30));
                                        circle.setValues(str);
                                        mMapView.addShapeAndRefToBubble(circle);
                                        // Reuses the last known icon angle, which is 0 if no
                                        // position has arrived yet.
                                        rotationBitmap(dabaiR);
                                    }
                                } else if (msg.getAction().equals("ab_error")) {
                                    // The robot could not plan a path to the marker, so the user
                                    // is asked to mark a new end point.
                                    ToastUtil.ToastMessage(mContext, "路径规划失败，请重新标记终点");
                                } else if (msg.getAction().equals("ab_success")) {
                                } else if (msg.getAction().equals("ab_move_error")) {
                                } else if (msg.getAction().equals("ab_move_success")) {
                                    //ab移动成功
                                    XmppManager.getInstance(mContext).bitmapHelper.mIsDrawMoveLine = false;
                                    // After a successful A-to-B move, the move line stops being
                                    // drawn and the full map is requested.
                                    getAllMap();
                                }
                            }
                        }
                    });

                }
            }
        };
        // Registered statically on XmppManager; it must be unregistered again, which onDestroy and
        // the dialog confirmations do.
        XmppManager.registeredListenner(mOnXmppMessageListenner);
        // Sent only on a fresh creation, so a recreation after a configuration change does not
        // restart exploration.
        if (savedInstanceState == null) {
            Msg msg = new Msg();
            msg.setModule("explore_map");
            msg.setFeatures("explore_map");
            msg.setProperty("order");
            msg.setSender(mSenderString);
            msg.setAction("start_explore_map");
            XmppNewsManager.getInstance().sendMessage(msg, mContext);
        }
        // Restores the button state from preferences; refresh and finish are clickable only when a
        // map exists.
        isHaveMap =  mSPHelper.getBoolean("auto_ishave_map",false);
        if (isHaveMap) {
            mRefreshImage.setBackgroundResource(R.drawable.auto_refresh);
            mFinishImage.setBackgroundResource(R.drawable.auto_finish);
            mRefreshImage.setClickable(true);
            mFinishImage.setClickable(true);
        } else {
            mRefreshImage.setClickable(false);
            mFinishImage.setClickable(false);
        }
        // On a fresh start the init overlay covers the controls. Its touch listener returns true,
        // which consumes every touch so nothing beneath it reacts.
        if (savedInstanceState == null) {
            mRudderRight.setVisibility(View.GONE);
            mNoMapControlView.setVisibility(View.VISIBLE);
            mInitView.setVisibility(View.VISIBLE);
            ToastUtil.ToastMessage(mContext,"此过程请勿挪动大白位置");
            mInitView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            // On a recreation with a saved map, the init step is skipped and the robot is redrawn
            // from the manager's cached mAutoMapData.
            boolean isHave = savedInstanceState.getBoolean("isHaveMap");
            if (isHave) {
                mRudderRight.setVisibility(View.VISIBLE);//摇杆显示
                mNoMapControlView.setVisibility(View.GONE);
                mInitView.setVisibility(View.GONE);
                dabaiX = XmppManager.getInstance(mContext).mAutoMapData.getX();
                dabaiY = XmppManager.getInstance(mContext).mAutoMapData.getY();
                dabaiR = -XmppManager.getInstance(mContext).mAutoMapData.getR() + 90;
                CircleShape circle = new CircleShape("NO", Color.WHITE);
                String str = String.format(Locale.US, "%.5f,%.5f,0", (double) dabaiX, (double) dabaiY);
                circle.setValues(str);
                mMapView.addShapeAndRefToBubble(circle);
                rotationBitmap(dabaiR);
            }
        }
    }

    /**
     * Requests the full map with the "all" action. It is called after a joystick stop of a preview
     * and after "ab_move_success".
     */
    private void getAllMap() {
        Msg mMsgMapAllData = new Msg();
        mMsgMapAllData.setModule("explore_map");
        mMsgMapAllData.setFeatures("explore_map");
        mMsgMapAllData.setProperty("order");
        mMsgMapAllData.setSender(mSenderString);
        mMsgMapAllData.setAction("all");
        XmppNewsManager.getInstance().sendMessage(mMsgMapAllData, mContext);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so onCreate can skip the init overlay when the activity is recreated.
        outState.putBoolean("isHaveMap",isHaveMap);
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds every view field; it must run after setContentView so findViewById finds the layout.
     */
    private void initView() {
        mChangeView = (ImageView) findViewById(R.id.auto_change_view);
        mChangeTextView = (TextView) findViewById(R.id.auto_change_textview);
        mStartTextView = (TextView) findViewById(R.id.auto_start_textview);
        mPositionStartTextView = (TextView) findViewById(R.id.auto_position_textview);
        mInitView = (TextView) findViewById(R.id.auto_main_intiview);
        mChangeLayout = (LinearLayout) findViewById(R.id.auto_change_layout);
        mStartLayout = (LinearLayout) findViewById(R.id.auto_start_layout);
        mPositionStartLayout = (LinearLayout) findViewById(R.id.auto_position_layout);
        mMapView = (ImageMap) findViewById(R.id.imagemap);
        mRudderRight = (MyRudderMove) findViewById(R.id.rudder_right);
        mMapViewLayout = (RelativeLayout) findViewById(R.id.imagemap_layout);
        mStartImage = (ImageView) findViewById(R.id.auto_start);
        mPositionStartImage = (ImageView) findViewById(R.id.auto_position_start);
        mRefreshImage = (ImageView) findViewById(R.id.auto_refresh_view);
        mFinishImage = (ImageView) findViewById(R.id.auto_finish_view);
        mNoMapControlView = (ImageView) findViewById(R.id.auto_nomap_control_view);
    }


    /**
     * Takes tap coordinates in zoomed view pixels and turns them into a marker in map pixels.
     * Returns false when no map size is known yet, the tap is outside the scaled bitmap, or the
     * tap is rejected for its distance.
     */
    private boolean addView(float x, float y) {
        // The tap arrives in zoomed view pixels; dividing by this scale gives map pixels.
        float map_scale = mMapView.highlightImageView.getScale();// 获取缩放比例
        if (bitmapW != 0 && bitmapH != 0) {
            /* 判断所画点是否在地图内，超出地图范围点击无效 */
            if (x < 0 || y < 0 || x > bitmapW * map_scale
                    || y > bitmapH * map_scale) {
                return false;
            }
            boolean isAdd = true;
            /* 判断所画的标记离大白距离 */
            int oldx = XmppManager.getInstance(this).mAutoMapData.getX();
            int oldy = XmppManager.getInstance(this).mAutoMapData.getY();
            float x1 = x / mMapView.highlightImageView.getScale();
            float y1 = y / mMapView.highlightImageView.getScale();
            float x2 = (x1 - oldx) * (x1 - oldx);
            float y2 = (y1 - oldy) * (y1 - oldy);
            // Example: a tap at (600, 300) with scale 2 maps to (300, 150). With the robot at
            // (200, 150), the distance is 100, so the tap is accepted. Distances under 50 are
            // dropped silently, and those over 400 show a toast.
            double cha = Math.sqrt(x2 + y2);
            if (cha < 50) {// 距离过近不添加
                isAdd = false;
            } else if (cha > 400) {// 距离过远不添加
                ToastUtil.ToastMessage(mContext, "目标点距离当前位置太远");
                isAdd = false;
            } else {
                // The old marker is removed only when a new one is accepted, so a rejected tap
                // keeps the previous marker and mCircleShape.
                if (mCircleShape != null) {
                    mMapView.removeShape(mCircleShape.tag);
                }
            }
            if (isAdd) {
                if (markRadiu == 0) {
                    markRadiu = StringUtil.dpTopx(mContext, 11);
                }
                // 标记点
                CircleShape circle = new CircleShape(UUID.randomUUID()
                        .toString(), Color.RED, mContext);
                // Center in map pixels, radius in pixels, then -1. For example,
                // "300.00000,150.00000,33,-1" when markRadiu is 33.
                String str = String.format(Locale.US, "%.5f,%.5f," + markRadiu + ",-1",
                        x / mMapView.highlightImageView.getScale(), y
                                / mMapView.highlightImageView.getScale());// 中心X轴，中心Y轴，半径
                circle.setValues(str);
                circle.setPosition(1);
                mMapView.addShape(circle);
                // The new marker becomes the one that sendPositionOrder reports and that the
                // joystick removes.
                mCircleShape = circle;
            }
            return isAdd;
        } else {
            return false;
        }
    }

    /**
     * Sends a "cruise" business order whose action is "preview" or "preview_stop". When a marker
     * exists, the parameter is "0|" followed by Utils' conversion of the marker center.
     * isAutoDrawMap is set in both cases.
     */
    private void sendPositionOrder(boolean isPre) {
        Msg mMsgMapAllData = new Msg();
        mMsgMapAllData.setModule("cruise");
        mMsgMapAllData.setFeatures("explore_map");
        mMsgMapAllData.setProperty("business");
        mMsgMapAllData.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
        if (isPre) {
            mMsgMapAllData.setAction("preview");
        } else {
            mMsgMapAllData.setAction("preview_stop");
        }
        if (mCircleShape != null) {
            // The marker's first two values are the center x and y in map pixels, as written in
            // addView.
            String path_one = "0|"+ Utils.getSlamPositionData(mCircleShape.getValue()[0], mCircleShape.getValue()[1]);
            mMsgMapAllData.setParameter(path_one);//0|x,y
        }
        XmppNewsManager.getInstance().sendMessage(mMsgMapAllData, mContext);
        isAutoDrawMap = true;
    }

    @Override
    protected void onDestroy() {
        // Both listeners are removed here as well, so closing the screen by any route stops
        // callbacks into the finished activity.
        XmppManager.getInstance(mContext).removeRefreshMapData(mOnMapFreshListener);
        XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
        super.onDestroy();
    }
    /**
     * Duration 0 with fillAfter makes the robot icon jump from last_R to r and stay there. last_R
     * is updated even when logo is null, so an unchanged angle is skipped next time.
     */
    private void rotationBitmap(int r) {
        if (last_R != r) {
            RotateAnimation animation = new RotateAnimation(last_R, r,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(0);
            animation.setFillAfter(true);
            if(null != logo){
                logo.startAnimation(animation);
            }

            last_R = r;
        }
    }

    @SuppressLint("NewApi")
	public void back(View view) {
        showExitDialog();
    }

    @SuppressLint("NewApi")
	@Override
    public void onBackPressed() {
        showExitDialog();
    }
    /**
     * Tells the robot to close exploration; the same "close" action arriving from the robot
     * finishes this screen.
     */
    private void sendFinishMessage() {
        Msg msg = new Msg();
        msg.setModule("explore_map");
        msg.setFeatures("explore_map");
        msg.setProperty("order");
        msg.setSender(mSenderString);
        msg.setAction("close");
        XmppNewsManager.getInstance().sendMessage(msg, mContext);
    }

    @SuppressLint("NewApi")
    private void showExitDialog() {
        // The dialog is shown before its window content is replaced. AlertDialog installs its own
        // content during show, which would overwrite a layout set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.auto_exit_dialog);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside touches do not dismiss it, so the close and confirm controls are the intended
        // way out.
        dialog.setCanceledOnTouchOutside(false);

        ImageView close = (ImageView) window.findViewById(R.id.auto_dialog_close);
        Button sure = (Button) window.findViewById(R.id.auto_dialog_sure);
        Button savesure = (Button) window.findViewById(R.id.auto_dialog_save_sure);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Both confirm buttons run the same steps: send "close", finish, clear the manager's map
        // and remove both listeners.
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendFinishMessage();
                finish();
                XmppManager.getInstance(mContext).clearMap();
                XmppManager.getInstance(mContext).removeRefreshMapData(
                        mOnMapFreshListener);
                XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
            }
        });
        savesure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendFinishMessage();
                finish();
                XmppManager.getInstance(mContext).clearMap();
                XmppManager.getInstance(mContext).removeRefreshMapData(
                        mOnMapFreshListener);
                XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
            }
        });

    }

    @SuppressLint("NewApi")
    private void showFinishDialog() {
        // Finishing goes on to the charging-position screen. Unlike the exit dialog, it leaves the
        // manager's map in place.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.auto_finish_dialog);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);

        Button sure = (Button) window.findViewById(R.id.auto_dialog_sure);
        // This button only dismisses the dialog.
        Button savesure = (Button) window.findViewById(R.id.auto_dialog_cancle_sure);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 完成进入设置充电桩界面
                Intent intent = new Intent(mContext, AutoSetCharingPositionActivity.class);
                startActivity(intent);
                sendFinishMessage();
                finish();
                XmppManager.getInstance(mContext).removeRefreshMapData(
                        mOnMapFreshListener);
                XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
            }
        });
        savesure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @SuppressLint("NewApi")
    private void showRefreshDialog() {
        // Confirming resets the map and returns the screen to its init-overlay state until the
        // next "init_success".
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.auto_reset_dialog);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);

        ImageView close = (ImageView) window.findViewById(R.id.auto_dialog_close);
        Button sure = (Button) window.findViewById(R.id.auto_dialog_sure);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 重置地图
                reSetMap();
                mRudderRight.setVisibility(View.GONE);//摇杆隐藏
                mNoMapControlView.setVisibility(View.VISIBLE);//隐藏控件页面显示
                mInitView.setVisibility(View.VISIBLE);//初始化view显示
                ToastUtil.ToastMessage(mContext,"此过程请勿挪动大白位置");
                // Only the persisted flag is cleared; the isHaveMap field and the button states
                // are left as they are.
                mSPHelper.putBoolean("auto_ishave_map",false);
            }
        });
    }

    /**
     * Sends a "clear" order, marks the manager as initializing, reinitializes the shared full
     * bitmap and hides the map until a new bitmap arrives.
     */
    private void reSetMap() {
        Msg msg = new Msg();
        msg.setModule("explore_map");
        msg.setFeatures("explore_map");
        msg.setProperty("order");
        msg.setSender(mSenderString);
        msg.setAction("clear");
        XmppNewsManager.getInstance().sendMessage(msg, mContext);
        XmppManager.getInstance(mContext).mSlamIsInit = true;
        XmppManager.getInstance(mContext).bitmapHelper.initAllBitmap();
        mMapView.setVisibility(View.GONE);
    }

}
