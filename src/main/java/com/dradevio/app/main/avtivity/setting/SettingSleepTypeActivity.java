/*
 * Lets the user pick one of two rest modes and posts the change to the server. mSettingBean refers
 * to the same object as SettingActivity.mSettingBean, so the choice is written into that shared
 * bean first and the whole bean is sent through Utils.getSettingParams. The old value is put back
 * on any failure. On success the activity finishes with RESULT_OK.
 */
package com.dradevio.app.main.avtivity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.setting.SettingBean;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingSleepTypeActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private SettingBean mSettingBean;
    //修改前的休息方式
    private int mOldRestState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_type);
        mContext = this;
        initView();
        // This is a reference, not a copy, so edits made here change the bean that SettingActivity
        // holds.
        mSettingBean = SettingActivity.mSettingBean;
    }

    public void initView() {
        findViewById(R.id.sleep_type_sleep).setOnClickListener(this);
        findViewById(R.id.sleep_type_sport).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Captured on every click before the switch, so the callbacks can roll back to it.
        mOldRestState = mSettingBean.getRows().getSettingLndulgeRestState();
        switch (v.getId()) {
            case R.id.sleep_type_sleep:
                // The value is set before the request and is put back if the request fails.
                // Sleep writes 0, sport writes 1.
                mSettingBean.getRows().setSettingLndulgeRestState(0);
                updateSettingData();
                break;
            case R.id.sleep_type_sport:
                mSettingBean.getRows().setSettingLndulgeRestState(1);
                updateSettingData();
                break;
        }
    }

    private void updateSettingData() {
        LoadingDialog.getInstance().show(mContext, "设置中...");
        RequestParams robotParams = Utils.getSettingParams(mSettingBean);
        x.http().post(robotParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingDialog.getInstance().dismissDialog();
                try {
                    SettingBean bean = JSON.parseObject(result, SettingBean.class);
                    // Only code 200 counts as success. In that case the returned settingId is
                    // copied into the shared rows, RESULT_OK is set and the screen closes.
                    if (bean.getCode() == 200) {
                        mSettingBean.getRows().setSettingId(bean.getSettingId());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        mSettingBean.getRows().setSettingLndulgeRestState(mOldRestState);
                        ToastUtil.ToastMessage(mContext, "设置失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mSettingBean.getRows().setSettingLndulgeRestState(mOldRestState);
                    ToastUtil.ToastMessage(mContext, "设置失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingDialog.getInstance().dismissDialog();
                // Network or HTTP failures restore the old mode in the same way.
                mSettingBean.getRows().setSettingLndulgeRestState(mOldRestState);
                ToastUtil.ToastMessage(mContext, "设置失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
