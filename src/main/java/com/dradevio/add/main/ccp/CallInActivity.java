package com.dradevio.add.main.ccp;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.helper.NetWorkHelper;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.PrefUtils;
import com.dradevio.app.overall.util.ToastUtil;

import java.io.Serializable;
import java.util.Map;

public class CallInActivity extends BaseActivity implements AVChatStateObserver {
	private String TAG = "CallInActivitys";
	private LinearLayout linearLayout, acceptCallLayout;
	private LinearLayout smallSizePreviewLayout, largeSizePreviewLayout;
	private RelativeLayout tempLayout;
	private AVChatVideoRender smallRender, largeRender;
	private AVChatCameraCapturer mVideoCapturer;
	private AVChatData avChatData;
	private static final String KEY_CALL_CONFIG = "KEY_CALL_CONFIG";
	private static final String KEY_IN_CALLING = "KEY_IN_CALLING";
	private static final String KEY_SOURCE = "source";
	private ImageView mute;
	private TextView name;
	private TextView nameShow;
	private Chronometer chronometer;
	private boolean isAscceptCall = false;
	private Context mContext;
	private LinearLayout qiehuanCamer;
	private String mNickName;
	private MediaPlayer mplayer = new MediaPlayer();
	private TelephonyManager tManager;
	private PhoneStateListener mPhoneStateListener;
	private KeyguardLock mKeyguardLock;
	private boolean mIsFinishCall = false;
	private Handler mHandler = new Handler();
	private AVChatParameters avChatParameters = new AVChatParameters();
	private PowerManager pm;
	private String mLoginAccount = Apps.getInstance().getUser_2()
			.getUserWyId();
	private LinearLayout videoToaudioLayout ;
	private ImageView mAudioImage;
	private ImageView mAudioClickImage;
	private View  mBlackView ;
	private TextView videoToaudioView ;
	private boolean isVideoType = true;
	private boolean smallViewIsInit = false;
	private boolean bigViewIsInit = false;
	private boolean isMute = false;
	private TextView  mChangingView;
	private OnXmppMessageListenner mOnXmppMessageListenner;

	public static void launch(Context context, AVChatData config, int source) {
		Intent intent = new Intent();
		intent.setClass(context, CallInActivity.class);
		// SINGLE_TOP makes a later launch while this screen is on top arrive in onNewIntent
		// instead of creating a second instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(KEY_CALL_CONFIG, (Serializable) config);
		intent.putExtra(KEY_IN_CALLING, true);
		intent.putExtra(KEY_SOURCE, source);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String type = intent.getStringExtra("type");
			if (type != null && type.equals("exit")) {
				isVideoType = true;
				finishCall();
				Apps.getInstance().appExitLogin();
			}
		}
		// Once the call has finished, any further intent just closes the screen.
		if (mIsFinishCall) {
			finish();
		} else {
			if (intent.getSerializableExtra(KEY_CALL_CONFIG) != null) {
				avChatData = (AVChatData) intent
						.getSerializableExtra(KEY_CALL_CONFIG);
				if (avChatData.getChatType() == AVChatType.AUDIO) {
					updateAVChatOptionalConfig();
					registerNetCallObserver(true);
					isVideoType = true;

					// The audio accept is delayed 500 ms and skipped if the call has finished in
					// the meantime.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!mIsFinishCall) {
								receiveInComingCall(true);
							}
						}
					}, 500);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.layout_callin);
		mContext = this;
		smallRender =new AVChatVideoRender(this);
		largeRender =new AVChatVideoRender(this);
		
		avChatData = (AVChatData) getIntent().getSerializableExtra(
				KEY_CALL_CONFIG);
		// Audio calls are not shown from a fresh start. They are accepted only through
		// onNewIntent, when this activity already exists and SINGLE_TOP routes the intent there.
		if (avChatData != null && avChatData.getChatType() == AVChatType.AUDIO) {
			finish();
			return;
		} else {
			KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			mKeyguardLock = km.newKeyguardLock("unLock");
			mKeyguardLock.disableKeyguard();
			pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, so the lock can be released at
			// once. FLAG_KEEP_SCREEN_ON keeps it on afterwards.
			PowerManager.WakeLock mWakelock = pm.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
			mWakelock.acquire();
			mWakelock.release();

			initialize(getIntent());

			initView();
			initData();
			updateAVChatOptionalConfig();
			registerNetCallObserver(true);
			if (!NetWorkHelper.isWifi(this) && PrefUtils.getBoolean(this, "setting_wifi_isopen", true)) {
				ToastUtil.ToastMessage(this, "当前不是wifi环境");
			}
			playMusic();
			checkPhoneState();
			mOnXmppMessageListenner = new OnXmppMessageListenner() {

				@Override
				public void onServiceMessage(BuinessMessage message) {

				}

				@Override
				public void onClientMessage(Msg msg) {
					// Only a close action for the video_call module ends the call. It is posted to
					// mHandler, which was created on the main thread with this activity.
					if (msg != null && msg.getAction().equals("close")
							&& msg.getModule().equals("video_call")) {
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								isVideoType = true;
								finishCall();
							}
						});
					}

				}
			};
			XmppManager.registeredListenner(mOnXmppMessageListenner);
		}
	}

	private void playMusic() {
		try {
			// An asset descriptor points into the packaged file, so the start offset and length
			// must be passed. Any failure is swallowed and the call simply has no ring.
			AssetFileDescriptor fileDescriptor = getAssets().openFd(
					"phonering.mp3");
			mplayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			fileDescriptor.close();
			mplayer.setLooping(true);
			mplayer.prepare();
			mplayer.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopMusic() {
		// Nulling the player makes repeated calls from accept, finishCall and onDestroy harmless.
		if (mplayer != null) {
			mplayer.release();
			mplayer = null;
		}
	}

	private void initialize(Intent intent) {
		Bundle extra = intent.getExtras();
		if (extra == null) {
			finish();
		} else {

			// The caller's nickname comes from the call data extra, with the marker text removed.
			mNickName = avChatData.getExtra();
			if (mNickName != null && mNickName.contains("正在遥控")) {
				mNickName = mNickName.replace("正在遥控", "");
			}

		}

	}

	private void initView() {
		smallSizePreviewLayout = (LinearLayout) findViewById(R.id.small_size_preview);
		largeSizePreviewLayout = (LinearLayout) findViewById(R.id.large_size_preview);
		tempLayout = (RelativeLayout) findViewById(R.id.tempLayout);
		nameShow = (TextView) findViewById(R.id.nameShow);
		name = (TextView) findViewById(R.id.layout_callin_name);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		mute = (ImageView) findViewById(R.id.layout_callin_mute);
		linearLayout = (LinearLayout) findViewById(R.id.layout_callin_bottom_show);
		acceptCallLayout = (LinearLayout) findViewById(R.id.layout_callin_acceptCall);
		qiehuanCamer = (LinearLayout) findViewById(R.id.qiehuan_camer);
		mAudioImage = (ImageView) findViewById(R.id.callout_audio_image);
		mAudioClickImage = (ImageView) findViewById(R.id.change_to_audio_image);
		mBlackView = findViewById(R.id.audio_black_view);
		videoToaudioLayout = (LinearLayout) findViewById(R.id.change_to_audio_layout);
		videoToaudioView = (TextView) findViewById(R.id.change_to_audio_view);
		mChangingView = (TextView) findViewById(R.id.layout_call_change);
		qiehuanCamer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoCapturer != null) {
					mVideoCapturer.switchCamera();
				}
			}
		});
		linearLayout.setVisibility(View.GONE);
		acceptCallLayout.setVisibility(View.VISIBLE);
		videoToaudioLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the switch, this button only turns local video off, and only if it is not
				// off already.
				if (!AVChatManager.getInstance().isLocalVideoMuted()) {
					AVChatManager.getInstance().muteLocalVideo(true);
				}
			}
		});
	}

	public void initLargeSurfaceView(String account) {
		// Each view is set up once; later joins or establishes reuse the same render.
		if(!bigViewIsInit){
			bigViewIsInit = true;
			// The own account gets the local render, any other account a remote render.
			if (mLoginAccount.equals(account)) {
				AVChatManager.getInstance().setupLocalVideoRender(largeRender,
						false, 2);
			} else {
				AVChatManager.getInstance().setupRemoteVideoRender(account,
						largeRender, false, 2);
			}
			addIntoLargeSizePreviewLayout(largeRender);
		}
	}

	public void initSmallSurfaceView(String account) {
		if(!smallViewIsInit){
			smallViewIsInit = true;
			if (mLoginAccount.equals(account)) {
				AVChatManager.getInstance().setupLocalVideoRender(smallRender,
						false, 2);
			} else {
				AVChatManager.getInstance().setupRemoteVideoRender(account,
						smallRender, false, 2);
			}
			addIntoSmallSizePreviewLayout(smallRender);
		}
	}

	private void addIntoLargeSizePreviewLayout(SurfaceView surfaceView) {
		// A SurfaceView can have only one parent, so it is detached before being added.
		if (surfaceView.getParent() != null) {
			((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
		}
		this. largeSizePreviewLayout.addView(surfaceView);
		surfaceView.setZOrderMediaOverlay(false);
	}

	private void addIntoSmallSizePreviewLayout(SurfaceView surfaceView) {
		if (surfaceView.getParent() != null) {
			((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
		}
		this. smallSizePreviewLayout.addView(surfaceView);
		// The small view is a media overlay so it draws above the large surface.
		surfaceView.setZOrderMediaOverlay(true);
		this. smallSizePreviewLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		if (!TextUtils.isEmpty(mNickName)) {
			name.setText(mNickName);
			nameShow.setText(mNickName + "请求与您视频通话");
		}
	}

	public void callin_cancel(View v) {
		rejectInComingCall();
	}

	public void callin_accept(View v) {
		isAscceptCall = true;
		linearLayout.setVisibility(View.VISIBLE);
		acceptCallLayout.setVisibility(View.GONE);
		qiehuanCamer.setVisibility(View.VISIBLE);
		name.setVisibility(View.VISIBLE);
		tempLayout.setVisibility(View.GONE);
		receiveInComingCall(false);
	}

	/**
	 * Order matters: RTC is enabled before the capturer, parameters and video are set up, and the
	 * preview starts before accept2. The capturer is created once and reused on later accepts.
	 */
	private void receiveInComingCall(final boolean isAudio) {
		AVChatManager.getInstance().enableRtc();
		if (mVideoCapturer == null) {
			mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
			AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);
		}
		AVChatManager.getInstance().setParameters(avChatParameters);
		AVChatManager.getInstance().enableVideo();
		// 启动视频预览
		AVChatManager.getInstance().startVideoPreview();
		AVChatManager.getInstance().accept2(avChatData.getChatId(),
				new AVChatCallback<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						LogUtil.e(TAG, "accept success");
						// For an audio accept this only sets isVideoType so that a later
						// finishCall does the full teardown.
						if (isAudio) {
							isVideoType = true;
						}

					}

					@Override
					public void onFailed(int code) {
						LogUtil.e(TAG, "accept onFailed->" + code);
					}

					@Override
					public void onException(Throwable exception) {
						LogUtil.e(TAG, "accept exception->" + exception);
					}
				});
		// The ring stops as soon as the accept is sent, whether or not accept2 later succeeds.
		stopMusic();
	}

	private void rejectInComingCall() {
		if (!mIsFinishCall) {
			// With no call data, chat id 0 is passed. The mIsFinishCall check keeps this from
			// running twice.
			AVChatManager.getInstance().hangUp2(
					avChatData == null ? 0 : avChatData.getChatId(),
					new AVChatCallback<Void>() {
						@Override
						public void onSuccess(Void aVoid) {
							LogUtil.d(TAG, "reject onSuccess-");
						}

						@Override
						public void onFailed(int code) {
							LogUtil.d(TAG, "reject onFailed->" + code);
						}

						@Override
						public void onException(Throwable exception) {
							LogUtil.d(TAG, "reject onException");
						}
					});
			finishCall();
		}

	}

	private void updateAVChatOptionalConfig() {
		avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, 0);
		avChatParameters.setBoolean(
				AVChatParameters.KEY_VIDEO_FPS_REPORTED, true);
		avChatParameters.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE,
				"media_codec_auto");
		avChatParameters.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE,
				"media_codec_auto");
		avChatParameters.setInteger(
				AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE,
				0); // 这里应用层指定自己的角色
		avChatParameters.setInteger(
				AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION,1);
		avChatParameters.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING,false);
	}

	public void callin_reject(View v) {
		Log.i(TAG, "点击挂断");
		isVideoType = true;
		finishCall();
	}

	/**
	 * isVideoType decides how much this does. When true, the call ends only once: mIsFinishCall is
	 * set, the activity finishes after a delay and a close message goes out. When false (after the
	 * peer switched video off), it hangs up and unregisters but does not finish or send. That is
	 * why most callers set isVideoType = true first.
	 */
	public synchronized void finishCall() {
		if (isVideoType) {
			if (mIsFinishCall) {
				return;
			}
			mIsFinishCall = true;
		}

		try {
			// nameShow is null when onCreate returned early for an audio call and the exit intent
			// arrives later, hence the guard.
			nameShow.setText(R.string.voip_calling_finish);
		} catch (Exception e) {
		}
		try {
			// hangUp runs only if isAscceptCall is set. Back press, timeout and the hang-up
			// observer set it first so that the session is torn down even before the user accepts.
			if (isAscceptCall) {
				hangUp();
			}
			registerNetCallObserver(false);
			stopMusic();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isVideoType) {
			// Finishing is delayed 1000 ms so the finish text set above stays visible briefly.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1 * 1000);
			// Tells the other side over XMPP that this video call is closed, using the same module
			// and action this screen listens for.
			Msg msg = new Msg();
			msg.setModule("video_call");
			msg.setFeatures("video_call");
			msg.setAction("close");
			msg.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid()
					+ "/Smack");
			msg.setProperty("order");
			XmppNewsManager.getInstance().sendMessage(msg, this);
		}
	}

	public void setMuteUI(View v) {
		try {
			if (!AVChatManager.getInstance().isLocalAudioMuted()) {
				// isMute mirrors the SDK state so onUserJoined can restore it.
				isMute = true;
				AVChatManager.getInstance().muteLocalAudio(true);
				mute.setImageResource(R.drawable.jingyindown);
			} else {
				isMute = false;
				AVChatManager.getInstance().muteLocalAudio(false);
				mute.setImageResource(R.drawable.jingyin);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		isAscceptCall = true;
		isVideoType = true;
		finishCall();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (tManager != null) {
			// LISTEN_NONE stops the call-state callbacks registered in checkPhoneState.
			tManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			tManager = null;
		}
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
		stopMusic();
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		super.onDestroy();
	}

	@Override
	public void onTakeSnapshotResult(String account, boolean success,
			String file) {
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

	@Override
	public void onUserJoined(String account) {
		Log.d(TAG, "onUserJoin -> " + account);
		initLargeSurfaceView(account);
		// The timer base is the moment the remote user joins, so it shows the connected time, not
		// the ringing time.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.setVisibility(View.VISIBLE);
		chronometer.start();
		mChangingView.setVisibility(View.GONE);
		AVChatManager.getInstance().setSpeaker(true);
		// Re-applies the mute choice in case the user tapped mute before the remote side joined.
		AVChatManager.getInstance().muteLocalAudio(isMute);
	}

	@Override
	public void onUserLeave(String account, int event) {
		LogUtil.d(TAG, "onUserLeave -> " + account);
		finishCall();
	}

	@Override
	public void onProtocolIncompatible(int status) {
	}

	@Override
	public void onDisconnectServer() {
	}

	@Override
	public void onCallEstablished() {
		// The local preview goes into the small view; the remote user fills the large one in
		// onUserJoined.
		initSmallSurfaceView(mLoginAccount);
	}

	@Override
	public void onDeviceEvent(int code, String desc) {
	}

	@Override
	public void onFirstVideoFrameRendered(String user) {
	}

	@Override
	public void onVideoFrameResolutionChanged(String user, int width,
			int height, int rotate) {
	}

	@Override
	public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean isLocal) {
		return false;
	}

	@Override
	public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
		return true;
	}

	@Override
	public void onAudioDeviceChanged(int device) {
	}

	@Override
	public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
	}

	@Override
	public void onAudioMixingEvent(int event) {
	}

	@Override
	public void onLiveEvent(int event) {
	}

	boolean networkIsNice = true;
	@Override
	public void onNetworkQuality(String user, int quality,
			AVChatNetworkStats stats) {
		// Quality above 1 toasts only on the first poor report after a good one. The flag is
		// shared by both users, so a good report from either side re-arms it.
		if(quality > 1 && networkIsNice){
			if(user != null  && user.equals(mLoginAccount)){
				ToastUtil.ToastMessage(this, "当前网络状态不稳定",Toast.LENGTH_SHORT);
			}else{
				ToastUtil.ToastMessage(this, "对方网络状态不稳定",Toast.LENGTH_SHORT);
			}
			networkIsNice = false;
		}else if(quality <= 1){
			networkIsNice = true;
		}
	}

	@Override
	public void onSessionStats(AVChatSessionStats sessionStats) {
	}

	/******************************* 网络通话对方 ***************************************/

	Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
		@Override
		public void onEvent(AVChatCalleeAckEvent ackInfo) {
			if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
			} else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
				finishCall();
			} else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
			}
		}
	};

	Observer<Long> timeoutObserver = new Observer<Long>() {
		@Override
		public void onEvent(Long chatId) {
			isAscceptCall = true;
			isVideoType = true;
			// Ringing or negotiation timed out; both flags are forced so the session is hung up
			// and the screen closes.
			finishCall();
		}
	};

	/**
	 * 设置语音视频转换功能监听
	 */
	Observer<AVChatControlEvent> callControlObserver = new Observer<AVChatControlEvent>() {
		@Override
		public void onEvent(AVChatControlEvent netCallControlNotification) {
			handleCallControl(netCallControlNotification);
		}

	};

	Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
		@Override
		public void onEvent(AVChatCommonEvent avChatHangUpInfo) {

			// Only hang-ups from the account that called us end this screen; others are ignored.
			if (avChatData != null
					&& avChatData.getAccount() != null
					&& avChatData.getAccount().equals(
							avChatHangUpInfo.getAccount())) {
				if (chronometer != null) {
					chronometer.stop();
				}
				// A non-zero current chat id means a session exists, so isAscceptCall is forced to
				// make finishCall hang it up.
				if (AVChatManager.getInstance().getCurrentChatId() != 0) {
					isAscceptCall = true;
				}
				finishCall();
			}
		}
	};

	/**
	 * The same observer instances must be passed with false to unregister them.
	 */
	private void registerNetCallObserver(boolean register) {
		AVChatManager.getInstance().observeAVChatState(this, register);
		AVChatManager.getInstance().observeCalleeAckNotification(
				callAckObserver, register); // 监听对方的响应（接听、拒绝、忙）
		AVChatManager.getInstance().observeControlNotification(
				callControlObserver, register); // 监听网络通话中的控制信息，主要是音视频模式切换协商消息
		AVChatManager.getInstance().observeHangUpNotification(
				callHangupObserver, register); // 监听对方（或者自己在其他端）的挂断消息
		AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver,
				register); // 监听超时消息（包括响铃超时，通话协商超时）

	}

	private void hangUp() {
		try {
			AVChatManager.getInstance().stopVideoPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AVChatManager.getInstance().hangUp2(
				avChatData == null ? AVChatManager.getInstance()
						.getCurrentChatId() : avChatData.getChatId(),
				new AVChatCallback<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						LogUtil.d(TAG, "hangup onSuccess->");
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

	// 有电话来电响铃时结束视频通话
	private void checkPhoneState() {
		tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		PhoneStateListener pListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				// An incoming phone call ends the video call with a full teardown.
				case TelephonyManager.CALL_STATE_RINGING:
					isVideoType = true;
					finishCall();
					super.onCallStateChanged(state, incomingNumber);
					break;
				default:
					break;
				}
			}
		};
		mPhoneStateListener = pListener;
		tManager.listen(pListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/********************************* 处理音视频切换 ********************************************/
	private void handleCallControl(AVChatControlEvent notification) {
		switch (notification.getControlCommand()) {
		// Command 4, logged as NOTIFY_VIDEO_OFF, is the only control command handled; it switches
		// this screen to audio mode.
		case 4: {
			LogUtil.d(TAG, "NOTIFY_VIDEO_OFF -> ");
			videoAndAudioSwitch();
			break;
		}
		default:
			break;
		}
	}

	private void videoAndAudioSwitch() {
		// From here on, finishCall no longer finishes the activity or sends the close message.
		isVideoType = false;
		mAudioClickImage.setBackgroundResource(R.drawable.video_voice_open);
		videoToaudioView.setText("免提");
		mChangingView.setVisibility(View.VISIBLE);
		chronometer.setVisibility(View.GONE);
		mAudioImage.setVisibility(View.VISIBLE);
		mBlackView.setVisibility(View.VISIBLE);
		AVChatManager.getInstance().setSpeaker(true);
		// An empty click listener makes the black cover consume taps so the views beneath do not
		// react.
		mBlackView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		}); 
		// This replaces the earlier mute-video listener. The icon is set from the state before the
		// toggle, so it shows the new state.
		videoToaudioLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AVChatManager.getInstance().speakerEnabled()) {
					mAudioClickImage
							.setBackgroundResource(R.drawable.video_voice);
				} else {
					mAudioClickImage
							.setBackgroundResource(R.drawable.video_voice_open);
				}
				AVChatManager.getInstance()
						.setSpeaker(
								!AVChatManager.getInstance().speakerEnabled());
			}
		});
	}
}
