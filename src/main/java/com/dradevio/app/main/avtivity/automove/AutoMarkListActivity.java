/*
 * Shows the device's saved cruise marks in a list beside a map of the robot's explored area, and
 * lets the user tap the map to send the robot to a point. onCreate takes the map bitmap from the
 * helper held by the XmppManager singleton, registers a map-refresh listener and an XMPP message
 * listener, and at once asks the device for its full map. onResume reloads the mark list over HTTP
 * and redraws the robot marker. Both listeners post their work to mHandler before touching views,
 * and deletions run on a worker thread that reports back through the second Handler. A reset
 * clears the stored map state and the server's paths, then switches to AutoControlActivity.
 */
package com.dradevio.app.main.avtivity.automove;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.AutoMapData;
import com.dradevio.app.main.bean.AutoMark;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.call.interfaces.OnXmppMessageListenner;
import com.dradevio.app.main.im.XmppManager;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.helper.BitmapHelper;
import com.dradevio.app.overall.helper.MapBitmapHelper;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.DateUtils;
import com.dradevio.app.overall.util.HttpUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.lanvetix.imagemap.ImageMap;
import net.lanvetix.imagemap.core.Bubble;
import net.lanvetix.imagemap.core.CircleShape;
import net.lanvetix.imagemap.core.Shape;
import net.lanvetix.imagemap.core.ShapeExtension;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 点列表
 *
 */
public class AutoMarkListActivity extends BaseActivity {

    /**
     * Set to the activity itself in onCreate, and used as the context for dialogs, toasts,
     * requests and the XmppManager lookup.
     */
    private Context mContext;
    private ListView mListView;
    /**
     * The adapter is given this same list instance, so refreshes clear and refill it in place
     * instead of replacing it; otherwise the adapter would keep showing the old list.
     */
    private List<AutoMark> mDataList = new ArrayList<>();
    private MarkListAdapter mMarkListAdapter;
    private LinearLayout mAddLayout;
    /**
     * The device JID, read once in onCreate; getAllMap uses it as the sender.
     */
    private String mSenderString;
    private ImageMap mMapView;                          //地图
    /**
     * The single marker the user tapped on the map, or null when there is none. addView replaces
     * it, and cancelling the move dialog removes it.
     */
    private CircleShape mCircleShape;
    private XmppManager.OnMapFreshListener mOnMapFreshListener;
    private OnXmppMessageListenner mOnXmppMessageListenner;
    public MapBitmapHelper bitmapHelper = null;
    /**
     * Created when the activity is constructed, so it is bound to the main looper; listener
     * callbacks post through it to reach the views.
     */
    private Handler mHandler = new Handler();
    /**
     * Lets showDaiBaiImage install the bubble view only once.
     */
    private boolean isHaveBubble = false;
    /**
     * Assigned only when the bubble is rendered; until then rotationBitmap has nothing to rotate.
     */
    private ImageView logo;
    private ImageView wave;
    /**
     * Marker radius in pixels, computed lazily as 11dp; 0 means it has not been computed yet.
     */
    private int markRadiu = 0;
    /**
     * Set by every sendPositionOrder call and cleared when a reset is confirmed; onDestroy checks
     * it to decide whether to send the close order.
     */
    private boolean isPreView = false;
    /**
     * Taken from the intent, with 0 when the extra is absent; a value of 1 makes the message
     * listener ignore every client message.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_mark_list);
        mContext = this;
        mSenderString = Apps.getInstance().getUser_2().getEquipOpenfireJid();
        type = getIntent().getIntExtra("type",0);

        mListView = (ListView) findViewById(R.id.auto_marklist_listview);
        mAddLayout = (LinearLayout) findViewById(R.id.auto_move_add);
        mMapView = (ImageMap) findViewById(R.id.imagemap);
        mMarkListAdapter = new MarkListAdapter(mDataList);
        mListView.setAdapter(mMarkListAdapter);
        mListView.setDividerHeight(0);
        // The map takes the full screen width and three fifths of the height left after 120dp.
        // Integer division runs before the multiply: with a 1920px screen and 120dp = 360px, (1920
        // - 360) / 5 * 3 = 312 * 3 = 936.
        mMapView.setWidthAndHeight(getWindowManager().getDefaultDisplay().getWidth(), (getWindowManager().getDefaultDisplay().getHeight() - StringUtil.dpTopx(mContext, 120)) / 5 * 3);

        // The bitmap is shared through the XmppManager singleton. It can still be null if no map
        // has arrived, and the view then stays empty until a refresh supplies one.
        bitmapHelper = XmppManager.getInstance(this).bitmapHelper;
        Bitmap bitmap = bitmapHelper.getAllBitmap();
        if (bitmap != null) {
            bitmap = BitmapHelper.convert(bitmap);
            mMapView.setMapBitmap(bitmap);
        }

        // XmppManager calls this listener. The whole body is posted to mHandler, so the view
        // updates run on the main thread.
        mOnMapFreshListener = new XmppManager.OnMapFreshListener() {
            @Override
            public void onMapRefresh(final AutoMapData autoMapData) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (autoMapData.getBitmap() != null) {
                            // Records that a map exists; resetMap writes false under the same key.
                            new SPHelper(mContext).putBoolean("auto_ishave_map", true);
                            mMapView.setVisibility(View.VISIBLE);
                            mMapView.setMapBitmap(autoMapData.getBitmap());

                            // This draws the robot and charging dock from XmppManager's stored map
                            // data, not from the autoMapData argument.
                            showDaiBaiImage();
                        }

                        //动画效果展示大白
                        if (autoMapData.getX() != 0 || autoMapData.getY() != 0) {
                            // A position of (0,0) counts as "no position" and draws nothing.
                            int dabaiX = autoMapData.getX();
                            int dabaiY = autoMapData.getY();
                            // The heading is flipped and offset by 90 degrees before rotating the
                            // icon: R = 30 gives 60, and R = 0 gives 90.
                            int dabaiR = -autoMapData.getR() + 90;

                            // A white circle of radius 0 tagged "NO" anchors the bubble that holds
                            // the robot icon. showDaiBaiImage uses the same tag.
                            CircleShape shape = new CircleShape("NO", Color.WHITE);
                            shape.setValues(String.format(Locale.US, "%.5f,%.5f,0", ((double) dabaiX - StringUtil.dpTopx(mContext, 0)), ((double) dabaiY - StringUtil.dpTopx(mContext, 0))));
                            mMapView.addShapeAndRefToBubble(shape);

                            rotationBitmap(dabaiR);

                            //充电座位置
                            if (XmppManager.getInstance(mContext).mAutoMapData.getCharingX() != 0 || XmppManager.getInstance(mContext).mAutoMapData.getCharingY() != 0) {
                                CircleShape position = new CircleShape("CharingPosition", Color.RED, mContext);
                                // The values string is "x,y,radius,-1". For a dock at (120, 80)
                                // with markRadiu 33 it becomes "120.00000,80.00000,33,-1";
                                // Locale.US keeps the decimal point a dot.
                                position.setValues(String.format(Locale.US, "%.5f,%.5f," + markRadiu + ",-1", XmppManager.getInstance(mContext).mAutoMapData.getCharingX() * 1f, XmppManager.getInstance(mContext).mAutoMapData.getCharingY() * 1f));
                                position.setPosition(1);
                                position.setPositionDrawable(mContext.getResources().getDrawable(R.drawable.charing_image));
                                mMapView.addShape(position);
                            }
                        }
                    }
                });
            }
        };
        // Registered here and removed again in onDestroy.
        XmppManager.getInstance(this).setRefreshMapData(mOnMapFreshListener);

        //点击地图view
        mMapView.setOnViewClickListener(new ShapeExtension.OnViewClickListener() {
            @Override
            public void onClick(float x, float y) {
                // addView returns false when the tap lands within 50 map units of the current
                // marker, so no dialog opens for a repeat tap.
                boolean isAdd = addView(x, y);
                if (isAdd) {
                    showGoPositionDialog();
                }
            }
        });

        //xmpp消息监听
        mOnXmppMessageListenner = new OnXmppMessageListenner() {
            @Override
            public void onClientMessage(final Msg msg) {
                if (type == 1){
                    return;
                }
                //扫地机地图数据
                if (msg != null && msg.getModule() != null && msg.getModule().equals("explore_map")) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (msg.getAction().equals("nomap")) {  //扫描的时候没有地图
                                showLoseMapDialog();
                            } else if (msg.getAction().equals("ab_error")) { //路径规划错误
                                ToastUtil.ToastMessage(mContext, "路径规划失败，请重新标记终点");
                            } else if (msg.getAction().equals("ab_success")) { //路径规划成功
                            } else if (msg.getAction().equals("ab_move_error")) {  //路径自动运行错误
                            } else if (msg.getAction().equals("ab_move_success")) {  //运行成功
                                // After a successful move, the path-line drawing in the shared
                                // helper is switched off and the full map is requested again to
                                // redraw.
                                XmppManager.getInstance(mContext).bitmapHelper.mIsDrawMoveLine = false;
                                getAllMap();
                            }
                        }
                    });
                }
            }

            @Override
            public void onServiceMessage(BuinessMessage businessMessage) {

            }
        };
        XmppManager.registeredListenner(mOnXmppMessageListenner);

        //进入activity直接获取地图
        Msg msg = new Msg();
        msg.setModule("explore_map");
        msg.setFeatures("explore_map");
        msg.setProperty("order");
        msg.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
        msg.setAction("back_get_all_map");
        XmppNewsManager.getInstance().sendMessage(msg, mContext);
        //无论是否标记了点返回的标记都不显示
        XmppManager.getInstance(mContext).isShowPath = false;


        // Opening a mark needs a loaded map. The chosen AutoMark is passed to AutoMarkActivity
        // under "data".
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (XmppManager.getInstance(mContext).bitmapHelper.getAllBitmap() == null){
                    ToastUtil.ToastMessage(mContext,"未加载巡航地图，请稍后重试");
                } else {
                    Intent intent = new Intent(mContext,AutoMarkActivity.class);
                    intent.putExtra("data",(Serializable) mDataList.get(position));
                    startActivity(intent);
                }
            }
        });

        // Returning true consumes the long press, so the normal item click does not fire as well.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(mDataList.get(position), position);
                return true;
            }
        });

        mAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five marks is the ceiling, so adding is refused once the list holds five or
                // more.
                if (mDataList != null && mDataList.size() >= 5) {
                    ToastUtil.ToastMessage(mContext, "巡航不能超过5条哦");
                } else {
                    if (XmppManager.getInstance(mContext).bitmapHelper.getAllBitmap() == null){
                        ToastUtil.ToastMessage(mContext,"未加载巡航地图，请稍后重试");
                    } else {
                        // No "data" extra is passed here, unlike the item click, so
                        // AutoMarkActivity opens without an existing mark.
                        Intent intent = new Intent(mContext,AutoMarkActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        //重置按钮
        findViewById(R.id.auto_move_list_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefreshDialog();
            }
        });
    }

    /**
     * 获取地图
     */
    private void getAllMap() {
        // Asks the device for its whole map, with mSenderString as the sender.
        Msg mMsgMapAllData = new Msg();
        mMsgMapAllData.setModule("explore_map");
        mMsgMapAllData.setFeatures("explore_map");
        mMsgMapAllData.setProperty("order");
        mMsgMapAllData.setSender(mSenderString);
        mMsgMapAllData.setAction("all");

        XmppNewsManager.getInstance().sendMessage(mMsgMapAllData, mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so marks added or edited in AutoMarkActivity show
        // up on return.
        getSettingData();
        // bitmapHelper is assigned in onCreate, which always runs before onResume.
        if (bitmapHelper.getAllBitmap() != null) {
            showDaiBaiImage();
        }
    }

    //显示删除dialog
    private void showDeleteDialog(final AutoMark autoMark, final int position) {
        // The confirming choice is attached as the negative button and starts a foreground delete.
        // That shows a loading dialog and removes the row at this position on success.
        new android.app.AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("是否删除" + autoMark.getCrName()).
                setNegativeButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deletePath(autoMark.getCrGuid(),position,false);
                    }
                }).setPositiveButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).create().show();
    }

    //显示行走到标记点提示dialog
    private void showGoPositionDialog() {
        // Confirming sends a preview move to the current marker. Cancelling removes the marker so
        // the next tap starts fresh.
        new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("确定将大白移动到该处吗？").
                setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sendPositionOrder(true);
                        ToastUtil.ToastMessage(mContext, "大白正在移往该处");
                    }
                }).setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mCircleShape != null)
                    mMapView.removeShape(mCircleShape.tag);
                mCircleShape = null;
            }
        }).create().show();
    }

    /**
     * Fetches the device's marks with a GET to AUTO_MOVE, keyed by equipment and user GUID. A code
     * of 200 with a "rows" array replaces the list. Any other code is ignored, and parse errors
     * are only printed.
     */
    private void getSettingData() {
        RequestParams params = Utils.getRobotParams(Urls.AUTO_MOVE);
        params.addBodyParameter("crEqGuid", Apps.getInstance().getUser_2().getEquipGuid());
        params.addBodyParameter("crUserGuid", Apps.getInstance().getUser_2().getUserGuid());
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // The code is read as a string and parsed, so a non-numeric code throws and
                    // ends up in the catch below.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");

                    if (code == 200) {
                        JSONArray array = jsonObject.optJSONArray("rows");
                        if (array != null) {
                            List<AutoMark> dataList = JSON.parseArray(array.toString(), AutoMark.class);
                            if (dataList != null) {
                                // Clearing and refilling the shared list, then notifying, keeps
                                // the adapter pointing at the same data.
                                mDataList.clear();
                                mDataList.addAll(dataList);
                                mMarkListAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingDialog.getInstance().dismissDialog();
                ToastUtil.ToastMessage(mContext, "请求失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onFinished() {
                // onFinished dismisses the shared loading dialog after every outcome.
                LoadingDialog.getInstance().dismissDialog();
            }
        });
    }

    /**
     * Receives delete results from deletePath's worker thread on the main thread. what = 1 means
     * success, with the row index in arg1; what = 3 means failure, with the toast text in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LoadingDialog.getInstance().dismissDialog();
                    // arg1 is an int, so this calls remove(int) and drops the row by index, not by
                    // object.
                    mDataList.remove(msg.arg1);
                    mMarkListAdapter.notifyDataSetChanged();
                    ToastUtil.ToastMessage(mContext, "删除成功");
                    break;
                case 3:
                    LoadingDialog.getInstance().dismissDialog();
                    ToastUtil.ToastMessage(mContext, (String) msg.obj);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 删除巡航点
     *
     * @param crGuid
     */
    private void deletePath(final String crGuid, final int position, final boolean isBankground) {
        if (!isBankground){
            LoadingDialog.getInstance().show(mContext, "正在删除...");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("crGuid", crGuid);
                // HttpUtils.delete returns the response body directly, which is why this runs on
                // its own thread and not the main one.
                String result = HttpUtils.delete(Urls.AUTO_MOVE, params);
                try {
                    if (!isBankground){
                        JSONObject jsonObject = new JSONObject(result);
                        int code = Integer.parseInt(jsonObject.getString("code"));
                        String msg = jsonObject.getString("msg");
                        Message message = handler.obtainMessage();
                        if (code == 200) {
                            message.what = 1;
                            message.arg1 = position;
                            handler.sendMessage(message);
                        } else {
                            message.what = 3;
                            message.obj = msg;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isBankground){
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = "删除失败";
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * Converts a tap from screen pixels to map coordinates by dividing by the image scale. With
     * scale 2, a tap at (300, 200) maps to (150, 100). If the current marker is at (160, 110), the
     * distance is about 14.1, which is under 50, so nothing changes and false is returned.
     * Otherwise the old marker is removed and a new one with a random UUID tag replaces it.
     */
    private boolean addView(float x, float y) {

        boolean isAdd = true;
        if (mCircleShape != null) {
            float oldx = mCircleShape.getValue()[0];
            float oldy = mCircleShape.getValue()[1];

            float x1 = x / mMapView.highlightImageView.getScale();
            float y1 = y / mMapView.highlightImageView.getScale();

            if (Math.sqrt((x1 - oldx) * (x1 - oldx) + (y1 - oldy) * (y1 - oldy)) < 50) {
                isAdd = false;
            } else {
                mMapView.removeShape(mCircleShape.tag);
            }
        }

        if (isAdd) {
            if (markRadiu == 0) {
                // The 11dp radius is converted to pixels once and reused by every later marker.
                markRadiu = StringUtil.dpTopx(mContext, 11f);
            }
            //定点绘制
            CircleShape position = new CircleShape(UUID.randomUUID().toString(), Color.RED, mContext);
            // Stored in map coordinates as "x,y,radius,-1"; sendPositionOrder later reads index 0
            // and 1 back.
            position.setValues(String.format(Locale.US, "%.5f,%.5f," + markRadiu + ",-1", x / mMapView.highlightImageView.getScale(), y / mMapView.highlightImageView.getScale()));
            position.setPosition(1);
            mMapView.addShape(position);
            mCircleShape = position;
        }
        return isAdd;
    }

    /**
     * Shares the activity's list directly and uses the position as the item id.
     */
    private class MarkListAdapter extends BaseAdapter {
        private List<AutoMark> dataList = new ArrayList<>();
        /**
         * One holder is kept per row view in its tag. This field only carries whichever holder
         * getView is filling at the moment.
         */
        private ViewHolder mViewHolder;
        private LayoutInflater inflater;

        public MarkListAdapter(List<AutoMark> list) {
            dataList = list;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AutoMark data = dataList.get(position);
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.auto_mark_list_item, null);
                mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
                mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
                mViewHolder.isAuto = (TextView) convertView.findViewById(R.id.is_auto);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            mViewHolder.name.setText(data.getCrName());
            mViewHolder.time.setText(data.getCrTime());

            // The status text depends on whether the mark's time has passed: a past time shows
            // "已巡航" and a future one "未巡航".
            if (!TextUtils.isEmpty(data.getCrTime())) {
                if (DateUtils.formatStr(data.getCrTime(), 19).getTime() < System.currentTimeMillis()) {
                    mViewHolder.isAuto.setText("已巡航");
                } else {
                    mViewHolder.isAuto.setText("未巡航");
                }
            }

            // A pathData value with more than two '|' parts can override that status from its last
            // part. For "0|a|b|1", the four parts end in "1" and the row shows "巡航成功". For "0|a",
            // there are only two parts, so there is no override.
            if (!TextUtils.isEmpty(data.getPathData())) {
                String[] pathArray = data.getPathData().split("\\|");
                if (pathArray.length > 2) {
                    if (pathArray[pathArray.length - 1].equals("1")) {
                        mViewHolder.isAuto.setText("巡航成功");
                    } else if (pathArray[pathArray.length - 1].equals("0")) {
                        mViewHolder.isAuto.setText("巡航失败");
                    }
                }
            }

            return convertView;

        }

        class ViewHolder {
            TextView name;
            TextView time;
            TextView isAuto;
        }
    }

    /**
     * Builds a cruise/business order. It is "preview" when isPre is true and "preview_close"
     * otherwise, and carries "0|" plus the converted marker position when a marker exists.
     * isPreView becomes true even for the close order.
     */
    private void sendPositionOrder(boolean isPre) {
        Msg mMsgMapAllData = new Msg();
        mMsgMapAllData.setModule("cruise");
        mMsgMapAllData.setFeatures("explore_map");
        mMsgMapAllData.setProperty("business");
        mMsgMapAllData.setSender(Apps.getInstance().getUser_2().getEquipOpenfireJid());
        if (isPre){
            mMsgMapAllData.setAction("preview");
        } else {
            mMsgMapAllData.setAction("preview_close");
        }

        if (mCircleShape != null) {
            // The marker's first two values are the map coordinates stored by addView.
            String pathParam = "0|" + Utils.getSlamPositionData(mCircleShape.getValue()[0], mCircleShape.getValue()[1]);
            mMsgMapAllData.setParameter(pathParam);
        }

        XmppNewsManager.getInstance().sendMessage(mMsgMapAllData, mContext);

        isPreView = true;

    }

    //显示重置dialog
    private void showRefreshDialog(){
        // The dialog is shown first and only then has its window content swapped for the custom
        // layout. The buttons are found through that window.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.auto_reset_dialog);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With outside touches disabled, only the close icon or the confirm button can dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        ImageView close = (ImageView) window.findViewById(R.id.auto_dialog_close);
        Button sure = (Button) window.findViewById(R.id.auto_dialog_sure);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing isPreView here keeps onDestroy from sending preview_close after a
                // reset.
                isPreView = false;
                resetMap();
            }
        });
    }

    /**
     * Cannot be cancelled: the only way out is the redraw button, which runs resetMap.
     */
    private void showLoseMapDialog() {
        new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("原图已丢失，需要重新绘制").
                setNegativeButton("去绘制", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //重置地图逻辑
                        resetMap();
                    }
                }).setCancelable(false).create().show();
    }



    /**
     * Marks the map as absent, flags the robot animation for re-initialisation, clears the shared
     * canvas, then starts the asynchronous server delete. The path-size value is written right
     * away and does not wait for that request.
     */
    private void resetMap() {
        //重置系统但是不跳转系统程序
        new SPHelper(mContext).putBoolean("auto_ishave_map", false);
        //初始化大白动画
        XmppManager.getInstance(mContext).mSlamIsInit = true;
        //初始化画布
        XmppManager.getInstance(mContext).bitmapHelper.initAllBitmap();
        deleteAllPath();
        new SPHelper(mContext).putInt("slam_path_size", 1);
    }

    /**
     * 重置删除全部路径
     */
    private void deleteAllPath() {

        // Deletes every server path for this device and user. On code 200 the canvas is cleared
        // again and the activity is replaced by AutoControlActivity; any other code shows the
        // server's msg.
        LoadingDialog.getInstance().show(mContext, "正在重绘");
        RequestParams params = Utils.getRobotParams(com.dradevio.app.overall.conf.Urls.AUTO_MOVE_DELETEPATH);
        params.addBodyParameter("crEqGuid", Apps.getInstance().getUser_2().getEquipGuid());
        params.addBodyParameter("crUserGuid", Apps.getInstance().getUser_2().getUserGuid());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    int code = Integer.parseInt(jsonObject.getString("code"));

                    if (code == 200) {
                        XmppManager.getInstance(mContext).bitmapHelper.initAllBitmap();
                        Intent intent = new Intent(mContext, AutoControlActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.ToastMessage(mContext, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingDialog.getInstance().dismissDialog();
                ToastUtil.ToastMessage(mContext, "重绘失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onFinished() {
                LoadingDialog.getInstance().dismissDialog();
            }
        });
    }

    /**
     * Unregisters both listeners that onCreate added. If a preview move was sent, the marker is
     * cleared first, so the closing order goes out without a position parameter.
     */
    @Override
    protected void onDestroy() {
        if (mOnMapFreshListener != null)
            XmppManager.getInstance(mContext).removeRefreshMapData(mOnMapFreshListener);
        if (mOnXmppMessageListenner != null)
            XmppManager.unRegisteredListenner(mOnXmppMessageListenner);
        if (isPreView){
            mCircleShape = null;
            sendPositionOrder(false);
        }

        super.onDestroy();
    }

    /**
     * The first call installs the bubble view and schedules itself again 100ms later. On that
     * second call isHaveBubble is true, so only the robot and dock shapes are redrawn.
     */
    private void showDaiBaiImage() {

        if (!isHaveBubble) {
            View bubble = getLayoutInflater().inflate(R.layout.popup, null);
            mMapView.setBubbleView(bubble, new Bubble.RenderDelegate() {
                @Override
                public void onDisplay(Shape shape, View bubbleView) {
                    // This is where logo gets its value; rotationBitmap has no effect until the
                    // bubble has been displayed.
                    logo = (ImageView) bubbleView.findViewById(R.id.iv_sweeper);
                    logo.setBackgroundResource(R.drawable.saodiji);
                    wave = (ImageView) bubbleView.findViewById(R.id.iv_wave);
                    //波纹动画
                    Animation posScalAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slam_mark_scale);
                    wave.startAnimation(posScalAnimation);
                }
            });


            isHaveBubble = true;
            //在最下层画白色的点
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDaiBaiImage();
                }
            }, 100);
        }


        // Reads the robot's position from XmppManager's shared map data, not from any refresh
        // argument.
        int dabaiX = XmppManager.getInstance(mContext).mAutoMapData.getX();
        int dabaiY = XmppManager.getInstance(mContext).mAutoMapData.getY();

        if (dabaiX != 0 || dabaiY != 0) {
            int dabaiR = -XmppManager.getInstance(mContext).mAutoMapData.getR() + 90;

            CircleShape shape = new CircleShape("NO", Color.WHITE);
            shape.setValues(String.format(Locale.US, "%.5f,%.5f,0", (double) dabaiX, (double) dabaiY));
            mMapView.addShapeAndRefToBubble(shape);

            rotationBitmap(dabaiR);

            if (markRadiu == 0) {
                markRadiu = StringUtil.dpTopx(mContext, 11f);
            }

            //充电座位置
            if (XmppManager.getInstance(mContext).mAutoMapData.getCharingX() != 0 || XmppManager.getInstance(mContext).mAutoMapData.getCharingY() != 0) {
                CircleShape position = new CircleShape("CharingPosition", Color.RED, mContext);
                position.setValues(String.format(Locale.US, "%.5f,%.5f," + markRadiu + ",-1", XmppManager.getInstance(mContext).mAutoMapData.getCharingX() * 1f, XmppManager.getInstance(mContext).mAutoMapData.getCharingY() * 1f));
                position.setPosition(1);
                position.setPositionDrawable(mContext.getResources().getDrawable(R.drawable.charing_image));
                mMapView.addShape(position);
            }
        }
    }

    /**
     * A zero-length rotation from r to r about the icon's centre, kept with fillAfter, simply
     * holds the icon at that angle. Positive values turn it clockwise, so r = 60 shows it rotated
     * 60 degrees. Nothing happens while logo is null.
     */
    private void rotationBitmap(int r) {

        RotateAnimation animation = new RotateAnimation(r, r, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(0);
        animation.setFillAfter(true);
        if (logo != null)
            logo.startAnimation(animation);
    }
}
