/*
 * Login screen: it fills in the last saved phone number, turns the login button to its active
 * style only while both fields have text, and goes straight to MainActivity when the stored user
 * already has a user GUID. On login it validates the input, posts the phone, an MD5 of the
 * password and the device id, and on code 200 saves the returned user in Apps.
 * dealLoginSuccessData then reads that user back and opens MainActivity if a device serial is set,
 * otherwise AddRobotActivity. Register and forgot-password both open Register1Activity, with type
 * 1 or 0.
 */
package com.dradevio.app.main.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.FatherActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.helper.NetWorkHelper;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.MD5;
import com.dradevio.app.overall.util.RegexUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginInActivity extends FatherActivity implements View.OnClickListener
{

	private Button login;
	private Button register;
	private Button delete;
	private EditText userPhone;
	private EditText userPassword;
	private Button forgetPassword;
	private String userPhoneString = "";
	private String userPassString = "";
	private Context mContext;
	private LinearLayout mNotifyLayout;
	private User mUser;		//当前用户信息，登录成功后由接口返回

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_in);
		mContext = this;
		login = (Button) findViewById(R.id.login);
		register = (Button) findViewById(R.id.register);
		delete = (Button) findViewById(R.id.deleteName);
		userPhone = (EditText) findViewById(R.id.userName);
		userPassword = (EditText) findViewById(R.id.user_password);
		forgetPassword = (Button) findViewById(R.id.forget_password);
		mNotifyLayout = (LinearLayout) findViewById(R.id.login_notify_layout);

		login.setOnClickListener(this);
		register.setOnClickListener(this);
		delete.setOnClickListener(this);
		mNotifyLayout.setOnClickListener(this);
		//填入保存的上一次的手机号
		String phone = ((Apps) getApplication()).getUserPhone();
		if (!TextUtils.isEmpty(phone))
		{
			userPhone.setText(phone);
			userPhone.setSelection(phone.length());
			delete.setVisibility(View.VISIBLE);
		}
		checkUpdate(false);// 检测更新

		forgetPassword.setOnClickListener(this);
		userPhone.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			// 只有当电话框和密码框都不为空的时候，登录按钮才切换为可点击样式。
			@Override
			public void afterTextChanged(Editable s)
			{
				// Runs after every edit to the phone field, so the clear button hides when the
				// field is empty and the login button style is checked again against both fields.
				if (userPhone.getText().toString().length() == 0)
				{
					delete.setVisibility(View.INVISIBLE);
				}
				else
				{
					delete.setVisibility(View.VISIBLE);
				}
				if (TextUtils.isEmpty(userPhone.getText().toString()) || TextUtils.isEmpty(userPassword.getText().toString()))
				{
					login.setBackgroundResource(R.drawable.login_button_default);
				}
				else
				{
					login.setBackgroundResource(R.drawable.login_button_click);
				}
			}
		});

		userPassword.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			// 只有当电话框和密码框都不为空的时候，登录按钮才切换为可点击样式。
			@Override
			public void afterTextChanged(Editable s)
			{
				if (TextUtils.isEmpty(userPhone.getText().toString()) || TextUtils.isEmpty(userPassword.getText().toString()))
				{
					login.setBackgroundResource(R.drawable.login_button_default);
				}
				else
				{
					login.setBackgroundResource(R.drawable.login_button_click);
				}
			}
		});

		// This check runs after all views and listeners are set up; on an existing session the
		// screen opens MainActivity and finishes at once, so the login form is never used.
		mUser = ((Apps) getApplication()).getUser_2();
		if (!TextUtils.isEmpty(mUser.getUserGuid()))
		{// 说明已经登录过了，直接进入主页面
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.deleteName:// 清空手机号
				userPhone.setText("");
				userPhone.requestFocus();
				delete.setVisibility(View.INVISIBLE);
				break;

			case R.id.forget_password:
				Intent intent1 = new Intent(this, Register1Activity.class);
				intent1.putExtra("type", 0); // 标示为忘记密码
				startActivity(intent1);
				break;
			case R.id.login: // 点击登录按钮

				// Both inputs are trimmed, so surrounding spaces are never sent, and a password
				// made only of spaces counts as empty.
				userPhoneString = userPhone.getText().toString().trim();
				userPassString = userPassword.getText().toString().trim();
				// Checks run in this order: empty phone, phone format, empty password, network.
				// The first check that fails shows its toast and returns before the button is
				// disabled.
				if (TextUtils.isEmpty(userPhoneString))
				{// 判断手机号是否为空
					ToastUtil.ToastMessage(LoginInActivity.this, "主人，您还没有告诉我手机号呢");
					return;
				}
				if (!RegexUtil.isPhone(userPhoneString))
				{// 判断是否是正确的手机号
					ToastUtil.ToastMessage(LoginInActivity.this, "主人，手机号错了哦，我们再输一次试试吧");
					return;
				}
				if (TextUtils.isEmpty(userPassString))
				{// 判断是否为空密码
					ToastUtil.ToastMessage(LoginInActivity.this, "主人,要输入密码才能继续哦");
					return;
				}

				if (!NetWorkHelper.isConnected(mContext))
				{
					ToastUtil.ToastMessage(LoginInActivity.this, "请检查网络是否正常连接");
					return;
				}
				// The button is disabled while the request is in flight, so repeated taps don't
				// send duplicates. It is re-enabled on a non-200 code, an unreadable reply or a
				// network error. On
				// success the screen finishes instead.
				login.setEnabled(false);
				LoadingDialog.getInstance().show(mContext, "登录中...", true);
				// getRobotParams supplies the base request for the login URL, and the four body
				// fields are added to it.
				RequestParams params = Utils.getRobotParams(Urls.URL_LOGIN_IN);
				params.addBodyParameter("userPhone", userPhoneString);
				params.addBodyParameter("userPassWord", MD5.getMD5Password(userPassString));
				params.addBodyParameter("phoneId", Utils.getImei(this));
				params.addBodyParameter("phoneType", "android");
				x.http().post(params, new CommonCallback<String>()
				{
					@Override
					public void onSuccess(String result)
					{
						LogUtil.e("login", result);
						LoadingDialog.getInstance().dismissDialog();
						JSONObject jsonObject;
						try
						{
							jsonObject = new JSONObject(result);
							// The code field is read as a string and then parsed, e.g. "200"
							// becomes 200. A non-numeric code throws, and the catch below reports
							// "登录失败".
							int code = Integer.parseInt(jsonObject.getString("code"));
							String msg = jsonObject.getString("msg");
							if (code == 200)
							{
								// If "rows" is missing, mUser keeps the value loaded in onCreate;
								// otherwise only the first row becomes the new user.
								JSONArray array = jsonObject.optJSONArray("rows");
								if (array != null)
								{
									JSONObject userJson = array.optJSONObject(0);
									mUser = JSON.parseObject(userJson.toString(), User.class);
								}
								// The server returns a relative avatar name, which is turned into
								// a full address, e.g. "a.jpg" becomes User_Photo + "a.jpg"; an
								// empty avatar is left as it is.
								if (!TextUtils.isEmpty(mUser.getUserAvatar()))
									mUser.setUserAvatar(Urls.User_Photo + mUser.getUserAvatar());

								// The parsed user replaces the stored one, so a non-empty admin
								// phone already held in Apps is copied over to keep it.
								if (!TextUtils.isEmpty(Apps.getInstance().getUser_2().getAdminPhone()))
								{
									mUser.setAdminPhone((Apps.getInstance().getUser_2().getAdminPhone()));
								}
								((Apps) getApplication()).updateUserInfo(mUser);
								dealLoginSuccessData();
							}
							else
							{
								ToastUtil.ToastMessage(LoginInActivity.this, msg);
								login.setEnabled(true);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							ToastUtil.ToastMessage(LoginInActivity.this, "登录失败");
							login.setEnabled(true);
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback)
					{
						LoadingDialog.getInstance().dismissDialog();
						ToastUtil.ToastMessage(LoginInActivity.this, "登录失败");
						login.setEnabled(true);
					}

					@Override
					public void onCancelled(CancelledException cex)
					{
						LoadingDialog.getInstance().dismissDialog();
					}

					@Override
					public void onFinished()
					{
						// onFinished runs after success, error or cancel, so the dialog is
						// dismissed here as well as in the other callbacks.
						LoadingDialog.getInstance().dismissDialog();
					}
				});
				break;
			case R.id.register: // 点击注册
				Intent groupIntent = new Intent(this, Register1Activity.class);
				groupIntent.putExtra("type", 1); // 标示为注册
				startActivity(groupIntent);
				break;
			case R.id.login_notify_layout:
				Intent mIntent = new Intent(this, WebViewActivity.class);
				startActivity(mIntent);
				break;
		}
	}

	/*
	 * 登录成功后：已绑定机器人则进入主页面，否则进入添加机器人页面。
	 */
	private void dealLoginSuccessData()
	{
		// The user is read back from Apps so routing uses the saved record; a non-empty
		// equipSerial means a device is already bound.
		mUser = ((Apps) getApplication()).getUser_2();
		Apps.getInstance().loginSuccess(LoginInActivity.this);
		Intent intent;
		if (!TextUtils.isEmpty(mUser.getEquipSerial()))
		{
			intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("type", true);
		}
		else
		{
			intent = new Intent(mContext, AddRobotActivity.class);
			intent.putExtra("type", true);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Only the string values "register" and "forger_password" trigger routing, and both run
		// the same success flow; any other value or a missing extra does nothing.
		String data = intent.getStringExtra("type");
		if (data != null)
		{
			if (data.equals("register"))
			{// 从注册页面传来的数据处理
				dealLoginSuccessData();

			}
			else if (data.equals("forger_password"))
			{// 从忘记密码页面传来的数据处理
				dealLoginSuccessData();
			}
		}
		super.onNewIntent(intent);
	}

}
