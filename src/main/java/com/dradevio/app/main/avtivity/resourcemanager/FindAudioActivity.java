/*
 * Searches the server for audio resources by the typed name and shows the results in a paged list
 * with pull-to-refresh and load-more, while XMPP service messages update the download and delete
 * state of listed items. A search or refresh calls getDataFromServer(0), which clears the list;
 * setRequestParams builds the request from the trimmed input, and getDataFromInternet either
 * creates the AudioAdapter over the first page or appends later pages. The XMPP handlers change
 * tempaudio under the ResourcesManagerState class lock and post a code to handler, which refreshes
 * the adapter on the thread that created it. The listener is registered in onCreate and removed in
 * onDestroy.
 */
package com.dradevio.app.main.avtivity.resourcemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.AudioAdapter;
import com.dradevio.app.main.avtivity.base.BaseResourceFindActivity;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 *
 *音频搜索界面
 * 到服务器搜索音频资源并显示搜索结果的界面
 */
public class FindAudioActivity extends BaseResourceFindActivity implements View.OnClickListener {
    private Context mContext;
    private ImageButton mFind_resource_clear;
    private EditText mfindresource_input;
    /**
     * Hint for the search box, read from the "audioName" extra; an empty hint is used when it is
     * absent.
     */
    private String hindName;
    /**
     * Trimmed text of the search box, updated on every edit; while it is empty, setRequestParams
     * returns null and no request is sent.
     */
    private String inputContext;
    private RelativeLayout mNoResource;
    private RefreshLayout mRefreshLayout;
    private ListView mMusicsList;
    private AudioAdapter audioAdapter;
    /**
     * Result list shared with the adapter: set to null by every page-0 request, replaced by the
     * first non-empty page and extended by later ones, and edited by the XMPP handlers under the
     * ResourcesManagerState class lock.
     */
    private List<AudioCategorys> tempaudio;
    /**
     * Page to ask for on the next load: set to the requested page before sending and incremented
     * only after a non-empty successful page.
     */
    private int temppage;
    /**
     * Set by pull-to-refresh so the first-page branch of onSuccess knows to stop the refresh
     * spinner.
     */
    private Boolean isFresh = false;
    /**
     * Application user whose equipGuid is sent with every search.
     */
    private User user;
    /**
     * Either "onRefresh" or "onLoad"; tells onSuccess and onFinished which indicator of
     * mRefreshLayout to stop.
     */
    private String flag;
    /**
     * User passed in through the "mUser" extra and handed to the adapter.
     */
    private User mUser;
    /**
     * Optional "adGuid" extra, added to the search only when present.
     */
    private String adGuid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must run before setUI, because setUI attaches listeners to the views that initUI
        // looks up.
        initUI();
        ReceiveMsgFormServer();
        setUI();
    }

    private OnXmppMessageListenner mOnXmppMessageListenner;

    private void ReceiveMsgFormServer() {
        // Only service messages whose module is "resource" are handled; their parameters JSON is
        // parsed once and passed, with its "result" string, to the method for the action.
        mOnXmppMessageListenner = new OnXmppMessageListenner() {
            @Override
            public void onClientMessage(Msg msg) {
            }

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
                            // A parse failure or any exception thrown by the action methods lands
                            // in the catch below, where it is logged and the message is dropped.
                            JSONObject parseObject = JSON.parseObject(parameters);
                            String result = parseObject.getString("result");
                            // Actions other than these four are ignored.
                            switch (action) {

                                case "download":
                                    downLoadAudioMethod(parseObject, result);
                                    break;
                                case "deleteComplete":
                                    deleteCompleteAudioMethod(parseObject, result);
                                    break;
                                case "deleteOn":
                                    deleteOnAudioMethod(parseObject, result);
                                    break;
                                case "deleteBatch":
                                    deleteBatchAudioMethod(parseObject);
                                    break;

                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.toString());
                    }

                }

            }

        };
        // The listener stays registered until onDestroy removes it.
        XmppManager.registeredListenner(mOnXmppMessageListenner);
    }

    /**
     * Finds the first category whose first audio detail has the message's "fileGuid", sets that
     * detail's isInstall from the result and posts the matching code: "0" sets "200" and posts
     * 4080, "1" sets "100" and posts 4088, "2" sets "100" and posts 4089. For any other result,
     * the default's continue skips the loop's break, so scanning goes on to later categories.
     */
    protected void downLoadAudioMethod(JSONObject parseObject, String result) {
        Message msg;
        synchronized (ResourcesManagerState.class) {
            for (AudioCategorys maudio : tempaudio) {
                // Only the first entry of audioDetails is compared; categories with no details are
                // skipped.
                if (!maudio.audioDetails.isEmpty() && maudio.audioDetails.get(0).adGuid.equals(parseObject.getString("fileGuid"))) {
                    msg = handler.obtainMessage();
                    switch (result) {
                        case "0":
                            maudio.audioDetails.get(0).isInstall = "200";
                            msg.what = 4080;
                            handler.sendMessage(msg);
                            break;
                        case "1":
                            maudio.audioDetails.get(0).isInstall = "100";
                            msg.what = 4088;
                            handler.sendMessage(msg);
                            break;
                        case "2":
                            maudio.audioDetails.get(0).isInstall = "100";
                            msg.what = 4089;
                            handler.sendMessage(msg);
                            break;
                        default:
                            // 未知结果时继续查找
                            continue;
                    }

                    // Leaves the loop after the first match with a known result; the breaks inside
                    // the switch only leave the switch.
                    break;
                }
            }
        }

    }

    protected void deleteCompleteAudioMethod(JSONObject parseObject, String result) {


    }

    /**
     * Matches as downLoadAudioMethod does. Result "0" removes only the first detail entry, so the
     * category itself stays in tempaudio, and posts 4081; "1" or "2" sets isInstall to "103" and
     * posts 4090; other results keep scanning.
     */
    protected void deleteOnAudioMethod(JSONObject parseObject, String result) {
        Message msg;
        synchronized (ResourcesManagerState.class) {
            for (AudioCategorys maudio : tempaudio) {
                if (!maudio.audioDetails.isEmpty() && maudio.audioDetails.get(0).adGuid.equals(parseObject.getString("fileGuid"))) {
                    msg = handler.obtainMessage();
                    switch (result) {
                        case "0":

                            maudio.audioDetails.remove(0);
                            msg.what = 4081;
                            handler.sendMessage(msg);
                            break;
                        case "1":
                            maudio.audioDetails.get(0).isInstall = "103";
                            msg.what = 4090;
                            handler.sendMessage(msg);
                            break;
                        case "2":
                            maudio.audioDetails.get(0).isInstall = "103";

                            msg.what = 4090;
                            handler.sendMessage(msg);
                            break;
                        default:
                            // 未知结果时继续查找
                            continue;
                    }

                    break;
                }
            }
        }


    }

    /**
     * Removes every category whose first detail's guid appears in "successArr", sets isInstall to
     * "200" for those in "failArr", and then posts a single 4083. Example: with categories for
     * guids a, b and c, successArr ["a"] and failArr ["b"] leave b and c, with b marked "200".
     */
    protected void deleteBatchAudioMethod(JSONObject parseObject) {
        JSONArray successArr = parseObject.getJSONArray("successArr");
        JSONArray failArr = parseObject.getJSONArray("failArr");
        Message msg = handler.obtainMessage();
        synchronized (ResourcesManagerState.class) {
            for (Object obj : successArr) {
                // An explicit Iterator is used because removing from tempaudio inside a for-each
                // loop over it would throw ConcurrentModificationException.
                for (Iterator<AudioCategorys> it = tempaudio.iterator(); it.hasNext(); ) {
                    AudioCategorys maudio = it.next();
                    if (!maudio.audioDetails.isEmpty() && maudio.audioDetails.get(0).adGuid.equals(String.valueOf(obj))) {
                        it.remove();
                    }
                }
            }
            for (Object obj : failArr) {
                for (AudioCategorys maudio : tempaudio) {
                    // Every matching category is marked, not only the first.
                    if (!maudio.audioDetails.isEmpty() && maudio.audioDetails.get(0).adGuid.equals(String.valueOf(obj))) {
                        maudio.audioDetails.get(0).isInstall = "200";
                    }
                }
            }
        }

        msg.what = 4083;
        handler.sendMessage(msg);
    }

    /**
     * Created as a field while the activity is built, so it handles messages on the main thread;
     * the XMPP handlers post here instead of notifying the adapter themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {


                // All list-state codes fall through to one adapter refresh; the adapter is null
                // from a page-0 request until that request's first non-empty page arrives.
                case 4081:

                    // 删除成功
                case 4090:
                    // 删除失败或超时
                case 4082:
                case 4080:
                    // 下载成功
                case 4089:
                    // 下载超时
                case 4088:
                    // 下载失败
                case 4083:// 批量删除
                    if(audioAdapter != null)
                    {
                        audioAdapter.notifyDataSetChanged();
                    }
                    break;


                case 65520:
                    // 加载失败
                    LoadingDialog.getInstance().dismissDialog();
                    ToastUtil.ToastMessage(mContext, "加载失败");

                    break;
                case 1:
                    LoadingDialog.getInstance().dismissDialog();
                    // 卸载在本地成功

                    LogUtil.e("mResourceGames的大小是:" + tempaudio.size());
                    // arg1 is an int, so this calls List.remove(int) and removes the category at
                    // that position.
                    tempaudio.remove(msg.arg1);
                    audioAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void setUI() {
        // Enter on key-down hides the keyboard and searches; returning false still lets the
        // EditText handle the key, and the key-up of the same press does nothing here.
        mfindresource_input.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // 搜索
                    search();
                }
                return false;
            }
        });
        if (hindName != null) {
            mfindresource_input.setHint(hindName);
        } else {
            mfindresource_input.setHint("");
        }
        mfindresource_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps inputContext in step with the box and shows the clear button only while it
                // holds non-blank text; text of only spaces counts as empty after trim.
                inputContext = mfindresource_input.getText().toString().trim();
                if (inputContext.isEmpty() || inputContext == null) {
                    mFind_resource_clear.setVisibility(View.INVISIBLE);

                } else {
                    mFind_resource_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        // Pull-to-refresh restarts from page 0, which clears tempaudio, so the reply rebuilds the
        // adapter.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.e("音频细节展示界面下拉刷新数据的方法执行了");

                flag = "onRefresh";
                isFresh = true;
                getDataFromServer(0);

            }

        });
        // Load-more asks for temppage, the page after the last one that returned results.
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                LogUtil.e("音频细节展示界面上拉加载更过的方法执行了");

                flag = "onLoad";
                getDataFromServer(temppage);
            }
        });

        // Default mode for the first search, which is not started by a refresh gesture.
        flag = "onRefresh";
    }

    /**
     * The launching intent must carry extras; "audioName" and "adGuid" may be absent and then stay
     * null.
     */
    private void initUI() {
        setContentView(R.layout.activity_findmusic);
        mContext = this;
        user = ((Apps) getApplication()).getUser_2();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        hindName = (String) extras.get("audioName");
        adGuid = extras.getString("adGuid");
        mUser = (User) extras.getSerializable("mUser");
        // 清除
        mFind_resource_clear = (ImageButton) findViewById(R.id.find_resource_clear);
        mFind_resource_clear.setOnClickListener(this);
        mfindresource_input = (EditText) findViewById(R.id.findresource_input);
        ImageButton findresource_icon = (ImageButton) findViewById(R.id.bt_findresource_icon);
        // 取消
        TextView mTextView = (TextView) findViewById(R.id.findresource_cancle);
        mTextView.setOnClickListener(this);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.music_refresh);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_dark, android.R.color.background_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mMusicsList = (ListView) findViewById(R.id.music_list);
        mNoResource = (RelativeLayout) findViewById(R.id.games_noresource);
    }

    /*
     * 去服务器进行搜索的方法
     */
    protected void search() {
        // 音频搜索
        getDataFromServer(0);


    }

    /*
     * 去服务器端请求数据的方法
     */
    private void getDataFromServer(int page) {
        // Page 0 starts a new result set: the list and adapter are dropped before the request, so
        // onSuccess takes its first-page branch. This happens even when the input is empty and no
        // request is sent.
        if (page == 0) {
            synchronized (ResourcesManagerState.class) {
                tempaudio = null;
            }

            audioAdapter = null;
        }
        // Example: a search sends page 0 and leaves temppage at 1; a load sends page 1 and leaves
        // 2; if that load fails, temppage stays 1 and the next load asks for page 1 again.
        temppage = page;
        RequestParams params = setRequestParams(page);
        if (params != null) {
            // Without a connection all three views are hidden and nothing is sent.
            boolean isConnectedInternet = super.isConnectedInternet(mContext);
            if (isConnectedInternet)// 再次进行网络检测
            {
                getDataFromInternet(params);
            } else {
                mRefreshLayout.setVisibility(View.GONE);
                mMusicsList.setVisibility(View.GONE);
                mNoResource.setVisibility(View.GONE);
            }
        }

    }

    /*
     * 设置参数的方法
     */
    private RequestParams setRequestParams(int page) {
        // Stays null when the trimmed input is empty, which getDataFromServer treats as nothing to
        // send.
        RequestParams robotParams = null;
        if (inputContext != null && !inputContext.isEmpty()) {
            robotParams = Utils.getRobotParams(Urls.QUERYAUDIOBYNAME);
            robotParams.addBodyParameter("equipGuid", user.getEquipGuid());
            try {
                // The name is URL-encoded as UTF-8 before it is added; for example "a b" becomes
                // "a+b".
                robotParams.addBodyParameter("audioName", URLEncoder.encode(inputContext, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (adGuid != null) {
                robotParams.addBodyParameter("adGuid", adGuid);
            }
            robotParams.addBodyParameter("page", String.valueOf(page));
        }


        return robotParams;
    }


    public void getDataFromInternet(RequestParams params) {
        LoadingDialog.getInstance().show(mContext, "加载中....");
        // The loading dialog shown above is dismissed in every callback below.
        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                LoadingDialog.getInstance().dismissDialog();
                try {
                    MusicDetailBean mMusicDetailBean = JSON.parseObject(result, MusicDetailBean.class);
                    // Any code other than 200 hides the list, shows the no-resource view and a
                    // failure toast.
                    if (mMusicDetailBean.code == 200) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mNoResource.setVisibility(View.GONE);

                        // First page of a new search: an empty page shows the no-resource view and
                        // leaves tempaudio null, so the next reply is again treated as a first
                        // page.
                        if (tempaudio == null) {// 音频数据集合没有的时候
                            if (mMusicDetailBean.audioCategorys.size() == 0) {
                                mRefreshLayout.setVisibility(View.GONE);
                                mNoResource.setVisibility(View.VISIBLE);

                            } else {

                                tempaudio = mMusicDetailBean.audioCategorys;
                                LogUtil.e(tempaudio.toString());
                                // The adapter gets handler so it can post codes back to this
                                // activity.
                                audioAdapter = new AudioAdapter(mContext, mUser, tempaudio);
                                audioAdapter.setmHandler(handler);
                                mMusicsList.setAdapter(audioAdapter);
                                mMusicsList.setVisibility(View.VISIBLE);
                                if (isFresh) {
                                    mRefreshLayout.setRefreshing(false);
                                    isFresh = false;
                                }


                                // Moves past page 0, so the next load asks for page 1.
                                temppage++;
                            }


                        } else {


                            // 当音频数据集合已存在的时候
                            if (mMusicDetailBean.audioCategorys.size() != 0) {

                                // Appending holds the same lock as the XMPP handlers that edit
                                // tempaudio.
                                synchronized (ResourcesManagerState.class) {
                                    tempaudio.addAll(mMusicDetailBean.audioCategorys);
                                }
                                // Stops whichever indicator started this request; the adapter
                                // already holds tempaudio, so notifying it shows the appended
                                // items.
                                switch (flag) {
                                    case "onRefresh":
                                        if (audioAdapter != null) {
                                            audioAdapter.notifyDataSetChanged();
                                            mRefreshLayout.setRefreshing(false);
                                        }
                                        break;
                                    case "onLoad":
                                        if (audioAdapter != null) {
                                            LogUtil.e("tempaudio的大小:" + tempaudio.size());
                                            audioAdapter.notifyDataSetChanged();
                                            mRefreshLayout.setLoading(false);
                                        }
                                        break;
                                }
                                // Only reached for a non-empty page; an empty later page appends
                                // nothing and leaves temppage unchanged, so loading again asks for
                                // the same page.
                                temppage++;
                            }


                        }

                    } else {


                        mMusicsList.setVisibility(View.GONE);
                        mNoResource.setVisibility(View.VISIBLE);

                        ToastUtil.ToastFailLoadingMessage(mContext);
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; the dialog was already dismissed above.
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                LoadingDialog.getInstance().dismissDialog();
            }

            // Only logs; temppage still equals the page that failed, and onFinished stops the
            // indicators.
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtil.e(arg0.toString());
                LogUtil.e("temppage:" + temppage);
                LoadingDialog.getInstance().dismissDialog();


            }

            // Runs when the request ends, so the refresh or load indicator is stopped here after
            // an error or cancel as well; while no adapter exists, the indicators are left as they
            // are.
            @Override
            public void onFinished() {
                LoadingDialog.getInstance().dismissDialog();

                if (audioAdapter != null) {
                    switch (flag) {
                        case "onRefresh":
                            audioAdapter.notifyDataSetChanged();
                            mRefreshLayout.setRefreshing(false);
                            break;
                        case "onLoad":
                            LogUtil.e("tempaudio的大小:" + tempaudio.size());
                            audioAdapter.notifyDataSetChanged();
                            mRefreshLayout.setLoading(false);
                            break;
                    }

                }


            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting empty text also triggers afterTextChanged, which empties inputContext.
            case R.id.find_resource_clear:
                mfindresource_input.setText("");
                mfindresource_input.requestFocus();
                mFind_resource_clear.setVisibility(View.INVISIBLE);

                break;
            // mContext is this activity, so cancel closes the search screen.
            case R.id.findresource_cancle:
                ((Activity) mContext).finish();
                break;

            default:
                break;
        }

    }


    @Override
    protected void onDestroy() {
        // After this, XMPP messages no longer reach this activity's list and handler.
        XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
        super.onDestroy();
    }

}
