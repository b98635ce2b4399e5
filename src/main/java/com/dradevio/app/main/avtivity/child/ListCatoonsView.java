/*
 * Shows the episodes of one cartoon as a pull-to-refresh list loaded page by page from the server,
 * lets the user select and delete episodes, and sends video play or close orders over XMPP.
 * onCreate runs initUI to read the intent extras and the user, then requests page 0.
 * setRequestParams resets state for page 0 and records the page, and accessNetwork's success
 * callback either builds the adapter or appends to the list. cartoonEpisodeTemp is the same list
 * object the adapter displays, so changes made in onClick or in the callbacks appear after
 * notifyDataSetChanged. The adapter calls back into playVedio and closeVedio.
 */
package com.dradevio.app.main.avtivity.child;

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
import com.dradevio.app.main.avtivity.adaper.ListCatoonsPlayAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.CartoonEpisode;
import com.dradevio.app.main.bean.resourcemanager.DelCatoonsBean;
import com.dradevio.app.main.bean.resourcemanager.ListCatoonsViewAdapterBean;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 分期主界面
 *
 */
public class ListCatoonsView extends BaseActivity implements View.OnClickListener,ListCatoonsPlayAdapter.PlayWhichVedio{
	private PullToRefreshListView mListGameView;
	private Context mContext;
	/**
	 * Next page to request: set by setRequestParams and incremented on each code-200 response, so
	 * once page 0 loads it is 1 and a pull-up asks for page 1.
	 */
	private int tempPage;
	private ListCatoonsViewAdapterBean parseObject;
	private ListCatoonsPlayAdapter listCatoonsViewAdapter;
	private User mUser;
	/**
	 * Null means nothing has loaded yet, or a page-0 request has just reset it; otherwise it is
	 * the adapter's own backing list.
	 */
	private List<CartoonEpisode> cartoonEpisodeTemp;//全局的分集数据源
	private OnXmppMessageListenner mOnXmppMessageListenner;
	private TextView mEdit;
	/**
	 * Flipped by edit clicks; it decides whether entering edit mode marks every episode editable
	 * or clears the flags.
	 */
	private Boolean isEdit = false;
	private LinearLayout mEdit_foot_selector;
	/**
	 * Flips on every select-all click, whatever the individual choices are, so two clicks select
	 * all and then clear all.
	 */
	private Boolean isAllSelected = false;
	private String mCartoonGuid;
	private String type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		getDataFromServer(0);
	}

	/**
	 * 获取网络请求的数据
	 * @param page 页码
	 */
	private void getDataFromServer(int page) {
		// setRequestParams must run before the request, because it resets the list for page 0 and
		// sets tempPage that the callback increments.
		RequestParams params = setRequestParams(page);	
		accessNetwork(params);
	}

	/**
	 * 访问网络数据
	 * @param params
	 */
	private void accessNetwork(RequestParams params) {
		x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
			public void onCancelled(Callback.CancelledException cex) {
			}
			public void onError(Throwable arg0, boolean arg1) {
				// A failed request only ends the refresh indicator; tempPage is unchanged, so the
				// next pull-up asks for the same page again.
				refreshView();
			}
			public void onFinished() {
			}
			public void onSuccess(String result) {
				LogUtil.e(result);
					try {
						parseObject = JSON.parseObject(result,ListCatoonsViewAdapterBean.class);
						if(parseObject.code == 200){
							// First page after a reset: a new adapter is built directly over the
							// response's list, which then becomes the shared data source.
							if(cartoonEpisodeTemp == null){
								cartoonEpisodeTemp = parseObject.cartoonEpisode;
								listCatoonsViewAdapter = new ListCatoonsPlayAdapter(mContext, cartoonEpisodeTemp,type);
								listCatoonsViewAdapter.setContext(mContext);
								listCatoonsViewAdapter.setmUser(mUser);
								mListGameView.setAdapter(listCatoonsViewAdapter);
							}else{
								// A page is appended only if it holds at least one episode not
								// already present, judged by CartoonEpisode equality; a repeated
								// page whose items are all present is skipped, yet tempPage still
								// increments.
								if(!cartoonEpisodeTemp.containsAll(parseObject.cartoonEpisode)){
									cartoonEpisodeTemp.addAll(parseObject.cartoonEpisode);
								}
							}
							tempPage++ ;
							refreshView();
						}else{
							// A code other than 200 leaves the list and tempPage as they were.
							refreshView();
						}
					} catch (Exception e) {
						// Any exception while parsing or updating the list only ends the refresh,
						// the same as a network error.
						refreshView();
					}
				}
		});
	}	

	/**
	 * 刷新当前数据
	 */
	private void refreshView() {
		// The adapter is null until a first page succeeds, so a failed first load only stops the
		// indicator.
		if(listCatoonsViewAdapter != null){
			listCatoonsViewAdapter.notifyDataSetChanged();
		}
		// Called on success and on every failure path so the pull-to-refresh indicator always
		// stops.
		mListGameView.onRefreshComplete();
	}
	/**
	 * 给出网络请求的参数
	 * @param page 页码
	 * @return 请求参数
	 */
	private RequestParams setRequestParams(int page) {
		// The old adapter stays on the list view until the next successful response replaces it
		// with one built on fresh data.
		if(page == 0){//第一页时重置数据源和适配器
			listCatoonsViewAdapter =null;
			cartoonEpisodeTemp =null;
		}
		tempPage = page;
		// mUser is set in initUI, which onCreate runs before the first request.
		RequestParams params = Utils.getRobotParams(Urls.FINDCARTOON);
		params.addBodyParameter("equipGuid", mUser.getEquipGuid());
		params.addBodyParameter("cartoonGuid", mCartoonGuid);
		params.addBodyParameter("page" , String.valueOf(page));
		return params;
	}

	private void initUI() {
		setContentView(R.layout.activity_listgames);
		mUser = ((Apps)getApplication()).getUser_2();
		mContext = this;
		Intent intent = getIntent();
		// Optional title; the layout's text is kept when the extra is absent or empty.
		String mCatoonName = intent.getStringExtra("PartDownLoadCatoonsFlag");
		mCartoonGuid = intent.getStringExtra("cartoonGuid");
		type = intent.getStringExtra("type");
		mListGameView = (PullToRefreshListView) findViewById(R.id.list_games);
		// BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next page.
		mListGameView.setMode(PullToRefreshBase.Mode.BOTH);
		TextView mList_itemofCatoons = (TextView) findViewById(R.id.list_item_of_catoons);
		if(mCatoonName!=null && !mCatoonName.isEmpty()){
			mList_itemofCatoons.setText(mCatoonName);
		}
		setRefreshListenerModel();
		LinearLayout mBack = (LinearLayout) findViewById(R.id.back);
		mEdit = (TextView) findViewById(R.id.edit);
		mEdit.setVisibility(View.GONE);
		mBack.setOnClickListener(this);
		mEdit_foot_selector  = (LinearLayout) findViewById(R.id.edit_foot_selector);
		RelativeLayout mSelect_All = (RelativeLayout) mEdit_foot_selector.findViewById(R.id.select_all);
		mSelect_All.setOnClickListener(this);
		RelativeLayout mDelete = (RelativeLayout) mEdit_foot_selector.findViewById(R.id.delete);
		mDelete.setOnClickListener(this);
	}

	/**
	 * 刷新模式
	 */
	private void setRefreshListenerModel() {
		mListGameView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.e("onPullDownToRefresh");
				getDataFromServer(0);
			}
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				getDataFromServer(tempPage);
			}
		});
	}
  
	@Override
	protected void onDestroy() {
		// Tells the remote side to close video before leaving, so playback does not continue after
		// this screen is gone.
		sendMessage("close");
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Until a list has loaded, only the back button responds; select-all and delete clicks are
		// ignored.
		if(cartoonEpisodeTemp != null){
		int listSize = cartoonEpisodeTemp.size();
		// Collects the episodes sent for deletion; the POST callback later removes exactly these
		// from the shared list.
		List<CartoonEpisode> TempList = new ArrayList<CartoonEpisode>();
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.edit:
				// Entering edit mode makes every episode editable and unselected; leaving clears
				// both flags and hides the selection footer.
				isEdit = !isEdit;
				if(cartoonEpisodeTemp!=null){
					if(isEdit){
						for (CartoonEpisode CartoonEpisodeBean : cartoonEpisodeTemp) {
							CartoonEpisodeBean.isEdit = isEdit;
							CartoonEpisodeBean.isChoice = !isEdit;
						}
						mEdit_foot_selector.setVisibility(View.VISIBLE);
						mEdit.setText("\u53d6\u6d88");
					}else{
						for (CartoonEpisode CartoonEpisodeBean : cartoonEpisodeTemp) {
							CartoonEpisodeBean.isEdit = isEdit;
							CartoonEpisodeBean.isChoice = isEdit;
						}
						mEdit_foot_selector.setVisibility(View.GONE);
						mEdit.setText("\u7f16\u8f91");
					}
					listCatoonsViewAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.select_all:
				isAllSelected = !isAllSelected;
				if(isAllSelected){
					for (CartoonEpisode CartoonEpisodeBean : cartoonEpisodeTemp) {
					    CartoonEpisodeBean.isEdit = true;
					    CartoonEpisodeBean.isChoice = true; 
					}
				}else{
					for (CartoonEpisode CartoonEpisodeBean : cartoonEpisodeTemp) {
					    CartoonEpisodeBean.isEdit = true;
					    CartoonEpisodeBean.isChoice = false;
					}
				}
				dataChanged();
				break;
			case R.id.delete:
				// An episode is sent only when it is both selected and in edit mode.
				for (int i = 0; i < listSize; i++) {
					CartoonEpisode cartoonEpisode = cartoonEpisodeTemp.get(i);
					if(cartoonEpisode.isChoice && cartoonEpisode.isEdit){
						TempList.add(cartoonEpisode);
					}
				}
				if(!TempList.isEmpty()){
					// delArr gets each selected episode's ceGuId, while delCartoonTypeGuid is
					// overwritten per item and so keeps the last one's ceCartoonGuid.
					DelCatoonsBean delCatoonsBean = new DelCatoonsBean();
					for (CartoonEpisode cartoonEpisode : TempList) {
						delCatoonsBean.setDelCartoonTypeGuid(cartoonEpisode.ceCartoonGuid);
						delCatoonsBean.getDelArr().add(cartoonEpisode.ceGuId);
					}
					String delString = JSON.toJSONString(delCatoonsBean);
					RequestParams robotParams = Utils.getRobotParams(Urls.CARTOONDEL);
					robotParams.addBodyParameter("equipGuid",mUser.getEquipGuid());
					robotParams.addBodyParameter("delString", delString);
					x.http().request(HttpMethod.POST, robotParams, new Callback.CommonCallback<String>() {
						public void onCancelled(Callback.CancelledException cex) {
							LogUtil.e("ListCatoonsView\u4e2donCancelled\u65b9\u6cd5\u6267\u884c\u4e86\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");			
						}
						public void onError(Throwable throwable, boolean arg1) {
							LogUtil.e("ListCatoonsView\u4e2donError\u65b9\u6cd5\u6267\u884c\u4e86----"+throwable.toString());			
						}
						public void onFinished() {
							LogUtil.e("ListCatoonsView\u4e2donFinished\u65b9\u6cd5\u6267\u884c\u4e86");			
						}
						public void onSuccess(String response) {
							LogUtil.e("ListCatoonsView\u4e2donSuccess\u65b9\u6cd5\u6267\u884c\u4e86-----"+response);
							JSONObject parseObj = JSON.parseObject(response);
							// On code 200 the sent episodes are removed locally and the list
							// redrawn; the server's msg is shown as a toast whatever the code.
							int code = parseObj.getInteger("code");
							String msg  = parseObj.getString("msg");
							if(code==200){
								for (CartoonEpisode CartoonEpisodeBean : TempList) {
									cartoonEpisodeTemp.remove(CartoonEpisodeBean);
									dataChanged();
								}
							}
							ToastUtil.ToastMessage(mContext, msg);
						}
					});
				}
				break;
			default:
				break;
		   }
		}else if(v.getId() == R.id.back){
			finish();
		}
	}
	/**
	 * 数据改变刷新
	 */
	private void dataChanged() {
		if(listCatoonsViewAdapter !=null){
			listCatoonsViewAdapter.notifyDataSetChanged();
		}
		mListGameView.onRefreshComplete();
	}
	
	/**
	 * 由适配器中播放指定索引的视频
	 * @param position
	 */
	@Override
	public void playVedio(int position) {
		// Clicks before the first page loads are ignored; position indexes the shared list the
		// adapter displays.
		if(cartoonEpisodeTemp == null){
			return;
		}
		sendMessage(cartoonEpisodeTemp.get(position).ceGuId);
	}
	@Override
	public void closeVedio() {
		sendMessage("close");
	}
	
	/**
	 * 采用统一发送消息方法向远程环境发送视频播放消息
	 * 
	 * @param orderString
	 */
	private void sendMessage(String orderString) {
		// Every order goes to the video module; the action is either an episode ceGuId or close,
		// and the sender is the user's equipment JID.
		Msg mMsg = new Msg();
		mMsg.setAction(orderString);
		mMsg.setModule("video");
		mMsg.setFeatures("recreation");
		mMsg.setSender(mUser.getEquipOpenfireJid());
		mMsg.setProperty("order");
		XmppNewsManager.getInstance().sendMessage(mMsg, mContext);
	}
}
