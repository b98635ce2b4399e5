/*
 * Loads one audio category's items, identified by the intent's "adGuid", page by page from the
 * server with an xUtils GET, and shows them in a list with pull-to-refresh and load-more. Page 0
 * drops the current list and adapter so the response builds new ones; later pages are appended,
 * and temppage holds the next page to ask for. An XMPP listener applies resource reports
 * (download, deleteComplete, deleteOn, deleteBatch) to the item whose first audio detail matches,
 * under the ResourcesManagerState class lock, then posts codes to the handler, which refreshes the
 * adapter or shows a toast. The find button opens FindAudioActivity with a prompt chosen by
 * category name. The listener is removed in onDestroy.
 */
package com.dradevio.app.main.avtivity.resourcemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.AudioAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.AudioCategorys;
import com.dradevio.app.main.bean.resourcemanager.MusicDetailBean;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.ResourcesManagerState;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;
import com.dradevio.app.overall.view.RefreshLayout;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 讲故事、听音乐、赏古诗等音频分类的详情列表
 */
public class MusicDetailItem extends BaseActivity implements View.OnClickListener {
	private LinearLayout mBackBT;
	private ImageButton mFindMore;
	private ListView mMusicList;
	private Context mContext;
	private User mUser;
	/**
	 * flag is "onRefresh" or "onLoad" and decides which spinner, refreshing or loading, is stopped
	 * when a request ends.
	 */
	private String firstadGuid, audioName, flag;

	private MusicDetailBean mMusicDetailBean;

	private RefreshLayout mRefresh;

	private AudioAdapter audioAdapter;

	/**
	 * The list behind the adapter; null means the next successful response starts a new list and
	 * adapter.
	 */
	private List<AudioCategorys> tempaudio;

	private TextView mAudioName;

	private OnXmppMessageListenner mOnXmppMessageListenner;

	/**
	 * The handler is created on the main thread with the activity, so adapter refreshes and toasts
	 * run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LoadingDialog.getInstance().dismissDialog();
				LogUtil.e("mResourceGames的大小是:" + tempaudio.size());
				audioAdapter.notifyDataSetChanged();
				break;
			case 2:
				// 关系超时
				LoadingDialog.getInstance().dismissDialog();
				mUser.setUserRole("");
				mUser.setRelationStatus(false);
				Apps.getInstance().updateUserInfo(mUser);
				((Activity) mContext).finish();
				break;
			case 4080:
			case 4081:
			case 4082:
			case 4083:
			case 4088:
			case 4089:
			case 4090:// 资源状态变化后刷新列表
				if (audioAdapter != null) {
					audioAdapter.notifyDataSetChanged();
				}
				break;
			// 4091 and 4092 show toasts: a resource that was never downloaded cannot be deleted,
			// and a delete already under way cannot be repeated.
			case 4091:
				Toast.makeText(mContext, "未下载资源，不能删除", Toast.LENGTH_SHORT).show();
				break;
			case 4092:
				Toast.makeText(mContext, "正在删除，不能重复操作", Toast.LENGTH_SHORT).show();
				break;
			case 65520:
				LoadingDialog.getInstance().dismissDialog();
				ToastUtil.ToastFailLoadingMessage(mContext);
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run first, because setUIView and the listener use the views and the user it
		// sets up.
		initUI();
		setUIView();
		ReceiveMsgFormServer();
		flag = "onRefresh";
		// temppage is still its default of 0 here, so the first load is page 0, which starts a
		// fresh list.
		getDataFromServer(temppage);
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
							// result is read once for all actions; deleteBatch doesn't use it and
							// reads its own arrays.
							String result = parseObject.getString("result");
							switch (action) {
							case "download":// 下载单个文件结果上报
								downLoadAudioMethod(parseObject, result);
								break;
							case "deleteComplete":// 删除单个(下载完成的)文件结果上报
								deleteCompleteAudioMethod(parseObject, result);
								break;
							case "deleteOn":// 删除单个（下载中的/下载失败的)文件
								deleteOnAudioMethod(parseObject, result);
								break;
							case "deleteBatch":// 批量删除文件

								deleteBatchAudioMethod(parseObject);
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
	 * Items are matched on the adGuid of their first audioDetails entry, so an item with empty
	 * details throws, and the listener's catch logs it. Result "0" sets "200" and posts 4080; "1"
	 * and "2" set "100" and post 4088 or 4089.
	 */
	protected void downLoadAudioMethod(JSONObject parseObject, String result) {
		synchronized (ResourcesManagerState.class) {
			for (AudioCategorys maudio : tempaudio) {
				if (maudio.audioDetails.get(0).adGuid.equals(parseObject.getString("fileGuid"))) {
					switch (result) {
					case "0":// 下载成功
						maudio.audioDetails.get(0).isInstall = "200";
						handler.sendEmptyMessage(4080);
						break;
					case "1":// 下载文件不存在
						maudio.audioDetails.get(0).isInstall = "100";
						handler.sendEmptyMessage(4088);
						break;

					case "2":// 下载失败
						maudio.audioDetails.get(0).isInstall = "100";
						handler.sendEmptyMessage(4089);
						break;
					default:
						// An unknown result skips the break below and goes on scanning. For
						// example, result "3" updates nothing and posts no message.
						continue;
					}
					break;
				}
			}
		}

	}

	/**
	 * Result "0" sets "101" and posts 4081. "1" or "2" puts the item back to "200" and posts 4090,
	 * so the list shows the file as still downloaded.
	 */
	protected void deleteCompleteAudioMethod(JSONObject parseObject, String result) {
		synchronized (ResourcesManagerState.class) {
			for (AudioCategorys maudio : tempaudio) {
				if (maudio.audioDetails.get(0).adGuid.equals(parseObject.getString("fileGuid"))) {
					switch (result) {
					case "0":// 删除成功
						maudio.audioDetails.get(0).isInstall = "101";
						handler.sendEmptyMessage(4081);
						break;

					case "1":// 删除文件不存在
					case "2":// 删除失败
						maudio.audioDetails.get(0).isInstall = "200";// 下载完成
						handler.sendEmptyMessage(4090);
						break;
					default:
						continue;
					}
					break;
				}
			}
		}

	}

	/**
	 * Same matching as the download report, but a failed delete sets "103" instead of "200".
	 */
	protected void deleteOnAudioMethod(JSONObject parseObject, String result) {
		synchronized (ResourcesManagerState.class) {
			for (AudioCategorys maudio : tempaudio) {
				if (maudio.audioDetails.get(0).adGuid.equals(parseObject.getString("fileGuid"))) {
					handler.obtainMessage();
					switch (result) {
					case "0":// 删除成功
						maudio.audioDetails.get(0).isInstall = "101";
						handler.sendEmptyMessage(4081);
						break;

					case "1":// 删除文件不存在
					case "2":// 删除失败
						maudio.audioDetails.get(0).isInstall = "103";// 更新下载失败删除按钮状态
						handler.sendEmptyMessage(4090);
						break;
					default:
						continue;
					}
					break;
				}
			}
		}

	}

	/**
	 * Each guid in successArr removes its item, with a break right after the removal so the
	 * for-each stops. Each guid in failArr sets matching items to "200". A missing array throws,
	 * and the listener's catch logs it.
	 */
	protected void deleteBatchAudioMethod(JSONObject parseObject) {
		JSONArray successArr = parseObject.getJSONArray("successArr");
		JSONArray failArr = parseObject.getJSONArray("failArr");
		synchronized (ResourcesManagerState.class) {
			for (Object strGuid : successArr) {
				for (AudioCategorys maudio : tempaudio) {
					// The guid is compared with equals(Object), so only an array element equal to
					// the adGuid string matches.
					if (maudio.audioDetails.get(0).adGuid.equals(strGuid)) {
						tempaudio.remove(maudio);
						break;
					}
				}
			}

		for (Object strGuid : failArr) {
			for (AudioCategorys maudio : tempaudio) {
				if (maudio.audioDetails.get(0).adGuid.equals(strGuid)) {
					// 文件夹变为下载完成状态
					maudio.audioDetails.get(0).isInstall = "200";
				}
			}
		}
		}
		// One refresh is posted for the whole batch, after the lock is released.
		handler.sendEmptyMessage(4083);

	}

	private void setUIView() {
		if (audioName != null && !audioName.isEmpty()) {
			mAudioName.setText(audioName);
		}
		mBackBT.setOnClickListener(this);
		mFindMore.setOnClickListener(this);
		mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				LogUtil.e("音频细节展示界面下拉刷新数据的方法执行了");
				flag = "onRefresh";
				// Page 0 clears the list, so a pull-down reloads from the start.
				getDataFromServer(0);
			}
		});
		mRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				LogUtil.e("音频细节展示界面上拉加载更过的方法执行了");
				flag = "onLoad";
				// temppage already points at the page after the last one that loaded.
				getDataFromServer(temppage);
			}
		});
	}

	private void initUI() {
		setContentView(R.layout.activity_musicdetailitem);
		mContext = this;
		mUser = ((Apps) getApplication()).getUser_2();
		Intent intent = getIntent();
		firstadGuid = intent.getStringExtra("adGuid");
		audioName = intent.getStringExtra("audioName");
		mMusicList = (ListView) findViewById(R.id.audios_lists);
		mBackBT = (LinearLayout) findViewById(R.id.back);
		mFindMore = (ImageButton) findViewById(R.id.find);
		mRefresh = (RefreshLayout) findViewById(R.id.music_refresh);
		mAudioName = (TextView) findViewById(R.id.audio_name);
		mRefresh.setColorSchemeResources(android.R.color.holo_red_dark, android.R.color.background_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
	}

	/**
	 * 第一步从服务器请求全音频汇总列表
	 */

	private int temppage;

	/**
	 * Clearing both fields makes onSuccess build a new adapter instead of appending. temppage is
	 * set before the request and is raised only on success. For example, page 0 succeeding gives
	 * 1, and a load of page 1 succeeding gives 2; on error it stays put, so the next load asks for
	 * the same page again.
	 */
	private void getDataFromServer(int page) {
		if (page == 0) {
			tempaudio = null;
			audioAdapter = null;
		}
		temppage = page;// 存储即将请求的页数
		RequestParams params = setRequestParams(page);
		getDataFromInternet(params);
	}

	/**
	 * 封装请求全音频的参数
	 */
	private RequestParams setRequestParams(int page2) {
		RequestParams params = Utils.getRobotParams(Urls.InquireMusic);
		params.addBodyParameter("equipGuid", mUser.getEquipGuid());
		params.addBodyParameter("adGuid", firstadGuid);
		params.addBodyParameter("page", String.valueOf(page2));
		return params;
	}

	/**
	 * 第二步根据已经封装好的RequestParams请求json返回数据 然后回调到CommonCallback，处理返回来的数据
	 * 
	 * @param params
	 */
	public void getDataFromInternet(RequestParams params) {
		// The dialog is dismissed in every callback, so it closes whether the request succeeds,
		// fails or is cancelled.
		LoadingDialog.getInstance().show(mContext, "加载中....");
		x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtil.e(result);
				LoadingDialog.getInstance().dismissDialog();
				try {
					mMusicDetailBean = JSON.parseObject(result, MusicDetailBean.class);
					// Any code other than 200 shows a failure toast and leaves the list and page
					// unchanged.
					if (mMusicDetailBean.code == 200) {
						if (tempaudio == null) {
							tempaudio = mMusicDetailBean.audioCategorys;
							LogUtil.e(tempaudio.toString());
							audioAdapter = new AudioAdapter(mContext, mUser, tempaudio);
							audioAdapter.setmHandler(handler);
							mMusicList.setAdapter(audioAdapter);
						} else {
							// Appending under the class lock keeps it from overlapping the
							// listener's loops over the same list.
							synchronized (ResourcesManagerState.class) {
								tempaudio.addAll(mMusicDetailBean.audioCategorys);
							}
						}
						// This stops the spinner that started the request; onFinished stops it
						// again after an error.
						switch (flag) {
						case "onRefresh":
							audioAdapter.notifyDataSetChanged();
							mRefresh.setRefreshing(false);
							break;

						case "onLoad":
							LogUtil.e("tempaudio的大小:" + tempaudio.size());
							audioAdapter.notifyDataSetChanged();
							mRefresh.setLoading(false);
							break;
						}
						temppage++;
					} else {
						ToastUtil.ToastFailLoadingMessage(mContext);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.ToastFailLoadingMessage(mContext);
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				LoadingDialog.getInstance().dismissDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.ToastFailLoadingMessage(mContext);
				LoadingDialog.getInstance().dismissDialog();
				LogUtil.e("temppage:" + temppage);
			}

			@Override
			public void onFinished() {
				LoadingDialog.getInstance().dismissDialog();
				switch (flag) {
				case "onRefresh":
					if (audioAdapter != null) {
						audioAdapter.notifyDataSetChanged();
					}
					mRefresh.setRefreshing(false);
					break;

				case "onLoad":
					if (audioAdapter != null) {
						LogUtil.e("tempaudio的大小:" + tempaudio.size());
						audioAdapter.notifyDataSetChanged();
					}
					mRefresh.setLoading(false);
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.find:
			Intent intent = new Intent(mContext, FindAudioActivity.class);
			Bundle bundle = new Bundle();
			// Extras are added only when the category name is known and a response has been
			// parsed; otherwise the search screen starts with no extras. A name not listed below
			// still passes the user and adGuid, but no prompt.
			if (audioName != null && !audioName.isEmpty() && mMusicDetailBean != null) {
				switch (audioName) {
				case "听音乐":
					bundle.putString("audioName", "请输入音乐名字");
					break;

				case "讲故事":
					bundle.putString("audioName", "请输入故事名字");
					break;
				case "赏古诗":
					bundle.putString("audioName", "请输入古诗名字");
					break;
				case "好习惯":
					bundle.putString("audioName", "请输入.......");
					break;
				case "大百科":
					bundle.putString("audioName", "请输入大百科名字");
					break;
				}
				bundle.putSerializable("mUser", mUser);
				bundle.putString("adGuid", firstadGuid);
				intent.putExtras(bundle);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops pushes from updating the list and handler of a destroyed activity.
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		super.onDestroy();
	}
}
