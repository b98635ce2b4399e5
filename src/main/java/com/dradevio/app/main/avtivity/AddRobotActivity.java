/*
 * Lets the user attach a robot by searching nearby, typing a device code or scanning a QR code,
 * each launched for a result with request code 3, 1 or 2. onActivityResult passes typed and
 * scanned codes to bindDevice. bindDevice posts the current user's guid and the serial to the
 * server and, on success, updates the stored user and opens MainActivity. A finished search opens
 * MainActivity directly. When the screen is launched from login, a skip control replaces the title
 * bar.
 */
package com.dradevio.app.main.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddRobotActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout code;
	private RelativeLayout addNear;
	private RelativeLayout scan;
	private Context mContext;

	private boolean mIsFromLogin = false;
	private RelativeLayout mTitleLayout;
	private LinearLayout mIgnoreLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addrobot);
		mContext = this;

		// The boolean type extra marks a launch from login; a missing extra counts as false.
		mIsFromLogin = getIntent().getBooleanExtra("type", false);

		code = (RelativeLayout) findViewById(R.id.code);
		addNear = (RelativeLayout) findViewById(R.id.addnesr);
		scan = (RelativeLayout) findViewById(R.id.scan);
		scan.setOnClickListener(this);
		addNear.setOnClickListener(this);
		code.setOnClickListener(this);

		mIgnoreLayout = (LinearLayout) findViewById(R.id.addrobot_ignore);
		mTitleLayout = (RelativeLayout) findViewById(R.id.addrobot_title_layout);

		// Skipping opens the main screen and finishes this one so Back does not return here.
		mIgnoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddRobotActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		if (mIsFromLogin) {// 从登录界面过来
			mIgnoreLayout.setVisibility(View.VISIBLE);
			mTitleLayout.setVisibility(View.INVISIBLE);
		} else {// 其他入口
			mIgnoreLayout.setVisibility(View.INVISIBLE);
			mTitleLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.addnesr:
				Intent searchIntent = new Intent(this, SearchRobotActivity.class);
				// These request codes must match the branches in onActivityResult: 3 for search, 1
				// for a typed code, 2 for a scan.
				startActivityForResult(searchIntent, 3);
				break;
			case R.id.code:
				Intent inputIntent = new Intent(this, InputRobotCodeActivity.class);
				startActivityForResult(inputIntent, 1);
				break;
			case R.id.scan:
				Intent scanIntent = new Intent(this, MipcaActivityCapture.class);
				startActivityForResult(scanIntent, 2);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 输入的是设备号
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Empty or missing input is dropped silently; a typed code of any other length is
			// accepted.
			String result = data.getStringExtra("data");
			if (!TextUtils.isEmpty(result)) {
				bindDevice(result);
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {// 二维码
			String result = data.getStringExtra("data");
			// Scanned values must be exactly six characters; anything else, including an empty
			// scan, shows an error toast.
			if (!TextUtils.isEmpty(result) && result.length() == 6) {
				bindDevice(result);
			} else {
				ToastUtil.ToastMessage(mContext, "二维码信息有误");
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
		}
	}

	private void bindDevice(String equipCode) {
		LoadingDialog.getInstance().show(mContext, "绑定中...", true);
		RequestParams params = Utils.getRobotParams(Urls.RELATION_DEVICE);
		// The user object is captured as final so the callback can update and save it.
		final User user = Apps.getInstance().getUser_2();
		params.addBodyParameter("userGuid", user.getUserGuid());
		params.addBodyParameter("equipSerial", equipCode);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LoadingDialog.getInstance().dismissDialog();
				ToastUtil.ToastMessage(mContext, "请求失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				LoadingDialog.getInstance().dismissDialog();
			}

			@Override
			public void onFinished() {
				LoadingDialog.getInstance().dismissDialog();
			}

			@Override
			public void onSuccess(String result) {
				System.out.println("BIND_DEVICE result = " + result);
				LoadingDialog.getInstance().dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The server sends code as a string, so a non-numeric value throws and is only
					// logged by the outer catch.
					int code = Integer.parseInt(jsonObject.getString("code"));
					String msg = jsonObject.getString("msg");
					if (code == 200) {
						String adminPhone = "";
						try {
							// getString throws when adminPhone is missing; the empty catch keeps
							// the empty default, which then takes the no-admin branch.
							adminPhone = jsonObject.getString("adminPhone");
						} catch (Exception e) {
						}
						if (TextUtils.isEmpty(adminPhone)) {// 无管理员，需在机器人上继续操作
							ToastUtil.ToastMessage(mContext, "请在雷大白屏幕上继续操作");
							user.setUserRole("333");
						} else {// 已有管理员，等待审核
							ToastUtil.ToastMessage(mContext, "您的请求已发送，请等待家庭管理员审核");
							user.setAdminPhone(adminPhone);
							user.setUserRole("000");
						}
						// Both branches record the serial and set the relation status to false
						// before saving the user through the application object and opening the
						// main screen.
						user.setEquipSerial(equipCode);
						user.setRelationStatus(false);
						((Apps) getApplication()).updateUserInfo(user);

						Intent intent = new Intent(mContext, MainActivity.class);
						startActivity(intent);
					} else {
						// Any code other than 200 shows the server's msg text.
						ToastUtil.ToastMessage(mContext, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
