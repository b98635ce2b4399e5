/*
 * Collects feedback text and an email address and posts them to the suggestion endpoint with the
 * user's guid, plus the equipment guid when the user has one. The user is read once in onCreate
 * from the application object, so the application context must be an Apps instance. Code 200 shows
 * a success toast and closes the screen. Any other code or a network error shows a failure toast
 * and keeps the screen open.
 */
package com.dradevio.app.main.avtivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 意见反馈界面
 *
 */
public class OpinionActivity extends BaseActivity implements View.OnClickListener {

    private EditText mMsgContent; // 信息内容
    private EditText mMailbox; // 邮箱地址
    private Button mCommit;
    private User mUser;
    private String userGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        // The cast works only when the app's Application class is Apps; the user and its guid are
        // kept for the whole session of this screen.
        mUser = ((Apps) getApplicationContext()).getUser_2();
        userGuid = mUser.getUserGuid();

        mMsgContent = (EditText) findViewById(R.id.msg_content);
        mMailbox = (EditText) findViewById(R.id.mailbox);
        mCommit = (Button) findViewById(R.id.commit);
        mCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit: {
                String msgContent = mMsgContent.getText().toString();
                String mailbox = mMailbox.getText().toString();
                // Both fields are required; the email is only checked for emptiness, not for its
                // form.
                if (TextUtils.isEmpty(msgContent) || TextUtils.isEmpty(mailbox)) {
                    ToastUtil.ToastMessage(this, "发送内容或邮箱不能为空");
                } else {
                    // Content shorter than 5 characters stops here before any request; for
                    // example, 4 characters gives the "too short" toast.
                    if (msgContent.length() < 5) {
                        ToastUtil.ToastMessage(this, "反馈内容太短");
                        return;
                    }
                    RequestParams params = Utils.getRobotParams(Urls.URL_CallBackSuggest);
                    params.addBodyParameter("adContent", msgContent);
                    params.addBodyParameter("adUserGuid", userGuid);
                    params.addBodyParameter("adUserEmail", mailbox);
                    // The equipment guid is optional: it is sent only when it is non-null and
                    // non-empty.
                    if (mUser.getEquipGuid() != null && !mUser.getEquipGuid().isEmpty()) {
                        params.addBodyParameter("adEquipmentGuid", mUser.getEquipGuid());
                    }
                    // Each callback dismisses the shared LoadingDialog, as the reminder screens
                    // do.
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onCancelled(Callback.CancelledException paramCancelledException) {
                            LoadingDialog.getInstance().dismissDialog();
                        }

                        @Override
                        public void onError(Throwable paramThrowable, boolean paramBoolean) {
                            LoadingDialog.getInstance().dismissDialog();
                            ToastUtil.ToastMessage(OpinionActivity.this, "发送失败");
                        }

                        @Override
                        public void onFinished() {
                            LoadingDialog.getInstance().dismissDialog();
                        }

                        @Override
                        public void onSuccess(String result) {
                            LoadingDialog.getInstance().dismissDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A missing or non-numeric code throws into the catch, which only
                                // prints it, so no toast appears.
                                int code = Integer.parseInt(jsonObject.getString("code"));
                                String msg = jsonObject.getString("msg");

                                if (code == 200) {
                                    ToastUtil.ToastMessage(OpinionActivity.this, "发送成功");
                                    // Finishes without setting a result, unlike the reminder
                                    // screens.
                                    finish();
                                } else {
                                    ToastUtil.ToastMessage(OpinionActivity.this, "发送失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            break;
        }
    }
}
