package com.dradevio.app.main.avtivity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dradevio.app.R;
import com.dradevio.app.overall.helper.NetWorkHelper;

public class BaseResourceFindActivity extends BaseActivity {

	private RelativeLayout mNoInternet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNoInternet = (RelativeLayout) View.inflate(this, R.layout.activity_nointernet, null);
	}

	/**
	 * Returns whether a network is connected and toggles the no-internet view, laid over the
	 * screen's content, to match. onCreate must have run first so that mNoInternet is set.
	 */
	public Boolean isConnectedInternet(Context mContext) {
		Boolean isTrue = false;
		if (mNoInternet.getParent() == null) {
			addContentView(mNoInternet, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (NetWorkHelper.isConnected(mContext)) {// 是否连接上网络
			mNoInternet.setVisibility(View.GONE);
			isTrue = true;
		} else {// 显示提示
			mNoInternet.setVisibility(View.VISIBLE);
			isTrue = false;
		}
		return isTrue;
	}
}
