/*
 * An Android screen that searches a server for cartoons by name, shows the pages of results in a
 * pull-to-refresh list, and updates each episode's status from XMPP service messages. Pressing
 * Enter or pulling down calls search(0), which clears the loaded list; pulling up calls
 * search(tempPage) to fetch the next page. setResquestParams builds the request and
 * getDataFromServer sends it. A successful response either builds a new adapter over tempcartoon
 * or appends to that list. The XMPP listener is registered in initUI and removed in onDestroy; it
 * changes tempcartoon while holding a lock on ResourcesManagerState.class and posts codes to
 * mHandler, which refreshes the list on the UI thread.
 */
package com.dradevio.app.main.avtivity.resourcemanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.AddCatoonAdapter;
import com.dradevio.app.main.avtivity.base.BaseResourceFindActivity;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.Cartoon;
import com.dradevio.app.main.bean.resourcemanager.CartoonEpisode;
import com.dradevio.app.main.bean.resourcemanager.FindCatoonsBean;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.ResourcesManagerState;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FindCatoonActivity extends BaseResourceFindActivity implements View.OnClickListener {
	/**
	 * Trimmed text of the search box, rewritten on every edit; search does nothing while it is
	 * null or empty.
	 */
	private String inputContext;
	/**
	 * Loaded results shared with the adapter; null means no page has been loaded yet. Paging and
	 * the XMPP handlers both change it, always under the ResourcesManagerState.class lock.
	 */
	private List<Cartoon> tempcartoon;
	private ImageButton mFind_resource_clear;
	private EditText mfindresource_input;
	private PullToRefreshListView mCatoonsList;
	private RelativeLayout mgames_noresource;
	private AddCatoonAdapter findCatoonAdapter;
	/**
	 * Next page to request: set to the requested page, then incremented after each non-empty page.
	 * Example: search(0) sets 0, a non-empty reply makes it 1, and a pull-up then asks for page 1.
	 */
	private int tempPage;
	private boolean isFresh = false;
	private Context mContext;
	private OnXmppMessageListenner mOnXmppMessageListenner;
	private User user;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run first, because setUI attaches listeners to the views that initUI looks
		// up.
		initUI();
		setUI();
	}
	
	private void setUI() {
		mfindresource_input.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key events arrive for both press and release, so checking ACTION_DOWN stops one
				// Enter press from searching twice.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// Page 0 starts a new search and drops the results shown so far.
					search(0);
				}
				// Returning false leaves the key for the EditText to handle as usual.
				return false;
			}
		});
		mfindresource_input.setHint("请输入动画片名称");
		mfindresource_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
					
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
					
			@Override
			public void afterTextChanged(Editable s) {
				// toString().trim() never yields null, so the clear button shows exactly when the
				// text is not blank.
				inputContext = mfindresource_input.getText().toString().trim();
				if (!inputContext.isEmpty() && inputContext != null) {
					mFind_resource_clear.setVisibility(View.VISIBLE);
				} else {
					mFind_resource_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		setRefreshListenerModel();
	}
	
	//设置下拉刷新的 Listener 事件
	private void setRefreshListenerModel() {
		mCatoonsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.e("onPullDownToRefresh");
				search(0);
			}
			//上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG","onPullUpToRefresh");	
				isFresh = true;
				// Asks for the next page not yet loaded, as tracked by tempPage.
				search(tempPage);
			}
		});
				
	}

	private void initUI() {
		setContentView(R.layout.activity_findcatoon);
		mContext = this;
		// Supplies the equipGuid for every request and is passed to the adapter.
		user = ((Apps)getApplication()).getUser_2();
		mFind_resource_clear = (ImageButton) findViewById(R.id.find_resource_clear);//删除
		mgames_noresource = (RelativeLayout) findViewById(R.id.games_noresource);
		mFind_resource_clear.setOnClickListener(this);
		mfindresource_input = (EditText) findViewById(R.id.findresource_input);
		ImageButton button = (ImageButton) findViewById(R.id.bt_findresource_icon);//搜索图标
		TextView mTextView = (TextView) findViewById(R.id.findresource_cancle);
		mTextView.setOnClickListener(this);
		mCatoonsList = (PullToRefreshListView) findViewById(R.id.catoons_List);
		ReceiveMsgFormServer();
	}
	
	private void ReceiveMsgFormServer() {
		mOnXmppMessageListenner = new OnXmppMessageListenner() {
			@Override
			public void onServiceMessage(BuinessMessage service_message) {
				LogUtil.e("xmpp返回来的数据是:" + service_message.toString());
				LogUtil.e("当前线程的名字:" + Thread.currentThread().getName());
				if (service_message != null) {
					try {
						String module = service_message.getModule();
						
						if ("resource".equals(module)) {
							String action = service_message.getAction();
							service_message.getNotice();
							String parameters = service_message.getParameters();
							// The parameters JSON carries a "result" code and, depending on the
							// action, "fileTypeGuid" or the "successArr"/"failArr" lists.
							JSONObject parseObject = JSON.parseObject(parameters);
							String result = parseObject.getString("result");
							// Actions other than these four are ignored. A null action makes the
							// string switch throw, and the catch below logs and drops that, like
							// any parse error.
							switch (action) {
							
							case "download": //下载
								downLoadCatoonMethod(parseObject ,result);
								break;
							
							case "deleteComplete"://删除已下载
								deleteCompleteCatoonMethod(parseObject ,result);
								break;
							
							case "deleteOn": //删除未下载
								deleteOnCatoonMethod(parseObject ,result);
								break;
								
							case "deleteBatch": //批量删除
								deleteBatchCatoonMethod(parseObject);
								break;
							}
						}
					} catch (Exception e) {
						LogUtil.e(e.toString());
					}
				}
			}
			@Override
			public void onClientMessage(Msg client_message) {
			}
		};
		// 注册 xmpp 消息监听器
		XmppManager.registeredListenner(mOnXmppMessageListenner);
	}
	
	// 下载动画片
	protected void downLoadCatoonMethod(JSONObject parseObject, String result) {
		// Each result code writes a status string to the first episode whose ceCartoonGuid equals
		// fileTypeGuid and posts its own handler code. The labeled break leaves both loops, so at
		// most one episode changes. Other result codes do nothing.
		switch (result) {
		case "0": // 下载中
			// The same lock that setResquestParams and paging hold while they replace or append
			// tempcartoon; a null list makes the loop throw, which the listener's catch absorbs.
			synchronized (ResourcesManagerState.class) {
				cartoons:
				for (Cartoon mCart : tempcartoon) {
					List<CartoonEpisode> cartoonEpisodes = mCart.cartoonEpisode;
					for (CartoonEpisode carts : cartoonEpisodes) {
						if (parseObject.getString("fileTypeGuid").equals(	
								carts.ceCartoonGuid)) {
							carts.isInstall="200";
							mHandler.sendEmptyMessage(4080);
							break cartoons;
						}
					}
				}
			}
			break;
		case "1": // 已下载取消
			synchronized (ResourcesManagerState.class) {
				cartoons:
				for (Cartoon mCart : tempcartoon) {
					List<CartoonEpisode> cartoonEpisodes = mCart.cartoonEpisode;
					for (CartoonEpisode carts : cartoonEpisodes) {
						if (parseObject.getString("fileTypeGuid").equals(
								carts.ceCartoonGuid)) {
							carts.isInstall="101";
							mHandler.sendEmptyMessage(4088);
							break cartoons;
						}
					}
				}
			}
			break;
		case "2": // 未下载取消
			synchronized (ResourcesManagerState.class) {
				cartoons:
				for (Cartoon mCart : tempcartoon) {
					List<CartoonEpisode> cartoonEpisodes2 = mCart.cartoonEpisode;
					for (CartoonEpisode carts2 : cartoonEpisodes2) {
						if (parseObject.getString("fileTypeGuid").equals(
								carts2.ceCartoonGuid)) {
							carts2.isInstall="101";
							mHandler.sendEmptyMessage(4089);
							break cartoons;
						}
					}
				}
			}
			break;
		}
	}
	// 删除已下载动画片
	protected void deleteCompleteCatoonMethod(JSONObject parseObject, String result) {
		switch (result) {
		case "0": // 删除成功
			synchronized (ResourcesManagerState.class) {
				cartoons:
				for (Cartoon mCart : tempcartoon) {
					List<CartoonEpisode> cartoonEpisodes = mCart.cartoonEpisode;
					for (CartoonEpisode carts : cartoonEpisodes) {
						if (parseObject.getString("fileTypeGuid").equals(
								carts.ceCartoonGuid)) {
							// The episode is removed during a for-each, and the labeled break
							// exits at once, so the iterator is never advanced after the change
							// and no ConcurrentModificationException occurs.
							cartoonEpisodes.remove(carts);
							mHandler.sendEmptyMessage(4081);
							break cartoons;
						}
					}
				}
			}
			break;
		case "1": 
		case "2": // 删除失败
			synchronized (ResourcesManagerState.class) {
				cartoons:
				for (Cartoon mCart : tempcartoon) {
					List<CartoonEpisode> cartoonEpisodes = mCart.cartoonEpisode;
					for (CartoonEpisode carts : cartoonEpisodes) {
						if (parseObject.getString("fileTypeGuid").equals(
								carts.ceCartoonGuid)) {
							// A failed delete of a completed episode goes back to "200"; the
							// deleteOn failure path below writes "103". Both post 4090.
							carts.isInstall="200";
							mHandler.sendEmptyMessage(4090);
							break cartoons;
						}
					}
				}
			}
			break;
		}
	}
	// 删除未下载动画片
	protected void deleteOnCatoonMethod(JSONObject parseObject, String result) {
		switch (result) {
			case "0": // 删除成功
				synchronized (ResourcesManagerState.class) {
					cartoons:
					for (Cartoon mCart : tempcartoon) {
						
						List<CartoonEpisode> cartoonEpisodes = mCart.cartoonEpisode;
						for (CartoonEpisode carts : cartoonEpisodes) {
							if (parseObject.getString("fileTypeGuid").equals(
									carts.ceCartoonGuid)) {
								// Safe only because the labeled break follows right away, as in
								// deleteCompleteCatoonMethod.
								cartoonEpisodes.remove(carts);
								mHandler.sendEmptyMessage(4081);
								break cartoons;
							}
						}
					}
				}
			break;
			case "1": 
			case "2": // 删除失败
				synchronized (ResourcesManagerState.class) {
					cartoons:
					for (Cartoon mCart : tempcartoon) {
						List<CartoonEpisode> cartoonEpisodes = mCart.cartoonEpisode;
						for (CartoonEpisode carts : cartoonEpisodes) {
							if (parseObject.getString("fileTypeGuid").equals(
									carts.ceCartoonGuid)) {
								carts.isInstall="103";
								mHandler.sendEmptyMessage(4090);
								break cartoons;
							}
						}
					}
				}
			break;
		}
	}

	/**
	 * 批量删除动画片
	 */
	protected void deleteBatchCatoonMethod(JSONObject parseObject) {
		// Both arrays hold guids matched with equals against ceCartoonGuid; a missing array is
		// null and throws in the loop, which the listener's catch absorbs.
		JSONArray successArr = parseObject.getJSONArray("successArr");
		JSONArray failArr = parseObject.getJSONArray("failArr");
		synchronized (ResourcesManagerState.class) {
			// 这个for 里处理 批量删除 成功删除的
			for (Object s : successArr) {
				for (Cartoon mCart : tempcartoon) {
					List<CartoonEpisode> cartoonEpisodes = mCart.cartoonEpisode;
					// An explicit iterator is used because every match is removed without
					// breaking. Example: successArr ["a"] with episodes [a, b, a] leaves [b].
					Iterator<CartoonEpisode> iterator = cartoonEpisodes.iterator();
					while (iterator.hasNext()) {
						if (s.equals(iterator.next().ceCartoonGuid)) {
							iterator.remove();
						}
					}
				}
			}
			// 这个for 里处理 批量删除 失败删除的 失败删除的显示之前的状态
			for (Object s : failArr) {
				for (Cartoon mCar: tempcartoon) {
					for (CartoonEpisode cartoon : mCar.cartoonEpisode) {
						if (s.equals(cartoon.ceCartoonGuid)) {
							cartoon.isInstall="200";
						}
					}
				}
			}
			// One message covers the whole batch, sent even when both arrays are empty.
			mHandler.sendEmptyMessage(4083);
		}

	}
	
	// 自定义Handler 处理返回来的结果
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every listed code takes the same path: dismiss the loading dialog and redraw from
			// tempcartoon.
			switch (msg.what) {
			// 下载动画
			case 4080: // 下载中
			case 4081:// 删除成功
			case 4082:
			case 4083:// 批量删除
			case 4088:// 取消下载动画
			case 4089:// 取消下载动画
			case 4090:
				LoadingDialog.getInstance().dismissDialog();
				// The adapter is null before the first results arrive and after search(0) resets
				// it, so then only the dialog is dismissed.
				if (findCatoonAdapter != null) {
					findCatoonAdapter.notifyDataSetChanged();
					mCatoonsList.onRefreshComplete();
				}
				break;
			}
		}

	};
	
	protected void search(int page) {
		if (inputContext != null && !inputContext.isEmpty()) {
			RequestParams params = setResquestParams(page);
			getDataFromServer(params);
		} else {
			// Ends the pull gesture's spinner even though nothing is requested.
			mCatoonsList.onRefreshComplete();
		}
	}

	private void getDataFromServer(RequestParams params) {
		// 判断网络
		if (!super.isConnectedInternet(mContext)) {
			return;
		}
		// Every callback below dismisses this dialog, and onFinished does so again.
		LoadingDialog.getInstance().show(mContext,"加载中....", false);
		x.http().request(HttpMethod.GET, params,
			new CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					LoadingDialog.getInstance().dismissDialog();
					try {
						FindCatoonsBean parseObject = JSON.parseObject(result,FindCatoonsBean.class);
						if (parseObject.code == 200) { // 请求成功加载成功
							mCatoonsList.setVisibility(View.VISIBLE);
							mgames_noresource.setVisibility(View.GONE);
							// A null list means setResquestParams just cleared it for page 0, so
							// this reply builds a fresh adapter.
							if (tempcartoon == null) { // 首次进入时 查询 完毕
								mCatoonsList.onRefreshComplete();
								// An empty first page shows the no-results view and leaves
								// tempcartoon null, so the next reply is again treated as a first
								// page.
								if(parseObject.cartoon.size() == 0) {
									mCatoonsList.setVisibility(View.GONE);
									mgames_noresource.setVisibility(View.VISIBLE);
								} else {
									tempcartoon = parseObject.cartoon;
									findCatoonAdapter = new AddCatoonAdapter(tempcartoon,user,mContext);
									findCatoonAdapter.setTypes("findmore");
									mCatoonsList.setAdapter(findCatoonAdapter);
									isFresh = false;
									tempPage++;
								}
							
							} else { // 添加数据 page++
								// An empty later page leaves tempPage unchanged, so the next
								// pull-up asks for the same page again.
								if(parseObject.cartoon.size() == 0) {
									
									mCatoonsList.onRefreshComplete();
								} else {
									mCatoonsList.setVisibility(View.VISIBLE);
									mgames_noresource.setVisibility(View.GONE);
									synchronized (ResourcesManagerState.class) {
										// Appended under the lock because XMPP handlers may be
										// walking this list at the same moment.
										tempcartoon.addAll(parseObject.cartoon);
									}
									tempPage++;
									findCatoonAdapter.notifyDataSetChanged();
									mCatoonsList.onRefreshComplete();
								}
							
							}
						} else { // 请求成功加载失败
							// A code other than 200 hides the list and shows the server's msg
							// text.
							mCatoonsList.setVisibility(View.GONE);
							mgames_noresource.setVisibility(View.VISIBLE);
							ToastUtil.ToastMessage(mContext, parseObject.msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.e(e.toString());
					}
				}
					
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					LoadingDialog.getInstance().dismissDialog();
					mCatoonsList.onRefreshComplete();
					// Results already on screen stay visible; the empty view appears only if
					// nothing was ever loaded.
					if (tempcartoon == null) {
						mCatoonsList.setVisibility(View.GONE);
						mgames_noresource.setVisibility(View.VISIBLE);
					}
					ToastUtil.ToastFailLoadingMessage(mContext);
				}
				
				@Override
				public void onCancelled(CancelledException cex) {
					LoadingDialog.getInstance().dismissDialog();
					mCatoonsList.setVisibility(View.GONE);
					mgames_noresource.setVisibility(View.VISIBLE);
				}
	
				@Override
				public void onFinished() {
					LoadingDialog.getInstance().dismissDialog();
				}
			}
		);
	}
	
	private RequestParams setResquestParams(int page) {
		if(page == 0) {
			synchronized(ResourcesManagerState.class) {// 由于动画片会在下载等相关操作时被修改 要加锁
				// Also makes the page-0 reply take the fresh-adapter path in getDataFromServer.
				this.tempcartoon = null;
			}
			findCatoonAdapter = null;
		}
		// Recorded before the request, so the success path can increment it from the page actually
		// asked for.
		tempPage = page;
		RequestParams params = Utils.getRobotParams(Urls.QUERYCARTOONBYNAME);
		params.addBodyParameter("equipGuid", user.getEquipGuid());
		try {
			// Java guarantees UTF-8 support, so the catch below never runs for this charset.
			params.addBodyParameter("cartoonName", URLEncoder.encode(inputContext,"UTF-8"));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		params.addBodyParameter("page",String.valueOf(page));
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.find_resource_clear: 	
				// Clearing the text fires afterTextChanged, which sets inputContext to "" and
				// hides the button as well.
				mfindresource_input.setText("");
				mfindresource_input.requestFocus();
				mFind_resource_clear.setVisibility(View.INVISIBLE);
			break;
			
			case R.id.findresource_cancle://取消
				((Activity)mContext).finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super so that XmppManager stops calling handlers that touch this
		// activity's list and views.
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		super.onDestroy();
	}

}
