/*
 * Collects a welcome name, checks it and posts it with the user's equipment guid to the
 * create-welcome endpoint. On a code 200 reply it returns the name as title and the server's
 * welcomeGuid as guid with RESULT_OK, which AddMoreGuestNeeds reads under EDIT_TITLE_CODE. On
 * Wi-Fi the upload starts at once; on other networks a confirmation dialog comes first. The soft
 * keyboard is requested 200 ms after each resume and hidden on stop.
 */
package com.dradevio.app.main.avtivity.welcomeguests;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.helper.NetWorkHelper;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegistereGuestActivity extends BaseActivity {


    private EditText mInputName;
    private Context mContext;
    private User mUser;
    private String preProjecetName;
    private String tag = "tag";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerguest);
        mContext = this;
        // The user's equipment guid is required both by the click checks and by the upload body.
        mUser = ((Apps)getApplication()).getUser_2();
        View mNextStep = findViewById(R.id.welcomeGue_nextStep);

        //获取输入到的输入内容
        mInputName = (EditText) findViewById(R.id.welcomeGue_inputName);
        //获取焦点
        mInputName.requestFocus();
        mNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is kept in a field and also passed on to the upload, where it is
                // trimmed only for the request body.
                preProjecetName = mInputName.getText().toString();
                Log.i(tag,preProjecetName);
                if (preProjecetName == null||preProjecetName.isEmpty()) {
                    Toast.makeText(RegistereGuestActivity.this, "迎宾的名字不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no equipment guid, the click ends without any message.
                if (TextUtils.isEmpty(mUser.getEquipGuid()) || TextUtils.isEmpty(preProjecetName)) {
                    return;
                }
                // Length is measured on the untrimmed text in UTF-16 chars: 10 is accepted, 11 is
                // rejected, and spaces at either end count.
                if (preProjecetName.length() > 10) {
                    ToastUtil.ToastMessage(mContext, "迎宾名字不能超过10个字符");
                    return;
                }
                // 检测是否为WiFi状态
                if (NetWorkHelper.isWifi(mContext)) {
                    upLoadingWelocmeName(preProjecetName);
                } else {// 在运营商网络下
                    showNetWorkDialog(preProjecetName);
                }

            }

        });
    }

    @Override
    protected void onResume() {
        // A Handler made on the main thread posts to its looper, so the keyboard request runs on
        // the UI thread 200 ms after resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //尝试弹起输入法
                toggleInput();
            }
        }, 200);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Hides the keyboard whenever the screen leaves view, including after finish() on a
        // successful upload.
        hideInput();
        super.onStop();
    }

    /***
     * 非WiFi网络下确认上传的自定义对话框
     *
     */
    private void showNetWorkDialog(final String preProjecetName) {
        // The dialog is shown first and its window content then replaced with the custom layout,
        // sized to 272 by 162 dp converted to pixels.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.popuwidow_promptitem);
        window.setLayout(StringUtil.dpTopx(mContext, 272), StringUtil.dpTopx(mContext, 162));
        // Touching outside does not close the dialog, so it closes only through its cancel or
        // confirm button.
        dialog.setCanceledOnTouchOutside(false);
        TextView mCancle = (TextView) window.findViewById(R.id.cancle);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView sure = (TextView) window.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming starts the upload with the name captured at click time and closes the
                // dialog without waiting for the reply.
                upLoadingWelocmeName(preProjecetName);
                dialog.dismiss();
            }
        });
    }

    /***
     * 设置大白欢迎的名字
     */

    private void upLoadingWelocmeName(final String preProjecetName) {
        // The base parameters come from Utils.getRobotParams for the create URL; the name is
        // trimmed only here, in the body.
        RequestParams requestParams = Utils.getRobotParams(Urls.WelcomeGuestsCreate);
        requestParams.addBodyParameter("equipGuid", mUser.getEquipGuid());
        requestParams.addBodyParameter("welcomeName", preProjecetName.trim());
        x.http().request(HttpMethod.POST, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.i(tag, "大白迎宾的名字上传失败");
                ToastUtil.ToastFailLoadingMessage(mContext);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The code arrives as a string and is parsed. Non-numeric text throws and ends
                    // in the catch below.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");
                    if (code == 200) {
                        Intent intent = new Intent();
                        // The title returned is the untrimmed name, while the server received the
                        // trimmed one.
                        intent.putExtra("title", preProjecetName);
                        intent.putExtra("guid", jsonObject.getString("welcomeGuid"));
                        setResult(RESULT_OK, intent);
                        finish();
                        Log.i(tag, "大白迎宾的名字上传成功");
                    } else if (code == 422) {
                        ToastUtil.ToastMessage(mContext, msg);
                    } else {
                        Log.i(tag, "大白迎宾的名字上传失败");
                    }
                } catch (Exception e) {
                    // Parse or JSON errors are only logged; no result is set and the screen stays
                    // open.
                    LogUtil.i(e.getMessage());
                }

            }
        });
    }

    /***
     * 自动唤醒输入法
     */
    private void toggleInput() {
        // Asks for the keyboard on the name field with no flags; the receiver ignores the reported
        // result.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputName, 0, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
            }
        });
    }

    /**
     * 关闭输入法
     */
    private void hideInput() {
        // The guard skips the call when the field was never looked up.
        if (mInputName != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInputName.getWindowToken(), 0, new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                }
            });
        }
    }
}
