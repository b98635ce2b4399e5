/*
 * Shows a device's battery level and charging state, and sends charging commands over XMPP.
 * onCreate sends a query_charging request and registers a listener. The listener posts each server
 * reply to mHandler, and the reply sets the wave height, the percentage text and which layouts are
 * shown. The buttons send home_charging commands (close, charged_close, start_home_charging).
 * After a charged_close, a new query goes out three seconds later, and isStopCharged makes the
 * next power_info reply report whether leaving the dock worked. For equipment type "1X" the
 * charging controls are hidden at startup and again after every reply, and onDestroy unregisters
 * the listener.
 */
package com.dradevio.app.main.avtivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.widget.DynamicWave;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryActivity extends BaseActivity {

	private TextView mBatterNumber;
	private DynamicWave mDynamicWave;
	/**
	 * Last power_data value from a power_info reply, shown unclamped in the text; stays 0 until
	 * the first reply arrives.
	 */
	private int batteryNumber = 0;
	/**
	 * Created during activity construction on the main thread, so posted runnables run there and
	 * may touch views.
	 */
	private Handler mHandler = new Handler();
	private OnXmppMessageListenner mOnXmppMessageListenner;
	private Context mContext;//上下文对象
	private RelativeLayout mTextLayotu;
	private RelativeLayout mButtonLayout;
	private Button mButton;
	private RelativeLayout mNumberLayout;
	private RelativeLayout mChargingLayout;//电量图标布局
	private RelativeLayout mFindChargeLayout;
	private Button mFindCloseButton;
	private Button mCharingCloseButton;
	/**
	 * Set to true once a charged_close is sent. The next power_info reply clears it after toasting
	 * the outcome, and while it is true a second charged_close cannot be sent.
	 */
	private boolean isStopCharged = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery);
		mContext = this;
		mTextLayotu = (RelativeLayout) findViewById(R.id.batery_text);
		mDynamicWave = (DynamicWave) findViewById(R.id.battery_number_animation);
		mBatterNumber = (TextView) findViewById(R.id.battery_number);
		mChargingLayout = (RelativeLayout) findViewById(R.id.battery_charging);//充电图标
		mFindChargeLayout = (RelativeLayout) findViewById(R.id.battery_find_charging);//找充电桩
		mNumberLayout = (RelativeLayout) findViewById(R.id.battery_number_layout);
		mButtonLayout = (RelativeLayout) findViewById(R.id.battery_button_layout);
		mButton = (Button) findViewById(R.id.battery_button);
		mFindCloseButton = (Button) findViewById(R.id.battery_find_close);
		mCharingCloseButton = (Button) findViewById(R.id.battery_charing_close);
		//创建消息对象
		Msg msg = new Msg();
		msg.setModule("query_charging");
		msg.setFeatures("charging");
		msg.setAction("start_home_charging");
		msg.setProperty("order");
		msg.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
		
		XmppNewsManager.getInstance().sendMessage(msg, mContext);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.battery_text);
		mTextLayotu.setAnimation(animation);
		animation.start();
		mOnXmppMessageListenner = new OnXmppMessageListenner() {
			@Override
			public void onServiceMessage(final BuinessMessage message) {
				// View changes go through mHandler so they run on the main thread, whatever thread
				// delivers the message.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						//来着服务器的查询是否在充电的返回数据
						if(message.getAction().endsWith("power_info")){
							try {
								JSONObject jsonObj = new JSONObject(message.getParameters());
								// optInt gives 0 when power_data is missing, so the UI then shows
								// 0%.
								batteryNumber = jsonObj.optInt("power_data");
								int mn = batteryNumber;
								// Clamps only the wave height to 3..98. For example, 100 becomes
								// 98, and 98*1.7 = 166.6 truncates to 166 dp; 1 becomes 3, and 5.1
								// truncates to 5 dp. The text still shows "100%" or "1%".
								if(mn>98){
									mn = 98;
								}else if(mn<3){
									mn = 3;
								}
								mDynamicWave.setViewHeight(StringUtil.dpTopx(mContext, (int) (mn*1.7) ));
								mBatterNumber.setText(batteryNumber+"%");
								// optBoolean gives false when charge_status is missing, which
								// selects the not-charging layout.
								if(jsonObj.optBoolean("charge_status")){
									//如果充电动态显示
									mChargingLayout.setVisibility(View.VISIBLE);
									mCharingCloseButton.setVisibility(View.VISIBLE);
									mFindChargeLayout.setVisibility(View.GONE);
									mButtonLayout.setVisibility(View.GONE);
									// Still charging after a charged_close was sent means the
									// device did not leave the dock.
									if(isStopCharged){
										ToastUtil.ToastMessage(mContext, "离开充电座失败");
										isStopCharged = false;
									}
								}else{
									mChargingLayout.setVisibility(View.GONE);//电量图标
									mCharingCloseButton.setVisibility(View.GONE);
									mFindChargeLayout.setVisibility(View.GONE);
									mButtonLayout.setVisibility(View.VISIBLE);
									setButtonAnim();
									// Not charging after charged_close means leaving the dock
									// succeeded.
									if(isStopCharged){
										ToastUtil.ToastMessage(mContext, "离开充电座成功");
										isStopCharged = false;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if (message.getAction().equals("charging_status")) {
							try {
								JSONObject jsonObj = new JSONObject(message.getParameters());
								// optString gives "" when status is missing; then no branch
								// matches and only the 1X check below runs.
								String  status = jsonObj.optString("status");
								
								if(status.equals("charging")){
									//动态显示
									mChargingLayout.setVisibility(View.VISIBLE);
									mCharingCloseButton.setVisibility(View.VISIBLE);
									mFindCloseButton.setVisibility(View.VISIBLE);
									mFindChargeLayout.setVisibility(View.GONE);
									mButtonLayout.setVisibility(View.GONE);
								}else if(status.equals("charging_no")){
									mChargingLayout.setVisibility(View.GONE);
									mCharingCloseButton.setVisibility(View.GONE);
									mFindChargeLayout.setVisibility(View.GONE);									
									mButtonLayout.setVisibility(View.VISIBLE);
									mFindCloseButton.setVisibility(View.INVISIBLE);
									setButtonAnim();
								}else if(status.equals("home_fail")){
									ToastUtil.ToastMessage(mContext, "回家充电失败");
									mChargingLayout.setVisibility(View.GONE);
									mCharingCloseButton.setVisibility(View.GONE);
									mFindChargeLayout.setVisibility(View.GONE);
									mFindCloseButton.setVisibility(View.INVISIBLE);
									mButtonLayout.setVisibility(View.VISIBLE);
								}
								else if(status.equals("home_success")){
									mChargingLayout.setVisibility(View.VISIBLE);
									mCharingCloseButton.setVisibility(View.VISIBLE);
									mFindCloseButton.setVisibility(View.INVISIBLE);
									mFindChargeLayout.setVisibility(View.GONE);
									mButtonLayout.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Runs after every reply because the branches above may have made the
						// controls visible again.
						if(Apps.getInstance().getUser_2().getEquipType().equals("1X")){
							mButton.setVisibility(View.GONE);
							mChargingLayout.setVisibility(View.GONE);
							mCharingCloseButton.setVisibility(View.GONE);
							mFindChargeLayout.setVisibility(View.GONE);
							mButtonLayout.setVisibility(View.GONE);
							mFindCloseButton.setVisibility(View.GONE);
						}
					}
				});

			}

			@Override
			public void onClientMessage(Msg msg) {

			}

		};
		
		XmppManager.registeredListenner(mOnXmppMessageListenner);
		
		// Cancels a find-charger run and returns the screen to the idle layout with the start
		// button shown.
		mFindCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Msg msg = new Msg();
				msg.setModule("home_charging");
				msg.setFeatures("charging");
				msg.setAction("close");
				msg.setProperty("order");
				msg.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
				XmppNewsManager.getInstance().sendMessage(msg, mContext);
				mChargingLayout.setVisibility(View.GONE);
				mCharingCloseButton.setVisibility(View.GONE);
				mFindChargeLayout.setVisibility(View.GONE);
				mFindCloseButton.setVisibility(View.INVISIBLE);
				mButtonLayout.setVisibility(View.VISIBLE);
			}
		});
		
		mCharingCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only one charged_close can be pending; the flag is cleared when the follow-up
				// power_info reply arrives.
				if(!isStopCharged){
					Msg msg = new Msg();
					msg.setModule("home_charging");
					msg.setFeatures("charging");
					msg.setAction("charged_close");
					msg.setProperty("order");
					msg.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
					
					
					XmppNewsManager.getInstance().sendMessage(msg, mContext);
					// Re-queries after 3000 ms so the resulting power_info reply shows whether the
					// device left the dock.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							//创建消息对象
							Msg msg = new Msg();
							msg.setModule("query_charging");
							msg.setFeatures("charging");
							msg.setAction("start_home_charging");
							msg.setProperty("order");
							msg.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
							
							XmppNewsManager.getInstance().sendMessage(msg, mContext);
						}
					}, 3000);
					// Both this click and the reply handling run on the main thread, so the reply
					// always sees the flag set.
					isStopCharged = true;
				}
			}
		});
		if(Apps.getInstance().getUser_2().getEquipType().equals("1X")){
			mButton.setVisibility(View.GONE);
			mChargingLayout.setVisibility(View.GONE);
			mCharingCloseButton.setVisibility(View.GONE);
			mFindChargeLayout.setVisibility(View.GONE);
			mButtonLayout.setVisibility(View.GONE);
			mFindCloseButton.setVisibility(View.GONE);
		}
	
		
	
	}

	/**
	 * Called each time the idle layout is shown, replacing mButton's click listener. A click plays
	 * the button animation. Only when the animation ends does the screen switch to the
	 * find-charger layout and send start_home_charging under module home_charging. For 1X
	 * equipment the button is hidden instead.
	 */
	private void setButtonAnim() {
		if(Apps.getInstance().getUser_2().getEquipType().equals("1X")){
			mButton.setVisibility(View.GONE);
		}else{
			
			mButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Animation star5Animation = AnimationUtils.loadAnimation(mContext, R.anim.battery_button);
					star5Animation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							mChargingLayout.setVisibility(View.GONE);
							mCharingCloseButton.setVisibility(View.GONE);
							mFindChargeLayout.setVisibility(View.VISIBLE);
							mFindCloseButton.setVisibility(View.VISIBLE);
							mButtonLayout.setVisibility(View.GONE);
							Msg msg = new Msg();
							msg.setModule("home_charging");
							msg.setFeatures("charging");
							msg.setAction("start_home_charging");
							msg.setProperty("order");
							msg.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
							XmppNewsManager.getInstance().sendMessage(msg, mContext);
						}
					});
					mButton.startAnimation(star5Animation);
				}
			});
		}
			
	}
	
	@Override
	protected void onDestroy() {
		// Stops server messages from reaching this destroyed activity's views.
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		super.onDestroy();
	};

}
