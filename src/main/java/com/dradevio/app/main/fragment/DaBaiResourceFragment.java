/*
 * Shows a device's resource library as three horizontal rows (games, cartoons and music), each
 * with a count label, filled from one home-page HTTP request keyed by the user's equipGuid. The
 * request runs when the activity is created and again from onStart after the fragment has been
 * paused, stopped or torn down, which the AgainAskforIntene flag tracks. The response is parsed
 * into ResourceHomePagerBean, which initUI splits into the three rows. Game tiles can be
 * uninstalled through a confirm dialog and a background DELETE whose result comes back to mHandler
 * on the UI thread, where the game row is rebuilt. An XMPP listener is registered with the view
 * and removed in onDestroyView, and clicks on the add and more tiles open other activities with
 * the current lists.
 */
package com.dradevio.app.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.resourcemanager.AddCatoonActivity;
import com.dradevio.app.main.avtivity.resourcemanager.AddGamesActivity;
import com.dradevio.app.main.avtivity.resourcemanager.ListCatoonsView;
import com.dradevio.app.main.avtivity.resourcemanager.MoreCatoonsActivity;
import com.dradevio.app.main.avtivity.resourcemanager.MoreGamesActivity;
import com.dradevio.app.main.avtivity.resourcemanager.MusicDetailItem;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.Audio;
import com.dradevio.app.main.bean.resourcemanager.Cartoons;
import com.dradevio.app.main.bean.resourcemanager.Games;
import com.dradevio.app.main.bean.resourcemanager.ResourceHomePagerBean;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.HttpUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DaBaiResourceFragment extends Fragment implements View.OnClickListener {


    /**
     * Content panel; shown on a successful load and hidden on a network error, always the opposite
     * of mNotInterner.
     */
    private LinearLayout mGetDataFromNet;
    /**
     * Offline panel; made visible only by onError and hidden again by the next code-200 response.
     */
    private LinearLayout mNotInterner;
    private LinearLayout mGameHorizontalListView;
    private LinearLayout mCatoonHorizontalListView;
    private LinearLayout mMusicHorizontalListView;
    private TextView mMusicNums;
    private TextView mCatoonsNums;
    private TextView gameNums;

    /**
     * Last lists received from the server; the tile click handlers index into them when clicked,
     * and the more tiles pass them on as Serializable extras.
     */
    public List<Cartoons> mCatoonslist;
    public List<Audio> mMusicslist;
    public List<Games> mResourceGames;

    /**
     * Action code passed through interactionWithInternet so that onSuccess knows which screen
     * update to run; it is the only code handled.
     */
    private final int DaiBaiResourcegetMethod = 0x0000;

    private Context mContext;
    private User mUser;
    /**
     * True when the next onStart should reload; onCreateView clears it and each teardown callback
     * from onPause on sets it.
     */
    private boolean AgainAskforIntene = true;


    private OnXmppMessageListenner mOnXmppMessageListenner;

    /**
     * With this constructor mContext and mUser stay null, so onActivityCreated and onStart skip
     * the request.
     */
    public DaBaiResourceFragment() {

    }

    /**
     * The context given here, not getActivity(), is used for dialogs, toasts, inflation and
     * startActivity throughout the fragment.
     */
    public DaBaiResourceFragment(Context resourceManage, User user) {
        this.mContext = resourceManage;
        this.mUser = user;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared here because onActivityCreated already loads the data, so the onStart that
        // follows first creation does not send a second request.
        AgainAskforIntene = false;
        View view = inflater.inflate(R.layout.fragment_dabai_resourcemanager, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.i("re", "---------onActivityCreated");
        // init needs getView(), which is only set after onCreateView, so the views are bound here
        // rather than in onCreate.
        init();
        ReceiveMsgFormServer();
        LogUtil.e("当前线程的名字:" + Thread.currentThread().getName());
        RequestParams params = Utils.getRobotParams(Urls.ResourceManagerHomePage);
        // Loads only for a real guid: the string "null", an empty string and a null value are all
        // rejected. The onStart reload below only checks that mUser is non-null.
        if (mUser != null && mUser.getEquipGuid() != null && !mUser.getEquipGuid().equals("null") && !mUser.getEquipGuid().isEmpty()) {
            params.addBodyParameter("equipGuid", mUser.getEquipGuid());
            getDataFromInternet(mContext, HttpMethod.GET, params, DaiBaiResourcegetMethod);

        }

    }

    /**
     * Builds an XMPP listener and registers it with XmppManager. For a "system_memory" client
     * message it reads memory_size from the JSON parameter, formats it with Utils.getFormatSize
     * and posts it to mHandler as message 4087, since the listener may be called off the UI
     * thread. Service messages are only logged.
     */
    private void ReceiveMsgFormServer() {
        mOnXmppMessageListenner = new OnXmppMessageListenner() {
            @Override
            public void onClientMessage(Msg msg) {
                // msg.toString() runs before the null check below, so a null message throws here.
                LogUtil.e("xmpp返回来的数据是:" + msg.toString());
                LogUtil.e("当前线程的名字:" + Thread.currentThread().getName());
                if (msg != null) {
                    String module = msg.getModule();
                    String parameter = msg.getParameter();

                    // module is compared with the literal as receiver, so a message with a null
                    // module throws a NullPointerException.
                    if (module.equals("system_memory")) {
                        LogUtil.e(parameter.toString());
                        double memorySize = JSON.parseObject(parameter).getDoubleValue("memory_size");
                        String formatSize = Utils.getFormatSize(memorySize);
                        LogUtil.e("formatSize的尺寸是:" + formatSize);
                        Message obtmes = mHandler.obtainMessage();
                        obtmes.what = 4087;
                        obtmes.obj = formatSize;
                        mHandler.sendMessage(obtmes);

                    }

                }


            }

            @Override
            public void onServiceMessage(BuinessMessage buinessMessage) {
                LogUtil.e("xmpp返回来的数据是:" + buinessMessage.toString());
                LogUtil.e("当前线程的名字:" + Thread.currentThread().getName());
            }
        };

        // Paired with the unregister call in onDestroyView. Each new view registers a fresh
        // listener object.
        XmppManager.registeredListenner(mOnXmppMessageListenner);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Fragment 在window中是否显示 可见控制显示也触发该方法
    @Override
    public void onStart() {
        super.onStart();

        // Reloads only after a pause, stop or teardown has set the flag. The first start is left
        // to onActivityCreated.
        if (AgainAskforIntene && mUser != null) {
            RequestParams params = Utils.getRobotParams(Urls.ResourceManagerHomePage);
            params.addBodyParameter("equipGuid", mUser.getEquipGuid());
            getDataFromInternet(mContext, HttpMethod.GET, params, DaiBaiResourcegetMethod);

        }
    }

    // 对用户可见
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("onResume方法执行了");

    }

    // 不对用户可见
    @Override
    public void onPause() {
        super.onPause();
        // Setting the flag here makes any later return to the started state refetch, so data
        // changed in activities opened from this screen shows up.
        AgainAskforIntene = true;
        LogUtil.e("onPause方法执行了");

    }

    // 在window中不显示，状态变为STOP
    @Override
    public void onStop() {
        super.onStop();
        AgainAskforIntene = true;
        LogUtil.e("onStop方法执行了");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AgainAskforIntene = true;
        // Removes the listener registered in onActivityCreated, so messages no longer reach views
        // that are gone.
        XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
        LogUtil.e("onDestroyView方法执行了");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AgainAskforIntene = true;
        LogUtil.e("onDestroy方法执行了");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        AgainAskforIntene = true;
        LogUtil.e("onDetach方法执行了");
    }


    /**
     * Thin pass-through to interactionWithInternet.
     */
    private void getDataFromInternet(Context resourceManage, HttpMethod httpMethod, RequestParams params, int action) {
        interactionWithInternet(resourceManage, httpMethod, params, action);

    }

    /**
     * Shows a modal loading dialog, sends the xUtils request and routes the string result by
     * action. On code 200 it swaps to the content panel and rebuilds all rows. Any other code
     * shows a failure toast and leaves the panels as they are. A network error shows the offline
     * panel. The dialog is dismissed in every callback, so later calls on the dismissed dialog
     * must be harmless.
     */
    private void interactionWithInternet(Context mContext, HttpMethod httpMethod, RequestParams params, final int action) {
        //开启加载的图态
        LoadingDialog.getInstance().show(mContext, "加载中....", true);
        x.http().request(httpMethod, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LoadingDialog.getInstance().dismissDialog();
                try {

                    // A parse failure or a null bean is caught below and only printed, so the
                    // screen keeps its previous state and no toast is shown.
                    ResourceHomePagerBean mResourceHomePagerBean = JSON.parseObject(result, ResourceHomePagerBean.class);
                    int code = mResourceHomePagerBean.code;
                    String msg = mResourceHomePagerBean.msg;
                    if (code == 200) {
                        switch (action) {
                            case DaiBaiResourcegetMethod:
                                mNotInterner.setVisibility(View.GONE);
                                mGetDataFromNet.setVisibility(View.VISIBLE);
                                initUI(mResourceHomePagerBean);
                                break;
                        }


                    } else {
                        ToastUtil.ToastFailLoadingMessage(mContext);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Toast uses mContext, which is null when the no-arg constructor was used.
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                //停止刷新
                LoadingDialog.getInstance().dismissDialog();
                mNotInterner.setVisibility(View.VISIBLE);
                mGetDataFromNet.setVisibility(View.GONE);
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


    /**
     * Binds the row containers and count labels, and sets this fragment as the click handler for
     * the add-game and add-cartoon tiles. Must run before any initUI call, because the row
     * builders write to these fields.
     */
    private void init() {
        mGetDataFromNet = (LinearLayout) getView().findViewById(R.id.getDataFromNet);
        mNotInterner = (LinearLayout) getView().findViewById(R.id.notInternet);
        mGameHorizontalListView = (LinearLayout) getView().findViewById(R.id.horizon_listview_game);
        gameNums = (TextView) getView().findViewById(R.id.rl_resource_gamenum);
        RelativeLayout mAdd_Game = (RelativeLayout) getView().findViewById(R.id.add_game);
        mAdd_Game.setOnClickListener(this);


        mCatoonHorizontalListView = (LinearLayout) getView().findViewById(R.id.horizon_listview_catoon);
        mCatoonsNums = (TextView) getView().findViewById(R.id.rl_resource_katongnum);
        mMusicHorizontalListView = (LinearLayout) getView().findViewById(R.id.horizon_listview_music);
        mMusicNums = (TextView) getView().findViewById(R.id.rl_resource_musicnum);
        RelativeLayout addCatoon = (RelativeLayout) getView().findViewById(R.id.add_catoon);
        addCatoon.setOnClickListener(this);


    }

    /**
     * Rows are rebuilt independently; a null list from the server hides only that row's count
     * label and leaves its old tiles in place.
     */
    private void initUI(final ResourceHomePagerBean mResourceHomePagerBean) {
        initGameUI(mResourceHomePagerBean.games);
        initCatoonUI(mResourceHomePagerBean.cartoons);
        initMusicUI(mResourceHomePagerBean.audio);
    }

    /**
     * Unlike games and cartoons, music shows every item with no cap and no more tile. One Intent
     * is shared by all music tiles and refilled on each click.
     */
    private void initMusicUI(List<Audio> audio) {
        mMusicslist = audio;
        if (mMusicslist != null) {
            final Intent intent = new Intent();
            mMusicNums.setVisibility(View.VISIBLE);
            // Count label shows the full list size in parentheses, for example "(12)".
            mMusicNums.setText("(" + mMusicslist.size() + ")");
            // Clears old tiles before adding, so repeated loads do not duplicate the row.
            mMusicHorizontalListView.removeAllViews();
            //显示音乐列表
            for (int i = 0; i < mMusicslist.size(); i++) {
                initPreviousMusicsModel(intent, i);
            }


        } else {
            mMusicNums.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a more tile that sends clicks to onClick, but R.id.img_musiclist_item_addmore has no
     * case there, so a click on it opens nothing.
     */
    public View initMusicsFifthViewModel() {

        View inflate2 = View.inflate(getActivity(), R.layout.horizontal_music_list_item_addmore, null);
        ImageView mAddMoreMusics = (ImageView) inflate2.findViewById(R.id.img_musiclist_item_addmore);
        mAddMoreMusics.setOnClickListener(this);
        mAddMoreMusics.setBackground(mContext.getResources().getDrawable(R.drawable.donghuapian_gegnduo));
        return inflate2;
    }

    /**
     * Inflates one music tile for index i, binds its cover image and name, and adds it to the
     * music row. Clicking it opens MusicDetailItem with the audio guid under the key "adGuid".
     */
    public void initPreviousMusicsModel(final Intent intent, final int i) {
        final int temp = i;
        View inflate1 = View.inflate(mContext, R.layout.horizontal_music_list_item, null);
        ImageView mMusicIcon = (ImageView) inflate1.findViewById(R.id.img_musiclist_item);
        x.image().bind(mMusicIcon, mMusicslist.get(i).audioCoverAddress, Utils.getImagetRectangleOption("ResourceAudio", 100, 70, 7));
        mMusicIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                intent.setClass(mContext, MusicDetailItem.class);
                // The list is read again at click time, so this index relies on mMusicslist not
                // changing between build and click.
                intent.putExtra("adGuid", mMusicslist.get(temp).audioGuid);
                intent.putExtra("audioName", mMusicslist.get(temp).audioName);
                mContext.startActivity(intent);


            }
        });
        TextView mCatoonsName = (TextView) inflate1.findViewById(R.id.text_musiclist_item);
        mCatoonsName.setText(mMusicslist.get(i).audioName);
        mMusicHorizontalListView.addView(inflate1);
    }


    private void initCatoonUI(List<Cartoons> cartoons) {
        this.mCatoonslist = cartoons;
        if (this.mCatoonslist != null) {
            mCatoonsNums.setText("(" + mCatoonslist.size() + ")");
            mCatoonsNums.setVisibility(View.VISIBLE);
            initCatoonView();
        } else {
            mCatoonsNums.setVisibility(View.GONE);
        }
    }

    /**
     * Shows all items when there are fewer than five. Otherwise it shows the first four and a
     * fifth more tile. For example, 7 cartoons give tiles 0 to 3 plus more, and the count label
     * still reads "(7)". An empty list adds no tiles.
     */
    public void initCatoonView() {
        mCatoonHorizontalListView.removeAllViews();
        if (mCatoonslist.size() < 5) {

            for (int i = 0; i < mCatoonslist.size(); i++) {
                initPreviousCatoonsModel(i);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                initPreviousCatoonsModel(i);
            }
            View inflate2 = initCatoonsFifthViewModel();
            mCatoonHorizontalListView.addView(inflate2);
        }
    }

    /**
     * The more tile's click reaches onClick through R.id.img_catoonlist_item_addmore, which opens
     * MoreCatoonsActivity with the full list.
     */
    public View initCatoonsFifthViewModel() {
        View inflate2 = View.inflate(getActivity(), R.layout.horizontal_catoon_list_item_addmore, null);
        ImageView mAddMoreCatoons = (ImageView) inflate2.findViewById(R.id.img_catoonlist_item_addmore);
        mAddMoreCatoons.setOnClickListener(this);
        mAddMoreCatoons.setBackground(mContext.getResources().getDrawable(R.drawable.donghuapian_gegnduo));
        return inflate2;
    }

    public void initPreviousCatoonsModel(final int i) {
        final int temp = i;
        View inflate1 = View.inflate(mContext, R.layout.horizontal_catoon_list_item, null);
        ImageView mCatoonIcon = (ImageView) inflate1.findViewById(R.id.img_catoonlist_item);
        // The name is captured when the tile is built, while the guid below is read from the list
        // when it is clicked.
        final String carName = mCatoonslist.get(i).carName;
        mCatoonIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(mContext, ListCatoonsView.class);
                // The cartoon's name is sent under the "PartDownLoadCatoonsFlag" key, and the
                // "type" extra tells ListCatoonsView which source opened it.
                intent.putExtra("PartDownLoadCatoonsFlag", carName);
                intent.putExtra("cartoonGuid", mCatoonslist.get(temp).carGuid);
                intent.putExtra("type", "ResourceCatoons");
                mContext.startActivity(intent);

            }
        });
        TextView mCatoonsName = (TextView) inflate1.findViewById(R.id.text_catoonlist_item);
        x.image().bind(mCatoonIcon, mCatoonslist.get(i).carCoverAddress, Utils.getImagetRectangleOption("ResourceCatoons", 100, 70, 7));
        mCatoonsName.setText(carName);
        mCatoonHorizontalListView.addView(inflate1);
    }

    /**
     * Also the rebuild path after an uninstall: mHandler passes the shortened list back in here,
     * which updates the count and redraws the row.
     */
    private void initGameUI(List<Games> games) {
        mResourceGames = games;
        if (mResourceGames != null) {
            gameNums.setText("(" + mResourceGames.size() + ")");
            gameNums.setVisibility(View.VISIBLE);
            initGamesView();

        } else {
            gameNums.setVisibility(View.GONE);
        }

    }

    /**
     * Same four-tiles-plus-more rule as cartoons: with exactly five games, tiles 0 to 3 are shown
     * and the fifth game is reachable only through MoreGamesActivity.
     */
    public void initGamesView() {
        mGameHorizontalListView.removeAllViews();

        if (mResourceGames.size() < 5) {
            for (int i = 0; i < mResourceGames.size(); i++) {
                initPreviousGamesModel(i);
            }

        } else {
            for (int i = 0; i < 4; i++) {
                initPreviousGamesModel(i);
            }

            //加入更多按钮
            View inflate2 = initGamesFifthViewModel();
            mGameHorizontalListView.addView(inflate2);


        }
    }

    /**
     * Clicks reach onClick through R.id.img_listitem_addmore.
     */
    public View initGamesFifthViewModel() {
        View inflate2 = View.inflate(getActivity(), R.layout.horizontal_game_list_item_more, null);
        ImageView mAddMoreGames = (ImageView) inflate2.findViewById(R.id.img_listitem_addmore);
        mAddMoreGames.setBackground(mContext.getResources().getDrawable(R.drawable.youxi_gengduo));
        mAddMoreGames.setOnClickListener(this);
        return inflate2;
    }

    /**
     * Builds one game tile with an uninstall button. On confirm it shows the loading dialog, then
     * sends an HTTP DELETE with equipGuid and gameGuid on a new thread, because HttpUtils.delete
     * is called synchronously. The outcome is posted to mHandler, never applied to views from the
     * worker thread.
     */
    public void initPreviousGamesModel(final int i) {
        View inflate1 = View.inflate(mContext, R.layout.horizontal_game_list_item, null);
        ImageView mGamesIcon = (ImageView) inflate1.findViewById(R.id.img_list_item);
        TextView mGamesName = (TextView) inflate1.findViewById(R.id.text_list_item);
        RelativeLayout mUnLoad = (RelativeLayout) inflate1.findViewById(R.id.bt_linear_unload);


        x.image().bind(mGamesIcon, mResourceGames.get(i).gameCoverAddress, Utils.getImagetRectangleOption("ResourceGame", 100, 70, 7));
        mGamesName.setText(mResourceGames.get(i).gameName);
        mUnLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确定卸载?");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        LoadingDialog.getInstance().show(mContext, "加载中....");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //将用户的信息以键值对的形式传到后台
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("equipGuid", mUser.getEquipGuid());
                                // Index i is read on the worker thread; it stays valid because
                                // each successful removal rebuilds the row, giving the tiles fresh
                                // indices.
                                params.put("gameGuid", mResourceGames.get(i).gameGuid);
                                String result = HttpUtils.delete(Urls.GameDEL, params);
                                JSONObject parseObject;
                                try {
                                    parseObject = JSON.parseObject(result);

                                    // getInteger returns an Integer, so a missing "code" unboxes
                                    // to null and throws, which lands in the catch and is reported
                                    // as a failure.
                                    int code = parseObject.getInteger("code");
                                    LogUtil.e(parseObject.getInteger("code") + "");
                                    String msg = parseObject.getString("msg");
                                    Message message = mHandler.obtainMessage();

                                    if (code == 200) {
                                        // what 1 means the delete succeeded, and arg1 carries the
                                        // tile index for the handler to remove.
                                        message.what = 1;
                                        message.arg1 = i;
                                        mHandler.sendMessage(message);

                                    } else {

                                        Message obtainMessage = mHandler.obtainMessage();
                                        // 65520 is the failure message shared with the catch block
                                        // below, where obtainMessage(what, obj) builds the same
                                        // failure message in one call.
                                        obtainMessage.what = 65520;
                                        obtainMessage.obj = "加载失败";
                                        mHandler.sendMessage(obtainMessage);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHandler.obtainMessage(65520, "加载失败").sendToTarget();
                                }


                            }
                        }).start();

                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });

        mGameHorizontalListView.addView(inflate1);
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the fragment. Both cases dismiss the loading dialog shown by the uninstall flow.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 65520:
                    LoadingDialog.getInstance().dismissDialog();
                    String obj = (String) msg.obj;
                    // The failure toast only shows when the message carries text; both senders
                    // pass a non-empty string.
                    if (obj != null && !obj.isEmpty()) {
                        ToastUtil.ToastFailLoadingMessage(mContext);
                    }
                    break;
                case 1:
                    LoadingDialog.getInstance().dismissDialog();
                    LogUtil.e("mResourceGames的大小是:" + mResourceGames.size());
                    // Clears the row first, then drops the game from the shared list and rebuilds.
                    // For example, removing index 2 of 6 leaves 5 games, so the row redraws as
                    // four tiles plus more with the label "(5)".
                    mGameHorizontalListView.removeAllViews();
                    mResourceGames.remove(mResourceGames.get(msg.arg1));
                    initGameUI(mResourceGames);
                    break;


            }
        }
    };


    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.add_game:
                //增加游戏模块
                startActivity(new Intent(mContext, AddGamesActivity.class));
                break;
            case R.id.add_catoon:
                //增加卡通片模快
                startActivity(new Intent(mContext, AddCatoonActivity.class));
                break;
            case R.id.img_listitem_addmore:
                //进入查看更多游戏的界面
                Intent intent = new Intent(mContext, MoreGamesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("games", "游戏");
                // The bundle also carries the "games" label string; MoreGamesActivity reads the
                // list under "mResourceGames".
                bundle.putSerializable("mResourceGames", (java.io.Serializable) mResourceGames);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            case R.id.img_catoonlist_item_addmore:
                //进入查看更多卡通片的界面
                Intent moreCatoonsIntent = new Intent(mContext, MoreCatoonsActivity.class);
                Bundle moreCatoonsbundle = new Bundle();
                moreCatoonsbundle.putString("catoons", "动画片");
                // The cartoon list goes under "mResourceCatoon", singular, with its label under
                // "catoons".
                moreCatoonsbundle.putSerializable("mResourceCatoon", (java.io.Serializable) mCatoonslist);
                moreCatoonsIntent.putExtras(moreCatoonsbundle);
                mContext.startActivity(moreCatoonsIntent);
                break;

        }

    }

}
