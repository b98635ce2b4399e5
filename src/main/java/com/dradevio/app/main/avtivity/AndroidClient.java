/*
 * Shows a list of change-log entries of the type chosen by the flag extra, with the title extra in
 * the header. onCreate runs initUIView before initDatas, because the network check and the request
 * use the context and views set up there. When the device is online, a GET request carrying the
 * log type goes out. Its JSON is parsed with fastjson into GetChangeLog and, when code is 200, its
 * logs feed an AboutUpdateLogAdapter. When offline or on a request error, the no-network view
 * replaces the list.
 */
package com.dradevio.app.main.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.AboutUpdateLogAdapter;
import com.dradevio.app.main.avtivity.base.FatherActivity;
import com.dradevio.app.main.bean.GetChangeLog;
import com.dradevio.app.main.bean.Logs;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.helper.NetWorkHelper;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.Utils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AndroidClient extends FatherActivity {

	protected static final Context context = null;
	private ListView mPullRefreshListView;
	private RelativeLayout mNoInternet;
	// 当前页数
	private int TempPage = 0;
	private List<Logs> mList;
	private AboutUpdateLogAdapter aboutUpdateLogAdapter;
	private Context mContext;
	private String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUIView();
		initDatas();
	}

	/**
	 * ui界面初始化
	 */
	private void initUIView() {
		setContentView(R.layout.activity_updatelog);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		flag = intent.getStringExtra("flag");
		mContext = this;
		TextView mTextView = (TextView) findViewById(R.id.updatelogtitle);
		// A missing or empty title clears the header text.
		if (title != null && !title.isEmpty()) {
			mTextView.setText(title);
		} else {
			mTextView.setText("");
		}
		mPullRefreshListView = (ListView) findViewById(R.id.pull_refresh_list);
		mNoInternet = (RelativeLayout) findViewById(R.id.noInternet);
	}

	/**
	 * 数据初始化
	 */
	private void initDatas() {// 判断是否联网
		if (isConnectedInternet())
			accessInternet(setRequestParams(flag));
	}

	/**
	 * 根据flag设置请求的日志类型
	 */
	private RequestParams setRequestParams(String flag) {

		RequestParams robotParams = Utils.getRobotParams(Urls.GetChangeLog);
		// A switch on a String throws NullPointerException when flag is null, so the extra must be
		// present; flags other than 2 and 3 send no type parameter.
		switch (flag) {
			case "2":
				robotParams.addBodyParameter("type", "2");
				break;
			case "3":
				robotParams.addBodyParameter("type", "3");
				break;
		}

		return robotParams;
	}

	/**
	 * 用来判断是否有网络
	 * @return 是否已联网
	 */
	public Boolean isConnectedInternet() {
		Boolean isConnect;
		// Besides returning the state, this toggles the list and the no-network view so exactly
		// one of them is visible.
		if (NetWorkHelper.isConnected(mContext)) {
			isConnect = true;
			mNoInternet.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);

		} else {
			isConnect = false;
			mNoInternet.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
		}

		return isConnect;

	}

	/**
	 * 请求更新日志数据
	 */
	private void accessInternet(RequestParams requestParams) {

		LoadingDialog.getInstance().show(mContext, "加载中....", true);
		x.http().request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				LoadingDialog.getInstance().dismissDialog();

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LoadingDialog.getInstance().dismissDialog();
				mNoInternet.setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.GONE);
			}

			@Override
			public void onFinished() {
				LoadingDialog.getInstance().dismissDialog();
			}

			@Override
			public void onSuccess(String result) {
				LoadingDialog.getInstance().dismissDialog();
				try {
					// Malformed JSON is caught and only logged; any code other than 200 leaves the
					// list as it was.
					GetChangeLog parseObject = JSON.parseObject(result, GetChangeLog.class);
					int code = parseObject.code;
					String msg = parseObject.msg;
					if (code == 200) {
						mList = parseObject.logs;
						aboutUpdateLogAdapter = new AboutUpdateLogAdapter(mContext, mList);
						mPullRefreshListView.setAdapter(aboutUpdateLogAdapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
