/*
 * Shows the app's version, whether the server reports a newer build, and links to two change-log
 * screens and a contact dialog. onCreate looks up views through initView, fires an asynchronous
 * version request whose callback writes into the status label, then fills the version label. Row
 * taps go through onClick: the log rows open AndroidClient with a title and a flag, while the
 * contact row sets position and from and rebuilds the popup through initPopupWindow, which reads
 * the phone label at that moment. The popup dims the window via backgroundAlpha, and its dismiss
 * listener restores full opacity.
 */
package com.dradevio.app.main.avtivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.FatherActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AboutActivity extends FatherActivity implements View.OnClickListener {

	private Context mContext;
	private RelativeLayout mCheckNewVersion;
	private RelativeLayout mUpdateLog;/** 客户端更新日志 */
	private RelativeLayout mUpdaterobotLog;/** 机器人更新日志 */
	private RelativeLayout mContactUs;
	private TextView mContactPhone;
	private Button mAbout_Call;// 关于中点击后要拨打的电话

	private User mUser;
	private TextView mVersionsID;
	private TextView mMobileVersionmsg;
	/**
	 * Selects which layout initPopupWindow inflates; only the value 1 builds a popup, so at 0
	 * nothing is created.
	 */
	private int position;
	// 拨打电话、跳转页面
	private Intent intent;
	private PopupWindow popupWindow;
	/**
	 * Ordinal of a Location value; it decides the popup's size, animation and placement.
	 */
	private int from;
	/**
	 * Phone text copied from the contact label when the popup is built; the dial button uses it
	 * after removing hyphens.
	 */
	private String contactPhone;
	private final String TAG = "tag:";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mContext = this;
		// initView must come first, because checkVersion's callback and the version label below
		// write into views it looks up.
		initView();
		checkVersion();
		// Strips every slash and the word robot from the version URL so only the remaining part
		// shows in the label; a value like "/robotv3/" would show as "v3".
		String UrlVer = Urls.URL_VERSION.replace("/", "").replace("robot", "");
		// Test builds get a Bate suffix, with the URL part in the first branch; release builds
		// show just V plus the version.
		if (Urls.isTestUrl) {
			if ("http://test.example".contains("test")) {
				mVersionsID.setText("V" + Apps.getInstance().getVersion() + "(Bate)(" + UrlVer
						+ ")");
			} else if ("http://test.example".contains("66")) {
				mVersionsID.setText("V" + Apps.getInstance().getVersion() + "(Bate-66)");
			} else {
				mVersionsID.setText("V" + Apps.getInstance().getVersion() + "(Bate)");
			}
		} else {
			mVersionsID.setText("V" + Apps.getInstance().getVersion());
		}
	}

	private void checkVersion() {
		// Asks the server for the latest versionCode of this package; errors and cancellations are
		// ignored, leaving the status label untouched.
		RequestParams params = Utils.getRobotParams(Urls.URL_SETTING_GET_VERSION);
		params.addBodyParameter("packageName", getPackageName());
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					// getString throws JSONException when versionCode is absent, and the outer
					// catch only logs it.
					String versionCode = json.getString("versionCode");
					if (versionCode != null) {
						try {
							int currVersionCode = getPackageManager().getPackageInfo(
									getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
							// Compares the installed versionCode with the server's as integers:
							// installed 5 and server "6" shows the new-version text, while an
							// equal or lower server value shows the up-to-date text. A non-numeric
							// value throws and is only logged.
							if (currVersionCode < Integer.parseInt(versionCode)) {
								mMobileVersionmsg.setText("发现新版本");
							} else {
								mMobileVersionmsg.setText("已经是最新版本");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		});
	}

	public void initView() {
		// Runs while position is still 0, so no popup view is inflated here; the real popup is
		// built when the contact row is tapped.
		initPopupWindow();
		mUser = ((Apps) getApplicationContext()).getUser_2();
		mVersionsID = (TextView) findViewById(R.id.versionsID);
		mContactPhone = (TextView) findViewById(R.id.contactphone);
		mUpdateLog = (RelativeLayout) findViewById(R.id.updateLog);
		mUpdateLog.setOnClickListener(this);
		mUpdaterobotLog = (RelativeLayout) findViewById(R.id.updaterobotLog);
		mUpdaterobotLog.setOnClickListener(this);
		mContactUs = (RelativeLayout) findViewById(R.id.contactUs);
		mContactUs.setOnClickListener(this);
		mCheckNewVersion = (RelativeLayout) findViewById(R.id.check_newversion);
		mCheckNewVersion.setOnClickListener(this);
		mMobileVersionmsg = (TextView) findViewById(R.id.mobileVersionmsg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.updateLog:
				intent = new Intent(this, AndroidClient.class);
				intent.putExtra("title", "客户端更新日志");
				intent.putExtra("flag", "3");
				startActivity(intent);
				break;
			case R.id.updaterobotLog:
				intent = new Intent(this, AndroidClient.class);
				intent.putExtra("title", "机器人更新日志");
				intent.putExtra("flag", "2");
				startActivity(intent);
				break;
			case R.id.contactUs:
				// position 1 picks the call layout, and BOTTOM makes the popup full-width and
				// animated, and places it at the bottom centre.
				position = 1;
				from = Location.BOTTOM.ordinal();
				initPopupWindow();
				popupWindow.showAsDropDown(v);
				break;
			case R.id.check_newversion:
				checkUpdate(true);
				break;
			case R.id.about_call:
				if (!contactPhone.equals(null)) {
					// Removes hyphens by splitting and rejoining before building a tel: URI; for
					// example, "400-123-4567" becomes "4001234567".
					String[] strings = contactPhone.split("-");
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < strings.length; i++) {
						sb.append(strings[i]);
						Log.i(TAG, "sb中的数据是:" + sb.toString());
					}
					String string = sb.toString();
					Log.i(TAG, "获取的电话号码是" + string);
					// ACTION_DIAL opens the dialer with the number filled in rather than placing
					// the call.
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + string));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				// Dismissing also fires popupDismissListener, which restores the window's opacity.
				popupWindow.dismiss();
				break;
			case R.id.about_cancel:
				popupWindow.dismiss();
				break;
			default:
				break;
		}
	}

	protected void initPopupWindow() {
		View popupWindowView = null;
		if (position == 1) {
			popupWindowView = getLayoutInflater().inflate(R.layout.aboutcall, null);
			// Reads the label text each time the popup is rebuilt, so the button shows the number
			// currently displayed.
			contactPhone = mContactPhone.getText().toString();
			mAbout_Call = (Button) popupWindowView.findViewById(R.id.about_call);
			if (contactPhone != null) {
				mAbout_Call.setText("呼叫 " + contactPhone);
			}
			mAbout_Call.setOnClickListener(this);
			Button mAbout_Cancel = (Button) popupWindowView.findViewById(R.id.about_cancel);
			mAbout_Call.setOnClickListener(this);
			mAbout_Cancel.setOnClickListener(this);
		}
		if (popupWindowView != null) {
			// BOTTOM gets full width and content height; any other location gets content width and
			// full height.
			if (Location.BOTTOM.ordinal() == from) {
				popupWindow = new PopupWindow(popupWindowView,
						WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
						true);
			} else {
				popupWindow = new PopupWindow(popupWindowView,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.MATCH_PARENT, true);
			}
			if (Location.BOTTOM.ordinal() == from)
				popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
			ColorDrawable dw = new ColorDrawable(Color.WHITE);
			popupWindow.setBackgroundDrawable(dw);

			// LEFT and RIGHT place the popup 500 pixels down on that edge; BOTTOM centres it
			// horizontally on the bottom edge.
			if (Location.LEFT.ordinal() == from) {
				popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null),
						Gravity.LEFT, 0, 500);// 设置layout在PopupWindow中显示的位置
			} else if (Location.RIGHT.ordinal() == from) {
				popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null),
						Gravity.RIGHT, 0, 500);// 设置layout在PopupWindow中显示的位置
			} else if (Location.BOTTOM.ordinal() == from) {
				popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 设置layout在PopupWindow中显示的位置
			}
			// Dims the activity window to half opacity while the popup is open.
			backgroundAlpha(0.5f);// 透明度
			popupWindow.setOnDismissListener(new popupDismissListener());
			// Returning false lets the view's normal touch handling continue.
			popupWindowView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 0.5 dims it and 1 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	// 弹窗关闭时恢复背景透明度
	class popupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Compared only through ordinal() against from, so reordering these constants changes which
	 * branch a stored value selects.
	 */
	public enum Location {
		LEFT,
		RIGHT,
		TOP,
		BOTTOM;
	}
}
