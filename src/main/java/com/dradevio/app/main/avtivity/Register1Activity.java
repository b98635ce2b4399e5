package com.dradevio.app.main.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.helper.NetWorkHelper;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.RegexUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 注册/忘记密码第一步输入手机号获取验证码，第二步（register2_layout）输入验证码，验证通过后进入Register3Activity设置密码。
 */
public class Register1Activity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private EditText mEditText;
    private int type;//判断是注册还是忘记密码  1为注册 0为忘记密码
    private String phone;
    private boolean isCodeStep = false;//是否已进入输入验证码步骤

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register1_layout);
        mContext = this;
        type = getIntent().getIntExtra("type", 0);
        mEditText = (EditText) findViewById(R.id.register1_input);
        findViewById(R.id.register1_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register1_button:
                String input = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.ToastMessage(mContext, "主人，您还没有告诉我手机号呢");
                } else if (!RegexUtil.isPhone(input)) {
                    ToastUtil.ToastMessage(mContext, "主人，手机号错了哦，我们再输一次试试吧");
                } else if (isConnected()) {
                    phone = input;
                    getCode();
                }
                break;
            case R.id.register2_not_getcode:
                if (isConnected()) getCode();
                break;
            case R.id.register2_button:
                String code = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.ToastMessage(mContext, "请输入验证码");
                } else if (isConnected()) {
                    RequestParams params = Utils.getRobotParams(Urls.URL_UPLOAD_CODE);
                    params.addBodyParameter("userPhone", phone);
                    params.addBodyParameter("code", code);
                    send(params, "验证中...", true);
                }
                break;
        }
    }

    private boolean isConnected() {
        if (!NetWorkHelper.isConnected(mContext)) {
            ToastUtil.ToastMessage(mContext, "请检查网络是否正常连接");
            return false;
        }
        return true;
    }

    /**
     * 获取短信验证码
     */
    private void getCode() {
        RequestParams params = Utils.getRobotParams(Urls.URL_GET_CODE);
        params.addBodyParameter("userPhone", phone);
        params.addBodyParameter("type", String.valueOf(type));
        send(params, "获取验证码中...", false);
    }

    /**
     * 验证码发送成功后进入输入验证码步骤，验证通过后进入设置密码页面
     */
    private void send(RequestParams params, String loading, final boolean verify) {
        LoadingDialog.getInstance().show(mContext, loading, true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LoadingDialog.getInstance().dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");
                    if (code != 200) {
                        ToastUtil.ToastMessage(mContext, msg);
                    } else if (verify) {
                        Intent intent = new Intent(mContext, Register3Activity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else {
                        ToastUtil.ToastMessage(mContext, "验证码已发送");
                        if (!isCodeStep) showCodeStep();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LoadingDialog.getInstance().dismissDialog();
                ToastUtil.ToastFailLoadingMessage(mContext);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onFinished() {
                LoadingDialog.getInstance().dismissDialog();
            }
        });
    }

    private void showCodeStep() {
        isCodeStep = true;
        setContentView(R.layout.register2_layout);
        ((TextView) findViewById(R.id.register2_phone)).setText(phone);
        mEditText = (EditText) findViewById(R.id.register2_input);
        findViewById(R.id.register2_not_getcode).setOnClickListener(this);
        findViewById(R.id.register2_button).setOnClickListener(this);
    }
}
