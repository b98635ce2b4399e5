/*
 * Shows, in a grid, the list of games passed in the "mResourceGames" intent extra, and keeps that
 * list in step with resource reports pushed over XMPP. The listener changes or removes the
 * matching game under the ResourcesManagerState class lock, then posts a message to the handler,
 * which refreshes the adapter on the handler's thread. The handler also takes messages from the
 * adapter: 1 removes an item by position, 2 clears the user's relation and closes the screen, and
 * 65520 shows a load-failure toast. The listener is registered only when a list arrives and is
 * unregistered in onDestroy.
 */
package com.dradevio.app.main.avtivity.resourcemanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.MoreGamesAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.Games;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.ResourcesManagerState;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.ToastUtil;

import java.util.List;

public class MoreGamesActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton mFind;

	private LinearLayout mBack;
	private PullToRefreshGridView mAddGames;
	private List<Games> mResourceGames;
	private MoreGamesAdapter moreGamesAdapter;
	private Context mContext;
	private User mUser;
	private OnXmppMessageListenner mOnXmppMessageListenner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addgames);
		mContext = this;
		// A missing "mResourceGames" extra leaves the list null, so the adapter and listener setup
		// below is skipped.
		mResourceGames = (List<Games>) this.getIntent().getExtras().get("mResourceGames");
		mUser = ((Apps) getApplication()).getUser_2();
		((TextView) findViewById(R.id.GamesTitle)).setText("本地APP");
		findViewById(R.id.selectedflag).setVisibility(View.GONE);
		mAddGames = (PullToRefreshGridView) findViewById(R.id.add_games);
		mBack = (LinearLayout) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		findViewById(R.id.find).setVisibility(View.GONE);
		// Without a list the grid stays empty and moreGamesAdapter stays null, which the handler's
		// refresh branch checks for.
		if (mResourceGames != null) {
			moreGamesAdapter = new MoreGamesAdapter(mContext, mUser, mResourceGames);
			// The adapter gets the handler so it can post messages to it.
			moreGamesAdapter.setHandler(handler);
			mAddGames.setAdapter(moreGamesAdapter);
			ReceiveMsgFormServer();
		}

	}

	private void ReceiveMsgFormServer() {
		// 启动监听，获取新消息
		mOnXmppMessageListenner = new OnXmppMessageListenner() {

			@Override
			public void onServiceMessage(BuinessMessage message) {
				LogUtil.e("xmpp返回来的数据是:" + message.toString());
				LogUtil.e("当前线程的名字:" + Thread.currentThread().getName());
				if (message != null) {
					try {
						String module = message.getModule();
						if ("resource".equals(module)) {// 表示推送的是资源模块
							String action = message.getAction();
							String parameters = message.getParameters();
							JSONObject parseObject = JSON.parseObject(parameters);
							switch (action) {
							case "download":// 下载单个文件结果上报
								// This is the same class lock that MusicDetailItem takes, so list
								// changes made here are serialized with other code that locks it.
								synchronized (ResourcesManagerState.class) {
									for (Games game : mResourceGames) {
										// There is no break, so every game whose gameGuid matches
										// "fileGuid" is marked "200", and one refresh is posted
										// per match.
										if (game.gameGuid.equals(parseObject.getString("fileGuid"))) {
											game.isInstall = "200";
											handler.sendEmptyMessage(4081);
										}
									}
								}
								break;
							case "deleteComplete":// 删除单个(下载完成的)文件结果上报
								synchronized (ResourcesManagerState.class) {
									for (Games game : mResourceGames) {
										if (game.gameGuid.equals(parseObject.getString("fileGuid"))) {
											mResourceGames.remove(game);
											handler.sendEmptyMessage(4081);
											// The loop stops right after the removal, so the
											// for-each never steps on past the changed list.
											break;
										}
									}
								}
								break;
							case "deleteOn":// 删除单个(下载中的)文件结果上报
								synchronized (ResourcesManagerState.class) {
									for (Games game : mResourceGames) {
										if (game.gameGuid.equals(parseObject.getString("fileGuid"))) {
											game.isInstall = "105";
											handler.sendEmptyMessage(4081);
										}
									}
								}
								break;
							case "deleteBatch":// 批量删除文件
								// Batch deletes change nothing on this screen.
								break;
							default:
								break;
							}
						}

					} catch (Exception e) {
						LogUtil.e(e.toString());
					}
				}
			}

			@Override
			public void onClientMessage(Msg msg) {

			}
		};
		XmppManager.registeredListenner(mOnXmppMessageListenner);
	}

	/**
	 * The Handler is created with the activity on the main thread, so its adapter and view calls
	 * run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LoadingDialog.getInstance().dismissDialog();
				LogUtil.e("mResourceGames的大小是:" + mResourceGames.size());
				// remove(int) drops by position; for example, arg1 = 2 removes the third game.
				mResourceGames.remove(msg.arg1);
				moreGamesAdapter.notifyDataSetChanged();
				mAddGames.onRefreshComplete();
				break;

			case 2:
				// 关系超时
				LoadingDialog.getInstance().dismissDialog();
				// Clearing the role and relation flag and saving through Apps ends the user's
				// relation before this screen closes.
				mUser.setUserRole("");
				mUser.setRelationStatus(false);
				Apps.getInstance().updateUserInfo(mUser);
				((Activity) mContext).finish();
				break;

			// All three codes only refresh the grid and end any pull-refresh in progress.
			case 4080:
			case 4081:
			case 4082:// 资源状态变化后刷新列表
				LoadingDialog.getInstance().dismissDialog();
				if (moreGamesAdapter != null) {
					moreGamesAdapter.notifyDataSetChanged();
					mAddGames.onRefreshComplete();
				}
				break;
			case 65520:
				LoadingDialog.getInstance().dismissDialog();
				ToastUtil.ToastFailLoadingMessage(mContext);
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops pushes from reaching a destroyed activity's list and handler.
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		super.onDestroy();
	}

}
