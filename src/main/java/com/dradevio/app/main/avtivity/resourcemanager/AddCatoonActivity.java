/*
 * Shows a paged list of cartoons and their episodes, filtered by an age range picked from a popup,
 * and keeps the list in step with XMPP "resource" messages about downloads and deletions.
 * getDataFromServer resets the list when asked for page 0, builds the request with
 * setResquestParams, and getDataFromInternet either builds the adapter from the first response or
 * appends later pages, then advances tempPage. The XMPP handlers change episodes inside
 * Tempcartoon while holding a lock on ResourcesManagerState.class, then post a message code to
 * mHandler, which redraws the list on the thread that created it. The XMPP listener is registered
 * in onCreate only when the user has a bound device, and it is unregistered in onDestroy.
 */
package com.dradevio.app.main.avtivity.resourcemanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.AddCatoonAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.AddCatoonsBean;
import com.dradevio.app.main.bean.resourcemanager.Cartoon;
import com.dradevio.app.main.bean.resourcemanager.CartoonEpisode;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.ResourcesManagerState;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.DialogUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddCatoonActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The adapter is built over this same list object, so appended pages and episode edits made
	 * here show up after notifyDataSetChanged; null means the next accepted response starts a new
	 * list and adapter.
	 */
	private List<Cartoon> Tempcartoon; // 用来接收数据并显示
	private User mUser;
	private PullToRefreshListView mListView;
	private AddCatoonAdapter addCatoonAdapter;
	/**
	 * One of "allresource", "twoandfour" or "fourandsix"; setResquestParams has a case for each of
	 * these three.
	 */
	private String askDatatype; // 判断立即刷新以哪一种类型的数据
	private TextView mCatoonsTitle;
	/**
	 * Flipped on each tap of the selector and reset to false when an option in the popup is
	 * picked; it drives which arrow image is shown.
	 */
	private Boolean isUp = false; // 是否向上
	private ImageView mSelectedFlag; // 是向上还是向下的小三角形的标志
	private LinearLayout mCatoonsSelecteditem; // 选择下拉框
	private PopupWindow popup; // 下拉框
	/**
	 * Set to true only when a later page appended cartoons; the first-page path leaves it
	 * unchanged because that path notifies the adapter itself.
	 */
	private Boolean isNeedRefresh = false; // 是否需要刷新列表
	/**
	 * Page number for the next request: set to the requested page in getDataFromServer and raised
	 * by one after each accepted response. Example: a load from 0 ends at 1, a pull-up then asks
	 * for 1 and leaves it at 2.
	 */
	private int tempPage; // 发送请求时的当前页码页码
	/**
	 * Kept in a field so onDestroy can unregister the same instance it registered.
	 */
	private OnXmppMessageListenner mOnXmppMessageListenner; // 服务器XMPP返回的消息接口

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("AddCatoonActivity界面中的onCreate方法执行了");
		initUI();
		// Without a bound device no listener is registered, so no download or delete updates reach
		// this screen.
		if (DialogUtils.checkUserBindDevice(this)) {

			ReceiveMsgFormServer(); // 接收服务器的返回数据
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i("AddCatoonActivity界面中的onStart方法执行了");
		// Each time the screen becomes visible, for example on return from the search screen, the
		// filter goes back to all and the list reloads from page 0.
		askDatatype = "allresource"; // 设置请求类型为全部
		getDataFromServer(0, askDatatype); // 第一次设置为0
	}

	private void initUI() {
		setContentView(R.layout.activity_addcartoons);
		// The user supplies the equipGuid sent with every request and is passed on to the adapter.
		mUser = ((Apps) getApplication()).getUser_2();
		ImageButton mFindButton = (ImageButton) findViewById(R.id.find); // 搜索图片
		LinearLayout mBack = (LinearLayout) findViewById(R.id.back); // 返回
		mCatoonsTitle = (TextView) findViewById(R.id.CatoonsTitle); // 选择的数字
		mSelectedFlag = (ImageView) findViewById(R.id.selectedflag); // 图片标志
		mCatoonsSelecteditem = (LinearLayout) findViewById(R.id.CatoonsSelecteditems); // 线性控件
		mListView = (PullToRefreshListView) findViewById(R.id.add_cartoons);

		// Pull-down reloads page 0 and pull-up loads the next page; both are wired in
		// setRefreshListenerModel.
		mListView.setMode(PullToRefreshBase.Mode.BOTH); // 设置可以上拉和下拉
		setRefreshListenerModel(); // 设置刷新监听

		mCatoonsSelecteditem.setOnClickListener(this);
		mFindButton.setOnClickListener(this);
		mBack.setOnClickListener(this);
		initIndicator();
	}

	private void initIndicator() {
		// 设置下拉刷新文本
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("准备刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("请松手...");
		// 设置上拉加载文本
		ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("准备加载...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("请松手...");
	}

	// 接收xmpp返回的消息
	private void ReceiveMsgFormServer() {
		LogUtil.i("*AddCatoonActivity中的mOnXmppMessageListenner监听注测了");
		mOnXmppMessageListenner = new OnXmppMessageListenner() {
			@Override
			public void onServiceMessage(BuinessMessage message) {
				LogUtil.e("xmpp返回来的数据是:" + message.toString());
				LogUtil.e("当前线程的名字:" + Thread.currentThread().getName());
				if (message != null) {
					try {
						String module = message.getModule();
						// Only module "resource" is handled. Its parameters are JSON carrying
						// "result" and "fileGuid", or successArr and failArr for a batch. Unknown
						// actions are ignored, and any exception from parsing or updating is
						// logged and dropped.
						if ("resource".equals(module)) {
							String action = message.getAction();
							String parameters = message.getParameters();
							JSONObject parseObject = JSON
									.parseObject(parameters);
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
		// 注册消息回调
		XmppManager.registeredListenner(mOnXmppMessageListenner);
	}

	// 从服务器获取下载集数相应的通知
	protected void downLoadCatoonMethod(JSONObject parseObject, String result) {
		// Result "0" marks the matching episode "200" and posts 0xFF0. Results "1" and "2" both
		// mark it "101" and differ only in the code they post. If no episode matches, nothing is
		// posted.
		switch (result) {
		case "0":
			// The same class lock guards every handler here and the append in onSuccess, so a page
			// append and an episode edit never touch the list at the same time.
			synchronized (ResourcesManagerState.class) {
				search: for (Cartoon mCart : Tempcartoon) {
					for (CartoonEpisode carts : mCart.cartoonEpisode) {
						if (parseObject.getString("fileGuid").equals(
								carts.ceGuId)) { // 需要更改为200，标志已经下载
							carts.isInstall = "200"; // 已经下载
							mHandler.sendEmptyMessage(0xFF0);
							// The labelled break leaves both loops at the first match, so only one
							// episode changes and only one message is posted.
							break search;
						}
					}
				}
			}
			break;
		case "1":
			synchronized (ResourcesManagerState.class) {
				search: for (Cartoon mCart : Tempcartoon) {
					for (CartoonEpisode carts : mCart.cartoonEpisode) {
						if (parseObject.getString("fileGuid").equals(
								carts.ceGuId)) {
							carts.isInstall = "101";
							mHandler.sendEmptyMessage(0xFF8);
							break search;
						}
					}
				}
			}
			break;
		case "2":
			synchronized (ResourcesManagerState.class) {
				search: for (Cartoon mCart : Tempcartoon) {
					for (CartoonEpisode carts : mCart.cartoonEpisode) {
						if (parseObject.getString("fileGuid").equals(
								carts.ceGuId)) {
							carts.isInstall = "101";
							mHandler.sendEmptyMessage(0xFF9);
							break search;
						}
					}
				}
			}
			break;

		default:
			break;
		}

	}

	// 完全删除集数服务器返回
	protected void deleteCompleteCatoonMethod(JSONObject parseObject,
			String result) {
		// Result "0" removes the episode whose ceGuId equals fileGuid. Results "1" and "2" set its
		// state back to "200" instead.
		switch (result) {
		case "0":
			synchronized (ResourcesManagerState.class) {
				search: for (Cartoon mCart : Tempcartoon) {
					List<CartoonEpisode> cartoonEpisode = mCart.cartoonEpisode;
					Iterator<CartoonEpisode> iterator = cartoonEpisode
							.iterator();
					while (iterator.hasNext()) {
						CartoonEpisode carts = iterator.next();
						if (parseObject.getString("fileGuid").equals(
								carts.ceGuId)) {
							// The removal goes through the list rather than the iterator. This is
							// fine because the labelled break right after it means the iterator is
							// never advanced again.
							cartoonEpisode.remove(carts);
							mHandler.sendEmptyMessage(0xFF1);
							break search;
						}
					}
				}
			}
			break;
		case "1":
		case "2":
			synchronized (ResourcesManagerState.class) {
				search: for (Cartoon mCart : Tempcartoon) {
					for (CartoonEpisode carts : mCart.cartoonEpisode) {
						if (parseObject.getString("fileGuid").equals(
								carts.ceGuId)) {
							carts.isInstall = "200";
							mHandler.sendEmptyMessage(0xFFA);
							break search;
						}
					}
				}
			}
			break;
		default:
			break;
		}

	}

	// 删除一集服务器返回
	protected void deleteOnCatoonMethod(JSONObject parseObject, String result) {
		// Same shape as the complete-delete handler: "0" removes the matching episode, while "1"
		// and "2" set it to "103".
		switch (result) {
		case "0":
			synchronized (ResourcesManagerState.class) {
				search: for (Cartoon mCart : Tempcartoon) {
					List<CartoonEpisode> cartoonEpisode = mCart.cartoonEpisode;
					Iterator<CartoonEpisode> iterator = cartoonEpisode
							.iterator();
					while (iterator.hasNext()) {
						CartoonEpisode carts = iterator.next();
						if (parseObject.getString("fileGuid").equals(
								carts.ceGuId)) {
							cartoonEpisode.remove(carts);
							mHandler.sendEmptyMessage(0xFF1);
							break search;
						}
					}
				}
			}
			break;
		case "1":
		case "2":
			synchronized (ResourcesManagerState.class) {
				search: for (Cartoon mCart : Tempcartoon) {
					for (CartoonEpisode carts : mCart.cartoonEpisode) {
						if (parseObject.getString("fileGuid").equals(
								carts.ceGuId)) {
							carts.isInstall = "103";
							mHandler.sendEmptyMessage(0xFFA);
							break search;
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	// 批量删除集数
	protected void deleteBatchCatoonMethod(JSONObject parseObject) {
		// Entries in both arrays are compared with each episode's ceCartoonGuid rather than a
		// fileGuid. If a key is missing, getJSONArray returns null and the for-each throws, which
		// the listener catches and logs.
		JSONArray successArr = parseObject.getJSONArray("successArr");
		JSONArray failArr = parseObject.getJSONArray("failArr");
		synchronized (ResourcesManagerState.class) {
			for (Object succObj : successArr) {
				for (Cartoon mCart : Tempcartoon) {
					List<CartoonEpisode> cartoonEpisode = mCart.cartoonEpisode;
					Iterator<CartoonEpisode> iterator = cartoonEpisode
							.iterator();
					while (iterator.hasNext()) {
						if (succObj.equals((iterator.next().ceCartoonGuid))) {
							// iterator.remove keeps the walk valid while several episodes are
							// removed from the same list, since this loop does not stop at the
							// first match.
							iterator.remove();
						}
					}
				}
			}
			for (Object failObj : failArr) {
				for (Cartoon mCar : Tempcartoon) {
					for (CartoonEpisode carts : mCar.cartoonEpisode) {
						if (failObj.equals((carts.ceCartoonGuid))) {
							carts.isInstall = "200";
						}
					}
				}
			}
			// One redraw is posted after both passes, even when nothing matched.
			mHandler.sendEmptyMessage(0xFF3);
		}
	}

	// 从服务器获取数据
	private void getDataFromServer(int page, String asktype) {
		// With no bound device, no request is sent and the list is left as it is.
		if (DialogUtils.checkUserBindDevice(this)) {
			if (page == 0) {
				// Dropping the list and adapter makes the next accepted response build fresh ones
				// instead of appending to the old filter's data.
				Tempcartoon = null;
				addCatoonAdapter = null;
			}
			// Recorded before the request so getDataFromInternet can snapshot it and spot stale
			// replies.
			tempPage = page;
			RequestParams params = setResquestParams(page, asktype);
			getDataFromInternet(this, HttpMethod.GET, params);
		}
	}

	// 根据请求类型选择不同的url
	private RequestParams setResquestParams(int page, String askInternetType) {
		RequestParams params = null;
		switch (askInternetType) {
		// Both age ranges call CartoonScreen with a "screen" range, while "allresource" calls
		// InquireCatoons with no screen parameter. Any other type leaves params null.
		case "twoandfour":
			params = Utils.getRobotParams(Urls.CartoonScreen);
			params.addBodyParameter("equipGuid", mUser.getEquipGuid());
			params.addBodyParameter("screen", "2-4");
			params.addBodyParameter("page", String.valueOf(page));
			break;
		case "fourandsix":
			params = Utils.getRobotParams(Urls.CartoonScreen);
			params.addBodyParameter("equipGuid", mUser.getEquipGuid());
			params.addBodyParameter("screen", "4-6");
			params.addBodyParameter("page", String.valueOf(page));
			break;
		case "allresource":
			params = Utils.getRobotParams(Urls.InquireCatoons);
			params.addBodyParameter("equipGuid", mUser.getEquipGuid());
			params.addBodyParameter("page", String.valueOf(page));
			break;
		}
		return params;
	}

	// 设置刷新时的监听方式
	private void setRefreshListenerModel() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LogUtil.e("onPullDownToRefresh");
				// Pull-down restarts from page 0 with the current filter, while pull-up asks for
				// tempPage, the first page not yet loaded.
				getDataFromServer(0, askDatatype);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				getDataFromServer(tempPage, askDatatype);
			}
		});
	}

	private void getDataFromInternet(final Context context, HttpMethod method,
			RequestParams params) {
		// The loading dialog is dismissed in every callback, and onFinished dismisses it again
		// after success or error.
		LoadingDialog.getInstance().show(this, "加载中..");
		// The filter and page are captured when the request is sent. onSuccess drops the reply if
		// either has changed since. Example: page 0 of "allresource" is in flight when the user
		// picks "twoandfour", so the old reply no longer matches askDatatype and is ignored.
		final String requestType = askDatatype;
		final int requestPage = tempPage;
		x.http().request(method, params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String response) {
				LoadingDialog.getInstance().dismissDialog();
				if (!requestType.equals(askDatatype) || requestPage != tempPage) {
					return;
				}
				try {
					AddCatoonsBean parseObject = JSON.parseObject(response,
							AddCatoonsBean.class);
					// Any code other than 200, and any parse failure, shows a failure toast and
					// stops the refresh spinner without changing the list.
					if (parseObject.code == 200) {
						// The adapter wraps the response list itself and receives mHandler, so it
						// can post the same update codes.
						if (Tempcartoon == null) { // 第一次访问
							Tempcartoon = parseObject.cartoon;
							addCatoonAdapter = new AddCatoonAdapter(
									Tempcartoon, mUser, context);
							addCatoonAdapter.setmHandler(mHandler);
							addCatoonAdapter.setTypes("addmore");
							mListView.setAdapter(addCatoonAdapter);
							addCatoonAdapter.notifyDataSetChanged();
							mListView.onRefreshComplete();
						} else {
							synchronized (ResourcesManagerState.class) {
							// Whether a page is new depends on Cartoon.equals: if every received
							// cartoon is already present, for example when a page is fetched
							// twice, nothing is appended and no redraw follows.
							if (!Tempcartoon.containsAll(parseObject.cartoon)) { // 以后得请求，刷新显示的页面
								Tempcartoon.addAll(parseObject.cartoon);
								isNeedRefresh = true;
							} else {
								isNeedRefresh = false;
							}
							}

						}
						// The title follows askDatatype, which the staleness check has already
						// matched against the request's type.
						switch (askDatatype) {
						case "allresource":
							mCatoonsTitle.setText("全部");
							break;
						case "twoandfour":
							mCatoonsTitle.setText("2-4岁");
							break;
						case "fourandsix":
							mCatoonsTitle.setText("4-6岁");
							break;

						}
						// Raised after every accepted response, including one that appended
						// nothing.
						tempPage++;
						refreshView(isNeedRefresh);

					} else {
						ToastUtil.ToastFailLoadingMessage(AddCatoonActivity.this);
						mListView.onRefreshComplete();
					}
				} catch (Exception e) {
					LogUtil.e("有异常");
					ToastUtil.ToastFailLoadingMessage(AddCatoonActivity.this);
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.ToastFailLoadingMessage(AddCatoonActivity.this);
				LoadingDialog.getInstance().dismissDialog();
				mListView.onRefreshComplete();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				LoadingDialog.getInstance().dismissDialog();
			}

			@Override
			public void onFinished() {
				LoadingDialog.getInstance().dismissDialog();
			}
		});
	}

	// 刷新显示的列表
	private void refreshView(Boolean isNeedRefresh) {
		// Only appended pages need a notify here, because the first page already notified when it
		// built the adapter. The refresh spinner is stopped in both cases.
		if (isNeedRefresh && null != addCatoonAdapter) {
			addCatoonAdapter.notifyDataSetChanged();
		}
		mListView.onRefreshComplete();
	}

	/**
	 * Created while the activity is built, so it runs on the main thread's looper. XMPP handlers
	 * on other threads post codes here so that only this thread touches the adapter and views.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every listed code is handled the same way; any other code is ignored.
			switch (msg.what) {
			case 0xFF0: // 下载完成时更新列表
			case 0xFF1:
			case 0xFF2:
			case 0xFF3:
			case 0xFF8:
			case 0xFF9:
			case 0xFFA:
				LoadingDialog.getInstance().dismissDialog();
				// Before the first page arrives the adapter is null, and a message only dismisses
				// the dialog.
				if (addCatoonAdapter != null) {
					addCatoonAdapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
				}
				break;

			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find: // 搜索按钮
			Intent intent = new Intent(AddCatoonActivity.this,
					FindCatoonActivity.class);
			startActivity(intent);
			break;
		case R.id.back: // 返回按钮
			finish();
			break;
		case R.id.CatoonsSelecteditems: // 点击显示的时候
			// The arrow shows the state after this tap: closed turns to an up arrow as the popup
			// opens, and open turns back to a down arrow.
			if (isUp) {
				mSelectedFlag.setBackground(getResources().getDrawable(
						R.drawable.triangledown));
			} else {
				mSelectedFlag.setBackground(getResources().getDrawable(
						R.drawable.triangleup));
			}
			isUp = !isUp ? true : false;
			usePopup(mCatoonsTitle);
			break;
		// Each age option sets the filter, resets the arrow and isUp, closes the popup and reloads
		// from page 0. These option views reach this method because usePopup registers this
		// activity as their listener.
		case R.id.resource_selector_xiaoma: // 2-4岁
			LogUtil.e("2-4岁条目点击了");
			mSelectedFlag.setBackground(getResources().getDrawable(
					R.drawable.triangledown));
			askDatatype = "twoandfour";
			isUp = false;
			if (popup != null) {
				popup.dismiss();
			}
			getDataFromServer(0, askDatatype);
			break;
		case R.id.resource_selector_ertong: // 4-6岁
			LogUtil.e("4-6岁条目点击了");
			mSelectedFlag.setBackground(getResources().getDrawable(
					R.drawable.triangledown));
			askDatatype = "fourandsix";
			isUp = false;
			if (popup != null) {
				popup.dismiss();
			}
			getDataFromServer(0, askDatatype);
			break;
		case R.id.resource_selector_all: // 全部

			LogUtil.e("全部条目点击了");
			askDatatype = "allresource";
			isUp = false;
			mSelectedFlag.setBackground(getResources().getDrawable(
					R.drawable.triangledown));
			if (popup != null) {
				popup.dismiss();
			}
			getDataFromServer(0, askDatatype);
			break;
		}
	}

	/**
	 * A new layout and PopupWindow are built on every tap, and each replaces the popup field that
	 * the option handlers dismiss.
	 */
	private void usePopup(View anchor) {
		// "加载"需求页面(PopupWindow中显示的布局)
		RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_resource_selected, null);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout all = (LinearLayout) rootView
				.findViewById(R.id.resource_selector_all);
		LinearLayout xiaoma = (LinearLayout) rootView
				.findViewById(R.id.resource_selector_xiaoma);
		LinearLayout ertong = (LinearLayout) rootView
				.findViewById(R.id.resource_selector_ertong);
		all.setOnClickListener(this);
		xiaoma.setOnClickListener(this);
		ertong.setOnClickListener(this);

		popup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, together with outside touch and focus, lets a touch outside the
		// popup close it.
		popup.setBackgroundDrawable(new ColorDrawable(
				android.R.color.transparent));
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);

		int[] xy = calcPopupXY(rootView, anchor);
		LogUtil.e("anchor父控件的名字是" + anchor.getParent().toString());
		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xy[0], xy[1]);
	}

	/**
	 * calc x y coordinate of popup
	 * 
	 * @param rootView
	 *            "加载"需求页面
	 * @param anchor
	 *            父控件
	 * @return 弹出框左上角的屏幕坐标 {x, y}
	 */
	private int[] calcPopupXY(View rootView, View anchor) {
		// 弹出框水平居中于anchor，显示在anchor的下方
		int x = 0;
		int y = 0;

		// UNSPECIFIED specs with size 0 let the unattached layout measure to its natural content
		// size before it is shown.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		LogUtil.e("w的值是:" + w + "----------h的值是:" + h);
		rootView.measure(w, h);
		int popupWidth = rootView.getMeasuredWidth();
		int popupHeight = rootView.getMeasuredHeight();

		Rect anchorRect = getViewAbsoluteLocation(anchor);
		LogUtil.e("anchorRect.left:" + anchorRect.left);
		// Centres the popup under the anchor in screen coordinates. Example: anchor left 100 and
		// right 300 with popup width 120 give x = 200 / 2 + 100 - 60 = 140, and y is the anchor's
		// bottom edge.
		x = (anchorRect.right - anchorRect.left) / 2 + anchorRect.left
				- (popupWidth / 2);
		y = anchorRect.bottom;

		LogUtil.e("x的值是:" + x + "----------y的值是:" + y);

		return new int[] { x, y };
	}

	// 获取控件在屏幕上的绝对位置，控件为空时返回空矩形
	public static Rect getViewAbsoluteLocation(View view) {
		Rect rect;
		if (view == null) {
			rect = new Rect();
		} else {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();
			rect = new Rect();
			rect.left = location[0];
			rect.top = location[1];
			rect.right = rect.left + width;
			rect.bottom = rect.top + height;
		}
		return rect;
	}

	@Override
	protected void onPause() {
		LogUtil.i("AddCatoonActivity中的onPause方法执行了");
		super.onPause();
	}

	@Override
	protected void onStop() {
		LogUtil.i("AddCatoonActivity中的onStop方法执行了");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the same listener instance that ReceiveMsgFormServer registered.
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner); // 解除监听
		super.onDestroy();
	}

}
