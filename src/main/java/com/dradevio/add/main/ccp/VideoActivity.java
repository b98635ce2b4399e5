/*
 * Runs an outgoing video call from this phone to the device account in mAccount, and can turn the
 * same call into a remote-control screen whose joysticks and action grid send XMPP order messages
 * to that device. onCreate sets up power handling, registers SDK observers, lays out the screen
 * from the intent extras, starts the ringing tone and dials. SDK callbacks such as
 * onCallEstablished and onUserJoined then attach the local and remote renders and reveal the
 * in-call controls. An XMPP listener posted onto mHandler shows fall alerts, ultrasonic obstacle
 * hints and charging progress. Most exit paths end in finishCall, which runs once through
 * mIsFinishCall, hangs up only when isDone is set, and finishes the activity a second later.
 */
package com.dradevio.add.main.ccp;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.InteractionData;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Constants;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.FileUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.PrefUtils;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;
import com.dradevio.app.overall.widget.GifView;
import com.dradevio.app.overall.widget.MyRudderHeadNew;
import com.dradevio.app.overall.widget.MyRudderNew;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 视频对话界面
 */
public class VideoActivity extends BaseActivity
        implements AVChatStateObserver {

    /**
     * Cleared by onNetworkQuality on the first poor report and set again when quality returns to 1
     * or lower, so a run of poor reports yields a single toast.
     */
    boolean networkIsNice = true;// 网络状态
    private String TAG = "VideoActivity";

    // 定义存放视频显示的自定义空间
    // 通话时本地摄像头预览显示的窗口
    private LinearLayout smallSizePreviewLayout;
    // 视频通话时对方的显示窗口
    private LinearLayout largeSizePreviewLayout;

    private RelativeLayout linearLayout;// 底部显示layout
    private LinearLayout videoLayout;// 视频通话情况下 切换控制
    private LinearLayout videoToaudioLayout;

    private LinearLayout controlClickView;// 点击显示操作
    private LinearLayout controlLayout;// 控制布局

    private RelativeLayout tempLayout;// 呼叫等待布局
    private LinearLayout exitLayout;// 退出布局
    private LinearLayout layout_callin_top;// 屏幕抓拍，静音
    private ImageView jieping;// 截屏
    private ProgressBar mLoadingView;// 等待离线电话加载
    private GifView mGifView;// gif图片展示
    private ImageView mMainBg;// 呼叫背景

    private LinearLayout qiehuanControl;// 切换到控制
    private LinearLayout qiehuanCamer;// 切换摄像头
    private ImageView mAudioImage;// 视频通话下背景
    private ImageView mAudioClickImage;// 声音启用扬声器
    private TextView videoToaudioView;// 声音切换控件
    private TextView mChangingView;// 正在切换的View
    private View mBlackView;// 遮罩view
    private ImageView qiehuanVidebo;// 从控制切换到视频通话
    private LinearLayout jinyingLayout;// 静音layout
    private ImageView controlType;// 控制类型：自动或手动
    private ImageView muteVideo;// 静音

    private Chronometer chronometer;// 计时控件
    private AVChatParameters avChatParameters;// 设置
    private TelephonyManager tManager;// 电话监听
    private PhoneStateListener mPhoneStateListener;

    private AVChatData avChatData;// 通话数据

    private TextView infoShow;// 提示信息，请稍等

    private AVChatCameraCapturer mVideoCapturer;// 摄像头对象

    private AVChatVideoRender smallRender;// 视频通话时本地摄像头预览显示的窗口
    private AVChatVideoRender largeRender;// 接通电话 视频对方的显示窗口

    /**
     * Kept in step with the SDK mute state and reapplied by onUserJoined. Control mode sets it
     * true in onCreate and showControlView; video mode resets it to false in showControlView.
     */
    private boolean isMute = false;// 静音，// 没有切换视频控件，不需要开放音量
    /**
     * Set when the device joins, and also when the call is being ended on purpose (back, hang-up
     * button, timeout, remote close). finishCall calls hangUp only while it is true, and the
     * switch, snapshot and bar-toggle handlers act only while it is true. callHangupObserver may
     * clear it again.
     */
    private boolean isDone = false;// 电话是否结束;
    private Context mContext;
    /**
     * The head and wheel messages are created on the first joystick action and then reused, with
     * only sender and action rewritten on each send.
     */
    private Msg mMsgLeft;
    private Msg mMsgRight;
    private boolean isCutScreening;// 是否正在截屏
    /**
     * Shared by the switch-to-control button and the switch-to-audio button, so a tap on either
     * within 500 ms of the last accepted tap on either is ignored. Example: accepted at 1000 ms, a
     * tap at 1300 ms is dropped, one at 1600 ms is accepted.
     */
    private long clickTime = 0;// 点击控制按钮防止快速点击（同一时间间隔内的点击不执行相应操作）
    private boolean mIsControl = false;// 是否是控制界面
    /**
     * The device's XMPP address with the "/Smack" resource appended; every order message sent from
     * this screen carries it as sender.
     */
    private String mSenderString;// 标识ID
    private boolean mGifIsShow = false;// gif是否正在显示
    /**
     * Makes finishCall run its body once; several delayed runnables also check it so they do
     * nothing once shutdown has begun.
     */
    private boolean mIsFinishCall = false;// 是否结束通话，防止回调两次，导致结束两次

    /**
     * Released and set to null by stopMusic; playMusic creates a new player when it finds null.
     */
    private MediaPlayer mplayer = new MediaPlayer();

    private KeyguardManager mKeyguardManager = null;
    private PowerManager.WakeLock mWakeLock;// 设置电源管理权限，达到在打电话时屏幕不自动锁屏的作用
    private KeyguardManager.KeyguardLock mKeyguardLock = null;
    /**
     * Both ids are read when the activity object is constructed, before onCreate. mAccount is the
     * device that is called and whose joins, leaves and snapshots matter; mLoginAccount is this
     * user's own account, used to pick the local render and to word the network toast.
     */
    private String mAccount = Apps.getInstance().getUser_2().getEquipWyId();
    private String mLoginAccount = Apps.getInstance().getUser_2().getUserWyId();// 网易云的id;

    /**
     * One-shot flags so each render is bound and added to its layout only once, even if the SDK
     * reports the same event again.
     */
    private boolean smallViewIsInit = false;
    private boolean bigViewIsInit = false;

    /**
     * The intent's "data" extra, passed to the callee as the call notification's extension
     * message.
     */
    private String isControlData;// 是否是从控制跳入

    private TextView mBiZhangLeft, mBiZhangRight, mBiZhangTop, mBiZhangBottom;// 超声
    private MyRudderNew mRudderRight;// 右边摇杆
    private MyRudderHeadNew mRudderLeft;// 左边头摇杆

    private RelativeLayout fangxiangNoticeLayout;// 方向提示view

    /**
     * Last module sent through the two-argument sendMessage. When the action dialog is dismissed
     * with isNeedClose set, a close order goes to this module.
     */
    private String moduleString;
    /**
     * True while an entertainment entry started from the action grid is running, false after it
     * was toggled off.
     */
    private boolean isNeedClose = false;// 是否需要关闭窗口

    // 是否是充电状态，不是充电状态,相关控制不能使用，取消充电后可以使用，否则恢复充电，最后回到命令播放界面
    private boolean isCharing = false;// 是否是充电指令执行
    /**
     * Value 2 moves to 3 inside the power_info handler once the device reports it is on the dock,
     * so the next power_info reply is read as the outcome of leaving it.
     */
    private int chargingFlag = 0;// 充电指令类型：1 回家充电，2 离开充电座，3 等待离开充电座

    /**
     * Refilled in place by getData; the adapter holds the same list object, so clearing and
     * refilling it changes what the grid shows.
     */
    private ArrayList<InteractionData> mDataList;
    private ActionAdapter mActionAdapter;

    // 初始化消息接收监听器
    private OnXmppMessageListenner mOnXmppMessageListenner;

    // 初始化handler
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the 40 second no-answer timer from timeOutHangUp. If the call neither
            // connected nor started ending, it marks the call done and plays the busy tone once;
            // that tone's completion calls finishCall, which hangs up because isDone is now true.
            if (msg.what == 1) {
                if (!isDone && !mIsFinishCall) {
                    isDone = true;
                    playMusic("busy_robot.ogg", false);
                }
            }

            super.handleMessage(msg);
        }

    };

    /**
     * The order here matters: the wake lock must exist before onResume uses it, observers are
     * registered before dialing so no call event is missed, views are bound before initialize
     * touches them, and initialize sets mIsControl and isControlData, which the dial and the mute
     * step at the end read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_call_out);
        mContext = this;
        mSenderString = Apps.getInstance().getUser_2().getEquipOpenfireJid() + "/Smack";
        // 创建视频对象和呼叫接听界面布局
        smallRender = new AVChatVideoRender(this);
        // Both renders are created once here and kept for the activity's life;
        // initSmallSurfaceView and initLargeSurfaceView later bind them to the local or remote
        // stream.
        largeRender = new AVChatVideoRender(this);

        // 初始化电源管理
        initProwerManager();
        // 初始化通话状态回调监听
        registerNetCallObserver(true);
        // 初始化界面控件
        initView();
        // 界面视图处理
        initialize(getIntent());

        // 视频或者语音呼叫:系统播放预设 outgoing.ogg
        playMusic("outgoing.ogg", true);
        // 开启视频呼叫
        try {
            // 更新通话配置
            updateAVChatOptionalConfig();
            // A dial that throws is only printed; the ringing tone keeps playing and the no-answer
            // timer started below still ends the call.
            outGoingCalling(mAccount, AVChatType.VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both callbacks re-post onto mHandler, which was created on the main thread in field
        // initialisation, so all view and state changes below run on that thread whatever thread
        // delivers the message.
        mOnXmppMessageListenner = new OnXmppMessageListenner() {

            @Override
            public void onServiceMessage(final BuinessMessage message) {

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (message != null) {
                            try {
                                // 跌倒报警
                                if (message.getAction().equals("fall_info") && message.getModule().equals("fall")) {
                                    // mGifIsShow keeps a second alert from restarting the
                                    // animation: the first one plays for 2 seconds, then the
                                    // delayed runnable hides it and re-arms the flag.
                                    if (!mGifIsShow) {
                                        mGifView.setVisibility(View.VISIBLE);
                                        mGifView.setMovieResource(R.raw.gif_drop);
                                        mGifView.setPaused(false);
                                        mHandler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                mGifIsShow = false;
                                                mGifView.setVisibility(View.GONE);
                                                mGifView.setPaused(true);
                                            }
                                        }, 2000);
                                        mGifIsShow = true;
                                    }
                                } else if (message.getModule().equals("ultrasonic_info")) {
                                    // 超声数据
                                    if (mIsControl) {

                                        // Ultrasonic readings matter only in control mode. The
                                        // "ultrasonic_data" value is a "#"-separated list read as
                                        // integers; a non-numeric entry throws, the outer catch
                                        // prints it, and labels not yet reached keep their
                                        // previous state.
                                        JSONObject object = new JSONObject(message.getParameters());
                                        String dataString = object.optString("ultrasonic_data");

                                        if (TextUtils.isEmpty(dataString))
                                            return;

                                        String[] array = dataString.split("#");

                                        // Fewer than six entries are ignored. Index 0 drives the
                                        // left label, 1 or 2 the top, 3 the right, 4 and 5 the
                                        // bottom; a label is hidden at 180 or more. Example
                                        // "200#150#190#90#120#130": left hidden, top hidden
                                        // because index 2 is 190, right shown, bottom shown.
                                        if ((array != null) && (array.length >= 6)) {

                                            if (Integer.valueOf(array[0]) >= 180) {
                                                mBiZhangLeft.setVisibility(View.GONE);
                                            } else {
                                                mBiZhangLeft.setVisibility(View.VISIBLE);
                                            }

                                            if ((Integer.valueOf(array[1]) >= 180) || (Integer.valueOf(array[2]) >= 180)) {
                                                mBiZhangTop.setVisibility(View.GONE);
                                            } else {
                                                mBiZhangTop.setVisibility(View.VISIBLE);
                                            }

                                            if (Integer.valueOf(array[3]) >= 180) {
                                                mBiZhangRight.setVisibility(View.GONE);
                                            } else {
                                                mBiZhangRight.setVisibility(View.VISIBLE);
                                            }

                                            // 后方障碍提示
                                            if ((Integer.valueOf(array[4]) >= 180) || (Integer.valueOf(array[5]) >= 180)
                                                    || (Integer.valueOf(array[4]) < 100)
                                                    || (Integer.valueOf(array[5]) < 100)) {
                                                // The bottom label is shown only when both rear
                                                // readings lie between 100 and 179. For 120 and 95
                                                // it stays hidden because 95 is below 100.
                                                mBiZhangBottom.setVisibility(View.GONE);
                                            } else {
                                                mBiZhangBottom.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                } else if (message.getAction().endsWith("power_info")) {
                                    try {
                                        // Action matching here uses endsWith, so any action ending
                                        // in "power_info" lands in this branch. What charge_status
                                        // means depends on chargingFlag, which the action grid set
                                        // before it sent its query.
                                        JSONObject jsonObject = new JSONObject(message.getParameters());
                                        if (jsonObject.optBoolean("charge_status")) {
                                            // Flag 1, home charging requested: if the device
                                            // already charges, the request is dropped and the grid
                                            // unlocked; if not, the else branch below sends the
                                            // real home_charging order.
                                            if (chargingFlag == 1) {
                                                ToastUtil.ToastMessage(mContext, "大白正在充电哦");
                                                isCharing = false;
                                                mActionAdapter.notifyDataSetChanged();
                                            } else if (chargingFlag == 2) {
                                                // Flag 2, leave dock while docked: send
                                                // charged_close, switch to flag 3 and query again
                                                // after 3 seconds. That second reply then gives
                                                // success when charging is off and failure when it
                                                // is still on.
                                                sendMessage("home_charging", "charged_close", "charging");
                                                // 点击离开充电座后，开始检测充电状态，当检测到充电关闭后，
                                                // 发送开启充电指令，去充电
                                                chargingFlag = 3;
                                                mHandler.postDelayed(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        sendMessage("query_charging", "start_home_charging", "charging");

                                                    }
                                                }, 3000);

                                            } else if (chargingFlag == 3) {
                                                ToastUtil.ToastMessage(mContext, "离开充电座失败");
                                            }
                                        } else {
                                            if (chargingFlag == 1) {
                                                sendMessage("home_charging", "start_home_charging", "charging");
                                            } else if (chargingFlag == 2) {
                                                ToastUtil.ToastMessage(mContext, "大白没在用充电座充电哦");
                                            } else if (chargingFlag == 3) {
                                                ToastUtil.ToastMessage(mContext, "离开充电座成功");
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (message.getAction().equals("charging_status")) {
                                    try {
                                        // Final outcomes of a home-charging run: home_fail and
                                        // home_success both unlock the grid by clearing isCharing
                                        // and redrawing it; charging and charging_no are progress
                                        // states and change nothing.
                                        JSONObject jsonObject = new JSONObject(message.getParameters());
                                        String data = jsonObject.optString("status");
                                        if (data.equals("charging") || data.equals("charging_no")) {
                                            // 充电中，不处理
                                        } else if (data.equals("home_fail")) {
                                            Toast.makeText(mContext, "回家充电失败", Toast.LENGTH_SHORT).show();
                                            isCharing = false;
                                            mActionAdapter.notifyDataSetChanged();
                                        } else if (data.equals("home_success")) {
                                            Toast.makeText(mContext, "回家充电成功", Toast.LENGTH_SHORT).show();
                                            isCharing = false;
                                            mActionAdapter.notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (message.getAction().equals("charging_stop_move")) {
                                    ToastUtil.ToastMessage(mContext, "正在充电,禁止操作!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }

            @Override
            public void onClientMessage(final Msg msg) {

                // A close order with module video_call from the device ends the call; isDone is
                // set first so finishCall also hangs up the SDK session.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (msg != null) {
                            if (msg.getAction().equals("close") && msg.getModule().equals("video_call")) {
                                isDone = true;
                                finishCall();
                            }
                        }
                    }
                });

            }
        };
        // Registered here and removed in onDestroy, so messages that arrive between finishCall and
        // onDestroy still reach the handlers above.
        XmppManager.registeredListenner(mOnXmppMessageListenner);

        // 电话状态监听
        checkPhoneState();
        // Starts the 40 second no-answer timer handled as message 1 by mHandler. Once the device
        // has joined, the isDone check in the handler turns it into a no-op.
        timeOutHangUp();
        // Control mode starts with the microphone muted; onUserJoined reapplies isMute after the
        // device joins.
        if (mIsControl) {
            isMute = true;
            AVChatManager.getInstance().muteLocalAudio(isMute);
        }
    }

    /******************************************************
     * 开始播放声音
     ********************************************************/
    private void playMusic(String musicString, final boolean isRepeat) {

        // Plays an asset clip. With isRepeat true the clip plays once and its completion switches
        // the same player to phonering.mp3 on loop, which runs until stopMusic. With isRepeat
        // false its completion calls finishCall, so a busy tone ends the call when it finishes.
        // Errors such as a missing asset are printed and the call carries on silently.
        try {
            // A player that is still playing is replaced rather than reset, and one released by
            // stopMusic is made anew. The new clip then starts on a fresh instance.
            if (mplayer == null) {
                mplayer = new MediaPlayer();
            } else if (mplayer.isPlaying()) {
                mplayer.stop();
                mplayer.release();
                mplayer = new MediaPlayer();
            }

            // Assets are packed inside the app package, so the clip is addressed by file
            // descriptor plus start offset and length; the descriptor is closed once setDataSource
            // has that region.
            AssetFileDescriptor fileDescriptor = getAssets().openFd(musicString);
            mplayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The listener refers to the field mplayer rather than its mp argument, so it
                    // acts on whichever player the field holds when it fires.
                    if (isRepeat) {
                        // 设置声音数据源
                        mplayer.reset();

                        try {
                            AssetFileDescriptor fileDescriptor = getAssets().openFd("phonering.mp3");

                            mplayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                                    fileDescriptor.getLength());
                            fileDescriptor.close();
                            // Clearing the listener keeps the looping ring from re-entering this
                            // code.
                            mplayer.setOnCompletionListener(null);
                            mplayer.setLooping(true); // Set looping
                            mplayer.prepare();
                            mplayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Every non-repeating call in this class plays busy_robot.ogg, so the end
                        // of that tone is the point where the call is finished.
                        finishCall();
                    }
                }
            });
            fileDescriptor.close();
            mplayer.prepare();
            mplayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 停止播放声音
    private void stopMusic() {
        // Release rather than stop: the player object cannot be used afterwards, which is why the
        // field is nulled and playMusic recreates it. Called from finishCall, onDestroy and when
        // the device accepts the call.
        if (mplayer != null) {
            mplayer.release();
            mplayer = null;
        }
    }

    /**
     * Binds every view once and wires the click handlers; it must run before initialize and
     * showControlView, which only change views bound here. The stored joystick display preference
     * is also applied here.
     */
    private void initView() {
        smallSizePreviewLayout = (LinearLayout) findViewById(R.id.small_size_preview);
        largeSizePreviewLayout = (LinearLayout) findViewById(R.id.large_size_preview);
        tempLayout = (RelativeLayout) findViewById(R.id.tempLayout);
        exitLayout = (LinearLayout) findViewById(R.id.call_out_exit);
        mLoadingView = (ProgressBar) findViewById(R.id.loading_view);
        infoShow = (TextView) findViewById(R.id.infoShow);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        linearLayout = (RelativeLayout) findViewById(R.id.layout_callin_bottom_show);
        layout_callin_top = (LinearLayout) findViewById(R.id.layout_callin_top);
        layout_callin_top.setVisibility(View.GONE);
        muteVideo = (ImageView) findViewById(R.id.layout_callin_mute_video);

        mAudioImage = (ImageView) findViewById(R.id.callout_audio_image);
        mAudioClickImage = (ImageView) findViewById(R.id.change_to_audio_image);
        mBlackView = findViewById(R.id.audio_black_view);

        videoLayout = (LinearLayout) findViewById(R.id.layout_callin_bottom_show_video);
        videoToaudioLayout = (LinearLayout) findViewById(R.id.change_to_audio_layout);
        controlClickView = (LinearLayout) findViewById(R.id.layout_callin_bottom_show_control);

        controlLayout = (LinearLayout) findViewById(R.id.video_control_layout);
        qiehuanControl = (LinearLayout) findViewById(R.id.change_to_control);
        qiehuanCamer = (LinearLayout) findViewById(R.id.qiehuan_camer);
        jinyingLayout = (LinearLayout) findViewById(R.id.layout_callin_mute_video_layout);

        qiehuanVidebo = (ImageView) findViewById(R.id.change_to_videbo);
        controlType = (ImageView) findViewById(R.id.control_type);
        jieping = (ImageView) findViewById(R.id.jieping);

        mMainBg = (ImageView) findViewById(R.id.video_bg);
        mGifView = (GifView) findViewById(R.id.video_drop_gif);
        fangxiangNoticeLayout = (RelativeLayout) findViewById(R.id.video_fangxiang_notice_layout);
        mRudderRight = (MyRudderNew) findViewById(R.id.rudder_right);
        mRudderLeft = (MyRudderHeadNew) findViewById(R.id.rudder_left);

        mBiZhangLeft = (TextView) findViewById(R.id.bizhang_left);
        mBiZhangRight = (TextView) findViewById(R.id.bizhang_right);
        mBiZhangTop = (TextView) findViewById(R.id.bizhang_top);
        mBiZhangBottom = (TextView) findViewById(R.id.bizhang_bottom);

        videoToaudioView = (TextView) findViewById(R.id.change_to_audio_view);
        mChangingView = (TextView) findViewById(R.id.layout_call_change);

        // 切换到控制按钮
        qiehuanControl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only after the call is up: sends change_remote to the device as a
                // video_call order, then showControlView moves the screen into control mode and
                // mutes the microphone.
                if (isDone) {
                    long cuttTime = System.currentTimeMillis();
                    if ((cuttTime - clickTime) >= 500) {
                        clickTime = cuttTime;
                        mIsControl = true;
                        Msg msg = new Msg();
                        msg.setModule("video_call");
                        msg.setFeatures("video_call");
                        msg.setAction("change_remote");
                        msg.setProperty("order");
                        msg.setSender(mSenderString);
                        XmppNewsManager.getInstance().sendMessage(msg, mContext);
                        showControlView();
                    }
                }
            }
        });
        // 从控制切换到视频通话
        qiehuanVidebo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back from control to video uses module remote rather than video_call, and this
                // button is not debounced by clickTime.
                if (isDone) {
                    mIsControl = false;
                    Msg msg = new Msg();
                    msg.setModule("remote");
                    msg.setFeatures("remote");
                    msg.setAction("change_video");
                    msg.setProperty("order");
                    msg.setSender(mSenderString);
                    XmppNewsManager.getInstance().sendMessage(msg, mContext);
                    showControlView();
                }
            }
        });
        // The control_view_isopen preference, default false, decides whether the joystick graphics
        // are drawn; when it is off, the direction hint is flashed for one second instead.
        boolean isOpen = PrefUtils.getBoolean(mContext, "control_view_isopen", false);
        if (isOpen) {
            controlType.setBackgroundResource(R.drawable.chang_control_type2);
            mRudderLeft.setShowView(true);
            mRudderRight.setShowView(true);
            showFangxiangLayout(false);
        } else {
            controlType.setBackgroundResource(R.drawable.chang_control_type1);
            mRudderLeft.setShowView(false);
            mRudderRight.setShowView(false);
            showFangxiangLayout(true);
        }
        controlType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isOpen = PrefUtils.getBoolean(mContext, "control_view_isopen", false);
                // Flips the stored value and applies it at once, so the preference and the icon
                // move together. Turning the graphics off also calls setControlViewPosition on
                // both joysticks.
                isOpen = !isOpen ? true : false;
                PrefUtils.putBoolean(mContext, "control_view_isopen", isOpen);
                if (isOpen) {
                    controlType.setBackgroundResource(R.drawable.chang_control_type2);
                    mRudderLeft.setShowView(true);
                    mRudderRight.setShowView(true);
                } else {
                    controlType.setBackgroundResource(R.drawable.chang_control_type1);
                    mRudderLeft.setShowView(false);
                    mRudderRight.setShowView(false);
                    // 重新设置位置
                    mRudderLeft.setControlViewPosition();
                    mRudderRight.setControlViewPosition();
                }
            }
        });

        qiehuanCamer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mVideoCapturer is created in outGoingCalling, so before the first dial a tap
                // does nothing.
                if (mVideoCapturer != null) {
                    mVideoCapturer.switchCamera();
                }
            }
        });

        jieping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isCutScreening blocks a second snapshot until onTakeSnapshotResult clears it;
                // the snapshot is taken of the device's stream, mAccount.
                if (isDone) {
                    if (isCutScreening) {
                        ToastUtil.ToastMessage(mContext, "正在截图");
                    } else {
                        isCutScreening = true;
                        AVChatManager.getInstance().takeSnapshot(mAccount);
                    }
                }
            }
        });
        findViewById(R.id.head_reset).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new local Msg is built on each tap and hides the field of the same name, so
                // this reset order never shares state with the head joystick's reused message.
                Msg mMsgLeft = new Msg();
                mMsgLeft.setModule("head");
                mMsgLeft.setFeatures("remote");
                mMsgLeft.setProperty("order");
                mMsgLeft.setSender(mSenderString);
                mMsgLeft.setAction("reset");
                XmppNewsManager.getInstance().sendMessage(mMsgLeft, mContext);
            }
        });

        // 切换语音通话
        videoToaudioLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Debounced with the same clickTime as the control button. In video mode the first
                // accepted tap runs videoAndAudioSwitch, which replaces this listener with a
                // speaker toggle.
                long cuttTime = System.currentTimeMillis();
                if ((cuttTime - clickTime) >= 500) {
                    clickTime = cuttTime;
                    videoAndAudioSwitch();
                }
            }
        });

    }

    // 切换声音通话
    private void videoAndAudioSwitch() {
        // 提示语音呼叫
        if (!mIsControl) {
            // Only in video mode: the local camera is muted at once, the screen changes to the
            // audio look, and the speaker is turned on before the re-dial.
            AVChatManager.getInstance().muteLocalVideo(true);
            mAudioClickImage.setBackgroundResource(R.drawable.video_voice_open);
            videoToaudioView.setText("免提");
            mChangingView.setVisibility(View.VISIBLE);
            chronometer.setVisibility(View.GONE);

            mAudioImage.setVisibility(View.VISIBLE);
            // The black mask gets an empty click listener below, so it consumes taps and the video
            // controls under it cannot be pressed.
            mBlackView.setVisibility(View.VISIBLE);
            AVChatManager.getInstance().setSpeaker(true);
            // 遮罩拦截点击
            mBlackView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            // From now on the same button toggles the speaker. It reads speakerEnabled before
            // changing it: if enabled, the icon becomes video_voice and setSpeaker(false) follows;
            // if disabled, the icon becomes video_voice_open and setSpeaker(true) follows.
            videoToaudioLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 扬声器开关
                    if (AVChatManager.getInstance().speakerEnabled()) {

                        mAudioClickImage.setBackgroundResource(R.drawable.video_voice);
                    } else {
                        mAudioClickImage.setBackgroundResource(R.drawable.video_voice_open);
                    }
                    AVChatManager.getInstance().setSpeaker(!AVChatManager.getInstance().speakerEnabled());

                }
            });
            // After 200 ms hangUpToAudio hangs up the video session and redials as audio, unless
            // finishCall started meanwhile. The chain is 200 ms here, then the hang-up callback,
            // then 500 ms before the new call.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!mIsFinishCall) {
                        hangUpToAudio();
                    }
                }
            }, 200);
        }
    }

    /**
     * Builds a fresh parameter set each time. outGoingCalling applies whatever avChatParameters
     * holds, so both dial paths call this first. Values are handed to the SDK as they stand.
     */
    private void updateAVChatOptionalConfig() {
        avChatParameters = new AVChatParameters();
        // 分辨率
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 1);
        // 设置质量
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, 0);
        avChatParameters.setBoolean(AVChatParameters.KEY_VIDEO_FPS_REPORTED, true);
        avChatParameters.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_auto");
        avChatParameters.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE, "media_codec_auto");
        avChatParameters.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, 1);
        avChatParameters.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
    }

    /******************************************************
     * SDK呼叫对方，包含音频呼叫和视频呼叫
     * 
     * @param account
     *            将要呼叫对方的账号
     * @param callTypeEnum
     *            通话类型（音频或视频）
     ********************************************************/
    public void outGoingCalling(String account, AVChatType callTypeEnum) {
        // Steps before call2: RTC enabled, the camera capturer created on the first dial and
        // reused on later ones, parameters applied, and for video only, video enabled and local
        // preview started. An audio re-dial therefore leaves preview off.
        AVChatManager.getInstance().enableRtc();
        if (null == mVideoCapturer) {
            mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
            AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);
        }
        AVChatManager.getInstance().setParameters(avChatParameters);
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        // extendMessage carries isControlData from the intent to the callee; apnsContent is the
        // push text.
        notifyOption.extendMessage = isControlData;
        notifyOption.apnsContent = "你收到了一个视频邀请";

        // SDK呼叫对方
        if (callTypeEnum == AVChatType.VIDEO) {
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
        }
        AVChatManager.getInstance().call2(account, callTypeEnum, notifyOption, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                LogUtil.e(TAG, "avChat call onSuccess");
                // avChatData supplies the chat id for hangUp and hangUpToAudio and the account
                // that callHangupObserver matches. Until it arrives, hangUp falls back to the
                // SDK's current chat id and callHangupObserver ignores every hang-up.
                avChatData = data;
            }

            @Override
            public void onFailed(int code) {
                LogUtil.e(TAG, "avChat call failed code->" + code);
                // 对方忙
                if (code == 9) {
                    // Failure code 9 plays the busy tone, whose end calls finishCall; any other
                    // failure code is only logged and the no-answer timer ends the call.
                    playMusic("busy_robot.ogg", false);
                }
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.d(TAG, "avChat call onException->" + exception);
            }
        });
    }

    /**
     * Does not call super: back marks the call done so finishCall hangs up, and the activity
     * closes through finishCall's delayed finish.
     */
    @Override
    public void onBackPressed() {
        isDone = true;
        finishCall();
    }

    /**
     * Lays the screen out for the current mIsControl value and sets the microphone: muted in
     * control mode, unmuted with the mute icon reset in video mode. Called right after each switch
     * button sends its order.
     */
    private void showControlView() {
        if (mIsControl) {
            videoLayout.setVisibility(View.GONE);
            qiehuanCamer.setVisibility(View.GONE);
            qiehuanControl.setVisibility(View.GONE);
            // In control mode the local preview is shrunk to 1 by 1 pixel with 10 dp margins
            // rather than removed, so the render stays attached while taking almost no space.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
            int magin = StringUtil.dpTopx(mContext, 10);
            params.setMargins(magin, magin, magin, magin);
            smallSizePreviewLayout.setLayoutParams(params);

            controlClickView.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
            mRudderRight.setVisibility(View.VISIBLE);
            mRudderLeft.setVisibility(View.VISIBLE);
            exitLayout.setVisibility(View.VISIBLE);

            layout_callin_top.setVisibility(View.GONE);

            // The joystick listeners are set again here because a call that starts in video mode
            // never had them set by initialize. Each action value is turned into an action string
            // by StringUtil and sent as a wheel_distance order.
            mRudderRight.setOnActionListener(new MyRudderNew.OnActionListener() {

                @Override
                public void sendActionMessage(int action) {
                    // The message is created on first use and reused: module, features and
                    // property are set only then, sender and action on every send.
                    if (mMsgRight == null) {
                        mMsgRight = new Msg();
                        mMsgRight.setModule("wheel_distance");
                        mMsgRight.setFeatures("remote");
                        mMsgRight.setProperty("order");
                    }
                    mMsgRight.setSender(mSenderString);
                    mMsgRight.setAction(StringUtil.getActionString(action));
                    XmppNewsManager.getInstance().sendMessage(mMsgRight, mContext);
                }
            });

            mRudderLeft.setOnActionListener(new MyRudderHeadNew.OnActionListener() {

                @Override
                public void sendActionMessage(int action) {
                    if (mMsgLeft == null) {
                        mMsgLeft = new Msg();
                        mMsgLeft.setModule("head");
                        mMsgLeft.setFeatures("remote");
                        mMsgLeft.setProperty("order");
                    }
                    mMsgLeft.setSender(mSenderString);
                    mMsgLeft.setAction(StringUtil.getHeadActionString(action));
                    XmppNewsManager.getInstance().sendMessage(mMsgLeft, mContext);
                }

            });
            mRudderRight.setOnClickListener(new MyRudderNew.OnClickListener() {

                @Override
                public void onClick() {
                    clickShowControlView();
                }
            });

            mRudderLeft.setOnClickListener(new MyRudderHeadNew.OnClickListener() {

                @Override
                public void onClick() {
                    clickShowControlView();
                }
            });
            isMute = true;
            AVChatManager.getInstance().muteLocalAudio(isMute);
        } else {
            // Video mode: preview back to 110 by 70 dp, control widgets and all four obstacle
            // labels hidden so old readings do not stay on screen, and the direction hint hidden.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StringUtil.dpTopx(mContext, 110),
                    StringUtil.dpTopx(mContext, 70));
            int magin = StringUtil.dpTopx(mContext, 10);
            params.setMargins(magin, magin, magin, magin);
            smallSizePreviewLayout.setLayoutParams(params);
            controlLayout.setVisibility(View.GONE);
            mRudderRight.setVisibility(View.GONE);
            mRudderLeft.setVisibility(View.GONE);

            videoLayout.setVisibility(View.VISIBLE);
            qiehuanCamer.setVisibility(View.VISIBLE);
            videoToaudioLayout.setVisibility(View.VISIBLE);

            controlClickView.setVisibility(View.GONE);
            qiehuanControl.setVisibility(View.VISIBLE);
            layout_callin_top.setVisibility(View.VISIBLE);
            jinyingLayout.setVisibility(View.VISIBLE);
            exitLayout.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);

            mBiZhangLeft.setVisibility(View.GONE);
            mBiZhangTop.setVisibility(View.GONE);
            mBiZhangRight.setVisibility(View.GONE);
            mBiZhangBottom.setVisibility(View.GONE);
            showFangxiangLayout(false);

            isMute = false;
            AVChatManager.getInstance().muteLocalAudio(isMute);
            muteVideo.setImageResource(R.drawable.jingyin);
        }
    }

    // 初始化并增加视频显示界面
    private void initialize(Intent intent) {
        // 获取intent携带的数据
        Bundle bundle = intent.getExtras();
        // Without extras finish() is requested and no mode is read, so mIsControl keeps its
        // default false.
        if (null == bundle) {
            finish();
        } else {
            // Extra "type" selects control mode, default video; extra "data" is stored for the
            // call notification.
            mIsControl = bundle.getBoolean("type", false);
            isControlData = bundle.getString("data");
            // Control mode hides the ringing layout and shows the loading spinner, which
            // onUserJoined hides once the device joins.
            if (mIsControl) {
                controlLayout.setVisibility(View.VISIBLE);
                tempLayout.setVisibility(View.GONE);
                exitLayout.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                qiehuanCamer.setVisibility(View.GONE);
                qiehuanControl.setVisibility(View.GONE);
                chronometer.setVisibility(View.GONE);

                // Same joystick wiring as in showControlView, needed here because a call that
                // opens in control mode does not pass through that method first.
                mRudderRight.setOnActionListener(new MyRudderNew.OnActionListener() {

                    @Override
                    public void sendActionMessage(int action) {
                        if (mMsgRight == null) {
                            mMsgRight = new Msg();
                            mMsgRight.setModule("wheel_distance");
                            mMsgRight.setFeatures("remote");
                            mMsgRight.setProperty("order");
                        }
                        mMsgRight.setSender(mSenderString);
                        mMsgRight.setAction(StringUtil.getActionString(action));
                        XmppNewsManager.getInstance().sendMessage(mMsgRight, mContext);
                    }
                });

                mRudderLeft.setOnActionListener(new MyRudderHeadNew.OnActionListener() {

                    @Override
                    public void sendActionMessage(int action) {
                        if (mMsgLeft == null) {
                            mMsgLeft = new Msg();
                            mMsgLeft.setModule("head");
                            mMsgLeft.setFeatures("remote");
                            mMsgLeft.setProperty("order");
                        }
                        mMsgLeft.setSender(mSenderString);
                        mMsgLeft.setAction(StringUtil.getHeadActionString(action));
                        XmppNewsManager.getInstance().sendMessage(mMsgLeft, mContext);
                    }

                });
                mRudderRight.setOnClickListener(new MyRudderNew.OnClickListener() {

                    @Override
                    public void onClick() {
                        clickShowControlView();
                    }
                });

                mRudderLeft.setOnClickListener(new MyRudderHeadNew.OnClickListener() {

                    @Override
                    public void onClick() {
                        clickShowControlView();
                    }
                });
            } else {
                // Video mode keeps the ringing layout and timer visible while waiting; camera
                // switch, mute and the switch-to-control button stay hidden until onUserJoined
                // reveals them.
                tempLayout.setVisibility(View.VISIBLE);
                exitLayout.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                qiehuanControl.setVisibility(View.GONE);

                layout_callin_top.setVisibility(View.GONE);
                qiehuanCamer.setVisibility(View.GONE);
                jinyingLayout.setVisibility(View.GONE);
                chronometer.setVisibility(View.VISIBLE);

                showFangxiangLayout(false);
            }
        }
    }

    /**
     * Used by both joysticks' tap callback: after connection it toggles the bottom bar and the
     * exit bar together, taking the bottom bar's current visibility as the state.
     */
    private void clickShowControlView() {
        if (isDone) {
            if (linearLayout.getVisibility() == View.VISIBLE) {
                linearLayout.setVisibility(View.GONE);
                exitLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                exitLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * enterIncallMode runs before super.onResume on every resume; onPause undoes both the wake
     * lock and the keyguard change, so the two must stay paired.
     */
    @Override
    protected void onResume() {

        // 进入呼叫状态
        enterIncallMode();
        super.onResume();

    }

    /**
     * true shows the direction hint for one second, after which a delayed runnable hides it; false
     * hides it at once.
     */
    private void showFangxiangLayout(boolean isShow) {
        if (isShow) {
            fangxiangNoticeLayout.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    fangxiangNoticeLayout.setVisibility(View.GONE);
                }
            }, 1000);
        } else {
            fangxiangNoticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An intent whose "type" extra is "exit" ends the call and logs the app out; finishCall hangs
     * up only if isDone was already set. Any other intent gets only the default handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            String type = intent.getStringExtra("type");
            if (type != null && type.equals("exit")) {
                finishCall();
                Apps.getInstance().appExitLogin();
            }
        }
        super.onNewIntent(intent);

    }

    // 切换接听界面底部和顶部控件的显示
    public void setJietingUiVisible(View view) {
        // Acts only after connection: toggles the bottom bar and the top bar together, keyed on
        // the bottom bar's visibility.
        if (isDone) {
            if (linearLayout.getVisibility() == View.VISIBLE) {
                linearLayout.setVisibility(View.GONE);
                layout_callin_top.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                layout_callin_top.setVisibility(View.VISIBLE);
            }
        }
    }

    // 结束呼叫
    public synchronized void finishCall() {
        // synchronized plus mIsFinishCall make the body run once even when hang-up events, timers
        // and buttons arrive together. The steps are: hang up when isDone, remove SDK observers,
        // release the player, schedule finish in one second, then send the close order.
        if (!mIsFinishCall) {
            mIsFinishCall = true;
            try {
                if (isDone) {
                    hangUp();
                }
                // Errors thrown by the hang-up or unregister steps are printed and do not stop the
                // delayed finish or the close message below.
                registerNetCallObserver(false);
                stopMusic();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, 1000);

            // The close order matches the mode: control mode uses module and features remote,
            // video mode uses video_call, both with action close and property order.
            Msg msg = new Msg();
            if (mIsControl) {
                msg.setModule("remote");
                msg.setFeatures("remote");
            } else {
                msg.setModule("video_call");
                msg.setFeatures("video_call");
            }
            msg.setAction("close");
            msg.setSender(mSenderString);
            msg.setProperty("order");
            XmppNewsManager.getInstance().sendMessage(msg, mContext);
        }

    }

    // 语音或者视频静音代码
    public void setMuteUI(View v) {
        try {
            // Toggles from the SDK's actual mute state rather than from isMute, then writes the
            // result back into isMute so onUserJoined reapplies the same choice.
            if (!AVChatManager.getInstance().isLocalAudioMuted()) {
                isMute = true;
                AVChatManager.getInstance().muteLocalAudio(isMute);
                muteVideo.setImageResource(R.drawable.jingyindown);
            } else {
                isMute = false;
                AVChatManager.getInstance().muteLocalAudio(isMute);
                muteVideo.setImageResource(R.drawable.jingyin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void controlDabai(View v) {
        showControlDialog();
    }

    // 定义挂断的点击事件
    public void callout_reject(View v) {
        Log.i(TAG, "点击挂断");
        // Setting isDone before finishCall is what makes finishCall hang up the SDK session even
        // while the call is still ringing.
        isDone = true;
        finishCall();
    }

    /* 处于通话状态 */
    protected void enterIncallMode() {
        // The wake lock is made non reference-counted before acquiring, so the single release in
        // onPause frees it however many times onResume acquired it.
        if (!mWakeLock.isHeld()) {

            mWakeLock.setReferenceCounted(false);

            mWakeLock.acquire();

        }
        // A new keyguard lock is created on each resume; onPause re-enables the keyguard and drops
        // the lock.
        mKeyguardLock = mKeyguardManager.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();
    }

    /** 对系统对象的初始化操作 */

    protected void initProwerManager() {
        // Must run before onResume, since enterIncallMode uses mWakeLock and mKeyguardManager
        // without null checks. The flags ask for a dim screen lock that also turns the screen on
        // when acquired.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "CALL_ACTIVITY#" + super.getClass().getName());
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Override
    protected void onPause() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
        super.onPause();
    }

    /**
     * Undoes what onCreate registered: the XMPP listener, the media player and the phone-state
     * listener, which LISTEN_NONE stops. SDK observers are removed in finishCall instead.
     */
    @Override
    protected void onDestroy() {
        XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
        stopMusic();
        if (tManager != null) {
            tManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            tManager = null;
        }

        super.onDestroy();
    }

    /**
     * Reports a call state to the server: onUserJoined passes 1 in video mode and 3 in control
     * mode. The GET carries the user and device GUIDs plus the state as "action".
     */
    private void videoNotice(int videoStatus) {
        final User user = Apps.getInstance().getUser_2();
        RequestParams params = Utils.getRobotParams(Urls.URL_start_video_call);
        params.addBodyParameter("userGuid", user.getUserGuid());
        params.addBodyParameter("equipGuid", user.getEquipGuid());
        params.addBodyParameter("action", String.valueOf(videoStatus));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("videoNotice == ", result);
                LoadingDialog.getInstance().dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // code arrives as a string field and is parsed to int; 200 is silent and any
                    // other code shows the server's msg. Unparseable replies are printed, and
                    // network errors and cancellations are ignored.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");
                    if (code == 200) {
                    } else {
                        ToastUtil.ToastMessage(mContext, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

        });
    }

    /******************************************************
     * CallBack ：截图回调
     ********************************************************/
    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {
        LogUtil.e("xiaoxiao", "success = " + success + ",account = " + account + ", file = " + file);
        // Only a successful snapshot of the device's stream is kept: the SDK's file is copied into
        // the screenshot folder as image_ plus the current milliseconds plus .png, then the
        // original is deleted.
        if (null != account && account.equals(mAccount) && success) {
            String combineImagePath = Constants.MOVE_SCSCREENSHOTS + File.separator + "image_"
                    + System.currentTimeMillis() + ".png";
            try {
                FileUtils.copyFile(file, combineImagePath);
                FileUtils.deleteFile(file);
                ToastUtil.ToastMessage(mContext, "截图成功");
            } catch (Exception e) {
                ToastUtil.ToastMessage(mContext, "截图失败");

                e.printStackTrace();
            }
        } else {
            ToastUtil.ToastMessage(mContext, "截图失败");
        }
        // Cleared in every outcome so the snapshot button works again.
        isCutScreening = false;
    }

    @Override
    public void onConnectionTypeChanged(int netType) {
    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {

    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {

    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {

    }

    @Override
    public void onVideoFpsReported(String account, int fps) {
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile) {

    }

    @Override
    public void onLeaveChannel() {

    }

    /**
     * Fires when a user joins; marks the call connected, attaches the joiner's stream to the large
     * view, starts the timer and lays out the current mode's controls.
     */
    @Override
    public void onUserJoined(String account) {
        LogUtil.e(TAG, "onUserJoin -> " + account);
        // The joining account goes to the large render; the local camera went to the small one in
        // onCallEstablished.
        initLargeSurfaceView(account);
        isDone = true;
        mMainBg.setVisibility(View.GONE);
        tempLayout.setVisibility(View.GONE);
        // Setting the base to the current elapsed time makes the timer count from zero at the
        // moment of joining.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setVisibility(View.VISIBLE);

        chronometer.start();
        mChangingView.setVisibility(View.GONE);
        if (!mIsControl) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StringUtil.dpTopx(mContext, 110),
                    StringUtil.dpTopx(mContext, 70));
            int magin = StringUtil.dpTopx(mContext, 10);
            params.setMargins(magin, magin, magin, magin);
            smallSizePreviewLayout.setLayoutParams(params);
            layout_callin_top.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
            qiehuanCamer.setVisibility(View.VISIBLE);
            videoToaudioLayout.setVisibility(View.VISIBLE);
            controlClickView.setVisibility(View.GONE);
            qiehuanControl.setVisibility(View.VISIBLE);
            jinyingLayout.setVisibility(View.VISIBLE);

            // Server notice 1 for a video call; the control branch below sends 3.
            videoNotice(1);
        } else {
            // Control mode keeps the local preview at 1 by 1 pixel, shows the exit and tap bars
            // and hides the loading spinner that initialize started.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
            int magin = StringUtil.dpTopx(mContext, 10);
            params.setMargins(magin, magin, magin, magin);
            smallSizePreviewLayout.setLayoutParams(params);
            layout_callin_top.setVisibility(View.GONE);
            exitLayout.setVisibility(View.VISIBLE);
            controlClickView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);

            videoNotice(3);
        }
        // Speaker on in both modes, and the stored mute choice, true in control mode, is applied
        // again.
        AVChatManager.getInstance().setSpeaker(true);
        AVChatManager.getInstance().muteLocalAudio(isMute);
    }

    // 用户离开
    @Override
    public void onUserLeave(String s, int accountLeaveEvent) {
        // Only the device's own leave ends the call. isDone is not set here, so finishCall hangs
        // up only if the earlier join already set it.
        Log.d(TAG, "onUserLeave -> " + s);
        if ((s != null) && (mAccount != null) && (mAccount.equals(s))) {
            finishCall();
        }

    }

    @Override
    public void onProtocolIncompatible(int i) {

    }

    @Override
    public void onDisconnectServer() {

    }

    /**
     * Quality values above 1 count as poor. A toast appears once per poor stretch: reports 2, 3, 3
     * give one toast, a 1 re-arms it, and a later 2 toasts again. The wording names this user or
     * the other side by the reporting account.
     */
    @Override
    public void onNetworkQuality(String s, int quality, AVChatNetworkStats avChatNetworkStats) {
        if (quality > 1 && networkIsNice) {
            if (s != null && s.equals(mLoginAccount)) {
                ToastUtil.ToastMessage(mContext, "当前网络状态不稳定", Toast.LENGTH_SHORT);
            } else {
                ToastUtil.ToastMessage(mContext, "对方网络状态不稳定", Toast.LENGTH_SHORT);

            }
            networkIsNice = false;
        } else if (quality <= 1) {
            networkIsNice = true;
        }

    }

    /**
     * The local camera is attached to the small preview here; passing mLoginAccount makes
     * initSmallSurfaceView choose the local render.
     */
    @Override
    public void onCallEstablished() {
        // 直接修改界面
        LogUtil.e(TAG, "onCallEstablished -> ");
        try {
            initSmallSurfaceView(mLoginAccount);
        } catch (Exception e) {
            LogUtil.e(TAG, "onCallEstablished Exception -> ");
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceEvent(int i, String s) {

    }

    @Override
    public void onFirstVideoFrameRendered(String s) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String s, int i, int i2, int i3) {

    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        return true;
    }

    @Override
    public void onAudioDeviceChanged(int i) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> map, int i) {

    }

    @Override
    public void onAudioMixingEvent(int i) {

    }

    @Override
    public void onLiveEvent(int i) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats ss) {

    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean b) {
        return false;
    }

    /***************** Init a few UI *****************/
    // 初始化较大的一个显示视频的的SurfaceView
    public void initLargeSurfaceView(String account) {

        // Local render when the account is this user's own, remote render for any other account.
        // The one-shot flag means a later join by another account does not replace it.
        if (!bigViewIsInit) {
            bigViewIsInit = true;
            if (null != mLoginAccount && null != account && mLoginAccount.equals(account)) {
                AVChatManager.getInstance().setupLocalVideoRender(largeRender, false, 2);
            } else {
                AVChatManager.getInstance().setupRemoteVideoRender(account, largeRender, false, 2);
            }
            addIntoLargeSizePreviewLayout(largeRender);
        }
    }

    // 初始化较小的一个显示视频的的SurfaceView
    public void initSmallSurfaceView(String account) {
        if (!smallViewIsInit) {
            smallViewIsInit = true;
            // Unlike the large view, this check calls mLoginAccount.equals directly, so
            // mLoginAccount must not be null here.
            if (null != account && mLoginAccount.equals(account)) {
                AVChatManager.getInstance().setupLocalVideoRender(smallRender, false, 2);
            } else {
                AVChatManager.getInstance().setupRemoteVideoRender(account, smallRender, false, 2);
            }
            addIntoSmallSizePreviewLayout(smallRender);
        }
    }

    private void addIntoLargeSizePreviewLayout(SurfaceView surfaceView) {
        // A View can have only one parent, so the render is detached from any earlier layout
        // first; addView would otherwise throw.
        if (surfaceView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) surfaceView.getParent();
            viewGroup.removeView(surfaceView);
        }
        largeSizePreviewLayout.addView(surfaceView);
        // The large view stays on the normal layer, so the small preview, which sets the overlay
        // flag, draws on top of it.
        surfaceView.setZOrderMediaOverlay(false);
    }

    private void addIntoSmallSizePreviewLayout(SurfaceView surfaceView) {
        if (surfaceView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) surfaceView.getParent();
            viewGroup.removeView(surfaceView);
        }
        smallSizePreviewLayout.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(true);
        smallSizePreviewLayout.setVisibility(View.VISIBLE);
    }

    // 通话状态监听
    private void registerNetCallObserver(boolean register) {

        // One flag registers or removes all five SDK observers: call state (this activity), callee
        // answer, control commands, hang-up and no-answer timeout. finishCall removes them and
        // hangUpToAudio registers them again before re-dialing.
        AVChatManager.getInstance().observeAVChatState(this, register);// 视频通话时的 音视频状态监听
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, register);
        AVChatManager.getInstance().observeControlNotification(callControlObserver, register);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);
        AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver, register);// 无响应
    }

    /**
     * Busy and reject both show the finished text and play the busy tone, which ends the call when
     * it completes. Agree only stops the ringing; the screen changes come from onUserJoined.
     */
    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                infoShow.setText(getString(R.string.voip_calling_finish));
                playMusic("busy_robot.ogg", false); // 被叫方正在忙
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                infoShow.setText(getString(R.string.voip_calling_finish));
                playMusic("busy_robot.ogg", false);// 被叫方拒绝接听
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                stopMusic();
            }
        }
    };

    /**
     * SDK no-answer timeout: marks the call done so finishCall hangs up, then plays the busy tone
     * whose completion calls finishCall.
     */
    Observer<Long> timeoutObserver = new Observer<Long>() {
        @Override
        public void onEvent(Long chatId) {
            isDone = true;
            playMusic("busy_robot.ogg", false);
        }
    };

    // 选择切换 声音或者视频
    Observer<AVChatControlEvent> callControlObserver = new Observer<AVChatControlEvent>() {
        // Every control notification is passed to handleCallControl.
        @Override
        public void onEvent(AVChatControlEvent netCallControlNotification) {
            handleCallControl(netCallControlNotification);
        }
    };

    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            // Only hang-ups for this call's account count, and only after call2 succeeded and set
            // avChatData. If the SDK still reports a current chat id, isDone is cleared so
            // finishCall skips its own hangUp; with no current chat, isDone is left as it was.
            if ((avChatData != null) && (avChatData.getAccount().equals(avChatHangUpInfo.getAccount()))) {
                if (chronometer != null) {
                    chronometer.stop();
                }
                if (AVChatManager.getInstance().getCurrentChatId() != 0) {
                    isDone = false;
                }
                finishCall();
            }
        }
    };

    /**
     * 40000 ms, so the handler receives message 1 forty seconds after onCreate.
     */
    private void timeOutHangUp() {
        mHandler.sendEmptyMessageDelayed(1, 40000);
    }

    // 视频画面和语音切换控制
    private void handleCallControl(AVChatControlEvent netCallControlNotification) {
        // Command value 4 runs videoAndAudioSwitch; every other command is ignored.
        switch (netCallControlNotification.getControlCommand()) {
            case 4:
                // 切换到语音通话
                videoAndAudioSwitch();
                break;
            default:
                break;
        }
    }

    // 挂断按钮
    private void hangUp() {
        // Stops the preview, printing any error, hangs up by chat id, then disables RTC straight
        // after issuing the hang-up without waiting for its callback, whose results are only
        // logged.
        try {
            AVChatManager.getInstance().stopVideoPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The chat id comes from avChatData when call2 succeeded, otherwise from the SDK's current
        // chat.
        AVChatManager
                .getInstance()
                .hangUp2(
                        avChatData == null ? AVChatManager.getInstance().getCurrentChatId() : avChatData.getChatId(),
                        new AVChatCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                LogUtil.d(TAG, "hangup onSuccess->" + aVoid);
                            }

                            @Override
                            public void onFailed(int code) {
                                LogUtil.d(TAG, "hangup onFailed->" + code);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                LogUtil.d(TAG, "hangup onException->" + exception);
                            }
                        });
        AVChatManager.getInstance().disableRtc();
    }

    /**
     * Same hang-up as hangUp, but a successful hang-up schedules an audio re-dial to the device
     * 500 ms later. A failed hang-up is only logged and no audio call follows.
     */
    private void hangUpToAudio() {
        try {
            AVChatManager.getInstance().stopVideoPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AVChatManager
                .getInstance()
                .hangUp2(
                        avChatData == null ? AVChatManager.getInstance().getCurrentChatId() : avChatData.getChatId(),
                        new AVChatCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                mHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The mIsFinishCall check stops the re-dial if the call
                                        // was ended during the wait; otherwise observers are
                                        // registered again, parameters rebuilt and an AUDIO call
                                        // placed, which skips the video steps in outGoingCalling.
                                        if (!mIsFinishCall) {
                                            registerNetCallObserver(true);
                                            updateAVChatOptionalConfig();
                                            outGoingCalling(mAccount, AVChatType.AUDIO);
                                        }
                                    }
                                }, 500);
                            }

                            @Override
                            public void onFailed(int code) {
                                LogUtil.d(TAG, "hangUpToAudio onFailed->" + code);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                LogUtil.d(TAG, "hangUpToAudio onException->" + exception);
                            }
                        });
        AVChatManager.getInstance().disableRtc();
    }

    /** 注册电话状态 */
    private void checkPhoneState() {
        // 获取系统服务TELEPHONY_SERVICE, 返回一个TelephonyManager的实例
        tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Only CALL_STATE_RINGING reacts: an incoming phone call ends this call. Idle and off-hook
        // states are ignored.
        PhoneStateListener pListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        finishCall();
                        super.onCallStateChanged(state, incomingNumber);
                        break;
                    default:
                        break;
                }
            }
        };
        // 监听电话状态
        mPhoneStateListener = pListener;
        // The listener is kept in mPhoneStateListener so onDestroy can stop it with LISTEN_NONE.
        tManager.listen(pListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    // 控制弹出框
    private void showControlDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();

        // 对话框取消监听
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss, if an entertainment action is still marked running, a close order
                // goes to the module last sent through the two-argument sendMessage.
                if (!TextUtils.isEmpty(moduleString) && isNeedClose) {
                    sendMessage(moduleString, "close");
                }
            }
        });
        final Window window = dialog.getWindow();

        // 设置窗口的内容页面,control_dialog_layout.xml文件中定义view内容
        window.setContentView(R.layout.control_dialog_layout);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);// 点击界面外不可以取消对话框
        window.findViewById(R.id.control_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        GridView gridView = (GridView) window.findViewById(R.id.control_dialog_listview);
        // getData refills the same list object each time, and the adapter is created once around
        // it, so reopening the dialog shows freshly built entries through the existing adapter.
        getData();
        if (mActionAdapter == null) {
            mActionAdapter = new ActionAdapter(mContext, mDataList);
        }
        gridView.setAdapter(mActionAdapter);
    }

    /**
     * Builds the grid entries: 15, plus a catwalk entry when the device type is not "1X". Entries
     * without a feature string take the recreation path; the two charging entries carry feature
     * "charging" and are recognised by their display names in ActionAdapter, so those names must
     * stay in step.
     */
    private ArrayList<InteractionData> getData() {
        if (mDataList != null) {
            mDataList.clear();
        } else {
            mDataList = new ArrayList<InteractionData>();
        }

        InteractionData interactionData1 = new InteractionData();
        interactionData1.setName("笑一个");
        interactionData1.setActionString("smile");
        interactionData1.setModuleString("command");
        // The imageUrl field holds the caption text that ActionAdapter shows in the more view.
        interactionData1.setImageUrl("Give me a smile");
        mDataList.add(interactionData1);

        InteractionData interactionData2 = new InteractionData();
        interactionData2.setName("跳个舞");
        interactionData2.setActionString("06_LittleApple_163S.mp3");
        interactionData2.setModuleString("dance");
        interactionData2.setImageUrl("Come out and dance");
        mDataList.add(interactionData2);
        InteractionData interactionData3 = new InteractionData();
        interactionData3.setName("大白转圈");
        interactionData3.setImageUrl("Go Round");
        interactionData3.setActionString("order_group_circling");
        interactionData3.setModuleString("command");
        mDataList.add(interactionData3);

        InteractionData interactionData4 = new InteractionData();
        interactionData4.setName("大白前进");
        interactionData4.setImageUrl("Forward");
        interactionData4.setActionString("come");
        interactionData4.setModuleString("command");
        mDataList.add(interactionData4);

        InteractionData interactionData6 = new InteractionData();
        interactionData6.setName("大白后退");
        interactionData6.setImageUrl("Backward");
        interactionData6.setActionString("order_group_backoff");
        interactionData6.setModuleString("command");
        mDataList.add(interactionData6);

        InteractionData interactionData7 = new InteractionData();
        interactionData7.setName("大白转身");
        interactionData7.setImageUrl("Turn Round");
        interactionData7.setActionString("order_group_turnback");
        interactionData7.setModuleString("command");
        mDataList.add(interactionData7);

        InteractionData interactionData8 = new InteractionData();
        interactionData8.setName("大白向左转");
        interactionData8.setImageUrl("Turn left");
        interactionData8.setActionString("order_group_turnleft");
        interactionData8.setModuleString("command");
        mDataList.add(interactionData8);

        InteractionData interactionData9 = new InteractionData();
        interactionData9.setName("大白向右转");
        interactionData9.setImageUrl("Turn Right");
        interactionData9.setActionString("order_group_turnright");
        interactionData9.setModuleString("command");
        mDataList.add(interactionData9);

        InteractionData interactionData10 = new InteractionData();
        interactionData10.setName("大白左转头");
        interactionData10.setImageUrl("Head rotated left");
        interactionData10.setActionString("order_group_headleft");
        interactionData10.setModuleString("command");
        mDataList.add(interactionData10);

        InteractionData interactionData11 = new InteractionData();
        interactionData11.setName("大白右转头");
        interactionData11.setImageUrl("Head rotated right");
        interactionData11.setActionString("order_group_headright");
        interactionData11.setModuleString("command");
        mDataList.add(interactionData11);

        InteractionData interactionData12 = new InteractionData();
        interactionData12.setName("大白抬头");
        interactionData12.setImageUrl("Raise one's head");
        interactionData12.setActionString("order_group_headup");
        interactionData12.setModuleString("command");
        mDataList.add(interactionData12);

        InteractionData interactionData13 = new InteractionData();
        interactionData13.setName("大白低头");
        interactionData13.setImageUrl("Lower one's head");
        interactionData13.setActionString("order_group_headdown");
        interactionData13.setModuleString("command");
        mDataList.add(interactionData13);

        InteractionData interactionData14 = new InteractionData();
        interactionData14.setName("大白头归正");
        interactionData14.setImageUrl("Head restore");
        interactionData14.setActionString("order_group_headreform");
        interactionData14.setModuleString("command");
        mDataList.add(interactionData14);
        if (!Apps.getInstance().getUser_2().getEquipType().equals("1X")) {
            InteractionData interactionData15 = new InteractionData();
            interactionData15.setName("大白走秀");
            interactionData15.setImageUrl("Catwalks");
            interactionData15.setActionString("showme");
            interactionData15.setModuleString("dance");
            mDataList.add(interactionData15);

        }
        // Both charging entries send the same query order; which step follows is decided by
        // chargingFlag when the power_info reply arrives.
        InteractionData interactionData16 = new InteractionData();
        interactionData16.setName("回家充电");
        interactionData16.setImageUrl("Home charging");
        interactionData16.setActionString("start_home_charging");
        interactionData16.setModuleString("query_charging");
        interactionData16.setFeatureString("charging");
        mDataList.add(interactionData16);

        InteractionData interactionData17 = new InteractionData();
        interactionData17.setName("离开充电座");
        interactionData17.setImageUrl("Head restore");
        interactionData17.setActionString("start_home_charging");
        interactionData17.setModuleString("query_charging");
        interactionData17.setFeatureString("charging");
        mDataList.add(interactionData17);
        return mDataList;
    }

    // 发送消息
    private void sendMessage(String module, String orderString) {
        // Records the module so the dialog's dismiss handler can close it later; features is
        // recreation for every order sent this way.
        moduleString = module;
        Msg mMsg = new Msg();
        mMsg.setAction(orderString);
        mMsg.setModule(module);
        mMsg.setFeatures("recreation");
        mMsg.setSender(mSenderString);
        mMsg.setProperty("order");
        XmppNewsManager.getInstance().sendMessage(mMsg, mContext);
    }

    // 发送指定功能的消息
    private void sendMessage(String module, String orderString, String featureString) {
        // Unlike the two-argument form, this one leaves moduleString alone, so charging orders do
        // not become the dialog's close target.
        Msg mMsg = new Msg();
        mMsg.setAction(orderString);
        mMsg.setModule(module);
        mMsg.setFeatures(featureString);
        mMsg.setSender(mSenderString);
        mMsg.setProperty("order");
        XmppNewsManager.getInstance().sendMessage(mMsg, mContext);
    }

    /**
     * Grid adapter over mDataList. It shares that list with the activity, reads isCharing, sets
     * chargingFlag and isNeedClose, and sends orders through the activity's sendMessage methods.
     */
    private class ActionAdapter extends BaseAdapter {
        /** 上下文 */
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<InteractionData> dataList;

        public ActionAdapter(Context context, ArrayList<InteractionData> homePeopleList) {
            this.context = context;
            this.dataList = homePeopleList;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // A new row is inflated on each call; convertView is not reused.
            view = inflater.inflate(R.layout.controll_dialog_item, null);
            RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.interaction_control_layout1);

            layout1.setVisibility(View.VISIBLE);

            final InteractionData data = dataList.get(position);
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(data.getName());

            TextView more = (TextView) view.findViewById(R.id.more);
            more.setText(data.getImageUrl());

            ImageView isStart = (ImageView) view.findViewById(R.id.is_start);
            if (data.isStart()) {
                isStart.setBackgroundResource(R.drawable.interaction_control_stop);

            } else {
                isStart.setBackgroundResource(R.drawable.interaction_control_start);

            }
            // While charging, every entry except home charging gets the disabled background and
            // the home charging entry is relabeled as a stop button; otherwise a started entry
            // shows the chosen background.
            if (isCharing) {
                if (!data.getName().equals("回家充电")) {
                    layout1.setBackgroundResource(R.drawable.control_noclick_bg);
                } else {
                    layout1.setBackgroundResource(R.drawable.interaction_control_bg_nomal);
                    name.setText("停止");
                }
            } else {
                if (data.isStart()) {
                    layout1.setBackgroundResource(R.drawable.interaction_control_bg_choice);

                } else {
                    layout1.setBackgroundResource(R.drawable.interaction_control_bg_nomal);

                }
            }
            layout1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Entries without a feature string are ignored while charging. Otherwise all
                    // started flags are cleared and the tapped one toggles. Example: with smile
                    // running, tapping dance clears smile, starts dance and sends dance with its
                    // track name; tapping dance again sends close to dance and clears isNeedClose.
                    if (TextUtils.isEmpty(data.getFeatureString())) {
                        if (isCharing) {
                            return;
                        } else {
                            boolean isStart = data.isStart();
                            for (int i = 0; i < dataList.size(); i++) {
                                if (dataList.get(i).isStart()) {
                                    dataList.get(i).setStart(false);
                                }
                            }
                            if (!isStart) {
                                data.setStart(true);
                                isNeedClose = true;
                                sendMessage(data.getModuleString(), data.getActionString());
                            } else {
                                isNeedClose = false;
                                sendMessage(data.getModuleString(), "close");
                            }
                        }
                    } else {
                        // Home charging toggles isCharing: off to on sends the query with flag 1,
                        // on to off sends home_charging close. Leaving the dock is refused while
                        // charging; otherwise flag 2 is set and the query sent, so the reply is
                        // read as a leave request.
                        if (data.getName().equals("回家充电")) {
                            if (isCharing) {
                                sendMessage("home_charging", "close", "charging");
                            } else {
                                sendMessage(data.getModuleString(), data.getActionString(), data.getFeatureString());
                                chargingFlag = 1;
                            }
                            isCharing = !isCharing;
                        } else if (data.getName().equals("离开充电座")) {
                            if (isCharing) {
                                return;
                            } else {

                                chargingFlag = 2;
                                sendMessage(data.getModuleString(), data.getActionString(), data.getFeatureString());

                            }
                        }
                    }
                    // Redraws the grid so the started flags and the charging lock show at once.
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
