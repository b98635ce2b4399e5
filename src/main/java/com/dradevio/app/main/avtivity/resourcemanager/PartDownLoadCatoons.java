/*
 * Shows the episodes of one cartoon in a pull-to-refresh grid and keeps each episode's install
 * status in step with messages pushed over XMPP. onCreate reads the user, wires the views,
 * registers an XMPP listener and requests page 0. getDataFromIntenet builds or extends the shared
 * tempcartoonEpisode list and the adapter that wraps it. For "resource" messages about downloads
 * and deletes, the listener finds episodes by GUID, changes their isInstall value or drops them,
 * then posts a code to mHandler, which dismisses the loading dialog and refreshes the adapter.
 * Most list changes run inside a lock on ResourcesManagerState.class, and the listener is
 * unregistered in onDestroy.
 */
package com.dradevio.app.main.avtivity.resourcemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.CatoonDetailAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.CartoonEpisode;
import com.dradevio.app.main.bean.resourcemanager.CatoonDetail;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.ResourcesManagerState;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 动画片详情页面
 */
public class PartDownLoadCatoons extends BaseActivity {
	/**
	 * Intent extra key; its string value becomes the title text shown in catoonsName.
	 */
	public static final String PartDownLoadCatoonsFlag = "PartDownLoadCatoonsFlag";

	private PullToRefreshGridView mCatoonList;
	private User mUser;
	private CatoonDetailAdapter catoonDetailAdapter;
	private Context mContext;

	private String cartoonGuid;// 卡通ID
	/**
	 * The next page number to request: getDataFromServer stores its argument here, and each
	 * successful response adds one.
	 */
	private int page;// 第几页

	/**
	 * The list the adapter is built on. The XMPP handlers change it in place, so the grid only
	 * shows those changes after notifyDataSetChanged runs through mHandler.
	 */
	private List<CartoonEpisode> tempcartoonEpisode;// 动画片剧集列表
	private OnXmppMessageListenner mOnXmppMessageListenner;// xmpp接收服务器返回来的字符串的监听器


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_part_download_catoons);
		mUser = ((Apps) getApplication()).getUser_2();
		mContext = this;
		initUI();
		// The listener is registered before the first request returns, so a push that arrives
		// while tempcartoonEpisode is still null throws inside the try block and is only logged.
		ReceiveMsgFormServer();
		getDataFromServer(0);
	}

	private void ReceiveMsgFormServer() {
		mOnXmppMessageListenner = new OnXmppMessageListenner() {
			@Override
			public void onServiceMessage(BuinessMessage message) {
				LogUtil.e("xmpp返回来的数据是:" + message.toString());
				LogUtil.e("当前线程的名字:" + Thread.currentThread().getName());
				if (message != null) {
					try {

						String module = message.getModule();
						if ("resource".equals(module)) {
							String action = message.getAction();
							String parameters = message.getParameters();
							// "result" selects the outcome branch inside each action handler.
							// Actions outside the four cases are ignored, and a missing action or
							// bad JSON throws into the catch below.
							JSONObject parseObject = JSON.parseObject(parameters);
							String result = parseObject.getString("result");
							switch (action) {
							case "download":
								downLoadCatoonMethod(parseObject, result);
								break;
							case "deleteComplete":
								deleteCompleteCatoonMethod(parseObject, result);
								break;
							case "deleteOn":
								deleteOnCatoonMethod(parseObject, result);
								break;
							case "deleteBatch":
								deleteBatchCatoonMethod(parseObject);
								// After the batch pass, delArr gets a second pass: every episode
								// whose ceCartoonGuid equals an entry is removed, and delete_Fail
								// is posted once per removal. For example, one delArr GUID shared
								// by three episodes removes all three and posts three messages.
								synchronized (ResourcesManagerState.class) {
									JSONArray jsonArray = parseObject.getJSONArray("delArr");
									for (Object object : jsonArray) {
										Iterator<CartoonEpisode> iterator = tempcartoonEpisode.iterator();
										while (iterator.hasNext()) {
											CartoonEpisode mcarEpisode = iterator.next();
											if (mcarEpisode.ceCartoonGuid.equals((String) object)) {
												mcarEpisode.isInstall = "105";
												iterator.remove();
												Message msg = mHandler.obtainMessage();
												msg.what = delete_Fail;
												mHandler.sendMessage(msg);
											}
										}
									}
								}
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
	 * 删除指定资源
	 */
	protected void deleteOnCatoonMethod(JSONObject parseObject, String result) {
		// Only the first episode whose ceGuId equals fileGuid is handled. "0" removes it and posts
		// delete_success; "1" and "2" both set isInstall to "103" and post delete_Fail_onesecond;
		// any other result changes nothing.
		switch (result) {
			case "0":
				synchronized (ResourcesManagerState.class) {
					Iterator<CartoonEpisode> iterator = tempcartoonEpisode.iterator();
					while (iterator.hasNext()) {
						CartoonEpisode carts = iterator.next();
						if (parseObject.getString("fileGuid").equals(carts.ceGuId)) {
							// This removes through the list rather than the iterator, which is why
							// break follows at once: the iterator is never advanced after the list
							// has changed.
							tempcartoonEpisode.remove(carts);
							mHandler.sendEmptyMessage(delete_success);
							break;
						}
					}
				}
				break;
			case "1":
				synchronized (ResourcesManagerState.class) {
					Iterator<CartoonEpisode> iterator = tempcartoonEpisode.iterator();
					while (iterator.hasNext()) {
						CartoonEpisode carts = iterator.next();
						if (parseObject.getString("fileGuid").equals(carts.ceGuId)) {
							carts.isInstall = "103";
							mHandler.sendEmptyMessage(delete_Fail_onesecond);
							break;
						}
					}
				}
				break;
			case "2":
				synchronized (ResourcesManagerState.class) {
					Iterator<CartoonEpisode> iterator = tempcartoonEpisode.iterator();
					while (iterator.hasNext()) {
						CartoonEpisode carts = iterator.next();
						if (parseObject.getString("fileGuid").equals(carts.ceGuId)) {
							carts.isInstall = "103";
							mHandler.sendEmptyMessage(delete_Fail_onesecond);
							break;
						}
					}
				}
				break;
		}
	}

	/**
	 * 删除完成
	 */
	protected void deleteCompleteCatoonMethod(JSONObject parseObject, String result) {
		// Same matching as deleteOnCatoonMethod: "0" drops the first matching episode, while "1"
		// or "2" set its isInstall to "200" instead of "103".
		switch (result) {
			case "0":
				synchronized (ResourcesManagerState.class) {
					Iterator<CartoonEpisode> iterator = tempcartoonEpisode.iterator();
					while (iterator.hasNext()) {
						CartoonEpisode carts = iterator.next();
						if (parseObject.getString("fileGuid").equals(carts.ceGuId)) {
							tempcartoonEpisode.remove(carts);
							mHandler.sendEmptyMessage(delete_success);
							break;
						}
					}
				}
				break;
			case "1":
			case "2":
				synchronized (ResourcesManagerState.class) {
					Iterator<CartoonEpisode> iterator = tempcartoonEpisode.iterator();
					while (iterator.hasNext()) {
						CartoonEpisode carts = iterator.next();
						if (parseObject.getString("fileGuid").equals(carts.ceGuId)) {
							carts.isInstall = "200";
							mHandler.sendEmptyMessage(delete_Fail_onesecond);
							break;
						}
					}
				}
				break;
		}
	}

	/**
	 * 批量删除
	 */
	protected void deleteBatchCatoonMethod(JSONObject parseObject) {
		// Makes one pass over the list. An episode whose ceGuId is in successArr is removed
		// through the iterator, and one in failArr gets isInstall "200". A single delete_Fail is
		// posted afterwards whether or not anything matched. A missing array throws into the
		// caller's catch.
		JSONArray successArr = parseObject.getJSONArray("successArr");
		JSONArray failArr = parseObject.getJSONArray("failArr");
		synchronized (ResourcesManagerState.class) {
			Iterator<CartoonEpisode> iterator = tempcartoonEpisode.iterator();
			while (iterator.hasNext()) {
				CartoonEpisode carts = iterator.next();
				for (Object object : successArr) {
					if (object.equals(carts.ceGuId)) {
						iterator.remove();
						break;
					}
				}
				// This still runs for an episode just removed above, but it then changes only that
				// detached object.
				for (Object object : failArr) {
					if (object.equals(carts.ceGuId)) {
						carts.isInstall = "200";
					}
				}
			}
		}
		mHandler.sendEmptyMessage(delete_Fail);
	}

	/**
	 * 下载卡通片
	 */
	protected void downLoadCatoonMethod(JSONObject parseObject, String result) {
		// "0" sets the matching episode to "200" and posts downLoadSuccess, and unlike the other
		// branches it runs without the ResourcesManagerState lock. "1" and "2" both set "101" but
		// post different codes, downLoadFail and downLoadOverSize.
		switch (result) {
			case "0":
				// 下载文件成功
				Iterator<CartoonEpisode> iterator = tempcartoonEpisode.iterator();
				while (iterator.hasNext()) {
					CartoonEpisode carts = iterator.next();
					LogUtil.i("fileGuid:" + parseObject.getString("fileGuid") + "----------------------carts.ceGuId的值是:" + carts.ceGuId);
					if (parseObject.getString("fileGuid").equals(carts.ceGuId)) {
						LogUtil.i("安装前的状态是:" + carts.isInstall);
						carts.isInstall = "200";
						LogUtil.i("安装后的状态是:" + carts.isInstall);
						mHandler.sendEmptyMessage(downLoadSuccess);
						break;
					}
				}
				break;
			case "1":
				// 下载文件失败
				synchronized (ResourcesManagerState.class) {
					Iterator<CartoonEpisode> iterator1 = tempcartoonEpisode.iterator();
					while (iterator1.hasNext()) {
						CartoonEpisode carts = iterator1.next();
						if (parseObject.getString("fileGuid").equals(carts.ceGuId)) {
							carts.isInstall = "101";
							mHandler.sendEmptyMessage(downLoadFail);
							break;
						}
					}
				}
				break;
			case "2":
				synchronized (ResourcesManagerState.class) {
					Iterator<CartoonEpisode> iterator1 = tempcartoonEpisode.iterator();
					while (iterator1.hasNext()) {
						CartoonEpisode carts = iterator1.next();
						if (parseObject.getString("fileGuid").equals(carts.ceGuId)) {
							carts.isInstall = "101";
							mHandler.sendEmptyMessage(downLoadOverSize);
							break;
						}
					}
				}
				break;
		}
	}

	/**
	 * Reads the title and cartoonGuid from the intent. cartoonGuid must be set before the first
	 * request, because setResquestParams sends it.
	 */
	private void initUI() {
		Intent intent = getIntent();
		String flag = intent.getStringExtra(PartDownLoadCatoonsFlag);
		cartoonGuid = intent.getStringExtra("cartoonGuid");
		TextView mCatoonsName = (TextView) findViewById(R.id.catoonsName);
		mCatoonsName.setText(flag);
		LinearLayout mBack = (LinearLayout) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PartDownLoadCatoons.this.finish();
			}
		});
		mCatoonList = (PullToRefreshGridView) findViewById(R.id.catoonsList);
		// Both calls use mCatoonList, so they must follow its findViewById.
		initIndicator();
		setMonitor();
	}

	/**
	 * 向服务器获取数据
	 */
	private void getDataFromServer(int temppage) {
		// Page 0 clears the list and adapter, so onSuccess takes its null branch and installs a
		// fresh adapter. Any other page keeps the list and appends to it.
		if (temppage == 0) {
			tempcartoonEpisode = null;
			catoonDetailAdapter = null;
		}
		this.page = temppage;
		RequestParams requestParams = setResquestParams();
		// Action 1 is the only case onSuccess acts on.
		getDataFromIntenet(HttpMethod.GET, requestParams, 1);
	}

	private RequestParams setResquestParams() {
		RequestParams requestParams = Utils.getRobotParams(Urls.InquireDetailedCatoons);
		requestParams.addBodyParameter("equipGuid", mUser.getEquipGuid());
		requestParams.addBodyParameter("cartoonGuid", cartoonGuid);
		// Sends the page stored just before this call in getDataFromServer.
		requestParams.addBodyParameter("page", String.valueOf(page));
		return requestParams;
	}

	/**
	 * 监听下拉刷新和上拉加载更多
	 */
	public void setMonitor() {
		mCatoonList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				LogUtil.e("部分动画片页面的下拉刷新执行了");
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down always restarts from page 0 and rebuilds the adapter.
				getDataFromServer(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 上拉加载更多
				LogUtil.e("添加更多游戏页面的上拉加载执行了");
				// This passes the page already advanced by the last success: after page 0 loads,
				// page is 1, so pull-up requests page 1.
				getDataFromServer(page);
			}

		});

	}

	private void initIndicator() {
		// (true, false) selects the header labels shown on pull-down; (false, true) below selects
		// the footer labels shown on pull-up.
		ILoadingLayout startLabels = mCatoonList.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("准备刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("请松手...");

		ILoadingLayout endLabels = mCatoonList.getLoadingLayoutProxy(false, true);

		endLabels.setPullLabel("准备加载...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("请松手...");
	}

	/**
	 * 从服务器获取数据
	 */
	private void getDataFromIntenet(HttpMethod get, RequestParams requestParams, final int action) {
		// Every callback dismisses this dialog, and onFinished also ends the grid's refresh
		// animation, so neither stays visible after a failure.
		LoadingDialog.getInstance().show(mContext, "加载中....");
		x.http().request(get, requestParams, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LoadingDialog.getInstance().dismissDialog();
				// parser json data
				LogUtil.e(result);
				try {
					CatoonDetail parseObject = JSON.parseObject(result, CatoonDetail.class);
					// Any code other than 200, or a parse failure, shows the failure toast and
					// leaves page unchanged, so the same page is requested again next time.
					if (parseObject.code == 200) {
						switch (action) {
							case 1:

								synchronized (ResourcesManagerState.class) {
									if (null == tempcartoonEpisode) {
										tempcartoonEpisode = parseObject.cartoonEpisode;
										catoonDetailAdapter = new CatoonDetailAdapter(mContext, mUser, cartoonGuid, tempcartoonEpisode);
										mCatoonList.setAdapter(catoonDetailAdapter);
									} else {
										// 如果不包含就添加
										for (CartoonEpisode episode : parseObject.cartoonEpisode) {
											// contains relies on CartoonEpisode's equals, so
											// repeated episodes are skipped only as far as that
											// equality detects them.
											if (!tempcartoonEpisode.contains(episode)) {
												tempcartoonEpisode.add(episode);
											}
										}
									}
								}
								// page advances only here, after a response with code 200 has been
								// merged.
								page += 1;
								refreshView();
								break;
						}
					} else {
						ToastUtil.ToastFailLoadingMessage(mContext);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.ToastFailLoadingMessage(mContext);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LoadingDialog.getInstance().dismissDialog();
				ToastUtil.ToastFailLoadingMessage(mContext);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				// 网络请求结束以后还要对其进行隐藏
				LoadingDialog.getInstance().dismissDialog();
			}

			@Override
			public void onFinished() {
				// 网络请求结束以后还要对其进行隐藏
				LoadingDialog.getInstance().dismissDialog();
				mCatoonList.onRefreshComplete();
			}
		});

	}

	/**
	 * Redraws the grid from the current list and closes whichever pull indicator is active.
	 */
	private void refreshView() {
		if (null != catoonDetailAdapter) {
			catoonDetailAdapter.notifyDataSetChanged();
		}
		mCatoonList.onRefreshComplete();// 刷新完毕以后，要把界面弄回原样子
	}

	private final int AskforDatafromInternet = 1;
	/**
	 * Message codes posted by the XMPP handlers. Every case in mHandler does the same thing:
	 * dismiss the dialog and redraw the grid if an adapter exists.
	 */
	private static final int downLoadSuccess = 4080;
	private static final int delete_success = 4081;
	private static final int delete_old_data = 4082;
	private static final int delete_Fail = 4083;
	private static final int downLoadFail = 4088;
	private static final int downLoadOverSize = 4089;
	private static final int delete_Fail_onesecond = 4090;

	/**
	 * This Handler is bound to the looper of the thread that builds the activity, so view updates
	 * requested from XMPP callbacks run there. Before the first page loads, the adapter is null
	 * and a message only dismisses the dialog.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			LogUtil.e("当前线程的名字:" + Thread.currentThread().getName());
			switch (msg.what) {
				case downLoadSuccess:
					LoadingDialog.getInstance().dismissDialog();
					if (null != catoonDetailAdapter) {
						catoonDetailAdapter.notifyDataSetChanged();
						mCatoonList.onRefreshComplete();
					}
					break;
				case delete_success:
					LoadingDialog.getInstance().dismissDialog();
					if (null != catoonDetailAdapter) {
						catoonDetailAdapter.notifyDataSetChanged();
						mCatoonList.onRefreshComplete();
					}
					break;
				case delete_old_data:
					LoadingDialog.getInstance().dismissDialog();
					if (null != catoonDetailAdapter) {
						catoonDetailAdapter.notifyDataSetChanged();
						mCatoonList.onRefreshComplete();
					}
					break;
				case delete_Fail:

					LoadingDialog.getInstance().dismissDialog();
					if (null != catoonDetailAdapter) {
						catoonDetailAdapter.notifyDataSetChanged();
						mCatoonList.onRefreshComplete();
					}
					break;
				case downLoadFail:

					LoadingDialog.getInstance().dismissDialog();
					if (null != catoonDetailAdapter) {
						catoonDetailAdapter.notifyDataSetChanged();
						mCatoonList.onRefreshComplete();
					}
					break;
				case downLoadOverSize:

					LoadingDialog.getInstance().dismissDialog();
					if (null != catoonDetailAdapter) {
						catoonDetailAdapter.notifyDataSetChanged();
						mCatoonList.onRefreshComplete();
					}
					break;
				case delete_Fail_onesecond:

					LoadingDialog.getInstance().dismissDialog();
					if (null != catoonDetailAdapter) {
						catoonDetailAdapter.notifyDataSetChanged();
						mCatoonList.onRefreshComplete();
					}
					break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Unregisters the listener so pushes stop changing the list and posting to mHandler after
		// the activity is gone.
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		super.onDestroy();
	}
}
