package com.dradevio.app.main.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改真实姓名，成功后以结果码6返回新名字（getUserRealName）。
 */
public class PersonNameActivity extends BaseActivity implements View.OnClickListener {

    private final int USERINFOResultCode = 6;
    private EditText mUserName;
    private Context mContext;
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_name);
        mContext = this;
        mUser = ((Apps) getApplication()).getUser_2();
        mUserName = (EditText) findViewById(R.id.user_Name);
        String name = getIntent().getStringExtra("InfoName");
        if (!TextUtils.isEmpty(name)) {
            mUserName.setText(name);
            mUserName.setSelection(name.length());
        }
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String name = mUserName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.ToastMessage(mContext, "姓名不能为空");
            return;
        }
        LoadingDialog.getInstance().show(mContext, "上传中...", true);
        RequestParams params = Utils.getRobotParams(Urls.URL_UpdateRealName);
        params.addBodyParameter("userGuid", mUser.getUserGuid());
        params.addBodyParameter("userRealName", name);
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {

            private boolean saved;

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean flag) {
                LoadingDialog.getInstance().dismissDialog();
                ToastUtil.ToastFailLoadingMessage(mContext);
            }

            @Override
            public void onFinished() {
                LoadingDialog.getInstance().dismissDialog();
                if (saved) {
                    finish();
                }
            }

            @Override
            public void onSuccess(String result) {
                LoadingDialog.getInstance().dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");
                    if (code == 200) {
                        mUser.setUserRealName(name);
                        Apps.getInstance().updateUserInfo(mUser);
                        ToastUtil.ToastMessage(mContext, "姓名修改成功");
                        Intent intent = new Intent();
                        intent.putExtra("getUserRealName", name);
                        setResult(USERINFOResultCode, intent);
                        saved = true;
                    } else {
                        ToastUtil.ToastMessage(mContext, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
