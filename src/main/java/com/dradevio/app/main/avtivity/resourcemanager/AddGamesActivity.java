/*
 * Shows a paged, filterable grid of game resources for the user's bound device and keeps it in
 * step with XMPP resource events. Pages come from an HTTP GET built by stitchNetworkRequests for
 * the current filter key. The first page creates the list and adapter, later pages append to it,
 * and the page counter advances only after a successful reply. XMPP "resource" messages for
 * download and delete results change install states or remove entries in that same list, then post
 * a code to mHandler, which closes the loading dialog and refreshes the grid. Both paths touch
 * tempgames only while holding the lock on ResourcesManagerState.class.
 */
package com.dradevio.app.main.avtivity.resourcemanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.AddGamesBean;
import com.dradevio.app.main.bean.resourcemanager.Games;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.ResourcesManagerState;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.DialogUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 作用:更多资源添加管理的主界面活动页面
 */

public class AddGamesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 筛选框箭头是否朝上
     */
    private Boolean isUp = false;

    private TextView mGamesTitle;
    private ImageView mSelectedFlag;
    private LinearLayout mGamesSelecrteitem;
    private AddGamesAdapter addGamesAdapter;
    /**
     * Backing list shared with the adapter, so changing it and then calling notifyDataSetChanged
     * updates the grid. It is null until the first page arrives and is reset to null on every
     * page-0 reload. Access is guarded by the ResourcesManagerState.class lock.
     */
    private List<Games> tempgames;
    private Context mContext;
    private LinearLayout mBack;
    /**
     * Set just before each request and incremented only in onSuccess. A pull-up therefore asks for
     * the page after the last one that loaded; after pages 0 and 1 succeed it holds 2.
     */
    private int DownLoadMore;//下一次请求的页数 page
    /**
     * One of "allresource", "twoandfour" or "fourandsix". It picks the endpoint and screen
     * parameter in stitchNetworkRequests and the title text in onSuccess.
     */
    private String askDatatype;
    private PullToRefreshGridView mAddGames;
    /**
     * Holds the most recently shown filter popup, so a selector click can dismiss it.
     */
    private PopupWindow popup;
    /**
     * Kept in a field so onDestroy can unregister the same instance that was registered.
     */
    private OnXmppMessageListenner mOnXmppMessageListenner;
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: it sets mContext, mUser and mAddGames, which the request and its
        // callbacks use.
        initUIControl();
        ReceiveMsgFormServer();
        // Initial load is page 0 of the unfiltered listing, matching the askDatatype and title set
        // in initUIControl.
        getDataFromServer(0, "allresource");
    }

    /**
     * 接受Xmpp服务器返回来的数据
     */
    private void ReceiveMsgFormServer() {


        mOnXmppMessageListenner = new OnXmppMessageListenner() {
            @Override
            public void onServiceMessage(BuinessMessage message) {
                LogUtil.e("xmpp返回来的数据是:" + message.toString());
                LogUtil.e("当前线程的名字:" + Thread.currentThread().getName());
                try {
                    // Only messages whose module is "resource" are handled. The parameters JSON
                    // must carry a "result" string that the action handlers branch on, and unknown
                    // actions are ignored.
                    if (message != null) {
                        String module = message.getModule();
                        if ("resource".equals(module)) {
                                String action = message.getAction();
                                String parameters = message.getParameters();
                                JSONObject parseObject = JSON.parseObject(parameters);
                                String result = parseObject.getString("result");

                                switch (action) {
                                    case "download":
                                        downLoadGamesMethod(parseObject, result);
                                        break;
                                    case "deleteComplete":
                                        deleteCompleteGamesMethod(parseObject, result);
                                        break;
                                    case "deleteOn":
                                        deleteOnGamesMethod(parseObject, result);
                                        break;
                                    case "deleteBatch":
                                        deleteBatchGamesMethod(parseObject);
                                        break;
                                }
                        }

                    }
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }


            }

            @Override
            public void onClientMessage(Msg msg) {

            }
        };
        // From here every server message reaches this listener until onDestroy unregisters it.
        XmppManager.registeredListenner(mOnXmppMessageListenner);
    }

    /**
     * 处理服务器返回的下载结果
     * @param parseObject
     * @param result
     */
    protected void downLoadGamesMethod(JSONObject parseObject, String result) {
        // Matches the entry by fileGuid and changes only the first match. Result "0" marks it
        // "200" and the other two codes mark it "101", each posting its own handler code. Any
        // other result value leaves the list unchanged and posts nothing.
        switch(result){
            case "0":
                // Locks the same monitor as the HTTP callback, so a page being merged and an XMPP
                // update never modify tempgames at the same time.
                synchronized (ResourcesManagerState.class){
                for(Games tempgame : tempgames){
                    if(tempgame.gameGuid.equals(parseObject.getString("fileGuid"))){
                        tempgame.isInstall ="200";
                        mHandler.sendEmptyMessage(4080);
                        break;
                    }
                }}
                break;
            case "1":
                synchronized (ResourcesManagerState.class){
                for(Games tempgame : tempgames){
                    if(tempgame.gameGuid.equals(parseObject.getString("fileGuid"))){
                        tempgame.isInstall ="101";
                        mHandler.sendEmptyMessage(4088);
                        break;
                    }
                }}
                break;
            case "2":
                synchronized (ResourcesManagerState.class){
                for(Games tempgame : tempgames){
                    if(tempgame.gameGuid.equals(parseObject.getString("fileGuid"))){
                        tempgame.isInstall ="101";
                        mHandler.sendEmptyMessage(4089);
                        break;
                    }
                }}
                break;
        }

    }

    /**
     * 处理服务器返回的删除结果
     * @param parseObject
     * @param result
     */
    protected void deleteCompleteGamesMethod(JSONObject parseObject, String result) {
        // Result "0" removes the matching entry. Codes "1" and "2" put its state back to "200" and
        // post 4090. The handler treats both codes the same, closing the dialog and refreshing.
        switch(result){
            case "0": //成功
                synchronized (ResourcesManagerState.class){
                for(Games tempgame : tempgames){
                    if(tempgame.gameGuid.equals(parseObject.getString("fileGuid"))){
                        // Removing inside the for-each loop works only because break follows at
                        // once. Advancing the iterator after a structural change would throw
                        // ConcurrentModificationException.
                        tempgames.remove(tempgame);
                        mHandler.sendEmptyMessage(4081);
                        break;
                    }
                }}
                break;
            case "1": //错误
            case "2": //失败
                synchronized (ResourcesManagerState.class){
                for(Games tempgame : tempgames){
                    if(tempgame.gameGuid.equals(parseObject.getString("fileGuid"))){
                        tempgame.isInstall ="200";
                        mHandler.sendEmptyMessage(4090);
                        break;
                    }
                }}
                break;
        }

    }

    /**
     * 处理服务器返回的 deleteOn 结果
     * @param parseObject
     * @param result
     */
    protected void deleteOnGamesMethod(JSONObject parseObject, String result) {
        // Same shape as deleteCompleteGamesMethod, except that a failed delete marks the entry
        // "103" instead of restoring "200".
        switch (result){
            case "0":
                synchronized (ResourcesManagerState.class){
                for(Games tempgame : tempgames){
                    if(tempgame.gameGuid.equals(parseObject.getString("fileGuid"))){
                        tempgames.remove(tempgame);
                        mHandler.sendEmptyMessage(4081);
                        break;
                    }
                }}
                break;
            case "1":
            case "2":
                synchronized (ResourcesManagerState.class){
                for(Games tempgame : tempgames){
                    if(tempgame.gameGuid.equals(parseObject.getString("fileGuid"))){
                        tempgame.isInstall ="103";
                        mHandler.sendEmptyMessage(4090);
                        break;
                    }
                }
                }
                break;

        }


    }

    /**
     * 处理服务器返回的批量删除结果
     * @param json
     */
    protected void deleteBatchGamesMethod(JSONObject json) {
        // Every guid in successArr is removed, and every guid in failArr has its entry reset to
        // "200". A single 4083 is posted after both passes, so the grid refreshes once for the
        // whole batch.
        JSONArray successArr = json.getJSONArray("successArr");
        JSONArray failArr = json.getJSONArray("failArr");
        synchronized (ResourcesManagerState.class){
        for (Object object : successArr) {
            // An explicit Iterator is used because one guid may match several entries, and
            // iterator.remove is the only way to drop more than one entry during a single pass.
            Iterator<Games> iterator = tempgames.iterator();
            while (iterator.hasNext()) {
                // Array elements are compared with equals against the guid String, so they match
                // only when the element equals that String.
                if(object.equals(iterator.next().gameGuid)){
                    iterator.remove();
                }
            }
        }
        for (Object object : failArr) {
            for (Games game : tempgames) {
                if(object.equals(game.gameGuid)){
                  game.isInstall ="200";
                 }
            }
        }
            mHandler.sendEmptyMessage(4083);}

    }


    /**
     * 作用:更多游戏界面Handler消息
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) { //下载、删除结果返回后关闭对话框并刷新列表
                case 4080:
                case 4081:
                case 4082:
                case 4083:
                case 4088:
                case 4089:
                case 4090:

                    // Every listed code ends the same way: close the loading dialog, refresh the
                    // grid and stop any pull animation. The adapter check covers results that
                    // arrive before the first page has built an adapter.
                    LoadingDialog.getInstance().dismissDialog();
                    if (addGamesAdapter != null) {
                        addGamesAdapter.notifyDataSetChanged();
                        mAddGames.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    /**
     *  作用:从网络上获取数据
     * @param DownLoadMore
     */
    public void getDataFromServer(int DownLoadMore,String asktype) {
        // Nothing is requested when the user has no bound device. The list, page counter and
        // filter then stay as they were.
        if(DialogUtils.checkUserBindDevice(this)) { //检测用户有没有绑定设备

            // Page 0 means a fresh listing. Clearing tempgames and the adapter makes onSuccess
            // take the "first page" branch, which rebuilds the adapter instead of appending.
            if (DownLoadMore == 0) {
                synchronized (ResourcesManagerState.class) {
                    tempgames = null;
                }
                addGamesAdapter = null;
            }
            // Recorded before the request so the callback can capture it and later reject replies
            // whose page no longer matches.
            this.DownLoadMore = DownLoadMore;
            RequestParams entity = stitchNetworkRequests(DownLoadMore,asktype);
            // stitchNetworkRequests returns null for an unknown filter key. In that case no
            // request is sent and no dialog is shown.
            if(entity!=null) {
                getDataFromInternet(mContext, HttpMethod.GET,entity);
            }
        }
    }

    /**
     * 作用:初始化用户界面控件
     */
    public void initUIControl() {
        setContentView(R.layout.activity_addgames);
        mContext = this;
        // The user comes from the Application object. Its equipGuid is sent with every listing
        // request.
        mUser=((Apps)getApplication()).getUser_2();
        ImageButton mFindButton = (ImageButton) findViewById(R.id.find);
        mAddGames = (PullToRefreshGridView) findViewById(R.id.add_games);
        mGamesSelecrteitem = (LinearLayout) findViewById(R.id.GamesSelecteditem);
        mSelectedFlag = (ImageView) findViewById(R.id.selectedflag);
        mGamesTitle = (TextView) findViewById(R.id.GamesTitle);
        mGamesTitle.setText("全部");
        mGamesSelecrteitem.setOnClickListener(this);
        initIndicator();
        setMonitor();
        mFindButton.setOnClickListener(this);
        mBack = (LinearLayout) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        // Registers the find button's listener a second time; the second call replaces the first
        // with the same listener.
        mFindButton.setOnClickListener(this);
        askDatatype ="allresource";
    }

    /**
     * 作用:设置监听事件
     */
    public void setMonitor() {
        mAddGames.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase< GridView> refreshView) {
                LogUtil.e("添加更多游戏页面的下拉刷新执行了");
                // The label combines the current date and time, shown as the last-updated text of
                // the pull-down header.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling down reloads the listing from page 0, while pulling up requests the
                // current DownLoadMore value, the next page, with the active filter.
                getDataFromServer(0,askDatatype);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase< GridView> refreshView) {
                LogUtil.e("添加更多游戏页面的上拉加载执行了");
                getDataFromServer(DownLoadMore,askDatatype);
            }
        });
    }

    /**
     * 作用:使用popoupwindow去显示控件
     */
    private void usePopup(View anchor) {
        // The popup layout's three selector rows send their clicks to this activity's onClick.
        // That handler switches askDatatype and reloads from page 0.
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_resource_selected, null);
        LinearLayout all = (LinearLayout) rootView.findViewById(R.id.resource_selector_all);
        LinearLayout xiaoma = (LinearLayout) rootView.findViewById(R.id.resource_selector_xiaoma);
        LinearLayout ertong = (LinearLayout) rootView.findViewById(R.id.resource_selector_ertong);
        all.setOnClickListener(this);
        xiaoma.setOnClickListener(this);
        ertong.setOnClickListener(this);
        // Fixes the content at 114 x 119 dp, converted to pixels for this screen, while the window
        // itself wraps that content.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                StringUtil.dpTopx(mContext, 114),
                StringUtil.dpTopx(mContext, 119)));
        popup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable and focusable, so a tap
        // outside or the back key can close the popup.
        popup.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        int[] xy = calcPopupXY(rootView, anchor);
        LogUtil.e("anchor父控件的名字是" + anchor.getParent().toString());
        // Shown with NO_GRAVITY, so xy are absolute screen coordinates from calcPopupXY.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xy[0], xy[1]);
    }


    /**
     * 作用:计算所弹popo的位置属性
     */
    private int[] calcPopupXY(View rootView, View anchor) {
        // An UNSPECIFIED spec lets the detached root view measure its natural size, which is
        // needed because the popup has not been laid out yet.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        LogUtil.e("w的值是:" + w + "----------h的值是:" + h);
        rootView.measure(w, h);
        int popupWidth = rootView.getMeasuredWidth();
        // The measured height is read but not used, since the popup's top edge is simply placed at
        // the anchor's bottom.
        rootView.getMeasuredHeight();
        Rect anchorRect = getViewAbsoluteLocation(anchor);
        LogUtil.e("anchorRect.left:" + anchorRect.left);
        // Centers the popup under the anchor. For an anchor spanning 100 to 300 and a popup 120
        // wide, x = 100 + 200/2 − 60 = 140, and y is the anchor's bottom edge.
        int x = anchorRect.left + (anchorRect.right - anchorRect.left) / 2
                - popupWidth / 2;
        int y = anchorRect.bottom;
        LogUtil.e("x的值是:" + x + "----------y的值是:" + y);
        return new int[]{x, y};
    }

    /**
     * 作用:获取控件在屏幕上的绝对位置
     */
    public static Rect getViewAbsoluteLocation(View view) {
        // A null view yields an empty Rect at (0,0), so callers get a position instead of an
        // exception.
        if (null == view) {
            return new Rect();
        }
        int[] location = new int[2];
        // Uses screen coordinates plus measured size. A view at (40, 200) measuring 80 x 30 gives
        // left 40, top 200, right 120, bottom 230.
        view.getLocationOnScreen(location);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + w;
        rect.bottom = rect.top + h;
        return rect;
    }

    /**
     * 作用:拼接请求的参数
     * @param page
     * @param askInternetType
     * @return
     */
    public RequestParams stitchNetworkRequests(int page,String askInternetType) {
        RequestParams params = null;
        // The two age filters share the GameScreen endpoint and differ only in the "screen" value,
        // "2-4" or "4-6". "allresource" uses InquireGames with no screen parameter. Any other key
        // leaves params null.
        switch (askInternetType){
            case "twoandfour":
                params=Utils.getRobotParams(Urls.GameScreen);
                params.addBodyParameter("equipGuid",mUser.getEquipGuid());
                params.addBodyParameter("screen","2-4");
                params.addBodyParameter("page",String.valueOf(page));
                break;
            case "fourandsix":
                params=Utils.getRobotParams(Urls.GameScreen);
                params.addBodyParameter("equipGuid",mUser.getEquipGuid());
                params.addBodyParameter("screen","4-6");
                params.addBodyParameter("page",String.valueOf(page));
                break;
            case "allresource":
                params=Utils.getRobotParams(Urls.InquireGames);
                params.addBodyParameter("equipGuid",mUser.getEquipGuid());
                params.addBodyParameter("page",String.valueOf(page));
                break;
        }
        return params;
    }

    /**
     * 作用:PullToRefreshGridView控件属性的一些定义
     */
    private void initIndicator() {
        // The start proxy (true, false) labels the pull-down refresh header, and the end proxy
        // (false, true) labels the pull-up load-more footer.
        ILoadingLayout startLabels = mAddGames.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("准备刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("请松手...");
        ILoadingLayout endLabels = mAddGames.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("准备加载...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("请松手...");
    }

    /**
     *  作用:请求网络数据(Context 未使用)
     * @param context -- 上下文
     */
    public void  getDataFromInternet(Context context,HttpMethod HttpMethod, RequestParams entity) {


        LoadingDialog.getInstance().show(this,"加载中..");

        // The filter and page are captured when the request starts. onSuccess compares them with
        // the current fields to drop replies that no longer apply.
        final String requestType = askDatatype;
        final int requestPage = DownLoadMore;
        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingDialog.getInstance().dismissDialog();
                // Rejects stale replies. If the filter changed while the request was in flight, or
                // if page 2 already succeeded and DownLoadMore has moved to 3, a late reply for
                // page 2 returns here. Without this check the old data would be mixed in or the
                // page appended twice.
                if (!requestType.equals(askDatatype) || requestPage != DownLoadMore) {
                    return;
                }
                try {
                    AddGamesBean addGamesBean = JSON.parseObject(result, AddGamesBean.class);
                    // Only code 200 changes the list. Any other code shows the failure toast and
                    // stops the refresh animation, leaving the page counter as it was.
                    if (addGamesBean.code == 200) {

                        synchronized (ResourcesManagerState.class){
                            // A null list means this is page 0. The reply's list is taken as-is
                            // and a new adapter is bound; later pages are appended instead.
                            if (tempgames == null) {
                                tempgames = addGamesBean.games;
                                // With more than 4 items, the same placeholder object with isNull
                                // set is inserted at index 4 and again at index 5. A 6-item page
                                // becomes 8 entries, with the original fifth and sixth items moved
                                // to indexes 6 and 7.
                                if(tempgames.size()>4 ) {
                                    Games games =new Games();
                                    games.isNull =true;
                                    tempgames.add(4,games);
                                    tempgames.add(5,games);
                                }
                                LogUtil.i(tempgames.toString());
                                addGamesAdapter = new AddGamesAdapter(mContext, mUser,tempgames);
                                addGamesAdapter.setType("addmore");
                                mAddGames.setAdapter(addGamesAdapter);
                            } else {
                                // A page is appended unless the list already contains all of its
                                // items, judged by the Games equals method.
                                if (!tempgames.containsAll(addGamesBean.games)) {
                                    tempgames.addAll(addGamesBean.games); //合并两个表
                                }
                            }}

                        //设置顶部标题名字
                        switch (askDatatype){
                            case "twoandfour":
                                mGamesTitle.setText("2-4岁");
                                break;
                            case "fourandsix":
                                mGamesTitle.setText("4-6岁");
                                break;
                            case "allresource":
                                mGamesTitle.setText("全部");
                                break;
                        }

                        LogUtil.e("tempgame集合的大小是:"+tempgames.size());
                        // The counter advances only here, after the reply has been merged, so a
                        // failed page is requested again on the next pull-up.
                        DownLoadMore++;
                        RefreshView();
                    } else {
                        ToastUtil.ToastFailLoadingMessage(mContext);
                        mAddGames.onRefreshComplete();
                    }
                } catch (Exception e) {
                    LogUtil.e("有异常");
                    mAddGames.onRefreshComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ToastFailLoadingMessage(mContext);
                mAddGames.onRefreshComplete();
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onFinished() {
                // The dialog is dismissed in every callback path, including onFinished, so it
                // closes whatever the outcome.
                LoadingDialog.getInstance().dismissDialog();
            }
        };
        x.http().request(HttpMethod, entity, callback);
    }

    /**
     * 刷新列表控件
     */
    private void RefreshView() {
        // The adapter may be null when a reply fails before page 0 has built one. Stopping the
        // refresh animation is still needed so the pull gesture ends.
        if (addGamesAdapter != null) {
            addGamesAdapter.notifyDataSetChanged();
        }
        mAddGames.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so server messages stop reaching this activity's
        // list and handler once it is gone.
        XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.GamesSelecteditem:
                // Flips the arrow to match isUp, then opens a new popup under the title. A new
                // PopupWindow is created on every click.
                if (isUp){
                    mSelectedFlag.setBackground(getResources().getDrawable(R.drawable.triangledown));
                }else {
                    mSelectedFlag.setBackground(getResources().getDrawable(R.drawable.triangleup));
                }
                isUp=!isUp;
                usePopup(mGamesTitle); //弹出提示选择框
                break;
            case R.id.back: //返回按钮
                finish();
                break;
            case R.id.find: //查找更多资源
            	Intent intent = new Intent(this, FindGamesActivity.class);
   			 	startActivity(intent);
                break;
            case R.id.resource_selector_all: //选取全部资源
                LogUtil.e("全部条目点击了");
                // Each selector sets the filter key, resets the arrow to point down, closes the
                // popup and reloads from page 0. The title text changes only when that reply
                // succeeds.
                askDatatype ="allresource"; //设置请求接口的标识
                mSelectedFlag.setBackground(getResources().getDrawable(R.drawable.triangledown)); //下拉
                isUp = false;
                if (popup != null) {
                    popup.dismiss();
                }
                getDataFromServer(0,askDatatype); //从服务器拿数据
                break;
            case R.id.resource_selector_xiaoma: //选取2-4岁资源
                LogUtil.e("2-4岁条目点击了");
                askDatatype ="twoandfour"; //设置请求接口的标识
                mSelectedFlag.setBackground(getResources().getDrawable(R.drawable.triangledown));
                isUp = false;
                if (popup != null) {
                    popup.dismiss();
                }
                getDataFromServer(0,askDatatype); //从服务器拿数据
                break;
            case R.id.resource_selector_ertong: //选取4-6岁资源
                LogUtil.e("4-6岁条目点击了");
                askDatatype ="fourandsix"; //设置请求接口的标识
                mSelectedFlag.setBackground(getResources().getDrawable(R.drawable.triangledown));
                isUp = false;
                if (popup != null) {
                    popup.dismiss();
                }
                getDataFromServer(0,askDatatype); //从服务器拿数据
                break;
        }
    }
}
