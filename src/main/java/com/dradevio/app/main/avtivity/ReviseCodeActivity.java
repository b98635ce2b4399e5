/*
 * Lets the signed-in user set a new password. The user comes from Apps.getInstance().getUser_2()
 * in onCreate, and its user guid is sent with the hashed password in a PUT request. The text
 * watcher and eye toggle change only how the button and field look, while the button click checks
 * the text and network, shows the loading dialog and calls send. On a 200 reply the same user
 * object is written back through updateUserInfo and the screen closes; any other reply shows the
 * server message.
 */
package com.dradevio.app.main.avtivity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReviseCodeActivity extends BaseActivity {

    private Context mContext;
    /**
     * This is read once in onCreate, and send calls getUserGuid on it when building the request.
     */
    private User mUser;
    private boolean isShowPassword = false;
    private TextView mPasswordView;
    private EditText mEditText;
    private Button mButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_revise_code);
        mContext = this;
        mUser = Apps.getInstance().getUser_2();
        // initView must run before the listeners below are attached, since it assigns the three
        // views they use.
        initView();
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
                // Only clickability and the background follow the text. The click handler still
                // checks for an empty field, because the button can be tapped before any text is
                // typed.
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
                isShowPassword = !isShowPassword;
                // The icon and the raw input type are swapped together in each branch, so the eye
                // icon always matches the field's mode.
                if (isShowPassword) {
                    mPasswordView.setBackgroundResource(R.drawable.login_password_open);
                    mEditText.setInputType(0x91);
                } else {
                    mPasswordView.setBackgroundResource(R.drawable.login_password_close);
                    mEditText.setInputType(0x81);
                }
                mEditText.requestFocus();
                mEditText.setSelection(mEditText.getText().toString()
                        .length());
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local named phone holds the typed password.
                final String phone = mEditText.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.ToastMessage(mContext,"密码不能为空");
                }else if(StringUtil.isContainChinese(phone)){
                    ToastUtil.ToastMessage(mContext,"密码不能包含中文");
                } else {
                    // The button is disabled before the network check so repeat taps cannot send
                    // twice. Only the offline branch enables it again here; otherwise the
                    // request's onFinished does.
                    mButton.setEnabled(false);
                    if(NetWorkHelper.isConnected(mContext)){
                        // Here the caller shows the dialog before send, whereas the registration
                        // screen shows it inside send.
                        LoadingDialog.getInstance().show(mContext,"修改中...");
                        send(phone);
                    }else{
                        ToastUtil.ToastMessage(mContext,"请检查网络是否正常连接");
                        mButton.setEnabled(true);
                    }
                }
            }
        });
    }
    public void initView(){
        mPasswordView = (TextView) findViewById(R.id.register3_password_photo);
        mEditText = (EditText) findViewById(R.id.register3_input);
        mButton = (Button) findViewById(R.id.register3_button);
    }
    private void send(String passwored) {
        RequestParams params = Utils.getRobotParams(Urls.URL_ChangePassWord);
        params.addBodyParameter("userGuid", mUser.getUserGuid());
        // Only the guid and the output of MD5.getMD5Password go into the body here; the typed
        // password itself is not added.
        params.addBodyParameter("userPassWord", MD5.getMD5Password(passwored));
        x.http().request(HttpMethod.PUT,params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("tag","网络上传的数据的内容是:"+s);
                LoadingDialog.getInstance().dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Because code is parsed from a string, a missing or non-numeric code lands in
                    // the catch and shows the generic failure toast.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");
                    if (code == 200) {//返回200表示密码修改成功
                        //保存数据
                        Apps.getInstance().updateUserInfo(mUser);
                        ToastUtil.ToastMessage(mContext,"密码修改成功");
                        // Closing the screen returns to the activity that opened it.
                        finish();
                    }else {
                        ToastUtil.ToastMessage(mContext,msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.ToastMessage(mContext, "请求失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LoadingDialog.getInstance().dismissDialog();
                ToastUtil.ToastMessage(mContext, "请求失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onFinished() {
                // This runs whichever outcome occurred, so the button is always enabled again
                // here, and this dismiss repeats the one in the other callbacks.
                LoadingDialog.getInstance().dismissDialog();
                mButton.setEnabled(true);
            }
        });
    }
}
