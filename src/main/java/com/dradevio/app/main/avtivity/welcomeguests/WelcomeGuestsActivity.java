/*
 * Shows a robot's list of welcome-guest entries from the server, lets managers create or delete
 * entries, and sends a robot command when an idle entry is tapped. Each onStart issues a query
 * through xUtils; the success callback either shows the empty-state create button or builds the
 * list, then asks the server for the remaining storage. Before the adapter is built, upload states
 * kept locally by WelcomeBeanDao are merged into homeList by guid, and the same merge runs again
 * when the upload singleton reports a finished task. Deletion takes two threads: the dialog posts
 * to childHandler on a HandlerThread, which calls the server synchronously and posts the outcome
 * to mUIHandler, which then reloads the list. homeList is the shared state that the callbacks, the
 * adapter, the click handlers and the dialog all index into.
 */
package com.dradevio.app.main.avtivity.welcomeguests;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.WelcomeGuestHomeAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.WelcomeBean;
import com.dradevio.app.main.bean.welcomeguest.Welcome;
import com.dradevio.app.main.bean.welcomeguest.WelcomeGuest;
import com.dradevio.app.main.dao.WelcomeBeanDao;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.FileSizeUtil;
import com.dradevio.app.overall.util.HttpUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;
import com.dradevio.app.overall.view.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_welcomeguests)
public class WelcomeGuestsActivity extends BaseActivity implements WelcomeGuestListner {


    /**
     * Written into the module field of every Msg built by sendMessage.
     */
    public static final String module = "welcome";


    public static final String type = "type";
    public static final String RegisterType = "Reqister";
    public static final String EditType = "Edit";

    private WelcomeBeanDao mWelcomeBeanDao;

    /**
     * Hidden when the server returns no entries or the query fails, and shown when at least one
     * entry exists.
     */
    @ViewInject(R.id.guestlist_refresh)
    RefreshLayout mGustListRefresh;
    @ViewInject(R.id.welcomeGuests_addmoreguest)
    View mAddMoreGuest;//添加迎宾的按钮
    @ViewInject(R.id.welcomeGuest_addMoreGuestTitle)
    View mAddMoreGuestTitle;//添加迎宾的小标签
    @ViewInject(R.id.create_guests)
    View mGreateGuests;//初次创建迎宾会显示的按钮


    @ViewInject(R.id.welcomeGuests_guestlist)
    ListView mGuestsList;
    private WelcomeGuestHomeAdapter welcomeGuestHomeAdapter;

    /**
     * Response code that RequestDataFromServer treats as success; the delete and storage paths
     * compare against the literal 200, so these must stay equal.
     */
    public static final int projectNameCode = 200;
    public static final String projectNameTag = "projectName";

    /**
     * Bound to the looper of the HandlerThread started in initChildHandler; onDestroy quits that
     * looper.
     */
    private Handler childHandler;//子线程中的handler

    /**
     * Replaced as a whole on every full query. Click positions and the dialog index into it, and
     * combainData writes merged upload states into its items.
     */
    private List<WelcomeGuest> homeList;//用于手取数据的变量


    private User mUser;

    @ViewInject(R.id.leveSpaceMessage)
    TextView mLeveSpaceMessage;//显示迎宾的可用空间

    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @ViewInject field is touched; onStart and the callbacks dereference
        // these views.
        x.view().inject(this);

        mContext = this;
        // Supplies the equipment guid sent with every request and the relation status and role
        // that gate creation and deletion.
        mUser = ((Apps) getApplication()).getUser_2();
        mWelcomeBeanDao = WelcomeBeanDao.getInstance();
        // Must run before showDialog can post a delete, because the dialog sends its message
        // through childHandler.
        initChildHandler();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(projectNameTag, "WelcomeGuestsActivity------------onSaveInstanceState执行了");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background thread; delete messages still queued on it are not processed.
        childHandler.getLooper().quit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart, so the full list is reloaded each time the screen becomes visible
        // again, for example after returning from AddMoreGuestNeeds or UpLoadingActivity.
        RequestParams params = Utils.getRobotParams(Urls.WelcomeGuestsQuery);
        params.addBodyParameter("equipGuid", mUser.getEquipGuid());
        RequestDataFromServer(params, true, false);
        Log.i(projectNameTag, "WelcomeGuestsActivity------------onStart执行了");
    }

    /**
     * 从服务器中获取机器人的所有迎宾列表数据
     */
    private void RequestDataFromServer(RequestParams params, Boolean isAll, Boolean isFresh) {
        // The dialog appears only for a full load that is not a refresh. The refresh after a
        // delete skips it because mUIHandler has just dismissed the dialog opened by showDialog.
        if (isAll && !isFresh)
            LoadingDialog.getInstance().show(this, "加载中....", true);

        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("welcomeGuest", result);
                // Dismissed here and again in onFinished, so a success response closes it before
                // the views are rebuilt.
                LoadingDialog.getInstance().dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The code is read as a string and parsed, so a missing or non-numeric code
                    // throws into the catch below and leaves the screen as it was.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");
                    if (code == projectNameCode) {
                        if (isAll) {
                            // In this branch "welcome" is parsed as an array of WelcomeGuest; the
                            // other branch parses the same key as a single Welcome object.
                            homeList = JSON.parseArray(jsonObject.getString("welcome"), WelcomeGuest.class);
                            if (homeList.size() == 0) {
                                // With no entries on the server, no local upload record can match
                                // one, so every record in WelcomeBeanDao is removed.
                                initAddGuest();
                                WelcomeBeanDao.getInstance().deleteAll();
                            } else {
                                Log.i(projectNameTag, "jsonArray不为空");
                                mAddMoreGuest.setVisibility(View.GONE);
                                mGustListRefresh.setVisibility(View.VISIBLE);
                                mAddMoreGuestTitle.setVisibility(View.VISIBLE);
                                // Attached again on every non-empty load; each call replaces the
                                // previous listener.
                                mAddMoreGuestTitle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Creation is allowed only when the upload singleton's
                                        // current bean is idle (state 0) or has failed at least
                                        // three times. Otherwise the user is told an upload is
                                        // already running.
                                        if (UpLoadingImp.getInstanace().getWelcomeBean().getUploadState() == 0 || UpLoadingImp.getInstanace().getWelcomeBean().getUploadErrorTimes() >= 3) {
                                            Boolean isManager = mUser.isRelationStatus() && mUser.getUserRole().equals("111");
                                            if (isManager) {
                                                Intent intent = new Intent(WelcomeGuestsActivity.this, AddMoreGuestNeeds.class);
                                                startActivity(intent);
                                            } else {
                                                ToastUtil.ToastMessage(mContext, "你没有权限创建新的迎宾");
                                            }
                                        } else {
                                            Toast.makeText(mContext, "你当前有上传的任务", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                // combainData must run before the adapter is built so the adapter
                                // receives entries that already carry their local upload states.
                                initRefreshLayout();
                                initListView();
                                combainData();
                                // A new adapter is built on every load because homeList has been
                                // replaced by a new list.
                                welcomeGuestHomeAdapter = new WelcomeGuestHomeAdapter(getApplicationContext(), homeList);
                                mGuestsList.setAdapter(welcomeGuestHomeAdapter);
                            }
                        } else {
                            Welcome mWelcomeBean = JSON.parseObject(jsonObject.getString("welcome"), Welcome.class);
                            // The user is warned only when all four resource fields (picture, QR
                            // code, video and expression type) are empty.
                            if (TextUtils.isEmpty(mWelcomeBean.welcomePictureUrl) &&
                                    TextUtils.isEmpty(mWelcomeBean.welcomeQrCodeUrl) &&
                                    TextUtils.isEmpty(mWelcomeBean.welcomeVedioUrl) &&
                                    TextUtils.isEmpty(mWelcomeBean.welcomeExpreType)) {
                                ToastUtil.ToastMessage(mContext, "当前迎宾资源为空");
                            }
                        }
                        // The storage query follows any successful response, whether or not the
                        // list was empty.
                        askForTheSpaceFromServer();
                    } else {
                        ToastUtil.ToastFailLoadingMessage(getApplicationContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Switches to the empty state: the create button is shown, the list area is hidden and
            // the small add label becomes invisible but keeps its space.
            private void initAddGuest() {
                Log.i(projectNameTag, "jsonArray为空");
                mAddMoreGuest.setVisibility(View.VISIBLE);
                mGustListRefresh.setVisibility(View.GONE);
                mAddMoreGuestTitle.setVisibility(View.INVISIBLE);
                mGreateGuests.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Boolean isManager = mUser.isRelationStatus() && mUser.getUserRole().equals("111");

                        if (isManager) {
                            Intent intent = new Intent(WelcomeGuestsActivity.this, AddMoreGuestNeeds.class);
                            startActivity(intent);
                        } else {
                            ToastUtil.ToastMessage(mContext, "你没有权限创建新的迎宾");
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure also shows the empty-state create screen, replacing a list
                // that may have been shown before.
                initAddGuest();
                ToastUtil.ToastFailLoadingMessage(getApplicationContext());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the loading dialog is closed whichever way
                // the request ends.
                LoadingDialog.getInstance().dismissDialog();
            }
        });
    }

    /**
     * 初始子线程的消息
     */
    private void initChildHandler() {
        // A single thread, so delete requests queue up and run one at a time.
        HandlerThread handlerThread = new HandlerThread("WelcomeGuestsThread");
        handlerThread.start();
        childHandler = new Handler(handlerThread.getLooper(), new ChildCallback());
    }

    /**
     * 子线程的回调信息
     */
    public class ChildCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 4081 is the code shared by showDialog, this handler and mUIHandler for a delete
                // request and its success reply.
                case 4081:
                    Message message;
                    WelcomeGuest mGuest = (WelcomeGuest) msg.obj;
                    Map<String, String> params = new HashMap<>();
                    params.put("wcGuid", mGuest.welcomeGuid);
                    // HttpUtils.delete returns the response body directly, which is why this call
                    // runs on the background thread and not on the main thread.
                    String result = HttpUtils.delete(Urls.WelcomeGuestsDel, params);
                    try {
                        // A null or malformed body, or a missing code, throws here and is reported
                        // to the UI as a failure through the catch.
                        com.alibaba.fastjson.JSONObject parseObject = JSON.parseObject(result);
                        int code=parseObject.getInteger("code");
                        LogUtil.e(parseObject.getInteger("code")+"");
                        String msg1 = parseObject.getString("msg");
                        message = new Message();
                        if (code == 200) {
                            // Removes the local upload record for the deleted guest. If the upload
                            // singleton currently holds that guest, it is given an empty
                            // WelcomeBean, so later checks of its upload state see a fresh bean.
                            WelcomeBeanDao.getInstance().delete(mGuest.getWelcomeGuid());
                            if (mGuest.getWelcomeGuid().equals(UpLoadingImp.getInstanace().getWelcomeBean().getWelcomeGuid())) {
                                UpLoadingImp.getInstanace().setWelcomeBean(new WelcomeBean());
                            }
                            message.what = 4081;
                            message.obj = mGuest;
                            // The deleted guest travels in obj, but mUIHandler reacts only to the
                            // code and reloads everything.
                            mUIHandler.sendMessage(message);
                        } else {
                            mUIHandler.sendEmptyMessage(65520);
                        }
                    } catch (Exception e) {
                        Log.i(projectNameTag, e.toString());
                        mUIHandler.sendEmptyMessage(65520);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too; the Handler built in
            // initChildHandler does not override it.
            return false;
        }
    }

    /**
     * 主线程的回调信息
     */
    public Handler mUIHandler = new Handler() {
        // Created while the activity is being constructed, which happens on the main thread, so
        // this handler runs there and may touch views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4081:
                    LoadingDialog.getInstance().dismissDialog();
                    RequestParams params = Utils.getRobotParams(Urls.WelcomeGuestsQuery);
                    params.addBodyParameter("equipGuid", mUser.getEquipGuid());
                    // isFresh is true, so no new loading dialog opens; the one from showDialog was
                    // dismissed just above.
                    RequestDataFromServer(params, true, true);
                    break;
                // 65520 is the failure code sent by the background handler for a non-200 reply or
                // any exception.
                case 65520:
                    LoadingDialog.getInstance().dismissDialog();
                    ToastUtil.ToastFailLoadingMessage(WelcomeGuestsActivity.this);
                    break;
            }
        }
    };

    /**
     * 初始化刷新布局
     */

    public void initRefreshLayout() {
        // Pulling down only ends the spinner at once; no request is issued from here.
        mGustListRefresh.setColorSchemeResources(android.R.color.holo_red_dark, android.R.color.background_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mGustListRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.e("音频细节展示界面下拉刷新数据的方法执行了");
                mGustListRefresh.setRefreshing(false);
            }
        });
    }

    public final String tag = "welcomeGuest";

    /**
     * 合并在上传状态
     */
    public void combainData() {
        // For each local record, every list entry with the same guid takes that record's upload
        // state. A record that has failed three or more times overrides the state with 10.
        // Example: a record with state 2 and 3 failures gives its entry state 10, and one with 2
        // failures keeps state 2.
        List<WelcomeBean> list = WelcomeBeanDao.getInstance().getList();
        for (ListIterator<WelcomeBean> listIterator = list.listIterator(); listIterator.hasNext(); ) {
            WelcomeBean welcome = listIterator.next();
            for (WelcomeGuest mWelcomeGuest : homeList) {
                if (mWelcomeGuest.welcomeGuid.equals(welcome.getWelcomeGuid())) {
                    mWelcomeGuest.welcomState = welcome.getUploadState();
                    if (welcome.getUploadErrorTimes() >= 3) {
                        mWelcomeGuest.welcomState = 10;
                    }
                }
            }
        }
    }

    /**
     * 初始化List的列表
     */
    public void initListView() {

        //设置ListView的单击事件
        mGuestsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id, cast to int, is used as the index into homeList.
                WelcomeGuest welcomState = homeList.get((int) id);
                // State 0 sends the guest's guid to the robot as a command. State 10 (repeated
                // failures) reopens its upload. Any other state only opens the upload screen.
                if (welcomState.getWelcomState() == 0) {
                    sendMessage(homeList.get((int) id).welcomeGuid);
                } else if (welcomState.getWelcomState() == 10) {
                    WelcomeBean wbBean = WelcomeBeanDao.getInstance().getList(welcomState.getWelcomeGuid());
                    if (wbBean != null) {
                        Intent intent = new Intent(WelcomeGuestsActivity.this, UpLoadingActivity.class);
                        // The stored bean is loaded into the singleton only when no other upload
                        // is active; its failure count is reset to 0 and the "type" extra is set
                        // to true. Otherwise the upload screen opens without that extra.
                        if (UpLoadingImp.getInstanace().getWelcomeBean().getUploadState() == 0 || UpLoadingImp.getInstanace().getWelcomeBean().getUploadErrorTimes() >= 3) {
                            wbBean.setUploadErrorTimes(0);
                            wbBean.setUploadState(wbBean.getUploadState());
                            UpLoadingImp.getInstanace().setWelcomeBean(wbBean);
                            intent.putExtra("type", true);
                        }
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(WelcomeGuestsActivity.this, UpLoadingActivity.class);
                    startActivity(intent);
                }
            }

        });

        //有权限修改的才能设置长按点击效果
        Boolean isManager = mUser.isRelationStatus() && mUser.getUserRole().equals("111");
        // The long-press delete dialog is registered only for users who pass the same manager
        // check used for creation.
        if (isManager) {
            mGuestsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showDialog(WelcomeGuestsActivity.this, (int) id);
                    return true;
                }
            });
        }
    }

    //设置上传的进度回调，任务结束时合并上传状态

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume. Every callback is empty except onTaskFinish, which
        // merges the upload states again and refreshes the list.
        UpLoadingImp.getInstanace().setmUpLoadingView(new UpLoadingView() {
            @Override
            public void showUpLoadingMessage(String message) {

            }

            @Override
            public void onDestoryView() {

            }

            @Override
            public void showProgress() {

            }

            @Override
            public void setCurrentProgress(int progress) {

            }

            @Override
            public void hideProgress() {

            }

            @Override
            public void toastMessage(String message) {

            }

            @Override
            public void showTitleMessage(String message) {

            }

            @Override
            public void onTaskFinish() {
                combainData();
                // The adapter is null until a non-empty list has loaded, and it is refreshed only
                // when it exists.
                if (welcomeGuestHomeAdapter != null) {
                    welcomeGuestHomeAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * 给机器人发送迎宾指令的消息
     */
    private void sendMessage(String actionString) {
        // The guest's guid becomes the action. The sender is the equipment's Openfire JID with
        // "/Smack" appended, and the message is sent through XmppNewsManager.
        Msg mMsg = new Msg();
        mMsg.setAction(actionString);
        mMsg.setModule(module);
        mMsg.setFeatures("recreation");
        mMsg.setSender(mUser.getEquipOpenfireJid() + "/Smack");
        mMsg.setProperty("order");
        Log.i("tag", mMsg.toString());
        XmppNewsManager.getInstance().sendMessage(mMsg, mContext);
    }


    /**
     * 显示可编辑和删除的界面
     */
    public void showDialog(Context mContext, int id) {
        // Only the delete button in the inflated layout gets a listener here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.edit_or_del, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        builder.create();
        AlertDialog mAlertDialog = builder.show();
        view.findViewById(R.id.welcomeguest_delet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 4081;
                // The index captured at long-press time selects the guest in homeList when the
                // button is clicked.
                msg.obj = homeList.get(id);
                childHandler.sendMessage(msg);
                mAlertDialog.dismiss();
                // Shown after the message is posted; mUIHandler dismisses it on either the success
                // or the failure code.
                LoadingDialog.getInstance().show(WelcomeGuestsActivity.this, "加载中....", true);
            }
        });
    }

    @Override
    public void upLoadFinsih() {
        // Merges upload states into homeList without notifying the adapter, unlike onTaskFinish.
        combainData();
    }

    private void askForTheSpaceFromServer() {
        RequestParams robotParams = Utils.getRobotParams(Urls.WelcomeGuestsGetSize);
        robotParams.addBodyParameter("equipGuid", mUser.getEquipGuid());
        x.http().request(HttpMethod.GET, robotParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    if (code == 200) {
                        String size = jsonObject.getString("size");
                        // The size string is parsed as a double and formatted by FileSizeUtil, and
                        // the label always states a 1.0GB total.
                        double now = Double.valueOf(size);
                        String s = FileSizeUtil.FormetFileSize(now);
                        mLeveSpaceMessage.setText("总容量1.0GB，可用容量" + s);
                        mLeveSpaceMessage.setVisibility(View.VISIBLE);
                    } else {
                        // Any non-200 code or a request error clears and hides the storage label.
                        mLeveSpaceMessage.setText(null);
                        mLeveSpaceMessage.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mLeveSpaceMessage.setText(null);
                mLeveSpaceMessage.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
