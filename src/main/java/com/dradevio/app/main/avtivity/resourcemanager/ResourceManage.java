/*
 * Runs the resource-management screen: two tabs switch one container between a resource fragment
 * and a download fragment, and a label shows free space. When the bound-device check passes, the
 * screen shows the container, registers an XMPP listener once and sends a "start" order in the
 * system_memory module. Replies carrying memory_size are formatted and passed through the handler
 * to the label. When the check fails, a no-network view replaces the container. Tab clicks repeat
 * the check, move the underline and swap the fragment.
 */
package com.dradevio.app.main.avtivity.resourcemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseFragmentActivity;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.fragment.DaBaiDownLoadFragment;
import com.dradevio.app.main.fragment.DaBaiResourceFragment;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.DialogUtils;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;

/**
 * 资源管理页面
 */
@SuppressLint("HandlerLeak")
public class ResourceManage extends BaseFragmentActivity implements View.OnClickListener {

	private TextView mFreeSpace;// 剩余空间
	private View mrobot_resource_itemline;// 资源库底部的线
	private View mrobot_downloadmanagerline;// 下载管理页面底部的线
	private Context mContext;// 上下文
	private User mUser;
	private ArrayList<Fragment> fragmentList;// 两个集合框
	private FragmentManager supportFragmentManager;
	private FrameLayout mResource_MainLayout;
	private RelativeLayout mNoInternet;// 你的网络已经断开
	private OnXmppMessageListenner mOnXmppMessageListenner;

	private int color = R.color.transparent;
	private boolean hasSelfTitle = false;

	/**
	 * Code 4087 carries the formatted size string in obj. The text is set on the looper of the
	 * thread that created the handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 4087:
					String message = (String) msg.obj;
					mFreeSpace.setText("剩余" + message);
					break;
			}
		};

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resourcemanage);
		mUser = ((Apps) getApplication()).getUser_2();
		mContext = this;
		initUI();
		mResource_MainLayout = (FrameLayout) findViewById(R.id.resource_mainlayout);
		mNoInternet = (RelativeLayout) findViewById(R.id.noInternet);
		fragmentList = new ArrayList<Fragment>();
		supportFragmentManager = this.getSupportFragmentManager();
		// Both fragments are created once, and each tab click swaps these same instances back into
		// the container.
		fragmentList.add(new DaBaiResourceFragment(mContext, mUser) );
		fragmentList.add(new DaBaiDownLoadFragment(mContext, mUser));
		// Must run after mNoInternet and mResource_MainLayout are found, because it toggles their
		// visibility.
		isConnectedInternet();
		commitTransaction(fragmentList.get(0));
	}
	
	/**
	 * Runs in onCreate and on every tab click, so a "start" order is sent each time the check
	 * passes, while the guard in ReceiveMsgFormServer keeps the listener registered only once.
	 */
	public void isConnectedInternet() {
		if (DialogUtils.checkUserBindDevice(mContext)) {
			mNoInternet.setVisibility(View.GONE);
			mResource_MainLayout.setVisibility(View.VISIBLE);
			ReceiveMsgFormServer();
			sendMessage("start");
		} else {
			mNoInternet.setVisibility(View.VISIBLE);
			mResource_MainLayout.setVisibility(View.GONE);
		}
	}

	private void ReceiveMsgFormServer() {
		// Returning early stops repeated checks from registering duplicate listeners that would
		// each update the label.
		if (mOnXmppMessageListenner != null) return;
		mOnXmppMessageListenner = new OnXmppMessageListenner() {
			@Override
			public void onServiceMessage(final BuinessMessage message) {
				LogUtil.e("xmpp返回来的数据是:" + message.toString());
				LogUtil.e("当前线程的名字:" + Thread.currentThread().getName());
			}

			@Override
			public void onClientMessage(Msg msg) {
				LogUtil.e("xmpp返回来的数据是:" + msg.toString());
				LogUtil.e("当前线程的名字:" + Thread.currentThread().getName());
				if (msg != null) {
					String module = msg.getModule();
					String parameter = msg.getParameter();
					// Only system_memory replies are handled. memory_size is formatted by
					// Utils.getFormatSize and posted to the handler rather than written to the
					// view from this callback.
					if (module.equals("system_memory")) {
						LogUtil.e(parameter.toString());
						JSONObject parseObject = JSON.parseObject(parameter);
						double memory = parseObject.getDoubleValue("memory_size");
						String formatSize = Utils.getFormatSize(memory);
						com.dradevio.app.overall.util.LogUtil.e("formatSize的尺寸是:" + formatSize);

						Message obtmes = handler.obtainMessage();
						obtmes.what = 4087;
						obtmes.obj = formatSize;
						handler.sendMessage(obtmes);
					}
				}
			}
		};
		XmppManager.registeredListenner(mOnXmppMessageListenner);
	}

	private void sendMessage(String orderString) {
		Msg mMsg = new Msg();
		mMsg.setAction(orderString);
		mMsg.setModule("system_memory");
		mMsg.setFeatures("system");
		// The order is sent with the user's equipment JID as sender, in the "system" feature and
		// "order" property.
		mMsg.setSender(mUser.getEquipOpenfireJid());
		mMsg.setProperty("order");
		XmppNewsManager.getInstance().sendMessage(mMsg, mContext);
	}


	private void initUI() {
		LinearLayout mBack = (LinearLayout) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mFreeSpace = (TextView) findViewById(R.id.free_space);

		RelativeLayout mrobot_resource_item = (RelativeLayout) findViewById(R.id.robot_resource_item);
		mrobot_resource_itemline = findViewById(R.id.robot_resource_itemline);

		RelativeLayout mrobot_downloadmanager = (RelativeLayout) findViewById(R.id.robot_downloadmanager);
		mrobot_downloadmanagerline = findViewById(R.id.robot_downloadmanagerline);

		mrobot_resource_item.setOnClickListener(this);
		mrobot_downloadmanager.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.robot_resource_item:
				// 资源库
				isConnectedInternet();
				mrobot_resource_itemline.setVisibility(View.VISIBLE);
				mrobot_downloadmanagerline.setVisibility(View.INVISIBLE);
				commitTransaction(fragmentList.get(0));
				break;
			case R.id.robot_downloadmanager:
				// 下载管理
				isConnectedInternet();
				mrobot_resource_itemline.setVisibility(View.INVISIBLE);
				mrobot_downloadmanagerline.setVisibility(View.VISIBLE);
				commitTransaction(fragmentList.get(1));
				break;
			case R.id.back:
				// 返回键
				ResourceManage.this.finish();
				break;
		}
	}

	/**
	 * replace removes whatever fragment occupies resource_mainlayout and adds the given one.
	 * commit schedules the change instead of applying it at once.
	 */
	public void commitTransaction(Fragment fragment) {
		FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
		beginTransaction.replace(R.id.resource_mainlayout, fragment);
		beginTransaction.commit();
	}

	@Override
	protected void onDestroy() {
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		super.onDestroy();
	}
}
