/*
 * Shows a device's download list in a pull-to-refresh ListView. It fetches the list page by page
 * over HTTP and updates entries from server messages pushed over XMPP. Requesting page 0 drops the
 * current list and adapter, so the next successful response builds a fresh adapter over the
 * returned list; later pages are appended to that list. The HTTP callback, the XMPP-driven update
 * methods and the buttons share the list, and every change to it is made while holding the
 * ResourcesManagerState class lock. Changes reach the screen through mHandler, whose message codes
 * either refresh the adapter or reload page 0.
 */
package com.dradevio.app.main.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.DownLoadManagerAdapter;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.DownLoadedManagerHomePagerBean;
import com.dradevio.app.main.bean.resourcemanager.Downloads;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.overall.conf.ResourcesManagerState;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.HttpUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;
import com.dradevio.app.overall.view.RefreshLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DaBaiDownLoadFragment extends Fragment implements View.OnClickListener {
    private Button mAllDownload, mAllDelete;
    private ListView mDownLoadList;
    /**
     * This is the same list object the adapter displays, so changing it in place shows up after
     * notifyDataSetChanged. A null value means the next successful page response must create a new
     * adapter instead of appending to the list.
     */
    private List<Downloads> tempdownloads;
    private DownLoadManagerAdapter downLoadManagerAdapter;
    private RefreshLayout mDownloadRefresh;
    /**
     * Holds the next page to request. It is set to the requested page before each call and
     * advanced only after a successful response.
     */
    private int temppage;
    /**
     * 正在请求后台数据的动作是加载更多还是刷新
     * "onLoad"  "onRefresh"
     */
    private String flag;
    private Context mContext;


    /**
     * This is the only method id passed to interactionWithInternet, and the success callback
     * routes on it.
     */
    private final int DaiBaiDownLoadManagerMethod = 0;
    /**
     * The listener instance is kept so that onDestroyView can unregister the same object that was
     * registered.
     */
    private OnXmppMessageListenner mOnXmppMessageListenner;
    private final String Tag="tag";

    public DaBaiDownLoadFragment() {
    }

    /**
     * The user supplies the equipGuid sent with every request. If the no-arg constructor is used,
     * both fields stay null.
     */
    public DaBaiDownLoadFragment(Context context,User user) {
        this.mContext=context;
        this.mUser=user;
    }


    /**
     * This field is read by onStart, by the request builders and by the adapter; it is null when
     * the no-arg constructor was used.
     */
    private User mUser;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(Tag,"onCreate方法执行了");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(Tag,"onCreateView方法执行了");
        return inflater.inflate(R.layout.fragment_dabai_downloadmanager,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters. initUI must find the views before setUI attaches listeners to them,
        // and both run only after onCreateView, because getView is needed.
        super.onActivityCreated(savedInstanceState);
        Log.i(Tag,"onActivityCreated方法执行了");
        initUI();
        setUI();
        ReceiveMsgFormServer();
    }



    @Override
    public void onStart() {
        Log.i(Tag,"onStart方法执行了");
        super.onStart();

        // Runs on every start, so the list is rebuilt from page 0 each time the fragment becomes
        // visible. A fragment the system re-created has no user and loads nothing.
        if (mUser != null) {
            getDataFromServer(0);//初始化界面显示的方法
        }
    }

    /**
     * flag starts as "onRefresh", so the first load triggered from onStart stops the refresh
     * indicator rather than the load-more one.
     */
    private void setUI() {
        mAllDownload.setOnClickListener(this);
        mAllDelete.setOnClickListener(this);
        mDownloadRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.e("音频细节展示界面下拉刷新数据的方法执行了");
                flag = "onRefresh";
                getDataFromServer(0);
            }
        });
        mDownloadRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                LogUtil.e("音频细节展示界面上拉加载更过的方法执行了");
                flag = "onLoad";
                // After page 0 loads successfully, temppage is 1. A pull-up then requests page 1
                // and appends the result to the existing list.
                getDataFromServer(temppage);
            }
        });
        flag = "onRefresh";
    }
    //接收服务器发来的消息

    /**
     * xmpp发来的消息, 只处理 "resource" 模块的 "download" 动作
     */
    private void ReceiveMsgFormServer() {
        // The callback logs its thread name because it may run off the UI thread. The list update
        // is therefore posted to mHandler instead of running here.
        mOnXmppMessageListenner = new OnXmppMessageListenner() {

            @Override
            public void onServiceMessage(BuinessMessage msg) {
                LogUtil.e("xmpp返回来的数据是:" + msg.toString());
                LogUtil.e("当前线程的名字:" + Thread.currentThread().getName());
                if (msg != null) {
                    try {
                        String module = msg.getModule();
                        // Messages from any other module, and any action other than "download",
                        // are ignored. The "result" field of the parameters JSON selects the
                        // branch taken in downLoadGamesMethod.
                        if ("resource".equals(module)) {
                            String action = msg.getAction();
                            String parameters = msg.getParameters();
                            JSONObject parseObject = JSON.parseObject(parameters);
                            String result = parseObject.getString("result");
                            switch (action) {
                                case "download":
                                    final JSONObject downloadObject = parseObject;
                                    final String downloadResult = result;
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                downLoadGamesMethod(downloadObject, downloadResult);
                                            } catch (Exception e) {
                                                LogUtil.e(e.toString());
                                            }
                                        }
                                    });
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.toString());
                    }
                }
            }

            @Override
            public void onClientMessage(Msg base) {
            }

        };
        // This is paired with the unregister call in onDestroyView, so a view re-created later
        // registers a fresh listener.
        XmppManager.registeredListenner(mOnXmppMessageListenner);
    }

    /**
     * The result code picks the new status for the entry whose tdFileGuid equals "fileGuid". For
     * "0", the entry is set to "200" and removed. For "1" and "2", it is set to "100". In each
     * case the "fileNextGuid" entry becomes "103", but only when the first entry was found. Any
     * other result does nothing.
     */
    protected void downLoadGamesMethod(JSONObject parseObject, String result) {
        switch (result) {
            case "0":
                synchronized (ResourcesManagerState.class) {
                    Boolean isSendMessage = false;
                    for (Downloads mDownloads : tempdownloads) {
                        // Removing the entry and then breaking at once means the for-each never
                        // advances its iterator after the list has changed. Keep the break
                        // directly after the remove.
                        if (mDownloads.tdFileGuid.equals(parseObject.getString("fileGuid"))) {
                            mDownloads.tdStatus = "200";
                            tempdownloads.remove(mDownloads);
                            Message msg = mHandler.obtainMessage();
                            msg.what = 4080;
                            mHandler.sendMessage(msg);
                            isSendMessage = true;
                            break;
                        }
                    }
                    // Example: the list holds [A, B], fileGuid is A, fileNextGuid is B and result
                    // is "0". A is removed, B becomes "103", and two 4080 messages are sent.
                    for (Downloads mDownloads : tempdownloads) {
                        if (isSendMessage && mDownloads.tdFileGuid.equals(parseObject.getString("fileNextGuid"))) {
                            mDownloads.tdStatus = "103";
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
                    Boolean isSendMessage = false;
                    for (Downloads mDownloads : tempdownloads) {
                        if (mDownloads.tdFileGuid.equals(parseObject.getString("fileGuid"))) {
                            mDownloads.tdStatus = "100";
                            Message msg = mHandler.obtainMessage();
                            msg.what = 4088;
                            mHandler.sendMessage(msg);
                            isSendMessage = true;
                            break;
                        }
                    }
                    for (Downloads mDownloads : tempdownloads) {
                        if (isSendMessage && mDownloads.tdFileGuid.equals(parseObject.getString("fileNextGuid"))) {
                            mDownloads.tdStatus = "103";
                            Message msg = mHandler.obtainMessage();
                            msg.what = 4088;
                            mHandler.sendMessage(msg);
                            break;
                        }
                    }
                }
                break;
            // This case works the same way as "1"; only the message code differs (4089 instead of
            // 4088).
            case "2":
                synchronized (ResourcesManagerState.class) {
                    Boolean isSendMessage = false;
                    for (Downloads mDownloads : tempdownloads) {
                        if (mDownloads.tdFileGuid.equals(parseObject.getString("fileGuid"))) {
                            mDownloads.tdStatus = "100";
                            Message msg = mHandler.obtainMessage();
                            msg.what = 4089;
                            mHandler.sendMessage(msg);
                            isSendMessage = true;
                            break;
                        }
                    }
                    for (Downloads mDownloads : tempdownloads) {
                        if (isSendMessage && mDownloads.tdFileGuid.equals(parseObject.getString("fileNextGuid"))) {
                            mDownloads.tdStatus = "103";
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

    /**
     * For result "0", the entry matching "fileGuid" is removed and 4081 is sent. For "1" or "2",
     * the entry stays in the list with status "101" and 4090 is sent.
     */
    protected void deleteCompleteGamesMethod(JSONObject parseObject, String result) {
        switch (result) {
            case "0":
                synchronized (ResourcesManagerState.class) {
                    for (Downloads mDownloads : tempdownloads) {
                        if (mDownloads.tdFileGuid.equals(parseObject.getString("fileGuid"))) {
                            tempdownloads.remove(mDownloads);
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
                    for (Downloads mDownloads : tempdownloads) {
                        if (mDownloads.tdFileGuid.equals(parseObject.getString("fileGuid"))) {
                            mDownloads.tdStatus = "101";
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

    /**
     * This mirrors deleteCompleteGamesMethod, except that on result "1" or "2" the entry is set
     * back to "103" instead of "101".
     */
    protected void deleteOnGamesMethod(JSONObject parseObject, String result) {
        switch (result) {
            case "0":
                synchronized (ResourcesManagerState.class) {
                    for (Downloads mDownloads : tempdownloads) {
                        if (mDownloads.tdFileGuid.equals(parseObject.getString("fileGuid"))) {
                            tempdownloads.remove(mDownloads);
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
                    for (Downloads mDownloads : tempdownloads) {
                        if (mDownloads.tdFileGuid.equals(parseObject.getString("fileGuid"))) {
                            mDownloads.tdStatus = "103";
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

    /**
     * Every entry whose tdFileGuid equals a successArr element is removed, not just the first one.
     * Every entry matching a failArr element gets status "200". One 4083 message is sent after
     * both passes.
     */
    protected void deleteBatchGamesMethod(JSONObject parseObject) {
        JSONArray successArr = parseObject.getJSONArray("successArr");
        JSONArray failArr = parseObject.getJSONArray("failArr");
        synchronized (ResourcesManagerState.class) {
            for (Object succObj : successArr) {
                // 用迭代器删除, 避免遍历中修改列表
                Iterator<Downloads> iterator = tempdownloads.iterator();
                while (iterator.hasNext()) {
                    // The match uses the JSON element's equals method, so only string elements can
                    // equal a tdFileGuid.
                    if (succObj.equals(iterator.next().tdFileGuid)) {
                        iterator.remove();
                    }
                }
            }
            for (Object failObj : failArr) {
                for (Downloads mDownloads : tempdownloads) {
                    if (failObj.equals(mDownloads.tdFileGuid)) {
                        mDownloads.tdStatus = "200";
                    }
                }
            }
            Message msg = mHandler.obtainMessage();
            msg.what = 4083;
            mHandler.sendMessage(msg);
        }
    }


    //初始化界面视图
    private Button initUI() {
        // getView() is non-null only after onCreateView, which is why this runs from
        // onActivityCreated. The ids come from the fragment_dabai_downloadmanager layout.
        mAllDownload = (Button) getView().findViewById(R.id.downloadManager_alldownloading);
        mAllDelete = (Button) getView().findViewById(R.id.downloadManager_alldelete);
        mDownLoadList = (ListView) getView().findViewById(R.id.downloadmanager);
        mDownloadRefresh = (RefreshLayout) getView().findViewById(R.id.download_refresh);
        // 设置下拉刷新样式
        mDownloadRefresh.setColorSchemeResources(android.R.color.holo_red_dark,
                android.R.color.background_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        return mAllDownload;
    }

    //从服务器获取数据的方法
    private void getDataFromServer(int page) {
        // Page 0 means start over. The list is cleared and nulled under the lock, and the adapter
        // is dropped, so the success callback takes the "tempdownloads == null" path and installs
        // a new adapter.
        if (page == 0) {
            synchronized (ResourcesManagerState.class) {
                if (tempdownloads != null) {
                    tempdownloads.clear();
                }
                tempdownloads = null;
            }
            downLoadManagerAdapter = null;
        }
        temppage = page;//准备好为下一次上拉加载更过的数量的获取
        RequestParams robotParams = setResquestParams(page);
        // The request runs asynchronously, and its result is handled in interactionWithInternet's
        // callback.
        getDataFromInternet(mContext, HttpMethod.GET, robotParams, DaiBaiDownLoadManagerMethod);
    }

    //设置服务器请求对象的参数
    private RequestParams setResquestParams(int page) {
        //①准备好请求参数
        RequestParams robotParams = Utils.getRobotParams(Urls.DOWNLOADManager);
        // mUser must be non-null here; onStart checks this before the first load.
        robotParams.addBodyParameter("equipGuid", mUser.getEquipGuid());//设备id
        robotParams.addBodyParameter("page", String.valueOf(page));//当前的页数

        return robotParams;
    }


    //请求服务器数据的方法
    private void getDataFromInternet(Context resourceManage, HttpMethod methodgesture, final RequestParams params, final int method) {
        // The call is passed straight through with the same arguments.
        interactionWithInternet(resourceManage, methodgesture, params, method);
    }

    //与服务器进行网络交互
    private void interactionWithInternet(final Context mContext, HttpMethod methodgesture, final RequestParams params, final int method) {

        // The loading dialog is shown per request and is dismissed in every callback path,
        // including onFinished.
        LoadingDialog.getInstance().show(mContext, "加载中....");
        x.http().request(methodgesture, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LoadingDialog.getInstance().dismissDialog();
                try {

                    DownLoadedManagerHomePagerBean parseObject = JSON.parseObject(result, DownLoadedManagerHomePagerBean.class);
                    // A code other than 200 shows the failure toast and leaves temppage unchanged,
                    // so the next pull-up asks for the same page again. Parsing exceptions are
                    // caught here, and the indicators are still reset in onFinished.
                    if (parseObject.code == 200) {
                        switch (method) {
                            case DaiBaiDownLoadManagerMethod:
                                synchronized (ResourcesManagerState.class) {
                                    // A null list means page 0 was just requested. The response
                                    // list becomes the shared list and the adapter's data, and the
                                    // adapter receives mHandler. A non-null list means a later
                                    // page, whose items are appended.
                                    if (tempdownloads == null) {
                                        tempdownloads = parseObject.downloads;
                                        downLoadManagerAdapter = new DownLoadManagerAdapter(mContext, mUser, tempdownloads);
                                        downLoadManagerAdapter.setmHandler(mHandler);
                                        mDownLoadList.setAdapter(downLoadManagerAdapter);
                                    } else {
                                        tempdownloads.addAll(parseObject.downloads);
                                    }
                                }
                                break;

                        }
                        // flag records whether the user pulled down or up, and so which indicator
                        // to stop. The adapter is non-null here because the block above has just
                        // created it if the list was null.
                        switch (flag) {
                            case "onRefresh":
                                downLoadManagerAdapter.notifyDataSetChanged();
                                mDownloadRefresh.setRefreshing(false);
                                break;
                            case "onLoad":
                                downLoadManagerAdapter.notifyDataSetChanged();
                                mDownloadRefresh.setLoading(false);
                                break;
                        }
                        // Example: onStart requests page 0, so temppage is set to 0 and becomes 1
                        // on success. A pull-up then requests page 1, and temppage becomes 2.
                        temppage++;

                    } else {
                        ToastUtil.ToastFailLoadingMessage(mContext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // This path only shows a toast; the dialog and indicators are cleared in
                // onFinished.
                ToastUtil.ToastFailLoadingMessage(mContext);
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onFinished() {
                // xUtils calls this after the other callbacks, so the dialog and whichever
                // indicator flag names are reset on success, error and cancel alike.
                LoadingDialog.getInstance().dismissDialog();
                if ("onLoad".equals(flag)) {
                    mDownloadRefresh.setLoading(false);
                } else {
                    mDownloadRefresh.setRefreshing(false);
                }
            }

        });
    }

    /**
     * This can be called from the delete worker thread. Posting to mHandler makes the dismissal
     * and toast run on the handler's thread.
     */
    private void postDeleteFailure() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance().dismissDialog();
                ToastUtil.ToastFailLoadingMessage(mContext);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadManager_alldelete:
                // Nothing happens when the list is null or empty. The server call runs only after
                // the user confirms in the dialog.
                if (tempdownloads != null && tempdownloads.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("确定删除?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoadingDialog.getInstance().show(mContext, "加载中....");
                            // HttpUtils.delete returns its result directly, so the call is made on
                            // a new thread to keep it off the thread that handles clicks.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("equipGuid", mUser.getEquipGuid());
                                    String result = HttpUtils.delete(Urls.DownLoadPagerAllRemove, params);
                                    try {
                                        JSONObject parseObject = JSON.parseObject(result);
                                        int mcode = parseObject.getInteger("code");
                                        LogUtil.e(parseObject.getInteger("code") + "");
                                        String msg = parseObject.getString("msg");
                                        Message message = mHandler.obtainMessage();
                                        // On code 200, message 4086 reloads page 0. Any other
                                        // code, or a parse failure, goes to postDeleteFailure.
                                        if (mcode == 200) {
                                            LoadingDialog.getInstance().dismissDialog();
                                            message.what = 4086;
                                            message.obj = msg;
                                            mHandler.sendMessage(message);
                                        } else {
                                            postDeleteFailure();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogUtil.e(e.toString());
                                        postDeleteFailure();
                                    }

                                }
                            }).start();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(mContext, "取消删除", Toast.LENGTH_SHORT).show();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            case R.id.downloadManager_alldownloading:
                if (tempdownloads != null && tempdownloads.size() > 0) {
                    // A GET request with the device's equipGuid starts downloading everything.
                    // This is also skipped when the list is empty.
                    RequestParams robotParams = Utils.getRobotParams(Urls.DownLoadPagerAllDownload);
                    robotParams.addBodyParameter("equipGuid", mUser.getEquipGuid());
                    LoadingDialog.getInstance().show(mContext, "加载中....");

                    x.http().request(HttpMethod.GET, robotParams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onCancelled(Callback.CancelledException arg0) {
                            LoadingDialog.getInstance().dismissDialog();
                        }

                        @Override
                        public void onError(Throwable arg0, boolean arg1) {
                            ToastUtil.ToastFailLoadingMessage(mContext);
                            LoadingDialog.getInstance().dismissDialog();
                        }

                        @Override
                        public void onFinished() {
                            LoadingDialog.getInstance().dismissDialog();
                        }

                        @Override
                        public void onSuccess(String response) {
                            LogUtil.e("资源管理中的全部下载执行了");
                            LoadingDialog.getInstance().dismissDialog();
                            JSONObject parseObject = JSON.parseObject(response);
                            if (parseObject.getInteger("code") == 200) {
                                LogUtil.e("资源管理中的全部下载了");
                                // Success reloads from page 0 so the new statuses are shown. flag
                                // is left as it was, so the indicator reset follows the last pull
                                // action.
                                getDataFromServer(0);
                            }
                        }

                    });

                }
                break;
        }
    }

    /**
     * The no-arg Handler binds to the looper of the thread that creates the fragment. Both the
     * update methods and the adapter post to it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // These codes are sent after the list changes. They refresh the adapter, if one
                // exists, and toast whatever String is in msg.obj.
                case 4080:
                case 4081:
                case 4082:
                case 4083:
                case 4088:
                case 4089:
                case 4090:
                    if (downLoadManagerAdapter != null) {
                        downLoadManagerAdapter.notifyDataSetChanged();
                    }
                    String message = (String) msg.obj;
                    ToastUtil.ToastMessage(mContext, message);
                    break;
                // 4085 is not sent anywhere in this class; when it arrives, it triggers a full
                // reload.
                case 4085:
                    getDataFromServer(0);
                    break;
                // This code follows a successful delete-all. The list is reloaded only if one was
                // loaded before.
                case 4086:
                    LoadingDialog.getInstance().dismissDialog();
                    LogUtil.e("下载管理中的全部删除执行了，执行刷新界面");
                    LoadingDialog.getInstance().dismissDialog();
                    if (tempdownloads != null) {
                        getDataFromServer(0);
                    }
                    break;
                case 65520:
                    ToastUtil.ToastFailLoadingMessage(mContext);
                    break;
            }
        }


    };


    @Override
    public void onDestroyView() {
        // This undoes the registration made in onActivityCreated, so server messages stop reaching
        // a fragment whose views are gone.
        XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
        super.onDestroyView();
    }
}
