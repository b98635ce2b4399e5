package com.dradevio.app.main.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.PrefUtils;

/**
 * 启动页：首次打开本版本进入引导页，未登录进入登录页，已登录进入主页面（通知传来的type一并带上）。
 */
public class AppStrartActivity extends BaseActivity implements Runnable {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_start_layout);
        new Handler().postDelayed(this, 1000);
    }

    @Override
    public void run() {
        if (isFinishing()) return;
        Apps apps = Apps.getInstance();
        Intent intent;
        if (PrefUtils.getBoolean(this, "is_app_first_open" + apps.getVersionCode(), true)) {
            intent = new Intent(this, GuideUI.class);
        } else if (TextUtils.isEmpty(apps.getUser_2().getUserGuid())) {
            intent = new Intent(this, LoginInActivity.class);
        } else {
            apps.loginSuccess(this);
            intent = new Intent(this, MainActivity.class);
            // 主页面已在运行时由其onNewIntent按type打开聊天/巡航页面
            intent.putExtra("type", getIntent().getStringExtra("type"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(intent);
        finish();
    }
}
