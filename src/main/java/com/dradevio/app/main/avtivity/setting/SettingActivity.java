/*
 * Android settings screen for the user's bound device. It combines a settings record loaded and
 * saved over HTTP with XMPP commands for volume and brightness. onCreate reads the user, hides
 * manager-only rows, registers an XMPP listener, seeds a default record and fetches the server
 * copy. initView wires the toggles and sliders and sends two query commands. Each server-backed
 * toggle snapshots the record as JSON, flips one field and posts the whole record; a failure
 * restores the snapshot. refreshView redraws every widget from the static mSettingBean, which
 * onDestroy clears to null.
 */
package com.dradevio.app.main.avtivity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.setting.Rows;
import com.dradevio.app.main.bean.setting.SettingBean;
import com.dradevio.app.main.bean.setting.SettingChildrenPage;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.PrefUtils;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 * 设置页面
 * 
 * 
 */
public class SettingActivity extends BaseActivity {
	/**
	 * Set to this activity in onCreate and used for dialogs, toasts, preferences and intents.
	 */
	private Context mContext;

	private User mUser;
	/**
	 * Taken from the user in onCreate and sent as the eqGuid parameter when loading settings.
	 */
	private String equipGuid;

	private RelativeLayout mWhoLayout;// 看护对象布局
	/**
	 * Bound to R.id.setting_wallow in initView and opens SettingWallowActivity for a result, while
	 * mWallowLayout is bound to R.id.setting_child_layout.
	 */
	private RelativeLayout mChildLayout;
	private RelativeLayout mHighLayout;// 云高级防护
	private RelativeLayout mSosLayout;// sos紧急求救
	private RelativeLayout mWallowLayout;
	private RelativeLayout mWifiLayout;// 预点wifi设置
	private RelativeLayout mMoveLayout;// 位置移动
	private RelativeLayout mLockScreenLayout;// 锁屏

	private CheckBox mWifiCheckbox;// wifi
	private CheckBox mMoveCheckbox;// 位置移动
	private CheckBox mLockCheckbox;// 锁屏
	private CheckBox mHighCheckBox;// 云高级防护开关

	private TextView mTextSos;// sos显示
	private TextView mTextWho;// 看护对象显示
	private TextView mTextWallowAll;// 限制上网显示

	private SeekBar mVolumeSeekBar, mLigthSeekBar;

	/**
	 * Matched in onActivityResult; the who and SOS rows pass the literals 2 and 1, which equal
	 * REQUEST_WHO and REQUEST_SOS.
	 */
	private final int REQUEST_SOS = 1;
	private final int REQUEST_WHO = 2;
	private final int REQUEST_WALLOW_ALL = 3;
	private final int REQUEST_WALLOW_VIDEO = 4;
	private final int REQUEST_HIGHT = 5;

	/**
	 * True only when relation status is set and the role equals "111"; it decides which rows stay
	 * visible.
	 */
	private Boolean isMannager = false;
	/**
	 * Public and static, so it is reachable outside this class; it is replaced on every onCreate
	 * and set to null in onDestroy, so any reader must allow for null.
	 */
	public static SettingBean mSettingBean;

	// 设置声音的对象
	private Msg msg;
	/**
	 * Created on the first brightness send and then reused, with only the action changed per send;
	 * msg plays the same role for volume.
	 */
	private Msg msgLight;
	// 切换前的设置副本
	private String mSettingBeforeUpdate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mContext = this;
		mUser = ((Apps) getApplication()).getUser_2();
		equipGuid = mUser.getEquipGuid();
		// getUserRole is only called when relation status is true, and it must not return null in
		// that case.
		isMannager = (mUser.isRelationStatus() && mUser.getUserRole().equals(
				"111")) ? true : false;
		initView();

		// Non-managers keep only the wifi and lock-screen toggles, the mark-count entry and the
		// two sliders.
		if (!isMannager) {
			mWhoLayout.setVisibility(View.GONE);
			mWallowLayout.setVisibility(View.GONE);
			mChildLayout.setVisibility(View.GONE);
			mHighLayout.setVisibility(View.GONE);
			mSosLayout.setVisibility(View.GONE);
			mMoveLayout.setVisibility(View.GONE);
			findViewById(R.id.sos_line_view).setVisibility(View.GONE);
		}

		// The same listener instance is passed to unRegisteredListenner in onDestroy.
		registerXmpp();

		// 默认为开启
		mSettingBean = new SettingBean();
		// These defaults fill the record until the fetch returns; onError applies the same four
		// values again before refreshing.
		mSettingBean.setRows(new Rows());
		mSettingBean.getRows().setSettingChildrenPage(
				new SettingChildrenPage().allOpen());
		mSettingBean.getRows().setSettingEqSettingControl(true);
		mSettingBean.getRows().setSettingInAudioControl(true);
		mSettingBean.getRows().setSettingSosControl(true);

		getSettingData(equipGuid);
	}

	private OnXmppMessageListenner mOnXmppMessageListenner;
	/**
	 * Created on the thread that runs onCreate, so posted runnables run there and may touch views.
	 */
	private Handler mHandler = new Handler();

	// 注册xmpp消息监听
	private void registerXmpp() {
		mOnXmppMessageListenner = new OnXmppMessageListenner() {
			@Override
			public void onServiceMessage(BuinessMessage message) {
			}

			@Override
			public void onClientMessage(final Msg message) {
				// The listener may be called off the UI thread, so the work is posted to mHandler
				// before any view is changed.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (message != null) {
							// A volume report with a numeric action, for example "5", sets mVolume
							// to 5, moves the slider and stores the value. A non-numeric action
							// throws NumberFormatException, which is swallowed. Because mVolume is
							// assigned before setProgress, the resulting onProgressChanged sees
							// progress equal to mVolume and sends nothing back.
							if (!TextUtils.isEmpty(message.getModule())
									&& message.getModule().equals(
											"system_volume")) {
								try {
									mVolume = Integer.valueOf(message
											.getAction());
									mVolumeSeekBar.setProgress(mVolume);
									PrefUtils.putInt(mContext,
											"setting_volume_value", mVolume);
								} catch (Exception ex) {
								}
							}
							if (!TextUtils.isEmpty(message.getModule())
									&& message.getModule().equals(
											"system_brightness")) {
								// Same handling for brightness: mLight is updated first, so the
								// slider change is not echoed back as a command.
								try {
									mLight = Integer.valueOf(message
											.getAction());
									mLigthSeekBar.setProgress(mLight);
									PrefUtils.putInt(mContext,
											"setting_light_value", mLight);
								} catch (Exception ex) {
								}
							}
						}
					}
				});
			}
		};
		XmppManager.registeredListenner(mOnXmppMessageListenner);
	}

	/**
	 * Binds the views, restores the last known slider values from preferences, attaches the
	 * listeners and asks the device for its current volume and brightness.
	 */
	public void initView() {

		mHighLayout = (RelativeLayout) findViewById(R.id.setting_high_layout);
		mHighCheckBox = (CheckBox) findViewById(R.id.setting_high_checkbox);

		mWifiLayout = (RelativeLayout) findViewById(R.id.setting_wifi_layout);
		mWifiCheckbox = (CheckBox) findViewById(R.id.setting_wifi_checkbox);
		mMoveCheckbox = (CheckBox) findViewById(R.id.setting_move_checkbox);
		mLockCheckbox = (CheckBox) findViewById(R.id.setting_lock_checkbox);
		mMoveLayout = (RelativeLayout) findViewById(R.id.setting_move_layout);

		mWhoLayout = (RelativeLayout) findViewById(R.id.setting_who_layout);
		mSosLayout = (RelativeLayout) findViewById(R.id.setting_sos_layout);
		// The ids are crossed relative to the field names: this row opens SettingChildActivity
		// with no result expected.
		mWallowLayout = (RelativeLayout) findViewById(R.id.setting_child_layout);
		mChildLayout = (RelativeLayout) findViewById(R.id.setting_wallow);
		mLockScreenLayout = (RelativeLayout) findViewById(R.id.setting_lock_layout);

		mTextSos = (TextView) findViewById(R.id.setting_text_sos);
		mTextWho = (TextView) findViewById(R.id.setting_text_who);
		mTextWallowAll = (TextView) findViewById(R.id.setting_text_wallow_all);

		mVolumeSeekBar = (SeekBar) findViewById(R.id.volume_bar);
		mLigthSeekBar = (SeekBar) findViewById(R.id.light_bar);

		mWallowLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SettingChildActivity.class));
			}
		});

		mChildLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext,
						SettingWallowActivity.class), REQUEST_WALLOW_ALL);
			}
		});

		mWhoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext,
						SettingWhoActivity.class), 2);
			}
		});

		mSosLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext,
						SettingSosActivity.class), 1);
			}
		});

		mWifiLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Local only: it flips the checkbox and stores the flag in preferences, with no
				// server request. refreshView reads the flag back with a default of true.
				boolean isChecked = !mWifiCheckbox.isChecked() ? true : false;

				mWifiCheckbox.setChecked(isChecked);
				PrefUtils.putBoolean(mContext, "setting_wifi_isopen", isChecked);
			}
		});

		// 打开云防护
		mHighLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox shows the new value before the request goes out, so the screen
				// reflects the change immediately.
				mSettingBeforeUpdate = JSON.toJSONString(mSettingBean);
				mHighCheckBox.setChecked(!mSettingBean.getRows()
						.isSettingEqSettingControl());
				// If the server does not store the value, the bean is restored from the saved
				// copy; on success refreshView redraws from it.
				mSettingBean.getRows().setSettingEqSettingControl(
						!mSettingBean.getRows().isSettingEqSettingControl());
				updateSettingData();
			}
		});

		// 开锁屏
		mLockScreenLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same snapshot, flip and post pattern for settingLockScreen. The defaults set in
				// onCreate and onError do not set this field.
				mSettingBeforeUpdate = JSON.toJSONString(mSettingBean);
				mLockCheckbox.setChecked(!mSettingBean.getRows()
						.isSettingLockScreen());
				mSettingBean.getRows().setSettingLockScreen(
						!mSettingBean.getRows().isSettingLockScreen());
				updateSettingData();

			}
		});

		// 打开移动
		mMoveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This row flips settingInAudioControl, the same field refreshView uses for
				// mMoveCheckbox.
				mSettingBeforeUpdate = JSON.toJSONString(mSettingBean);
				mMoveCheckbox.setChecked(!mSettingBean.getRows()
						.isSettingInAudioControl());
				mSettingBean.getRows().setSettingInAudioControl(
						!mSettingBean.getRows().isSettingInAudioControl());
				updateSettingData();
			}
		});

		findViewById(R.id.setting_mark_count).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext,
								SettingMarkCountActivity.class));
					}
				});
		// Falls back to 8 when nothing is stored. setProgress runs before the listener is
		// attached, so the restored value is not sent to the device.
		int progress = PrefUtils
				.getInt(mContext, "setting_volume_value", 8);
		mVolumeSeekBar.setProgress(progress);
		// Commands are sent from two places. onProgressChanged sends at most one every 500 ms, and
		// onStopTrackingTouch sends the final value if it differs from the last one sent. For
		// example, a quick drag from 3 to 9 may send 4, skip the values within 500 ms, then send 9
		// on release.
		mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (seekBar.getProgress() != mVolume) {
					if (msg == null) {
						msg = new Msg();
						msg.setModule("system_volume");
						msg.setFeatures("system");
						msg.setProperty("order");
						msg.setSender(Apps.getInstance().getUser_2()
								.getEquipOpenfireJid());
					}
					msg.setAction(String.valueOf(seekBar.getProgress()));
					XmppNewsManager.getInstance().sendMessage(msg, mContext);
					mVolume = seekBar.getProgress();
				}
				// mVolume holds the last value sent or received, so this stores the value the
				// device was last told or reported.
				PrefUtils.putInt(mContext, "setting_volume_value", mVolume);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// fromUser is not checked, so a programmatic setProgress to a value other than
				// mVolume also sends a command.
				if ((System.currentTimeMillis() - mVolumeSetTime) > 500
						&& progress != mVolume) {
					if (msg == null) {
						msg = new Msg();
						msg.setModule("system_volume");
						msg.setFeatures("system");
						msg.setProperty("order");
						msg.setSender(Apps.getInstance().getUser_2()
								.getEquipOpenfireJid());
					}
					msg.setAction(String.valueOf(progress));
					XmppNewsManager.getInstance().sendMessage(msg, mContext);
					mVolume = progress;
					mVolumeSetTime = System.currentTimeMillis();
				}
			}
		});

		// Falls back to 128 when nothing is stored; it is also set before the listener is
		// attached.
		int light = PrefUtils.getInt(mContext, "setting_light_value",
				128);
		mLigthSeekBar.setProgress(light);
		mLigthSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (seekBar.getProgress() != mLight) {
							if (msgLight == null) {
								msgLight = new Msg();
								msgLight.setModule("system_brightness");
								msgLight.setFeatures("system");
								msgLight.setProperty("order");
								msgLight.setSender(Apps.getInstance()
										.getUser_2().getEquipOpenfireJid());
							}
							msgLight.setAction(String.valueOf(seekBar
									.getProgress()));
							XmppNewsManager.getInstance().sendMessage(
									msgLight, mContext);
							mLight = seekBar.getProgress();
						}

						PrefUtils.putInt(mContext,
								"setting_light_value", mLight);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// This throttle reads and writes mVolumeSetTime, the same timestamp the
						// volume slider uses. A volume send within the last 500 ms therefore also
						// holds back a brightness send.
						if ((System.currentTimeMillis() - mVolumeSetTime) > 500
								&& progress != mLight) {
							if (msgLight == null) {
								msgLight = new Msg();
								msgLight.setModule("system_brightness");
								msgLight.setFeatures("system");
								msgLight.setProperty("order");
								msgLight.setSender(Apps.getInstance()
										.getUser_2().getEquipOpenfireJid());
							}
							msgLight
									.setAction(String.valueOf(progress));
							XmppNewsManager.getInstance().sendMessage(
									msgLight, mContext);
							mLight = progress;
							mVolumeSetTime = System.currentTimeMillis();
						}

					}
				});

		// 发送获取音量指令
		Msg msgV = new Msg();
		// Query command for volume with action "volume"; a reply for this module that carries a
		// numeric action is applied by the listener.
		msgV.setModule("system_volume");
		msgV.setFeatures("system");
		msgV.setProperty("order");
		msgV.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
		msgV.setAction("volume");
		XmppNewsManager.getInstance().sendMessage(msgV, mContext);

		// 发送获取亮度指令
		Msg msgV1 = new Msg();
		// Brightness query uses the action "query" rather than the module name.
		msgV1.setModule("system_brightness");
		msgV1.setFeatures("system");
		msgV1.setProperty("order");
		msgV1.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
		msgV1.setAction("query");
		XmppNewsManager.getInstance().sendMessage(msgV1, mContext);

	}

	/**
	 * 获取设置数据
	 * 
	 * @param equipGuid
	 */
	private void getSettingData(String equipGuid) {
		// The dialog is dismissed in onCancelled, onError, onSuccess and onFinished, so more than
		// one dismiss can run per request.
		LoadingDialog.getInstance().show(mContext, "正在加载...");
		RequestParams params = Utils.getRobotParams(Urls.URL_SETTING);
		// The equipment id goes in as a body parameter on a GET request built by
		// Utils.getRobotParams.
		params.addBodyParameter("eqGuid", equipGuid);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				LoadingDialog.getInstance().dismissDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LoadingDialog.getInstance().dismissDialog();
				ToastUtil.ToastMessage(mContext, "请求失败");
				// mSettingBean is null once onDestroy has run, and returning here keeps a late
				// failure from touching the finished screen.
				if (mSettingBean == null) {
					return;
				}

				// 下面为默认值
				mSettingBean.getRows().setSettingChildrenPage(
						new SettingChildrenPage().allOpen());
				mSettingBean.getRows().setSettingEqSettingControl(true);
				mSettingBean.getRows().setSettingInAudioControl(true);
				mSettingBean.getRows().setSettingSosControl(true);

				refreshView();
			}

			@Override
			public void onFinished() {
				LoadingDialog.getInstance().dismissDialog();
			}

			@Override
			public void onSuccess(String result) {
				LoadingDialog.getInstance().dismissDialog();

				try {
					// A 200 reply with rows replaces the default bean entirely. If the reply has no
					// settingChildrenPage, all four defaults are set to true again.
					SettingBean bean = JSON.parseObject(result, SettingBean.class);

					// On a non-200 code or missing rows the server message is shown and the view
					// keeps its previous state.
					if (bean.getCode() == 200 && bean.getRows() != null) {
						mSettingBean = bean;
						if (mSettingBean.getRows().getSettingChildrenPage() == null) {
							mSettingBean.getRows().setSettingChildrenPage(
									new SettingChildrenPage().allOpen());
							mSettingBean.getRows()
									.setSettingEqSettingControl(true);
							mSettingBean.getRows().setSettingInAudioControl(true);
							mSettingBean.getRows().setSettingSosControl(true);
						}
						refreshView();
					} else {
						ToastUtil.ToastMessage(mContext,
								bean.getMsg());
					}
				} catch (Exception e) {
					// Parse errors are only printed: no toast is shown, the dialog is already
					// dismissed and the view keeps its previous state.
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * 提交设置数据
	 */
	private void updateSettingData() {
		// The whole current record, including the field just flipped, is turned into request
		// parameters by Utils.getSettingParams.
		LoadingDialog.getInstance().show(mContext, "设置中...");
		RequestParams robotParams = Utils.getSettingParams(mSettingBean);
		x.http().post(robotParams, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				LoadingDialog.getInstance().dismissDialog();
				ToastUtil.ToastMessage(mContext, "设置失败");
				restoreSetting();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				LoadingDialog.getInstance().dismissDialog();
				try {
					SettingBean mSetting = JSON.parseObject(result,
							SettingBean.class);
					// On 200, only settingId is copied from the reply; the locally flipped values
					// stay as sent and are redrawn.
					if (mSetting.getCode() == 200) {
						mSettingBean.getRows().setSettingId(
								mSetting.getSettingId());
						refreshView();
					} else {
						ToastUtil.ToastMessage(mContext, mSetting.getMsg());
						// A non-200 reply shows the server message and rolls the record back to
						// the snapshot taken before the flip.
						restoreSetting();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void restoreSetting() {
		// Does nothing after onDestroy (null record) or before any toggle has taken a snapshot.
		// Otherwise it replaces the record with a fresh object parsed from the snapshot, not the
		// same instance.
		if (mSettingBean != null && mSettingBeforeUpdate != null) {
			mSettingBean = JSON.parseObject(mSettingBeforeUpdate, SettingBean.class);
			refreshView();
		}
	}

	/**
	 * -1 means nothing has been sent or received yet, so any progress of 0 or more counts as a
	 * change. A timestamp of 0 lets the first slider change pass the 500 ms check.
	 */
	private int mVolume = -1;
	private long mVolumeSetTime = 0;
	private int mLight = -1;

	@Override
	protected void onDestroy() {
		// The static record is cleared before unregistering; a fetch that fails afterward sees
		// null and returns early.
		mSettingBean = null;
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		super.onDestroy();
	}

	private void refreshView() {
		// Assumes mSettingBean and its rows are non-null; every caller here reaches this with a
		// populated record.
		if (mSettingBean.getRows().isSettingSosControl()) {
			mTextSos.setText("打开");
		} else {
			mTextSos.setText("关闭");
		}

		mWifiCheckbox.setChecked(PrefUtils.getBoolean(mContext,
				"setting_wifi_isopen", true));

		// Only "2" shows 老人; null or any other value shows 儿童.
		if (mSettingBean.getRows().getSettingUsePeople() != null
				&& mSettingBean.getRows().getSettingUsePeople().equals("2")) {
			mTextWho.setText("老人");
		} else {
			mTextWho.setText("儿童");
		}

		// Only 0 shows 关闭; any other type shows 打开.
		if (mSettingBean.getRows().getSettingLndulgeType() == 0) {
			mTextWallowAll.setText("关闭");
		} else {
			mTextWallowAll.setText("打开");
		}

		mMoveCheckbox
				.setChecked(mSettingBean.getRows().isSettingInAudioControl());
		mHighCheckBox.setChecked(mSettingBean.getRows()
				.isSettingEqSettingControl());
		mLockCheckbox
				.setChecked(mSettingBean.getRows().isSettingLockScreen());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each listed code refreshes only on RESULT_OK. The view is redrawn from mSettingBean as
		// it stands, and nothing is read from the returned Intent.
		switch (requestCode) {
		case REQUEST_SOS:
		case REQUEST_WALLOW_ALL:
		case REQUEST_WALLOW_VIDEO:
		case REQUEST_WHO:
		case REQUEST_HIGHT:
			if (resultCode == RESULT_OK)
				refreshView();
			break;

		default:
			break;
		}
	}

}
