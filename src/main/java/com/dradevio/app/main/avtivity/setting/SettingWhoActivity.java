/*
 * Lets the user choose who uses the device: the child button writes "1" and the older button
 * writes "2" into the shared SettingBean, and the whole bean is then posted. The previous value is
 * kept in mOldUsePeople, so a non-200 reply, an exception while parsing or a network error can put
 * it back and show a failure toast.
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

/**
 * 选择使用人
 */
public class SettingWhoActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	//设置数据
	private SettingBean mSettingBean;
	//修改前的使用人
	private String mOldUsePeople;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companion_who);
		mContext = this;

		initView();
		// Set after the listeners are attached, which works because they read it only on a click,
		// after onCreate has returned.
		mSettingBean = SettingActivity.mSettingBean;
	}

	public void initView(){
		findViewById(R.id.child).setOnClickListener(this);
		findViewById(R.id.older).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Saved before the bean changes, on every click, including ids that fall through to
		// default.
		mOldUsePeople = mSettingBean.getRows().getSettingUsePeople();
		switch (v.getId()) {
			case R.id.child:
				mSettingBean.getRows().setSettingUsePeople("1");
				updateSettingData();
				break;
			case R.id.older:
				mSettingBean.getRows().setSettingUsePeople("2");
				updateSettingData();
				break;

			default:
				break;
		}
	}

	/**
	 * 更新使用人设置
	 */
	private void updateSettingData() {
		LoadingDialog.getInstance().show(mContext, "设置中...");
		RequestParams robotParams = Utils.getSettingParams(mSettingBean);
		x.http().post(robotParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LoadingDialog.getInstance().dismissDialog();
				try {
					SettingBean settingBean = JSON.parseObject(result, SettingBean.class);
					if (settingBean.getCode() == 200){
						// Keeps the setting id returned by the server in the shared bean.
						mSettingBean.getRows().setSettingId(settingBean.getSettingId());
						// The screen closes only on a 200 reply. Otherwise it stays open, and the
						// previous value is put back in the shared bean.
						setResult(RESULT_OK);
						finish();
					}else{
						mSettingBean.getRows().setSettingUsePeople(mOldUsePeople);
						ToastUtil.ToastMessage(mContext, "设置失败");
					}
				} catch (Exception e) {
					// A reply that cannot be parsed is treated like a failed request: the old
					// value is restored and the toast shown.
					e.printStackTrace();
					mSettingBean.getRows().setSettingUsePeople(mOldUsePeople);
					ToastUtil.ToastMessage(mContext, "设置失败");
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				LoadingDialog.getInstance().dismissDialog();
				mSettingBean.getRows().setSettingUsePeople(mOldUsePeople);
				ToastUtil.ToastMessage(mContext, "设置失败");
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

}
