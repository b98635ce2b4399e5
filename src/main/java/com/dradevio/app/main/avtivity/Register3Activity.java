/*
 * Collects a new password for a phone number handed in by the previous screen and posts it either
 * as a registration or as a password reset, depending on the type extra. The text watcher and the
 * eye toggle change only how the button and the field look. The button click checks the text and
 * the network, then calls send, which keeps the button disabled until a request callback enables
 * it again. On a 200 reply the returned user row is stored through the application object, and
 * LoginInActivity opens with a type extra that names the flow that finished.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.helper.NetWorkHelper;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.MD5;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Register3Activity extends BaseActivity {

    private Context mContext;
    private TextView mPasswordView;
    private EditText mEditText;
    private boolean isShowPassword = false;
    private Button mButton;
    /**
     * The intent extra defaults to 0, so a caller that leaves it out gets the forgot-password
     * endpoint and the forgot-password labels.
     */
    private int type;//判断是注册还是忘记密码  1为注册 0为忘记密码
    /**
     * This is the phone number from the intent, and it is the value sent as userPhone. The local
     * variable named phone in the click handler holds the typed password instead.
     */
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.register3_layout);

        mContext = this;
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getIntExtra("type",0);
        mPasswordView = (TextView) findViewById(R.id.register3_password_photo);
        mEditText = (EditText) findViewById(R.id.register3_input);
        mButton = (Button) findViewById(R.id.register3_button);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only clickability and the background change here, while the click handler and
                // the request callbacks own the enabled state. setOnClickListener below also makes
                // the button clickable, so it can be tapped before any text is typed; the empty
                // check in the click handler covers that case.
                if (TextUtils.isEmpty(s)) {
                    mButton.setClickable(false);
                    mButton.setBackgroundResource(R.drawable.login_button_default);
                } else {
                    mButton.setClickable(true);
                    mButton.setBackgroundResource(R.drawable.login_button_click);
                }
            }

        });

        mPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, then swaps the icon and one of two raw input-type
                // values together so the two stay in step.
                isShowPassword = !isShowPassword;
                if (isShowPassword) {
                    mPasswordView.setBackgroundResource(R.drawable.login_password_open);
                    mEditText.setInputType(0x91);
                } else {
                    mPasswordView.setBackgroundResource(R.drawable.login_password_close);
                    mEditText.setInputType(0x81);
                }
                // Focus stays on the field and the cursor moves after the last character, e.g. to
                // index 6 for a six-character password.
                mEditText.requestFocus();
                mEditText.setSelection(mEditText.getText().toString()
                        .length());
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phone = mEditText.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.ToastMessage(mContext,"密码不能为空");
                }else if(StringUtil.isContainChinese(phone)){
                    ToastUtil.ToastMessage(mContext,"密码不能包含中文");
                } else {
                    // The button is disabled before the network check so a second tap cannot start
                    // a second request. It comes back at once when offline, and otherwise through
                    // the request callbacks.
                    mButton.setEnabled(false);
                    if(NetWorkHelper.isConnected(mContext)){
                        send(phone);
                    }else{
                        ToastUtil.ToastMessage(mContext,"请检查网络是否正常连接");
                        mButton.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * 发送
     */
    private void send(String passwored) {
        // The loading dialog is dismissed in onSuccess, onError and onCancelled, but not in
        // onFinished.
        LoadingDialog.getInstance().show(mContext,"上传中...",true);

        RequestParams params;
        //判断是注册还是忘记密码  1为注册 0为忘记密码
        if(type == 1){
            params = Utils.getRobotParams(Urls.URL_REFIST_PASSWORD);
        }else{
            params = Utils.getRobotParams(Urls.URL_FORGET_PASSWORD);
        }

        // This uses the phone field from the intent, not the typed text. The password goes out as
        // the output of MD5.getMD5Password rather than as typed.
        params.addBodyParameter("userPhone", phone);
        params.addBodyParameter("userPassWord", MD5.getMD5Password(passwored));
        params.addBodyParameter("phoneId", Utils.getImei(this));
        params.addBodyParameter("phoneType", "android");
        params.addBodyParameter("packageName", getPackageName());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LoadingDialog.getInstance().dismissDialog();
                mButton.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // code is read as a string and then parsed, so a missing or non-numeric value
                    // throws into the catch below and shows the failure toast for the current
                    // type.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");
                    if (code == 200) {//返回200表示成功，跳转到登陆页面
                        User user = new User();
                        // rows is optional: when it is absent or empty, userJson is null and the
                        // blank User created above is stored instead.
                        JSONArray array = jsonObject.optJSONArray("rows");
                        JSONObject userJson = array != null ? array.optJSONObject(0) : null;
                        if (userJson != null) {
                            user = JSON.parseObject(userJson.toString(), User.class);
                        }
                        // A non-empty avatar value is prefixed with Urls.User_Photo; e.g. a value
                        // of a.png becomes Urls.User_Photo followed by a.png.
                        if (!TextUtils.isEmpty(user.getUserAvatar())) {
                            user.setUserAvatar(Urls.User_Photo + user.getUserAvatar());
                        }
                        ((com.dradevio.app.overall.conf.Apps) getApplication()).updateUserInfo(user);
                        // This activity is not finished here, so it stays on the back stack under
                        // the login screen.
                        Intent intent = new Intent(Register3Activity.this,LoginInActivity.class);
                        if(type == 1){
                            intent.putExtra("type","register");
                        }else{
                            intent.putExtra("type","forger_password");
                        }
                        startActivity(intent);
                    }else {
                        // Any code other than 200 shows the server's msg and leaves the user on
                        // this screen.
                        ToastUtil.ToastMessage(mContext,msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.ToastMessage(mContext, type == 1 ? "注册失败" : "修改失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LoadingDialog.getInstance().dismissDialog();
                if(type == 1){
                    ToastUtil.ToastMessage(mContext, "注册失败");
                }else{
                    ToastUtil.ToastMessage(mContext, "修改失败");
                }
                mButton.setEnabled(true);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                LoadingDialog.getInstance().dismissDialog();
                LoadingDialog.getInstance().dismissDialog();
                mButton.setEnabled(true);
            }

            @Override
            public void onFinished() {
                // This enables the button again once the request ends, whichever of the callbacks
                // above ran.
                mButton.setEnabled(true);
            }
        });
    }
}
