/*
 * Shows the episodes of one cartoon in a pull-to-refresh list and lets the user delete chosen
 * episodes on the server. Pages come from the FINDCARTOON endpoint: setRequestParams records the
 * requested page in tempPage, and a successful answer either starts a new backing list and adapter
 * (page 0) or appends to cartoonEpisodeTemp. Pull-down reloads page 0 and pull-up asks for the
 * next page. The edit, select-all and delete buttons change the isEdit and isChoice flags on the
 * same shared episode objects the adapter draws. Delete posts the selected ids and, on a 200
 * answer, removes those episodes from the local list.
 */
package com.dradevio.app.main.avtivity.resourcemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.ListCatoonsViewAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.CartoonEpisode;
import com.dradevio.app.main.bean.resourcemanager.DelCatoonsBean;
import com.dradevio.app.main.bean.resourcemanager.ListCatoonsViewAdapterBean;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ListCatoonsView extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mListGameView;
	private ListCatoonsViewAdapter listCatoonsViewAdapter;
	private TextView mEdit;
	/**
	 * True while edit mode is on; it sets the edit button label and whether the selection footer
	 * is visible.
	 */
	private Boolean isEdit = false;
	private User mUser;
	private Context mContext;
	// 编辑框
	private LinearLayout mEdit_foot_selector;
	// 全选
	private Boolean isAllSelected = false;
	/**
	 * Cartoon id read from the launching intent and sent with every page request.
	 */
	private String mCartoonGuid;
	/**
	 * Holds the most recently parsed page answer; each successful response overwrites it.
	 */
	private ListCatoonsViewAdapterBean parseObject;
	private OnXmppMessageListenner mOnXmppMessageListenner;
	/**
	 * Backing list shared with the adapter: page answers append to it and delete removes from it,
	 * so after any change the adapter must be notified.
	 */
	private List<CartoonEpisode> cartoonEpisodeTemp;
	// 页数
	private int tempPage;
	/**
	 * Launch type from the intent; it is passed to the adapter, and the value
	 * "ChildInteractionAcitivity" hides the edit button.
	 */
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run first because it sets mUser, mCartoonGuid and mListGameView, which the
		// request and its callback use.
		initUI();
		// A page 0 answer replaces any earlier list and adapter, so the first response builds the adapter.
		getDataFromServer(0);
	}

	// 请求数据
	private void getDataFromServer(int page) {
		RequestParams params = setRequestParams(page);
		accessNetwork(params);
	}

	private void accessNetwork(RequestParams params) {
		// Opened here and closed in onFinished or onCancelled, so every request path closes it.
		LoadingDialog.getInstance().show(mContext, "加载中....");
		x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtil.e(result);
				try {
					parseObject = JSON.parseObject(result, ListCatoonsViewAdapterBean.class);
					if (parseObject.code == 200) {
						if (tempPage == 0) {
							listCatoonsViewAdapter = null;
							cartoonEpisodeTemp = null;
						}
						if (cartoonEpisodeTemp == null) {
							cartoonEpisodeTemp = parseObject.cartoonEpisode;
							listCatoonsViewAdapter = new ListCatoonsViewAdapter(mContext, cartoonEpisodeTemp, type);
							listCatoonsViewAdapter.setContext(mContext);
							listCatoonsViewAdapter.setmUser(mUser);
							mListGameView.setAdapter(listCatoonsViewAdapter);
						} else {
							// If every episode in the new page is already in the list, nothing is
							// appended; otherwise the whole page is appended.
							if (!cartoonEpisodeTemp.containsAll(parseObject.cartoonEpisode)) {
								cartoonEpisodeTemp.addAll(parseObject.cartoonEpisode);
							}
						}
						// Trace: a page 0 load leaves tempPage at 1, so the next pull-up requests
						// page 1 and, if it succeeds, leaves tempPage at 2.
						tempPage++;
						refreshView();
					}else{
						
						// tempPage is not raised on a non-200 code, so the next pull-up asks for
						// the same page again.
						ToastUtil.ToastFailLoadingMessage(mContext);
					}
				} catch (Exception e) {
					LogUtil.i(e.toString());
					ToastUtil.ToastFailLoadingMessage(mContext);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.ToastFailLoadingMessage(mContext);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				LoadingDialog.getInstance().dismissDialog();
			}

			@Override
			public void onFinished() {
				// Runs after both success and error, so the loading dialog closes and the pull
				// indicator stops either way.
				LoadingDialog.getInstance().dismissDialog();
				mListGameView.onRefreshComplete();
			}
		});
	}

	private void refreshView() {
		if (listCatoonsViewAdapter != null)
			listCatoonsViewAdapter.notifyDataSetChanged();
		mListGameView.onRefreshComplete();
	}

	private RequestParams setRequestParams(int page) {
		// Stored when the request is built, not when it answers; a pull-down therefore sets it to
		// 0 and the answer then clears the old list.
		tempPage = page;
		RequestParams params = Utils.getRobotParams(Urls.FINDCARTOON);
		params.addBodyParameter("equipGuid", mUser.getEquipGuid());
		params.addBodyParameter("cartoonGuid", mCartoonGuid);
		params.addBodyParameter("page", String.valueOf(page));
		return params;
	}

	private void initUI() {
		setContentView(R.layout.activity_listgames);
		mUser = ((Apps) getApplication()).getUser_2();
		mContext = this;
		Intent intent = getIntent();
		String mCatoonName = intent.getStringExtra("PartDownLoadCatoonsFlag");
		mCartoonGuid = intent.getStringExtra("cartoonGuid");
		type = intent.getStringExtra("type");
		mListGameView = (PullToRefreshListView) findViewById(R.id.list_games);
		// BOTH turns on pull-down and pull-up, which the listener below maps to reload and next
		// page.
		mListGameView.setMode(PullToRefreshBase.Mode.BOTH);
		TextView mList_itemofCatoons = (TextView) findViewById(R.id.list_item_of_catoons);
		// Without a non-empty name extra, the title keeps its layout text.
		if (mCatoonName != null && !mCatoonName.isEmpty())
			mList_itemofCatoons.setText(mCatoonName);
		setRefreshListenerModel();
		LinearLayout mBack = (LinearLayout) findViewById(R.id.back);
		mEdit = (TextView) findViewById(R.id.edit);
		mEdit.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mEdit_foot_selector = (LinearLayout) findViewById(R.id.edit_foot_selector);
		RelativeLayout select_all = (RelativeLayout) mEdit_foot_selector.findViewById(R.id.select_all);
		select_all.setOnClickListener(this);
		RelativeLayout delete = (RelativeLayout) mEdit_foot_selector.findViewById(R.id.delete);
		delete.setOnClickListener(this);
		if (type != null && type.equals("ChildInteractionAcitivity")) {
			mEdit.setVisibility(View.GONE);
		}
	}

	private void setRefreshListenerModel() {
		mListGameView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.e("onPullDownToRefresh");
				getDataFromServer(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				// tempPage already points past the last loaded page.
				getDataFromServer(tempPage);
			}
		});
	}

	@Override
	protected void onDestroy() {
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Every button except back does nothing until the first page has loaded and the list
		// is non-null.
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		if (cartoonEpisodeTemp != null) {
			int listSize = cartoonEpisodeTemp.size();
			List<CartoonEpisode> TempList = new ArrayList<CartoonEpisode>();
			switch (v.getId()) {
			case R.id.edit:
				// Entering edit mode marks every episode editable and unchosen. Leaving it clears
				// both flags, so any selection is lost.
				isEdit = !isEdit;
				if (cartoonEpisodeTemp != null) {
					if (isEdit) {
						for (CartoonEpisode CartoonEpisodeBean : cartoonEpisodeTemp) {
							CartoonEpisodeBean.isEdit = isEdit;
							CartoonEpisodeBean.isChoice = !isEdit;
						}
						mEdit_foot_selector.setVisibility(View.VISIBLE);
						mEdit.setText("取消");
					} else {
						for (CartoonEpisode CartoonEpisodeBean : cartoonEpisodeTemp) {
							CartoonEpisodeBean.isEdit = isEdit;
							CartoonEpisodeBean.isChoice = isEdit;
						}
						mEdit_foot_selector.setVisibility(View.GONE);
						mEdit.setText("编辑");
					}
					listCatoonsViewAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.select_all:
				// Toggles apart from edit mode: the first press chooses every episode, the second
				// unchooses them all, and both presses mark every episode editable.
				isAllSelected = !isAllSelected;
				if (isAllSelected) {
					for (CartoonEpisode CartoonEpisodeBean : cartoonEpisodeTemp) {
						CartoonEpisodeBean.isEdit = true;
						CartoonEpisodeBean.isChoice = true;
					}
				} else {
					for (CartoonEpisode CartoonEpisodeBean : cartoonEpisodeTemp) {
						CartoonEpisodeBean.isEdit = true;
						CartoonEpisodeBean.isChoice = false;
					}
				}
				dataChanged();
				break;
			case R.id.delete:
				// Only episodes that are both editable and chosen are sent for deletion.
				for (int i = 0; i < listSize; i++) {
					CartoonEpisode cartoonEpisode = cartoonEpisodeTemp.get(i);
					if (cartoonEpisode.isChoice && cartoonEpisode.isEdit) {
						TempList.add(cartoonEpisode);
					}
				}
				if (TempList == null || TempList.isEmpty()) {
					return;
				}
				DelCatoonsBean mDelCatoonsBean = new DelCatoonsBean();
				for (CartoonEpisode CartoonEpisodeBean : TempList) {
					// This field is overwritten on each pass, so the last selected episode's
					// ceCartoonGuid is the one sent; delArr gets one ceGuId per episode, for
					// example three ids for three selections.
					mDelCatoonsBean.setDelCartoonTypeGuid(CartoonEpisodeBean.ceCartoonGuid);
					mDelCatoonsBean.getDelArr().add(CartoonEpisodeBean.ceGuId);
				}
				String delString = JSON.toJSONString(mDelCatoonsBean);
				RequestParams requestParams = Utils.getRobotParams(Urls.CARTOONDEL);
				requestParams.addBodyParameter("equipGuid", mUser.getEquipGuid());
				requestParams.addBodyParameter("delString", delString);
				LoadingDialog.getInstance().show(mContext, "加载中....");
				// The list is not changed until the server confirms, so a failed request keeps
				// every episode.
				x.http().request(HttpMethod.POST, requestParams, new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						LoadingDialog.getInstance().dismissDialog();
						LogUtil.e("ListCatoonsView中onSuccess方法执行了-----" + result);
						try {
							JSONObject parseObj = JSON.parseObject(result);
							int code = parseObj.getInteger("code");
							parseObj.getString("msg");
							if (code == 200) {
								// TempList still holds the objects sent, so exactly those are
								// removed from the shared list.
								for (CartoonEpisode CartoonEpisodeBean : TempList) {
									cartoonEpisodeTemp.remove(CartoonEpisodeBean);
									dataChanged();
								}
							}else{
								ToastUtil.ToastFailLoadingMessage(mContext);
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						LogUtil.e("ListCatoonsView中onError方法执行了----" + ex.toString());
						LoadingDialog.getInstance().dismissDialog();
						ToastUtil.ToastFailLoadingMessage(mContext);
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
						LogUtil.e("ListCatoonsView中onCancelled方法执行了。。。。。。。。。。。。。。。。");
						LoadingDialog.getInstance().dismissDialog();
					}

					@Override
					public void onFinished() {
						LogUtil.e("ListCatoonsView中onFinished方法执行了");
						LoadingDialog.getInstance().dismissDialog();
					}

				});
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Same steps as refreshView; it is used after selection changes and deletions.
	 */
	private void dataChanged() {
		if (listCatoonsViewAdapter != null)
			listCatoonsViewAdapter.notifyDataSetChanged();
		mListGameView.onRefreshComplete();
	}

}
