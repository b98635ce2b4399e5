/*
 * Shows and edits the anti-addiction settings kept in the SettingBean shared through
 * SettingActivity.mSettingBean, and sends two direct XMPP commands to the paired device. Each edit
 * follows the same steps. It first stores the old value in an mLast* field, then writes the new
 * value into the shared bean and calls updateSettingData, which posts the bean. A 200 reply
 * redraws the affected views from the bean and sets RESULT_OK. A non-200 reply or a network error
 * calls restoreSetting to write the remembered value back. Duration picks return from
 * SettingChoiceTimeActivity through onActivityResult under request codes 1 and 2.
 */
package com.dradevio.app.main.avtivity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.setting.SettingBean;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 防沉迷
 */
public class SettingWallowActivity extends BaseActivity {

	private Context mContext;
	//设置数据
	private SettingBean mSettingBean;
	//防沉迷开启布局
	private LinearLayout mOpenLayout;
	//全部布局
	private LinearLayout mAllLayout;
	//视频布局
	private LinearLayout mVideoLayout;
	//全部选中图片
	private ImageView mAllIamgeView;
	//视频选中图片
	private ImageView mVideoIamgeView;
	//是否开启按钮布局
	private RelativeLayout mCheckLayout;
	//是否开启按钮
	private CheckBox mCheckBox;
	//休眠时间文字
	private TextView mSleepText;
	//使用时间文字
	private TextView mUseText;
	//睡眠类型
	private TextView mSleepType;
	//请求前的防沉迷类型
	private int mLastLndulgeType;
	//请求前的使用时间
	private int mLastUseDuration;
	//请求前的休眠时间
	private int mLastRestDuration;
	//请求前的使用时间文字
	private CharSequence mLastUseText;
	//请求前的休眠时间文字
	private CharSequence mLastSleepText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_wallow);
		mContext = this;
		// This is the same object SettingActivity holds, so every change made here is seen by that
		// screen too; it is dereferenced at once below, so it must be loaded before this screen
		// opens.
		mSettingBean = SettingActivity.mSettingBean;

		initView();
		//判断防沉迷是否开始
		if (mSettingBean.getRows().getSettingLndulgeType() == 0){
			mCheckBox.setChecked(false);
			mOpenLayout.setVisibility(View.GONE);
		}else{
			mCheckBox.setChecked(true);
			mOpenLayout.setVisibility(View.VISIBLE);
			if (mSettingBean.getRows().getSettingLndulgeType() == 1){
				mAllIamgeView.setBackgroundResource(R.drawable.setting_wallow_nochoice);
				mVideoIamgeView.setBackgroundResource(R.drawable.setting_wallow_choice);
			}else if (mSettingBean.getRows().getSettingLndulgeType() == 2){
				mAllIamgeView.setBackgroundResource(R.drawable.setting_wallow_choice);
				mVideoIamgeView.setBackgroundResource(R.drawable.setting_wallow_nochoice);
			}
		}

		//使用时间选择
		findViewById(R.id.setting_child_usetime).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingChoiceTimeActivity.class);
				// These minute values are offered to the picker, passed as type 0; request code 1
				// routes its answer to the use-duration branch of onActivityResult.
				intent.putExtra("dataArray", new int[]{1, 10, 20, 30, 40});
				intent.putExtra("type", 0);
				startActivityForResult(intent, 1);
			}
		});

		//睡眠时间选择
		findViewById(R.id.setting_child_sleeptime).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingChoiceTimeActivity.class);
				intent.putExtra("dataArray", new int[]{1, 5, 10, 15, 20});
				intent.putExtra("type", 1);
				// Request code 2 routes the answer to the rest-duration branch of
				// onActivityResult.
				startActivityForResult(intent, 2);
			}
		});

		findViewById(R.id.setting_child_sleeptype).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingSleepTypeActivity.class);
				// Started without a result; onResume rereads the rest state from the shared bean
				// whenever this screen comes back, so any change to it shows on return.
				startActivity(intent);
			}
		});

		//防沉迷开关
		mCheckLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old type is saved before the bean changes so restoreSetting can undo it.
				// Switching on always picks type 2 (all), whatever option was chosen before it was
				// switched off.
				mLastLndulgeType = mSettingBean.getRows().getSettingLndulgeType();
				if (mSettingBean.getRows().getSettingLndulgeType() == 0){
					mSettingBean.getRows().setSettingLndulgeType(2);
					updateSettingData(1);
				}else{
					mSettingBean.getRows().setSettingLndulgeType(0);
					updateSettingData(1);
				}
			}
		});

		//选择全部
		mAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLastLndulgeType = mSettingBean.getRows().getSettingLndulgeType();
				// Only acts when video (1) is current, so tapping the option already chosen sends
				// no request.
				if (mSettingBean.getRows().getSettingLndulgeType() == 1){
					mSettingBean.getRows().setSettingLndulgeType(2);
					updateSettingData(4);
				}
			}
		});

		//选择视频
		mVideoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLastLndulgeType = mSettingBean.getRows().getSettingLndulgeType();
				// Only acts when all (2) is current; when the switch is off (0) neither option row
				// reacts.
				if (mSettingBean.getRows().getSettingLndulgeType() == 2){
					mSettingBean.getRows().setSettingLndulgeType(1);
					updateSettingData(5);
				}
			}
		});

		// A stored duration of 0 is shown as 10 minutes, the same value onActivityResult falls
		// back to when the picker sends no data extra.
		if (mSettingBean.getRows().getSettingLndulgeUseDuration() == 0){
			mUseText.setText("10分");
		}else{
			mUseText.setText(mSettingBean.getRows().getSettingLndulgeUseDuration()+"分");
		}

		if (mSettingBean.getRows().getSettingLndulgeRestDuration() == 0){
			mSleepText.setText("10分");
		}else{
			mSleepText.setText(mSettingBean.getRows().getSettingLndulgeRestDuration()+"分");
		}

		//关闭防沉迷
		findViewById(R.id.setting_wallow_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sent straight over XMPP to the current user's device JID; it neither changes nor
				// posts the bean.
				Msg msg = new Msg();
				msg.setModule("addicted");
				msg.setFeatures("system");
				msg.setProperty("order");
				msg.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
				msg.setAction("close");
				XmppNewsManager.getInstance().sendMessage(msg, mContext);
			}
		});

		//开始休眠提示
		findViewById(R.id.setting_wallow_start_sleep).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Msg msg = new Msg();
				msg.setModule("anti_addiction");
				msg.setFeatures("anti_addiction");
				msg.setProperty("order");
				msg.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
				msg.setAction("start");
				XmppNewsManager.getInstance().sendMessage(msg, mContext);
			}
		});

	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen; rest state 0 shows sleep, any other value shows
		// exercise.
		if (mSettingBean.getRows().getSettingLndulgeRestState() == 0){
			mSleepType.setText("休眠");
		}else{
			mSleepType.setText("运动");
		}
		super.onResume();
	}

	private void initView() {
		mOpenLayout = (LinearLayout) findViewById(R.id.setting_wallow_open_layout);
		mAllLayout = (LinearLayout) findViewById(R.id.wallow_all_layout);
		mVideoLayout = (LinearLayout) findViewById(R.id.wallow_video_layout);
		mAllIamgeView = (ImageView) findViewById(R.id.wallow_all_image);
		mVideoIamgeView = (ImageView) findViewById(R.id.wallow_video_image);
		mCheckLayout = (RelativeLayout) findViewById(R.id.wallow_choice_layout);
		mCheckBox = (CheckBox) findViewById(R.id.wallow_all_checkbox);
		mSleepText = (TextView) findViewById(R.id.setting_child_sleeptime_text);
		mUseText = (TextView) findViewById(R.id.setting_child_usetime_text);
		mSleepType = (TextView) findViewById(R.id.sleep_type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			// Example: picking 20 for use time saves the old value and label, shows "20分" at once,
			// stores 20 in the bean and posts with type 2; on failure the saved label and value
			// are put back.
			int result = data.getIntExtra("data", 10);
			if (requestCode == 1){
				mLastUseDuration = mSettingBean.getRows().getSettingLndulgeUseDuration();
				mLastUseText = mUseText.getText();
				mUseText.setText(result+"分");
				mSettingBean.getRows().setSettingLndulgeUseDuration(result);
				updateSettingData(2);
			}else if (requestCode == 2){
				mLastRestDuration = mSettingBean.getRows().getSettingLndulgeRestDuration();
				mLastSleepText = mSleepText.getText();
				mSleepText.setText(result+"分");
				mSettingBean.getRows().setSettingLndulgeRestDuration(result);
				updateSettingData(3);
			}
		}
	}

	/**
	 * 更新防沉迷数据
	 */
	private void updateSettingData(final int type) {
		// The dialog is dismissed only in onSuccess and onError.
		LoadingDialog.getInstance().show(mContext, "设置中...");
		// The parameters are built from the whole bean, not only the field just changed.
		RequestParams robotParams = Utils.getSettingParams(mSettingBean);
		x.http().post(robotParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LoadingDialog.getInstance().dismissDialog();
				try {
					SettingBean settingBean = JSON.parseObject(result, SettingBean.class);
					if (settingBean.getCode() == 200){
						// Keeps the setting id returned by the server in the shared bean.
						mSettingBean.getRows().setSettingId(settingBean.getSettingId());
						// type names the edit that started the request and so which views to
						// redraw: 1 switch, 2 use time, 3 rest time, 4 all option, 5 video option.
						switch (type) {
							case 1:
								if (mSettingBean.getRows().getSettingLndulgeType() == 0){
									mCheckBox.setChecked(false);
									mOpenLayout.setVisibility(View.GONE);
								}else{
									mCheckBox.setChecked(true);
									mOpenLayout.setVisibility(View.VISIBLE);
									if (mSettingBean.getRows().getSettingLndulgeType() == 1){
										mAllIamgeView.setBackgroundResource(R.drawable.setting_wallow_nochoice);
										mVideoIamgeView.setBackgroundResource(R.drawable.setting_wallow_choice);
									}else if (mSettingBean.getRows().getSettingLndulgeType() == 2){
										mAllIamgeView.setBackgroundResource(R.drawable.setting_wallow_choice);
										mVideoIamgeView.setBackgroundResource(R.drawable.setting_wallow_nochoice);
									}
								}
								break;
							case 2:
								mUseText.setText(mSettingBean.getRows().getSettingLndulgeUseDuration()+"分");
								break;
							case 3:
								mSleepText.setText(mSettingBean.getRows().getSettingLndulgeRestDuration()+"分");
								break;
							case 4:
								mAllIamgeView.setBackgroundResource(R.drawable.setting_wallow_choice);
								mVideoIamgeView.setBackgroundResource(R.drawable.setting_wallow_nochoice);
								break;
							case 5:
								mAllIamgeView.setBackgroundResource(R.drawable.setting_wallow_nochoice);
								mVideoIamgeView.setBackgroundResource(R.drawable.setting_wallow_choice);
								break;
							default:
								break;
						}

						// Tells SettingActivity the shared settings changed; this screen stays
						// open for further edits.
						setResult(RESULT_OK);
					}else{
						// A non-200 code undoes the bean change made before the request.
						restoreSetting(type);
						ToastUtil.ToastMessage(mContext, "设置失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				LoadingDialog.getInstance().dismissDialog();
				restoreSetting(type);
				ToastUtil.ToastMessage(mContext, "设置失败");
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 恢复请求前的数据
	 */
	private void restoreSetting(int type) {
		// Types 1, 4 and 5 only restore the bean's type, because their views are redrawn only
		// after a success; types 2 and 3 also restore the label that onActivityResult changed
		// before posting.
		switch (type) {
			case 1:
			case 4:
			case 5:
				mSettingBean.getRows().setSettingLndulgeType(mLastLndulgeType);
				break;
			case 2:
				mSettingBean.getRows().setSettingLndulgeUseDuration(mLastUseDuration);
				mUseText.setText(mLastUseText);
				break;
			case 3:
				mSettingBean.getRows().setSettingLndulgeRestDuration(mLastRestDuration);
				mSleepText.setText(mLastSleepText);
				break;
			default:
				break;
		}
	}

}
