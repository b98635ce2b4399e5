/*
 * Main home screen: it wires six pulsing buttons to feature screens, shows the robot status ticker
 * and unread markers, and reacts to pushed XMPP messages and a chat broadcast. onCreate calls
 * showGuidUI, which loads the cached user from Apps, binds views in init and registers an XMPP
 * listener whose callbacks are posted to mHandler so they touch views on the main thread;
 * onDestroy unregisters both. Each onResume re-validates the session through backLogin, which may
 * replace mUser with the server copy, while the push handlers change the same mUser; both persist
 * it through Apps.updateUserInfo. A forced logout that arrives while a call screen is on top is
 * deferred through isUnLogin until the next onResume.
 */
package com.dradevio.app.main.avtivity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevio.add.main.ccp.CCPHelper;
import com.dradevio.add.main.ccp.CallInActivity;
import com.dradevio.add.main.ccp.VideoActivity;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.automove.AutoMoveActivity;
import com.dradevio.app.main.avtivity.base.AppManager;
import com.dradevio.app.main.avtivity.base.FatherActivity;
import com.dradevio.app.main.avtivity.chat.ChatListActivity;
import com.dradevio.app.main.avtivity.child.ChildInteractionAcitivity;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.RemindData;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.dao.RemindDao;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.main.service.CrashUploadService;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.helper.NetWorkHelper;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.DateUtils;
import com.dradevio.app.overall.util.DialogUtils;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.PrefUtils;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;
import com.dradevio.app.overall.view.AutoScrollTextView;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends FatherActivity implements View.OnClickListener{
	private ImageView mMainInteract;
	private ImageView mMainMove;
	private ImageView mMainVideo;
	private ImageView mMainAutoMove;
	private ImageView mMainBatterys;
	private ImageView mMainMe;
	private ImageView mStar0;
	private ImageView mStar1;
	private ImageView mStar2;
	private ImageView mStar3;
	private ImageView mStar4;
	private ImageView mStar5;
	private ImageView mStar6;
	private ImageView mStar7;
	private ImageView mStar8;
	private ImageView mStar9;
	private LinearLayout mNotifyLayout;
	private AutoScrollTextView mNotifyTextView;
	private Context mContext;
	/**
	 * Read from the boolean "type" extra in showGuidUI; when true, the update check is skipped.
	 */
	private boolean isFromLogin = false;
	private NewChatMessageReciver mNewChatMessageReciver;
	private User mUser;
	private SPHelper mSPHelper;
	private ImageView mPointNotify;
	private OnXmppMessageListenner mOnXmppMessageListenner;
	private LinearLayout mAutoLayout;
	private TextView mAutoTextView;
	private LinearLayout mChatNewMessageLayout;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms exits.
	 */
	private long exitTime = 0;
	/**
	 * Created during activity construction, so it is bound to the main looper; the XMPP callbacks
	 * post their UI work here.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set when a "logout" message arrives while VideoActivity or CallInActivity is on top; from
	 * then on, onResume skips backLogin and runs the logout and login dialog instead.
	 */
	private boolean isUnLogin =false;
	/**
	 * Time of the last accepted click, used by onClick to drop clicks that come less than 1000 ms
	 * apart.
	 */
	private long clickTime = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		mSPHelper = new SPHelper(mContext);
		// mSPHelper must be set before this call, because showGuidUI reads the red-dot flag from
		// it.
		showGuidUI();
		startService(new Intent(this,CrashUploadService.class));
		mNewChatMessageReciver = new NewChatMessageReciver();
		IntentFilter sendMessageFilter=new IntentFilter();
		sendMessageFilter.addAction("chat_new_message_broadcast");
		// Paired with the unregisterReceiver in onDestroy; the receiver only reveals the new-chat
		// badge.
		registerReceiver(mNewChatMessageReciver, sendMessageFilter);
	}
	
	private void showGuidUI(){
		mUser = Apps.getInstance().getUser_2();
		isFromLogin=getIntent().getBooleanExtra("type", false);
		// Must run before the lines below, because mNotifyLayout and mPointNotify are null until
		// init finds them.
		init();
		mNotifyTextView = (AutoScrollTextView) findViewById(R.id.main_notify_view);
		// The same width and speed values are applied again whenever a robot_status message
		// replaces the ticker text.
		mNotifyTextView.init(StringUtil.dpTopx(mContext,120));
		mNotifyTextView.setSpeed(StringUtil.dpTopx(mContext,1));
		mNotifyTextView.startScroll();
		// The update check runs only for a user who has a guid and did not arrive straight from
		// login.
		if(!TextUtils.isEmpty(mUser.getUserGuid())&&!isFromLogin){
			checkUpdate(false);
		}
		if(Apps.getInstance().isBindDaBai()){
			mNotifyLayout.setVisibility(View.VISIBLE);
		}else{
			mNotifyLayout.setVisibility(View.GONE);
		}
		// The flag keeps the red dot across restarts; the push handlers below set it to true.
		boolean isNotify = mSPHelper.getBoolean("main_point_tag", false);
		if(isNotify){
			mPointNotify.setVisibility(View.VISIBLE);
		}else{
			mPointNotify.setVisibility(View.GONE);
		}
		mOnXmppMessageListenner = new OnXmppMessageListenner() {
			@Override
			public void onServiceMessage(final BuinessMessage message) {
				// Callbacks may come from the XMPP thread, so all view and user changes are posted
				// to the main thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(message==null)return;
						if(!TextUtils.isEmpty(message.getAction())){
							if(message.getAction().equals("robot_status")){
								String result=StringUtil.getDaBaiStatusString(message);
								mNotifyTextView.setText(result);
								mNotifyTextView.init(StringUtil.dpTopx(mContext,120));
								mNotifyTextView.setSpeed(StringUtil.dpTopx(mContext,1));
								mNotifyTextView.startScroll();
							}else if(message.getAction().equals("modify_user")){
								mPointNotify.setVisibility(View.VISIBLE);
								mSPHelper.putBoolean("main_point_tag",true);
								// The payload is merged into mUser first, so the role checks below
								// see the role the server just assigned.
								dealDaBaiData(message.getParameters());
								mNotifyLayout.setVisibility(View.VISIBLE);
								// Only roles "111" and "211" produce a toast and a saved
								// RemindData; any other role is merged silently.
								if(mUser.getUserRole().equals("111")){
									ToastUtil.ToastMessage(mContext, "恭喜成为"+mUser.getEquipSerial()+"的家庭管理员");
									RemindData data=new RemindData();
									// The server notice text is preferred for the stored reminder,
									// with the toast text as fallback when no notice came.
									data.setTitle(message.getNotice()==null?"恭喜成为"+mUser.getEquipSerial()+"的家庭管理员":message.getNotice().getNoticeContent());
									data.setTime(System.currentTimeMillis());
									RemindDao.getInstance().save(data);
								}else if(mUser.getUserRole().equals("211")){
									ToastUtil.ToastMessage(mContext, "欢迎成为"+mUser.getEquipSerial()+"的家庭成员");
									RemindData data=new RemindData();
									data.setTitle(message.getNotice()==null?"欢迎成为"+mUser.getEquipSerial()+"的家庭成员":message.getNotice().getNoticeContent());
									data.setTime(System.currentTimeMillis());
									RemindDao.getInstance().save(data);
								}
								checkAutoState();
							}else if(message.getAction().equals("rejectJoin")){
								mPointNotify.setVisibility(View.VISIBLE);
								mSPHelper.putBoolean("main_point_tag",true);
								//如果拒绝的话，将用户等级更改为空
								mUser.setUserRole("");
								mUser.setRelationStatus(false);
								Apps.getInstance().updateUserInfo(mUser);
								mNotifyLayout.setVisibility(View.GONE);
								String str;
								// The wording depends on whether the user has an admin phone on
								// record; in either case the role and relation are cleared first.
								if(TextUtils.isEmpty(mUser.getAdminPhone())){
									str="申请"+mUser.getEquipSerial()+"的家庭管理员失败";
								}else{
									str="申请"+mUser.getEquipSerial()+"的家庭成员失败";
								}
								ToastUtil.ToastMessage(mContext,str);
								RemindData data=new RemindData();
								data.setTitle(message.getNotice()==null?str:message.getNotice().getNoticeContent());
								data.setTime(System.currentTimeMillis());
								RemindDao.getInstance().save(data);
							}else if(message.getAction().equals("delete_user")){
								mUser.setUserRole("");
								mUser.setEquipSerial("");
								mUser.setRelationStatus(false);
								mUser.setEquipGuid("");
								mUser.setEquipOpenfireJid("");
								Apps.getInstance().updateUserInfo(mUser);
								mNotifyLayout.setVisibility(View.GONE);
								if(message.getNotice()!=null){
									mPointNotify.setVisibility(View.VISIBLE);
									mSPHelper.putBoolean("main_point_tag",true);
									String str=message.getNotice().getNoticeContent();
									ToastUtil.ToastMessage(mContext,str);
									RemindData data=new RemindData();
									data.setTitle(str);
									data.setTime(System.currentTimeMillis());
									RemindDao.getInstance().save(data);
								}
							}
							// Runs after any message that has an action, including unrecognised
							// actions, so the auto-move tile always reflects the current equip
							// type.
							checkAutoState();
						}else{
							// Messages without an action are matched only by notice type plus a
							// substring of the notice content.
							if(message.getNotice()==null)return;
							if(message.getNotice().getNoticeType()==1&&message.getNotice().getNoticeContent().contains("申请加入机器人")){
								mPointNotify.setVisibility(View.VISIBLE);
								mSPHelper.putBoolean("main_point_tag",true);
								ToastUtil.ToastMessage(mContext, message.getNotice().getNoticeContent());
								RemindData data=new RemindData();
								data.setTitle(message.getNotice().getNoticeContent());
								data.setTime(System.currentTimeMillis());
								RemindDao.getInstance().save(data);
								checkAutoState();
							}else if(message.getNotice().getNoticeType()==14&&message.getNotice().getNoticeContent().contains("大白恢复出厂")){
								mUser.setUserRole("");
								mUser.setEquipSerial("");
								mUser.setRelationStatus(false);
								mUser.setEquipGuid("");
								mUser.setEquipOpenfireJid("");
								Apps.getInstance().updateUserInfo(mUser);
								mNotifyLayout.setVisibility(View.GONE);
								//dialog提示
								DialogUtils.exitFamilyDialog(AppManager.getAppManager().currentActivity());
								checkAutoState();
							}
						}
					}
				});
			}

			@Override
			public void onClientMessage(final Msg msg) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(msg==null)return;
						// The client message's action is assumed to be non-null here.
						if(msg.getAction().equals("refuse_request")){
							try {
								// The parameter is JSON text holding a "content" field; a parse
								// failure is only logged and shows no toast.
								JSONObject jsonObject=new JSONObject(msg.getParameter());
								String str=jsonObject.getString("content");
								ToastUtil.ToastMessage(mContext, str);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(msg.getAction().equals("logout")&&msg.getContent().equals("logout")){
							// The top activity's class name decides the path: call screens are
							// told to exit through the "exit" extra, and the logout is deferred
							// through isUnLogin.
							String className=AppManager.getAppManager().currentActivity().getLocalClassName();
							if(className.contains("VideoActivity")){
								Intent intent = new Intent(mContext, VideoActivity.class); 
								intent.putExtra("type","exit");
								startActivity(intent);
								isUnLogin = true;
								return;
							}else if(className.contains("CallInActivity")){
								Intent intent = new Intent(mContext, CallInActivity.class);
								intent.putExtra("type", "exit");
								startActivity(intent);
								isUnLogin = true;
								return;
							}
							//应用异常登录登出操作
							Apps.getInstance().appExitLogin();
							// isMain is false, so the dialog attaches to the current top activity
							// rather than to this one.
							showLoginDialog(DateUtils.formatDate(new Date(System.currentTimeMillis()), 19),"另一台",false);
						}
					}
				});
			}
		};
		XmppManager.registeredListenner(mOnXmppMessageListenner);
		
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the listener so later pushes no longer post work that touches this
		// activity's views.
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		if(mNewChatMessageReciver!=null){
			unregisterReceiver(mNewChatMessageReciver);
		}
		super.onDestroy();
	}

	private void init(){
		mMainInteract = (ImageView)findViewById(R.id.main_interact_layout);
		mMainMove = (ImageView)findViewById(R.id.main_move_layout);
		mMainVideo = (ImageView)findViewById(R.id.main_video_layout);
		mMainAutoMove = (ImageView)findViewById(R.id.main_automove_layout);
		mMainBatterys = (ImageView)findViewById(R.id.main_notify_layout);
		mMainMe = (ImageView)findViewById(R.id.main_me_layout);
		mNotifyLayout=(LinearLayout) findViewById(R.id.main_dabai_status_layout);
		mAutoLayout=(LinearLayout) findViewById(R.id.main_auto_layout);
		mChatNewMessageLayout=(LinearLayout) findViewById(R.id.main_newchat_layout);
		mAutoTextView=(TextView) findViewById(R.id.main_auto_textview);
		mChatNewMessageLayout.setOnClickListener(this);
		mMainInteract.setOnClickListener(this);
		mMainMove.setOnClickListener(this);
		mMainVideo.setOnClickListener(this);
		mMainAutoMove.setOnClickListener(this);
		mMainBatterys.setOnClickListener(this);
		mMainMe.setOnClickListener(this);
		mStar0 = (ImageView) findViewById(R.id.main_star0);
		mStar1 = (ImageView) findViewById(R.id.main_star1);
		mStar2 = (ImageView) findViewById(R.id.main_star2);
		mStar3 = (ImageView) findViewById(R.id.main_star3);
		mStar4 = (ImageView) findViewById(R.id.main_star4);
		mStar5 = (ImageView) findViewById(R.id.main_star5);
		mStar6 = (ImageView) findViewById(R.id.main_star6);
		mStar7 = (ImageView) findViewById(R.id.main_star7);
		mStar8 = (ImageView) findViewById(R.id.main_star8);
		mStar9 = (ImageView) findViewById(R.id.main_star9);
		// The stars must be found before this call; mPointNotify is looked up afterwards because
		// the animation does not use it.
		statViewAmimation();
		mPointNotify=(ImageView) findViewById(R.id.main_point);
	}
	//扩散动画
	private void statViewAmimation() {
		// One Animation instance is shared by all six buttons, so they scale in step.
		Animation mainViewScalAnimation = AnimationUtils.loadAnimation(this,
				R.anim.cycle_scale);
		// 6个会动的按钮
		mMainInteract.setAnimation(mainViewScalAnimation);
		mMainMove.setAnimation(mainViewScalAnimation);
		mMainVideo.setAnimation(mainViewScalAnimation);
		mMainAutoMove.setAnimation(mainViewScalAnimation);
		mMainBatterys.setAnimation(mainViewScalAnimation);
		mMainMe.setAnimation(mainViewScalAnimation);
		mainViewScalAnimation.start();
		// 渐入收回动画
		Animation star0Animation = AnimationUtils.loadAnimation(this,
				R.anim.main_star0);
		mStar0.setAnimation(star0Animation);
		star0Animation.start();
		//公转动画
		ObjectAnimator moveIn = ObjectAnimator.ofFloat(mStar3, "translationX",
				0f, 200f, 0f);
		// mStar3 slides 0→200→0 px while rotating 0→360→0 degrees; both repeat forever, and
		// setDuration on the set gives each child 20 s per cycle.
		moveIn.setRepeatCount(ValueAnimator.INFINITE);
		// 播放旋转动画
		ObjectAnimator rotate = ObjectAnimator.ofFloat(mStar3, "rotation",
				0f, 360f, 0f);
		rotate.setRepeatCount(ValueAnimator.INFINITE);
		// 组合动画，并设置时长
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(rotate).with(moveIn);
		animSet.setDuration(20 * 1000);
		animSet.start();
		// 渐入收回动画
		Animation star4Animation = AnimationUtils.loadAnimation(this,
				R.anim.main_star4);
		mStar4.setAnimation(star4Animation);
		star4Animation.start();
		// 渐入收回动画
		Animation star5Animation = AnimationUtils.loadAnimation(this,
				R.anim.main_star5);
		mStar5.setAnimation(star5Animation);
		star5Animation.start();
		// 渐入收回动画
		Animation star6Animation = AnimationUtils.loadAnimation(this,
				R.anim.main_star6);
		mStar6.setAnimation(star6Animation);
		star6Animation.start();
		// 渐入收回动画
		Animation star7Animation = AnimationUtils.loadAnimation(this,
				R.anim.main_star7);
		mStar7.setAnimation(star7Animation);
		star7Animation.start();
		//公转动画
		ObjectAnimator moveIn1 = ObjectAnimator.ofFloat(mStar9, "translationX",
				-80f, 20f, -80f);
		// mStar9 sways between -80 and 20 px and rotates up to 90 degrees, with a 12 s cycle set
		// below.
		moveIn1.setRepeatCount(ValueAnimator.INFINITE);
		// 播放旋转动画
		ObjectAnimator rotate1 = ObjectAnimator.ofFloat(mStar9, "rotation",
				0f, 90f, 0f);
		rotate1.setRepeatCount(ValueAnimator.INFINITE);
		// 组合动画，并设置时长
		AnimatorSet animSet1 = new AnimatorSet();
		animSet1.play(rotate1).with(moveIn1);
		animSet1.setDuration(12 * 1000);
		animSet1.start();
	}
	@Override
	protected void onResume() {
		
		// Normal path: re-check the session with the server and refresh the auto-move tile.
		if(!isUnLogin){
			backLogin();
			checkAutoState();
		}
		// Deferred logout from a call screen; isMain is true, so the dialog attaches to this
		// activity.
		if(isUnLogin){
			//应用异常登录登出操作
			Apps.getInstance().appExitLogin();
			showLoginDialog(DateUtils.formatDate(new Date(System.currentTimeMillis()), 19),"另一台",true);
		}
		
		SPHelper spHelper = new SPHelper(mContext, "robotAppChat");
		// The key appends the user phone to a fixed prefix, so each account on the device has its
		// own unread flag in the "robotAppChat" prefs.
		boolean havaNewMessage=spHelper.getBoolean("chat_have_new_message"+Apps.getInstance().getUserPhone(), false);
		if(havaNewMessage){
			mChatNewMessageLayout.setVisibility(View.VISIBLE);
		}else{
			mChatNewMessageLayout.setVisibility(View.GONE);
		}
		super.onResume();
	}
	private void checkAutoState(){
		
		// Only equip type "1A" gets the first background and white text; null or any other type
		// gets the second background and main_nochoice_color. onClick applies the same "1A" test
		// before opening auto-move.
		if(Apps.getInstance().getUser_2().getEquipType()!=null && 
				Apps.getInstance().getUser_2().getEquipType().equals("1A")){
			mAutoLayout.setBackgroundResource(R.drawable.main_item_neikuang);
			mAutoTextView.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			mAutoLayout.setBackgroundResource(R.drawable.main_item_neikuang2);
			mAutoTextView.setTextColor(mContext.getResources().getColor(R.color.main_nochoice_color));
		}
	}
	
	
	//解决按钮快速点击
	

	@Override
	public void onClick(View v) {
		// Debounce. With clickTime 5000, a click at 5800 (800 ms later) is ignored; a click at
		// 6100 is handled and sets clickTime to 6100.
		long cuttTime=System.currentTimeMillis();
		if(cuttTime-clickTime<1000){
			return;
		}
		clickTime=cuttTime;
		switch (v.getId()) {
		case R.id.main_automove_layout:
			// Requires both a bound device and equip type "1A".
			if(DialogUtils.checkUserBindDevice(this)&&mUser.getEquipType().equals("1A")){
				startActivity(new Intent(mContext, AutoMoveActivity.class));
			}
			break;
		case R.id.main_interact_layout:
			if (DialogUtils.checkUserBindDevice(mContext)) {
				Intent monitorIntent = new Intent(mContext,ChildInteractionAcitivity.class);
				startActivity(monitorIntent);
			}
			
			break;
		case R.id.main_me_layout:
			mPointNotify.setVisibility(View.GONE);
			startActivity(new Intent(mContext, MeActivity.class));
			break;
		case R.id.main_move_layout:
			if (DialogUtils.checkUserBindDevice(mContext)) {
				// If the wifi-only setting is on (default true when unset) and the phone is not on
				// wifi, only a toast is shown.
				if (!NetWorkHelper.isWifi(mContext) && PrefUtils.getBoolean(mContext,
						"setting_wifi_isopen",true)) {
					ToastUtil.ToastMessage(mContext, R.string.main_wifi_notice);
				}else{
					try {
						// The "remote" command goes to the device first, then VideoActivity opens;
						// any exception along the way triggers a CCP re-registration.
						Msg msg = new Msg();
						msg.setModule("remote");
						msg.setFeatures("remote");
						msg.setAction("remote");
						msg.setProperty("order");
						msg.setSender(mUser.getEquipOpenfireJid());
						XmppNewsManager.getInstance().sendMessage(msg, mContext);
						Intent intent = new Intent();
						intent.setClass(mContext, VideoActivity.class);
						// The caption is the nickname, or the phone number when the nickname is
						// empty, plus a "remote control" suffix; the boolean "type" extra is set
						// only on this path, not on the video-call path.
						intent.putExtra("data",(TextUtils.isEmpty(mUser.getUserNickName())?mUser.getUserPhone():mUser.getUserNickName())+"正在遥控");
						intent.putExtra("UserPhoto",mUser.getUserAvatar());
						intent.putExtra("type", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						CCPHelper.getInstance().registerCCP();
					}
				}
			}
			break;
		case R.id.main_notify_layout:
			if (DialogUtils.checkUserBindDevice(this)) {
				startActivity(new Intent(mContext, DaBaiMoreActivity.class));
			}
			break;
		case R.id.main_video_layout:
			if (DialogUtils.checkUserBindDevice(this)) {
				if (!NetWorkHelper.isWifi(mContext) && PrefUtils.getBoolean(mContext,
						"setting_wifi_isopen",true)) {
					ToastUtil.ToastMessage(mContext, R.string.main_wifi_notice);
				}else{
					try {
						Msg msg = new Msg();
						// Same flow as the remote case, but with "video_call" fields, a caption
						// without the suffix, and no "type" extra.
						msg.setModule("video_call");
						msg.setFeatures("video_call");
						msg.setAction("video_call");
						msg.setProperty("order");
						msg.setSender(mUser.getEquipOpenfireJid());
						XmppNewsManager.getInstance().sendMessage(msg, mContext);
						Intent intent = new Intent();
						intent.setClass(mContext, VideoActivity.class);
						intent.putExtra("data",TextUtils.isEmpty(mUser.getUserNickName())?mUser.getUserPhone():mUser.getUserNickName());
						intent.putExtra("UserPhoto",mUser.getUserAvatar());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						CCPHelper.getInstance().registerCCP();
					}
				}
			}
			break;
		case R.id.main_newchat_layout:
			startActivity(new Intent(mContext,ChatListActivity.class));
			break;
		default:
			break;
		}
	}
	private class NewChatMessageReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("chat_new_message_broadcast")) {
				mChatNewMessageLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Example: exitTime 0, press at 10000 gives the toast and sets exitTime to 10000; a press
		// at 11500 (1500 ms later) exits; a press at 12500 instead shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtil.ToastMessage(mContext, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			Apps.getInstance().appNomalExit();
		}
	}
	
	
	private void backLogin() {
		if(mUser!=null){
			String uri =Urls.URL_LOGIN_IN_BACK_NEW;
			// Params are built before the guid check below, so a short guid discards them without
			// sending anything.
			RequestParams params = Utils.getRobotParams(uri);
			params.addBodyParameter("userPhone", mUser.getUserPhone());
			params.addBodyParameter("phoneId",Utils.getImei(mContext));
			// The key is the first three plus the last three characters of the user guid:
			// "abcdef1234" gives "abc234". A guid shorter than three characters sends no
			// request.
			if(mUser.getUserGuid()==null||mUser.getUserGuid().length()<3)return;
			String key=mUser.getUserGuid().substring(0,3)+mUser.getUserGuid().substring(mUser.getUserGuid().length()-3);
			params.addBodyParameter("key", key);
			x.http().get(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					LogUtil.e("login", "backLogin = " + result);
					try {
						JSONObject jsonObject=new JSONObject(result);
						// "code" arrives as a string; a non-numeric value throws, and the catch
						// below swallows it.
						int code=Integer.parseInt(jsonObject.getString("code"));
						if(code==200){
							JSONArray array = jsonObject.optJSONArray("rows");
							if (array != null) {
								// Only the first row is used; its avatar is a relative path, so it
								// is prefixed with Urls.User_Photo.
								JSONObject userJson = array.optJSONObject(0);
								User userBack=JSON.parseObject(userJson.toString(), User.class);
								User oldUser=mUser;
								if(userBack!=null){
									if(!TextUtils.isEmpty(userBack.getUserAvatar())){
										userBack.setUserAvatar(Urls.User_Photo+userBack.getUserAvatar());
									}
									// A locally known admin phone is kept over the server copy.
									if(!TextUtils.isEmpty(mUser.getAdminPhone())){ 
										userBack.setAdminPhone(mUser.getAdminPhone());
									}
									mUser=userBack;
								}
								// loginSuccess runs again only when the server returns a non-null
								// wy id that differs from the cached one.
								if(userBack!=null&&userBack.getUserWyId()!=null&&!userBack.getUserWyId().equals(oldUser.getUserWyId())){
									Apps.getInstance().loginSuccess(mContext);
								}
							}
							// Runs even when "rows" is absent, in which case the unchanged mUser
							// is written back.
							Apps.getInstance().updateUserInfo(mUser);
							checkAutoState();
						}else if(code==304){
							String time=jsonObject.optString("loginTime");
							String type=jsonObject.optString("phoneType");
							//应用异常登录登出操作
							Apps.getInstance().appExitLogin();
							checkAutoState();
							showLoginDialog(time,type,false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Network failures are silent, and the cached user stays in place.
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
				}

				@Override
				public void onCancelled(CancelledException cex) {
				}

				@Override
				public void onFinished() {
				}
			});
		}
		
	}
	
	private void showLoginDialog(String time,String phoneType,boolean isMain){
		// isMain chooses between this activity and the current top activity as the dialog's
		// context.
		AlertDialog.Builder builder = new AlertDialog.Builder(isMain?mContext:AppManager.getAppManager().currentActivity()).setTitle("温馨提示")
				.setMessage("你的账户已于"+time+"在"+phoneType+"设备上登录")
				.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Calls AppManager.AppExit and then opens LoginInActivity from this activity's
				// context.
				AppManager.getAppManager().AppExit();
				startActivity(new Intent(mContext, LoginInActivity.class));
			}
		});
		AlertDialog dialog = builder.create();
		// The dialog is not cancelable, so the re-login button is the only way out.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void dealDaBaiData(String parameters){
		// Only non-empty fields from the payload overwrite mUser; relationStatus is copied only
		// when the raw text contains that key, so a payload without it leaves the stored status
		// unchanged.
		User userBack=JSON.parseObject(parameters.toString(), User.class);
		if(!TextUtils.isEmpty(userBack.getUserRole())){
			mUser.setUserRole(userBack.getUserRole());
		}
		if(!TextUtils.isEmpty(userBack.getEquipSerial())){
			mUser.setEquipSerial(userBack.getEquipSerial());
		}
		if(!TextUtils.isEmpty(userBack.getEquipGuid())){
			mUser.setEquipGuid(userBack.getEquipGuid());
		}
		if(!TextUtils.isEmpty(userBack.getEquipVoip())){
			mUser.setEquipVoip(userBack.getEquipVoip());
		}
		if(!TextUtils.isEmpty(userBack.getEquipOpenfireJid())){
			mUser.setEquipOpenfireJid(userBack.getEquipOpenfireJid());
		}
		if(parameters.contains("relationStatus")){
			mUser.setRelationStatus(userBack.isRelationStatus());
		}
		Apps.getInstance().updateUserInfo(mUser);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if(intent!=null){
			// Here "type" is read as a String; onCreate reads the same extra name as a boolean.
			String type=intent.getStringExtra("type");
			if(type==null)return;
			if(type.equals("addRobot")){
				startActivity(new Intent(mContext, AddRobotActivity.class));
			}else if(type.equals("fromChat")){
				startActivity(new Intent(mContext,ChatListActivity.class));
			}else if(type.equals("fromStartMove")){
				// "fromStartMove" opens auto-move only for equip type "1A"; any other value does
				// nothing.
				if(mUser.getEquipType().equals("1A")){
					startActivity(new Intent(mContext, AutoMoveActivity.class));
				}
			}
		}
		super.onNewIntent(intent);
	}
	
}
