/*
 * Profile and menu screen: it shows the current user's name, phone and avatar, a notice dot taken
 * from the stored "main_point_tag" flag, and rows that open the sub-screens. The user is read from
 * Apps once in onCreate. Home, battery and settings open only when DialogUtils.checkUserBindDevice
 * returns true. The user-info screen is opened for a result so the avatar and name can be redrawn
 * when it returns result code 16.
 */
package com.dradevio.app.main.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.AppManager;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.avtivity.setting.SettingActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.DialogUtils;
import com.dradevio.app.overall.util.Utils;

import org.xutils.x;

public class MeActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout userView;
	private RelativeLayout ourHome;
	private RelativeLayout ourRemind;

	private RelativeLayout ourBattery;
	private RelativeLayout setting;
	private RelativeLayout commQuestion;

	private RelativeLayout ourOpinion;
	private RelativeLayout aboutOur;
	private Button mExitButton;
	/**
	 * Request code for UserInfoActivity; onActivityResult redraws only when this code comes back
	 * together with userViewresultCode.
	 */
	public static final int userViewrequestCode = 1;
	public static final int userViewresultCode = 16;
	private Context mContext;
	private User mUser;
	private TextView mName, mPhone;
	private ImageView mUserIamge;
	private ImageView mPointNotify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_activity_layout);
		mUser = ((Apps) getApplication()).getUser_2();
		initView();
		setOnClickListener();
		// The phone number is shown in place of the real name when the name is empty or is the
		// literal text "null"; e.g. name "null" with phone "138…" shows the phone.
		mName.setText(TextUtils.isEmpty(mUser.getUserRealName())
				|| mUser.getUserRealName().equals("null") ? mUser.getUserPhone() : mUser.getUserRealName());
		mPhone.setText(mUser.getUserPhone());
		x.image().bind(mUserIamge, mUser.getUserAvatar(),
				Utils.getImagetOption(65));
		// The key defaults to false, so the dot stays hidden until another part of the app stores
		// true.
		boolean isNotify = new SPHelper(mContext).getBoolean("main_point_tag",false);
		if(isNotify){
			mPointNotify.setVisibility(View.VISIBLE);
		}else{
			mPointNotify.setVisibility(View.GONE);
		}
	}

	public void initView() {
		// mContext is set here rather than in onCreate, so initView must run before the SPHelper
		// read and the click handlers that use it.
		mContext = MeActivity.this;
		userView = (RelativeLayout) findViewById(R.id.userView);
		ourHome = (RelativeLayout) findViewById(R.id.me_activity_myhome);
		ourRemind = (RelativeLayout) findViewById(R.id.me_activity_remind);
		ourBattery = (RelativeLayout) findViewById(R.id.me_activity_battery);
		setting = (RelativeLayout) findViewById(R.id.setting);
		commQuestion = (RelativeLayout) findViewById(R.id.me_activity_question);
		ourOpinion = (RelativeLayout) findViewById(R.id.me_activity_opinion);
		aboutOur = (RelativeLayout) findViewById(R.id.me_activity_about);
		mExitButton = (Button) findViewById(R.id.exit);
		mName = (TextView) findViewById(R.id.tv_name);
		mPhone = (TextView) findViewById(R.id.me_activity_mine_phone_num);
		mUserIamge = (ImageView) findViewById(R.id.img_photo);
		mPointNotify = (ImageView) findViewById(R.id.me_point);
	}

	public void setOnClickListener() {
		ourHome.setOnClickListener(this);
		ourRemind.setOnClickListener(this);
		ourBattery.setOnClickListener(this);
		setting.setOnClickListener(this);
		commQuestion.setOnClickListener(this);
		ourOpinion.setOnClickListener(this);
		aboutOur.setOnClickListener(this);
		userView.setOnClickListener(this);
		mExitButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The session is cleared first, AppManager then closes the app's activities, and finally
		// the login screen is started.
		case R.id.exit:// 退出登录
			Apps.getInstance().appExitLogin();
			AppManager.getAppManager().AppExit();// 退出App
			startActivity(new Intent(this, LoginInActivity.class));
			break;

		case R.id.userView:// 点击我的个人信息 详细
			Intent intent = new Intent(mContext, UserInfoActivity.class);
			startActivityForResult(intent, userViewrequestCode);
			break;

		case R.id.me_activity_myhome:// 点击进入我的家庭
			if (DialogUtils.checkUserBindDevice(this)) {
				startActivity(new Intent(mContext, MyHomeActivity.class));
			}
			break;

		case R.id.me_activity_remind:// 点击进入消息中心
			// The dot is cleared both on screen and in storage, so it stays hidden the next time
			// this screen is created.
			mPointNotify.setVisibility(View.GONE);
			SPHelper sp = new SPHelper(mContext);
			sp.putBoolean("main_point_tag", false);
			startActivity(new Intent(mContext, RemindActivity.class));
			break;

		case R.id.me_activity_battery:// 点击进入电量详情
			if (DialogUtils.checkUserBindDevice(this)) {
				startActivity(new Intent(mContext, BatteryActivity.class));
			}
			break;

		case R.id.setting:// 点击进入设置中心
			if (DialogUtils.checkUserBindDevice(this)) {
				startActivity(new Intent(mContext, SettingActivity.class));
			}
			break;

		case R.id.me_activity_question:// 点击进入常见问题
			startActivity(new Intent(mContext, CommonQuestionActivity.class));
			break;

		case R.id.me_activity_opinion:// 点击进入意见反馈
			startActivity(new Intent(mContext, OpinionActivity.class));
			break;

		case R.id.me_activity_about:// 点击进入关于我们
			startActivity(new Intent(mContext, AboutActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws only when result code 16 and request code 1 both match; all other results are
		// ignored. The name uses the same fallback rule as onCreate.
		switch (resultCode) {
		case userViewresultCode:
			switch (requestCode) {
			case userViewrequestCode:
				x.image().bind(mUserIamge, mUser.getUserAvatar(),
						Utils.getImagetOption(55));
				mName.setText(TextUtils.isEmpty(mUser.getUserRealName())
						|| mUser.getUserRealName().equals("null") ? mUser.getUserPhone() : mUser.getUserRealName());
				break;
			}
			break;
		}
	}
}
