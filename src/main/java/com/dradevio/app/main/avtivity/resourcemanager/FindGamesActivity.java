/*
 * Searches games by name through an HTTP GET request, shows the results page by page in a
 * pull-to-refresh grid, and keeps the listed entries in step with resource messages pushed over
 * XMPP. Pressing Enter registers an XMPP listener and requests page 0; pulling down repeats page
 * 0, and pulling up requests the page held in TempPage. Requesting page 0 clears the cached list,
 * so the reply builds a new adapter, while later pages are appended to it. XMPP callbacks change
 * the shared tempgames list under a lock on ResourcesManagerState.class, then post a code to
 * mHandler, which refreshes the grid on the main thread.
 */
package com.dradevio.app.main.avtivity.resourcemanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.AddGamesAdapter;
import com.dradevio.app.main.avtivity.base.BaseResourceFindActivity;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.FindGamesBean;
import com.dradevio.app.main.bean.resourcemanager.Games;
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

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 按名称搜索游戏资源，gridview内显示搜索结果
 */
public class FindGamesActivity extends BaseResourceFindActivity implements View.OnClickListener{
	/** 上下文对象 */
	private Context mContext;
	/** 用户 */
	private User user;
	/** 搜索输入框 */
	private EditText mfindresource_input;
	/** 清除输入框的序列内容 */
	private ImageButton mFind_resource_clear;
	/** 搜索没有结果页面 */
	private RelativeLayout mgames_noresource;
	/** 游戏列表 */
	private PullToRefreshGridView mGamesList;
	/** 适配器 */
	private AddGamesAdapter addGamesAdapter;
	/** 缓存游戏资源列表 */
	private List<Games> tempgames;
	/** 分页导航，当前页索引*/
	private int TempPage;
	/** 是否为下拉刷新 */
	private Boolean isFresh = false;
	/** xmpp消息监听 */
	private OnXmppMessageListenner mOnXmppMessageListenner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initUI must run before setUI, because setUI attaches listeners to the views that initUI
		// looks up.
		super.onCreate(savedInstanceState);
		initUI();
		setUI();
	}
	private void setUI() {
		initIndicator();
		setMonitor();
		mfindresource_input.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter starts a search, so one press sends one request;
				// returning false lets the key event continue to the field's default handling.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String inputContext = mfindresource_input.getText().toString().trim();
					// The text is trimmed, so input made only of spaces starts no search.
					if(inputContext != null && !inputContext.isEmpty()){
						mFind_resource_clear.setVisibility(View.INVISIBLE);
						// The listener is registered before the request, so pushed results can
						// update the games that this search will list.
						ReceiveMsgFormServer();
						search(inputContext,0);
					}
				}
				return false;
			}
		});

		mfindresource_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String inputContext = mfindresource_input.getText().toString().trim();
				if(inputContext != null && !inputContext.isEmpty()){
					// The clear button is shown only while the trimmed text is non-empty; typing "
					// " keeps it hidden.
					mFind_resource_clear.setVisibility(View.VISIBLE);
				}else{
					mFind_resource_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	/** 接收服务器发过来的信息 */
	private void ReceiveMsgFormServer() {
		mOnXmppMessageListenner = new OnXmppMessageListenner() {

			@Override
			public void onServiceMessage(BuinessMessage message) {
				LogUtil.e("xmpp返回来的数据是:"+message.toString());
				LogUtil.e("当前线程的名字:"+Thread.currentThread().getName());
				if(message != null){
					String action = message.getAction();
					String module = message.getModule();
					String parameters = message.getParameters();
					try{
						// Any exception thrown while parsing or handling a message is logged here
						// and the message is ignored.
						JSONObject parseObject = JSON.parseObject(parameters);
						String result = parseObject.getString("result");
						// Only messages whose module is "resource" are handled; other actions fall
						// through the switch unchanged.
						if("resource".equals(module)){
							switch (action) {
							case "download":
								downLoadGamesMethod(parseObject, result);
								break;
							case "deleteComplete":
								deleteCompleteGamesMethod(parseObject,result);
								break;
							case "deleteOn":
								deleteOnGamesMethod(parseObject,result);
								break;
							case "deleteBatch":
								deleteBatchGamesMethod(parseObject);
								break;
							}
						}
					}catch(Exception e){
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
	/** 处理游戏下载结果 */
	protected void downLoadGamesMethod(JSONObject parseObject, String result) {
		// For the game whose gameGuid equals fileGuid, result "0" sets isInstall to "200" and
		// posts 4080, while "1" and "2" set "101" and post 4088 or 4089. Any other result changes
		// nothing.
		switch (result) {
		case "0":
			// The same lock guards every read and write of tempgames, including the appends in
			// search and the reset in setResquestParams.
			synchronized (ResourcesManagerState.class) {
				for(Games gamesitem : tempgames){
					if(gamesitem.gameGuid.equals(parseObject.getString("fileGuid"))){
						gamesitem.isInstall = "200";
						Message msg = mHandler.obtainMessage();
						msg.what = 4080;
						mHandler.sendMessage(msg);
						break;
					}
				}
			}
			break;
		case "1":
			synchronized (ResourcesManagerState.class) {
				for(Games gamesitem : tempgames){
					if(gamesitem.gameGuid.equals(parseObject.getString("fileGuid"))){
						gamesitem.isInstall = "101";
						Message msg = mHandler.obtainMessage();
						msg.what = 4088;
						mHandler.sendMessage(msg);
						break;
					}
				}
			}
			break;
		case "2":
			synchronized (ResourcesManagerState.class) {
				for(Games gamesitem : tempgames){
					if(gamesitem.gameGuid.equals(parseObject.getString("fileGuid"))){
						gamesitem.isInstall = "101";
						Message msg = mHandler.obtainMessage();
						msg.what = 4089;
						mHandler.sendMessage(msg);
						break;
					}
				}
			}
			break;
		}
		
		
	}
	/** 处理删除已下载完成游戏的结果 */
	protected void deleteCompleteGamesMethod(JSONObject parseObject, String result) {
		switch (result) {
		case "0":
			synchronized (ResourcesManagerState.class) {
				for(Games gamesitem : tempgames){
					if(gamesitem.gameGuid.equals(parseObject.getString("fileGuid"))){
						// Removing inside the for-each loop is followed at once by break, so
						// iteration stops before the modified list could be advanced again.
						tempgames.remove(gamesitem);
						Message msg = mHandler.obtainMessage();
						msg.what = 4081;
						mHandler.sendMessage(msg);
						break;
					}
				}
			}
			break;
		case "1":
		case "2":
			synchronized (ResourcesManagerState.class) {
				for(Games gamesitem : tempgames){
					if(gamesitem.gameGuid.equals(parseObject.getString("fileGuid"))){
						// If the delete fails, with result "1" or "2", the game is restored to
						// "200" and the grid is redrawn through code 4090.
						gamesitem.isInstall = "200";
						Message msg = mHandler.obtainMessage();
						msg.what = 4090;
						mHandler.sendMessage(msg);
						break;
					}
				}
			}
			break;
		}
	}
	/** 处理deleteOn删除游戏的结果 */
	protected void deleteOnGamesMethod(JSONObject parseObject, String result) {
		switch (result) {
		case "0":
			synchronized (ResourcesManagerState.class) {
				for(Games gamesitem : tempgames){
					if(gamesitem.gameGuid.equals(parseObject.getString("fileGuid"))){
						tempgames.remove(gamesitem);
						Message msg = mHandler.obtainMessage();
						msg.what = 4081;
						mHandler.sendMessage(msg);
						break;
					}
				}
			}
			break;
		case "1":
		case "2":
			synchronized (ResourcesManagerState.class) {
				for(Games gamesitem : tempgames){
					if(gamesitem.gameGuid.equals(parseObject.getString("fileGuid"))){
						// A failed deleteOn marks the game "103", unlike deleteComplete, which
						// restores "200".
						gamesitem.isInstall = "103";
						Message msg = mHandler.obtainMessage();
						msg.what = 4090;
						mHandler.sendMessage(msg);
						break;
					}
				}
			}
			break;
		}
	}
	/** 处理批量删除游戏的结果 */
	protected void deleteBatchGamesMethod(JSONObject parseObject) {
		// Every guid in successArr is removed from the list, and every guid in failArr is set to
		// "200"; one 4083 message is posted whatever the counts. Example: with list [a,b,c],
		// successArr ["a"] and failArr ["b"], the list becomes [b("200"),c].
		JSONArray successArr = parseObject.getJSONArray("successArr");
		JSONArray failArr = parseObject.getJSONArray("failArr");
		synchronized (ResourcesManagerState.class) {
			for (Object object : successArr) {
				// An explicit iterator is used so that every match can be removed during the scan
				// without breaking out of it.
				Iterator<Games> iterator = tempgames.iterator();
				while(iterator.hasNext()){
					// Array elements are compared with equals, so they match only when they are
					// strings equal to gameGuid.
					if(object.equals(iterator.next().gameGuid)){
						iterator.remove();
					}
				}
			}
			for (Object object : failArr) {
				for(Games gamesitem : tempgames){
					if(object.equals(gamesitem.gameGuid)){
						gamesitem.isInstall = "200";
					}
				}
			}
			Message msg = mHandler.obtainMessage();
 			msg.what = 4083;
 			mHandler.sendMessage(msg);
		}
	}
	private void initUI() {
		//关联布局
		setContentView(R.layout.activity_findgames);
		//上下文
		mContext = this;
		//获取当前用户
		user = ((Apps)getApplication()).getUser_2();
		mFind_resource_clear = (ImageButton) findViewById(R.id.find_resource_clear);
		mFind_resource_clear.setOnClickListener(this);
		mgames_noresource = (RelativeLayout) findViewById(R.id.games_noresource);
		mfindresource_input = (EditText) findViewById(R.id.findresource_input);
		mfindresource_input.setHint("请输入游戏名称");
		ImageButton button = (ImageButton) findViewById(R.id.bt_findresource_icon);
		//查找资源取消
		TextView mTextView = (TextView) findViewById(R.id.findresource_cancle);
		mTextView.setOnClickListener(this);
		//添加游戏列表
		mGamesList =  (PullToRefreshGridView) findViewById(R.id.gamesList);
	}

	private void initIndicator() {
	 	// The arguments (true,false) select the pull-down header only, and (false,true) below
	 	// select the pull-up footer, so each gets its own labels.
	 	ILoadingLayout startLabels = mGamesList.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("准备刷新...");// 刚下拉时 显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("请松手...");// 下来达到一定距离时 显示的提示
		// 设置上拉刷新文本
		ILoadingLayout endLabels = mGamesList.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("准备加载...");// 刚上拉时 显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		endLabels.setReleaseLabel("请松手...");// 上拉达到一定距离时 显示的提示
	}

	public void setMonitor() {
		// OnRefreshListener2 gives separate callbacks for the two pull directions, so a refresh
		// and a load-more can request different pages.
		mGamesList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				LogUtil.e("添加更多游戏页面的下拉刷新执行了");
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 设置最后刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				//执行刷新动作
				String inputContext = mfindresource_input.getText().toString().trim();
				// With empty input the refresh is ended at once, so the header does not stay
				// spinning; isFresh tells onSuccess to end it after page 0 loads.
				if(!inputContext.isEmpty() && inputContext != null){
					mFind_resource_clear.setVisibility(View.INVISIBLE);
					isFresh = true;
					//每次的以0开始
					search(inputContext,0);
				}else{
					mGamesList.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				LogUtil.e("添加更多游戏页面的上拉加载执行了");
				//执行加载更多动作
				String inputContext = mfindresource_input.getText().toString().trim();
				// TempPage counts the pages loaded so far: after page 0 succeeds it is 1, so the
				// next pull-up requests page 1.
				if(!inputContext.isEmpty() && inputContext != null){
					mFind_resource_clear.setVisibility(View.INVISIBLE);
					//以当前页开始载入新的数据
					search(inputContext,TempPage);
				}else{
					mGamesList.onRefreshComplete();
				}
			}
		});
	}
	/**
	 * 按游戏名称搜索，分页加载结果
	 * @param searchContext 输入框中的内容
	 * @param page 分页
	 */
	protected void search(String searchContext,int page) {
		//先判断是否联网
		boolean b = isConnectedInternet(mContext);
        // When offline, both the grid and the empty-result view are hidden, and no request is
        // sent.
        if(b){
        	mGamesList.setVisibility(View.VISIBLE);
    		mgames_noresource.setVisibility(View.GONE);
        }else{
        	mGamesList.setVisibility(View.GONE);
    		mgames_noresource.setVisibility(View.GONE);
        	return;
        }
		//1.判断搜索的条件有数据吗？
		if(searchContext != null && !searchContext.isEmpty()){
			//2.和服务器做交换
			RequestParams params = setResquestParams(searchContext,page);
			// The dialog is dismissed both in onSuccess and in onFinished, so every outcome closes
			// it.
			LoadingDialog.getInstance().show(mContext, "加载中....");
			x.http().request(HttpMethod.GET, params, new org.xutils.common.Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					LoadingDialog.getInstance().dismissDialog();
					try{
						//fastjson解析部分
						FindGamesBean parseObject = JSON.parseObject(result, FindGamesBean.class);
						if(parseObject.code == 200){
							mGamesList.setVisibility(View.VISIBLE);
							mgames_noresource.setVisibility(View.GONE);
							// A null tempgames means page 0 was requested, because
							// setResquestParams cleared it. If that page is empty, the list stays
							// null and TempPage stays 0, so a later pull-up asks for page 0 again.
							if(tempgames == null){
								//说明第一次搜索
								if(parseObject.games.size() == 0){
									mGamesList.setVisibility(View.GONE);
									mgames_noresource.setVisibility(View.VISIBLE);
								}else{
									mGamesList.setVisibility(View.VISIBLE);
									mgames_noresource.setVisibility(View.GONE);
									tempgames = parseObject.games;
									LogUtil.e(tempgames.toString());
									addGamesAdapter = new AddGamesAdapter(mContext,user,tempgames);
									addGamesAdapter.setType("findmore");
									mGamesList.setAdapter(addGamesAdapter);
									if(isFresh){
										mGamesList.onRefreshComplete();
										isFresh = false;
									}
									// TempPage is raised only after a non-empty page is shown, so
									// it names the next page to fetch.
									TempPage +=1;
								}
							}else{			
								// An empty later page ends the loading footer but leaves TempPage
								// unchanged, so the next pull-up asks for the same page again.
								if(parseObject.games.size() == 0){
									mGamesList.onRefreshComplete();
								}else{
									//说明之前已经搜索成功，因为是加载更多，所以继续添加数据就ok
									synchronized (ResourcesManagerState.class) {
										// The append is locked because the XMPP callbacks iterate
										// and modify this same list on another thread.
										tempgames.addAll(parseObject.games);
									}
									TempPage +=1;
									addGamesAdapter.notifyDataSetChanged();
									mGamesList.onRefreshComplete();
								}
							}
						}else{
							// A code other than 200 is treated as a failed search: the grid is
							// hidden, and the empty view and a failure toast are shown.
							mGamesList.setVisibility(View.GONE);
							mgames_noresource.setVisibility(View.VISIBLE);
							//服务器返回失败
							ToastUtil.ToastFailLoadingMessage(mContext);
						}
					}catch(Exception e){
						// A parse failure is only printed; the grid and refresh state stay as they
						// were.
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// A request error shows the empty view, ends any refresh and clears isFresh,
					// so a later success does not end a refresh that has already finished.
					mGamesList.setVisibility(View.GONE);
					mgames_noresource.setVisibility(View.VISIBLE);
					mGamesList.onRefreshComplete();
					isFresh = false;
					//请求出错
					ToastUtil.ToastFailLoadingMessage(mContext);
				}
				
				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
					mGamesList.setVisibility(View.GONE);
					mgames_noresource.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFinished() {
					LoadingDialog.getInstance().dismissDialog();
				}
			});
		}
	}

	/**
	 * 封装参数的方法
	 */
	private RequestParams setResquestParams(String gameName,int page) {
		// Page 0 starts a new search, so the cached list and adapter are dropped; onSuccess then
		// builds fresh ones instead of appending.
		if(page ==0){
			synchronized (ResourcesManagerState.class) {
				tempgames = null;
			}
			addGamesAdapter = null;
		}
		// TempPage is set to the requested page before the reply; a non-empty success then adds 1.
		TempPage = page;
		RequestParams params = Utils.getRobotParams(Urls.QUERYGAMEBYNAME);
		params.addBodyParameter("equipGuid", user.getEquipGuid());
		try {
			// The name is URL-encoded as UTF-8 before it is added; if encoding throws, the request
			// is sent without gameName.
			params.addBodyParameter("gameName", URLEncoder.encode(gameName,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("page", String.valueOf(page));
		return params;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_resource_clear:
			// Clearing the text also runs afterTextChanged, which hides the clear button as well.
			mfindresource_input.setText("");
			mfindresource_input.requestFocus();//获取输入焦点
			mFind_resource_clear.setVisibility(View.INVISIBLE);
			break;

		case R.id.findresource_cancle: //关闭
			((Activity) mContext).finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// The listener is unregistered before the activity is torn down, so pushed messages no
		// longer reach its list and handler.
		XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
		super.onDestroy();
	}
	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there. This is why the XMPP callbacks post codes instead of touching the adapter directly.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Every handled code dismisses the loading dialog, then redraws the grid and ends any
			// refresh, but only once a search has created the adapter.
			switch (msg.what) {
				case 4080:
				case 4081:
				case 4082:
				case 4083:
				case 4090:
					LoadingDialog.getInstance().dismissDialog();
					if(addGamesAdapter != null){
						addGamesAdapter.notifyDataSetChanged();
						mGamesList.onRefreshComplete();
					}
					break;
				case 4088:
				case 4089:
					LoadingDialog.getInstance().dismissDialog();
					if(addGamesAdapter != null){
						addGamesAdapter.notifyDataSetChanged();
						mGamesList.onRefreshComplete();
					}
					break;
			}
		}
	};
}
