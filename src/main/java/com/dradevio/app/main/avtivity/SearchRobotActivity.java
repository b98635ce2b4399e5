/*
 * Scans the local network for robots and lets the user bind one to their account. onCreate shows a
 * spinning search image and starts a SendUdpBroadCast runnable on a new thread, handing it the
 * handler field. The handler's handleMessage then switches the screen to either a retry button or
 * a list of found serials. Tapping a row's confirm text calls bindDevice, which posts the user's
 * guid and the chosen serial to the server, updates the shared User held by Apps, and finishes
 * with RESULT_OK. The retry button repeats the same start sequence as onCreate.
 */
package com.dradevio.app.main.avtivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.avtivity.runnable.SendUdpBroadCast;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 搜索局域网内的设备
 *
 */
public class SearchRobotActivity extends BaseActivity {

    private ListView mListView;
    private ImageView mSearchImage;
    private RelativeLayout mSearchImageLayout;
    private LinearLayout mBottomLayout;
    private TextView mTextView;
    private Button mNodataButton;
    /**
     * Reassigned each time a scan starts, so handleMessage cancels the animation of the latest
     * scan rather than an earlier one.
     */
    private Animation mAnimation;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_robot);

        mContext = this;
        mListView = (ListView) findViewById(R.id.search_robot_listview);
        mSearchImage = (ImageView) findViewById(R.id.search_robot_image);
        mSearchImageLayout = (RelativeLayout) findViewById(R.id.search_robot_image_layout);
        mTextView = (TextView) findViewById(R.id.search_robot_textview);
        mNodataButton = (Button) findViewById(R.id.search_robot_nodata);
        mBottomLayout = (LinearLayout) findViewById(R.id.search_robot_bottom_layout);

        mAnimation = AnimationUtils.loadAnimation(this, R.anim.search_robot_anim);
        // Started before the scan thread, so a result that arrives right away still finds a
        // running animation to cancel.
        mSearchImage.startAnimation(mAnimation);

        SendUdpBroadCast sendUdpBroadCast = new SendUdpBroadCast(handler);
        // The scan runs on its own thread rather than the main thread, and the handler it receives
        // is the only route shown for the outcome to reach the views.
        new Thread(sendUdpBroadCast).start();

        mTextView.setText("正在为您扫描附近的大白...");
        mSearchImageLayout.setVisibility(View.VISIBLE);
        mNodataButton.setVisibility(View.GONE);

        mNodataButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry uses a fresh runnable and thread, and resets every view that handleMessage
                // may have changed back to the scanning state.
                SendUdpBroadCast sendUdpBroadCast = new SendUdpBroadCast(handler);
                new Thread(sendUdpBroadCast).start();

                mTextView.setText("正在为您扫描附近的大白...");
                mSearchImageLayout.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mNodataButton.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);

                mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.search_robot_anim);
                mSearchImage.startAnimation(mAnimation);
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's looper and handleMessage may touch views directly. A message with any
     * other arg1 value leaves the screen unchanged.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 23: 未搜索到设备, 22: 搜索到设备, msg.obj 为设备编号列表
            if (msg.arg1 == 23) {
                mAnimation.cancel();

                mTextView.setText("没有检测到附近的大白\n是否重新检测?");
                mSearchImageLayout.setVisibility(View.GONE);
                mNodataButton.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else if (msg.arg1 == 22) {
                mAnimation.cancel();

                mTextView.setText("捕获到野生大白，请速速认领");
                mSearchImageLayout.setVisibility(View.GONE);
                mNodataButton.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // msg.obj is cast unchecked to a list of serial strings, and each success replaces
                // any earlier adapter with a new one.
                mListView.setAdapter(new SearchAdapter(mContext, (List<String>) msg.obj));
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Shows one row per serial string and sends that row's confirm tap to bindDevice with the same
     * serial.
     */
    private class SearchAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;
        private List<String> dataList;

        public SearchAdapter(Context context, List<String> list) {
            this.mContext = context;
            this.dataList = list;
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
            // The position doubles as the row id.
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Declared final so the click listener below can capture this row's serial.
            final String data = dataList.get(position);
            // A new row is inflated on every call instead of reusing convertView, which is why the
            // ViewHolder lint warning is suppressed. Passing null as the parent means the root
            // layout params from the row XML are not applied.
            View view = inflater.inflate(R.layout.search_robot_item, null);
            TextView code = (TextView) view.findViewById(R.id.search_robot_item_code);
            TextView sure = (TextView) view.findViewById(R.id.search_robot_item_sure);

            // The displayed text is a fixed prefix followed by the raw serial, while bindDevice
            // still receives the bare serial.
            code.setText("雷大白_" + data);

            sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    bindDevice(data);

                }
            });
            return view;
        }

    }

    /**
     * 将设备信息上传到服务器
     *
     * @param equipCode
     */
    private void bindDevice(String equipCode) {
        // The loading dialog is shown first and dismissed in every callback path, so it closes
        // whether the request succeeds, fails or is cancelled.
        LoadingDialog.getInstance().show(mContext, "绑定中...", true);
        RequestParams params = Utils.getRobotParams(Urls.RELATION_DEVICE);
        // This same User object is changed in onSuccess and then saved through updateUserInfo, so
        // the changes reach the app-wide user record.
        final User user = Apps.getInstance().getUser_2();
        params.addBodyParameter("userGuid", user.getUserGuid());
        params.addBodyParameter("equipSerial", equipCode);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean flag) {
                LoadingDialog.getInstance().dismissDialog();
                ToastUtil.ToastMessage(mContext, "请求失败");
            }

            @Override
            public void onFinished() {
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("BIND_DEVICE result = " + result);
                LoadingDialog.getInstance().dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // code arrives as a string and is parsed here; a non-numeric value throws into
                    // the outer catch, where the failure is only printed.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");
                    if (code == 200) {
                        // adminPhone is optional. A missing key makes getString throw, the empty
                        // catch swallows it, and the value stays empty. Example:
                        // {"code":"200","msg":"ok"} takes the first branch and sets role 333,
                        // while adding "adminPhone":"x" takes the second branch and sets role 000.
                        String adminPhone = "";
                        try {
                            adminPhone = jsonObject.getString("adminPhone");
                        } catch (Exception e) {
                        }
                        if (TextUtils.isEmpty(adminPhone)) {
                            ToastUtil.ToastMessage(mContext, "请在雷大白屏幕上继续操作");
                            user.setUserRole("333");
                        } else {
                            ToastUtil.ToastMessage(mContext, "您的请求已发送，请等待家庭管理员审核");
                            user.setAdminPhone(adminPhone);
                            user.setUserRole("000");
                        }
                        user.setEquipSerial(equipCode);
                        // Relation status is set to false in both branches, whichever role was
                        // chosen.
                        user.setRelationStatus(false);
                        ((Apps) getApplication()).updateUserInfo(user);
                        Intent intent = new Intent();
                        // RESULT_OK with an empty intent tells the caller that a bind request went
                        // through, and finish then closes the search screen.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Any code other than 200 shows the server's msg and keeps the screen open
                        // so the user can pick again.
                        ToastUtil.ToastMessage(mContext, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
