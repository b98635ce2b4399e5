/*
 * Shows the family members bound to the current user's device and lets them manage membership:
 * inviting, approving or rejecting pending users, removing members, handing over the role "111",
 * or leaving. getDeviceFamilyData runs on every onResume and on swipe refresh. It rebuilds two
 * lists from the server rows: mHomePeopleList holds the grid entries plus trailing action tiles,
 * and mNeedSureList holds the pending users. showView, showView1 and showExitText then redraw from
 * these lists. Removing a member and leaving run on plain threads and report back through handler,
 * which touches the views and lists only on the main thread. mUser is read in onCreate, and most
 * branches depend on its role string.
 */
package com.dradevio.app.main.avtivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.MyHomePeople;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.HttpUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyHomeActivity extends BaseActivity {
    private LinearLayout mNeedSureLayout;
    private LinearLayout mNeedSureAddLayout;
    private LinearLayout mHomePeopleLayout;
    private RelativeLayout mDeviceScanLayout;
    private TextView mDeviceName;
    private TextView mDeviceCode;
    private TextView mChangePower;
    private TextView mNeedSureNumber;
    private TextView mPeopleNumber;
    private SwipeRefreshLayout mRefreshLayout;

    private User mUser;
    private int mScreenWidth;
    private ArrayList<User> mNeedSureList;
    private ArrayList<MyHomePeople> mHomePeopleList;
    private Context mContext;
    private PeopleAdapter mPeopleAdapter;

    /**
     * Runs on the main thread because the activity, and so this field, is created there. what 1
     * means a member was removed and obj holds that member's userGuid. what 2 means the current
     * user left. what 3 means failure, with the text to show in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LoadingDialog.getInstance().dismissDialog();
                    // obj is the userGuid of the removed member. The entry is looked up in the
                    // current list, so a rebuild or another delete in between does not matter.
                    for (int k = 0; k < mHomePeopleList.size(); k++) {
                        if (TextUtils.equals((String) msg.obj, mHomePeopleList.get(k).getUserGuid())) {
                            mHomePeopleList.remove(k);
                            break;
                        }
                    }
                    showView1();
                    showExitText();
                    break;
                case 2:
                    LoadingDialog.getInstance().dismissDialog();
                    // Clears the local role and relation so the rest of the app no longer treats
                    // this user as bound to the device. The new-message flag is keyed by phone and
                    // is reset before the screen closes.
                    mUser.setUserRole("");
                    mUser.setRelationStatus(false);
                    Apps.getInstance().updateUserInfo(mUser);
                    SPHelper sp = new SPHelper(mContext, "robotAppChat");
                    sp.putBoolean("chat_have_new_message" + Apps.getInstance().getUserPhone(), false);

                    finish();
                    break;
                case 3:
                    LoadingDialog.getInstance().dismissDialog();
                    ToastUtil.ToastMessage(mContext, (String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_home_activity);
        mContext = this;
        // mUser must be set before showChangeText and every request below, since each of them
        // reads its role or ids.
        mUser = ((Apps)getApplication()).getUser_2();
        // init must run before showChangeText, because that method writes to mChangePower.
        init();
        // Kept for showView, which sizes each pending-user card from this width.
        mScreenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        showChangeText();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDeviceFamilyData();
                // Only the spinner stops here; the request keeps running and the views redraw when
                // it answers.
                mRefreshLayout.setRefreshing(false);
            }
        });

        mDeviceScanLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InviteActivity.class);
                intent.putExtra("data", mUser.getEquipSerial());
                startActivity(intent);
            }
        });

        mDeviceCode.setText(mUser.getEquipSerial());

        // No request starts here; the dialog is dismissed by the callbacks of the load that
        // onResume starts next.
        LoadingDialog.getInstance().show(mContext, "加载中...", true);
    }

    /**
     * Sets the action label from the role and binds the click handler. The handler reads the role
     * and mHomePeopleList again at click time, so it acts on the current state rather than the
     * state when it was bound.
     */
    private void showChangeText() {
        if (mUser.getUserRole().equals("111")) {
            mChangePower.setText("移交管理权限");
        } else if (mUser.getUserRole().equals("211")) {
            mChangePower.setText("退出家庭");
        }
        //若是主账号则显示 移交管理权限 ；若果是普通用户则显示 退出家庭
        mChangePower.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUser.getUserRole().equals("111")) {
                    // With a null or empty list, which is the case before the first load succeeds,
                    // a click by "111" does nothing.
                    if (mHomePeopleList != null && !mHomePeopleList.isEmpty()) {
                        ArrayList<MyHomePeople> list = new ArrayList<>();
                        for(MyHomePeople myHomePeople : mHomePeopleList){
                            if(myHomePeople.getType()==2){
                                // These are the same objects held in mHomePeopleList, so clearing
                                // delState here also hides their delete buttons in the grid.
                                myHomePeople.setDelState(false);
                                list.add(myHomePeople);
                            }
                        }
                        // With no type-2 member there is nobody to hand over to, so "111" leaves
                        // directly. Example: [type 1, type 3, type 4] gives an empty list and
                        // calls exitFamily. [type 1, type 2 A, type 3, type 4] gives [A] and opens
                        // the handover screen with request code 1.
                        if (list.isEmpty()) {
                            LoadingDialog.getInstance().show(mContext, "申请中...", true);
                            exitFamily();
                        } else {
                            Intent intent = new Intent(mContext, MyHomeChangePower.class);
                            intent.putExtra("data", list);
                            startActivityForResult(intent, 1);
                        }
                    }
                } else if (mUser.getUserRole().equals("211")) {
                    LoadingDialog.getInstance().show(mContext, "申请中...", true);
                    exitFamily();
                }
            }
        });
    }

    /**
     * Recomputes the label after the member list changes, for example after a reload or a removal.
     * For "111" the label depends on whether any type-2 member remains, which matches the branch
     * the click handler will take.
     */
    private void showExitText(){
        if (mUser.getUserRole().equals("111")) {
            boolean isFind = false;
            for(MyHomePeople myHomePeople : mHomePeopleList){
                if(myHomePeople.getType()==2){
                    isFind = true;
                    break;
                }
            }
            if(!isFind){
                mChangePower.setText("退出家庭");
                return;
            }
            mChangePower.setText("移交管理权限");
        } else if (mUser.getUserRole().equals("211")) {
            mChangePower.setText("退出家庭");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed handover from request 1 is handled. showChangeText re-reads mUser's
        // role and rebinds the listener, and onResume then reloads the members.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            showChangeText();
        }
    }

    @Override
    protected void onResume() {
        getDeviceFamilyData();
        super.onResume();
    }

    /**
     * Loads every user tied to mUser's equipment. It splits them into grid entries and pending
     * users, appends the action tiles and redraws. A failure code is shown as a toast and leaves
     * the old lists in place.
     */
    private void getDeviceFamilyData() {
        RequestParams params = Utils.getRobotParams(Urls.GET_DEVICE_FAMILY_DATA);
        params.addBodyParameter("equipGuid", mUser.getEquipGuid());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("MyHomeGetData == ", result);
                LoadingDialog.getInstance().dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server sends code as a string; a non-numeric value throws and ends in
                    // the catch below.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");
                    if (code == 200) {
                        JSONArray array = jsonObject.optJSONArray("rows");
                        // A missing "rows" array makes array null, so toString throws. The catch
                        // below then leaves the previous lists and views untouched, because the
                        // fields are replaced only after this line.
                        List<User> users = JSON.parseArray(array.toString(), User.class);
                        mHomePeopleList = new ArrayList<>();
                        mNeedSureList = new ArrayList<>();
                        for (User user : users) {
                            // Roles "111" and "211" become grid entries and skip the pending check
                            // through the continue, so a user never appears in both lists.
                            if (user.getUserRole().equals("211") || user.getUserRole().equals("111")) {
                                MyHomePeople homePeople = new MyHomePeople();
                                homePeople.setPhone(user.getUserPhone());
                                homePeople.setUserGuid(user.getUserGuid());
                                homePeople.setPhotoUrl(Urls.User_Photo + user.getUserAvatar());
                                homePeople.setUser(user);
                                if (user.getUserRole().equals("111")) {
                                    homePeople.setType(1);
                                    // The "111" entry is inserted at index 0 so it is first in the
                                    // grid, whatever its position in rows.
                                    mHomePeopleList.add(0, homePeople);
                                } else if (user.getUserRole().equals("211")) {
                                    homePeople.setType(2);
                                    mHomePeopleList.add(homePeople);
                                }
                                continue;
                            }
                            // 111 和211 身份以外的 是待管理员确认的
                            // 如果是管理员账号，家庭成员中所有非永久用户的 和待确定的 将需要管理员确认 分开放置
                            if (mUser.getUserRole().equals("111")) {
                                if (user.getUserRole().equals("000") || !user.isRelationStatus()) {
                                    user.setUserAvatar(Urls.User_Photo + user.getUserAvatar());
                                    mNeedSureList.add(user);
                                }
                            }
                        }
                        // Trailing tiles: type 3 opens the invite screen and type 4, added only
                        // for "111", toggles delete mode. Example: rows [211 A, 111 B, 000 C]
                        // viewed by "111" give the grid [B(1), A(2), tile 3, tile 4] and the
                        // pending list [C].
                        MyHomePeople data = new MyHomePeople();
                        data.setPhone("");
                        data.setType(3);
                        mHomePeopleList.add(data);
                        if (mUser.getUserRole().equals("111")) {
                            MyHomePeople data1 = new MyHomePeople();
                            data1.setPhone("");
                            data1.setType(4);
                            mHomePeopleList.add(data1);
                        }
                        // The order matters only so that showExitText sees the freshly built list.
                        showView();
                        showView1();
                        showExitText();
                    } else {
                        ToastUtil.ToastMessage(mContext, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Each outcome dismisses the loading dialog, and onFinished does so again, so a
                // request that ends in any way never leaves it showing.
                LoadingDialog.getInstance().dismissDialog();
                ToastUtil.ToastMessage(mContext, "请求失败");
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
     * 处理待确认成员的申请，type 为 3 时拒绝，为 1 时同意
     */
    private void dealFamilyPeople(int type,final User myHomeNeedSure){
        // Sends a PUT for the pending relation, identified by eurId. purview is fixed to "211", so
        // an approved user joins with that role.
        RequestParams params = Utils.getRobotParams(Urls.URL_RobotRelation);
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("purview", "211");
        params.addBodyParameter("eurId", myHomeNeedSure.getUserRelationId());
        params.addBodyParameter("submitOS", "2");
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingDialog.getInstance().dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");
                    if (code == 200) {
                        // The whole family is reloaded instead of patching the lists, so the
                        // approved user moves to the grid and the rejected one drops out.
                        getDeviceFamilyData();
                    } else {
                        ToastUtil.ToastMessage(mContext, msg);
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
     * Binds the views by id and sets the fixed device name and the refresh spinner colours.
     * showChangeText and the later redraws need the views bound here first.
     */
    private void init() {
        mNeedSureLayout = (LinearLayout) findViewById(R.id.my_home_need_sure_layout);
        mNeedSureAddLayout = (LinearLayout) findViewById(R.id.need_sure_add_layout);
        mHomePeopleLayout = (LinearLayout) findViewById(R.id.my_home_people_layout);
        mDeviceScanLayout = (RelativeLayout) findViewById(R.id.my_home_device_scan_layout);
        mDeviceName = (TextView) findViewById(R.id.my_home_device_name);
        mDeviceCode = (TextView) findViewById(R.id.my_home_device_code);
        mChangePower = (TextView) findViewById(R.id.my_home_change_power);
        mNeedSureNumber = (TextView) findViewById(R.id.need_sure_number);
        mPeopleNumber = (TextView) findViewById(R.id.my_home_people_number);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.myhome_refresh_view);
        mDeviceName.setText("雷大白");
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Rebuilds the pending-user cards from mNeedSureList. Clearing first keeps a reload from
     * stacking a second copy of every card.
     */
    private void showView() {
        mNeedSureAddLayout.removeAllViews();
        if (mNeedSureList != null && mNeedSureList.size() > 0) {
            mNeedSureLayout.setVisibility(View.VISIBLE);
            mNeedSureNumber.setText(mNeedSureList.size()+"个");
            // The loop variable is final so each card's two buttons act on their own user.
            for (final User myHomeNeedSure : mNeedSureList) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.my_home_need_sure_layout, null);
                ImageView image = (ImageView) layout.findViewById(R.id.need_sure_people);
                TextView phone = (TextView) layout.findViewById(R.id.need_sure_phone);
                TextView notknow = (TextView) layout.findViewById(R.id.need_sure_notknow);
                TextView joinFamily = (TextView) layout.findViewById(R.id.need_sure_join_family);

                phone.setText(myHomeNeedSure.getUserPhone());
                notknow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.getInstance().show(mContext, "拒绝中...");
                        dealFamilyPeople(3,myHomeNeedSure);
                    }
                });

                joinFamily.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.getInstance().show(mContext, "审核中...");
                        dealFamilyPeople(1,myHomeNeedSure);
                    }
                });

                x.image().bind(image, myHomeNeedSure.getUserAvatar(), Utils.getImagetOption(60));

                // Each card is the screen width minus dpTopx(40) wide and dpTopx(160) tall. It has
                // dpTopx(20) margins on the left and right and dpTopx(12) on top, so the side
                // margins use up exactly the width that was subtracted.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth - StringUtil.dpTopx(mContext, 40), StringUtil.dpTopx(mContext, 160));
                params.setMargins(StringUtil.dpTopx(mContext, 20), StringUtil.dpTopx(mContext, 12), StringUtil.dpTopx(mContext, 20), 0);
                layout.setLayoutParams(params);
                mNeedSureAddLayout.addView(layout);
            }
        } else {
            mNeedSureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the member grid. The ListView is given a fixed height covering every row, and a new
     * adapter is created on each call.
     */
    private void showView1() {
        if (mHomePeopleList != null && mHomePeopleList.size() > 0) {
            mHomePeopleLayout.setVisibility(View.VISIBLE);
            // The count excludes the trailing tiles: two for "111" (invite and remove) and one
            // otherwise (invite). Example: [B, A, tile 3, tile 4] for "111" shows 2.
            if (mUser.getUserRole().equals("111")) {
                mPeopleNumber.setText((mHomePeopleList.size() - 2) +"个");
            } else {
                mPeopleNumber.setText((mHomePeopleList.size() - 1) +"个");
            }

            // Rounds up to whole rows of four: 6 entries give 6 % 4 = 2, so 6 / 4 + 1 = 2 rows and
            // a height of dpTopx(170). This must stay in step with getCount and with the 85 row
            // height set in getView.
            int i = mHomePeopleList.size() % 4 == 0 ? mHomePeopleList.size() / 4 : (mHomePeopleList.size() / 4 + 1);
            ListView listView = (ListView)findViewById(R.id.people_listview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,StringUtil.dpTopx(mContext, i*85));
            listView.setLayoutParams(params);
            mPeopleAdapter = new PeopleAdapter(mContext, mHomePeopleList);
            listView.setAdapter(mPeopleAdapter);
            listView.setDividerHeight(0);
        } else {
            mHomePeopleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lays the flat member list out as a grid. Each ListView row holds four cells, so position is
     * a row index and not a list index. The list reference is the outer mHomePeopleList, so
     * changes to delState made elsewhere show on the next redraw.
     */
    private class PeopleAdapter extends BaseAdapter {
        /**
         * getCount and showView1 use the literal 4 instead of this constant, so all three must
         * change together.
         */
        private static final int LINE_NUMBER = 4;
        private ArrayList<MyHomePeople> mHomePeopleList;
        private LayoutInflater inflater;
        private Context context;

        public PeopleAdapter(Context context,ArrayList<MyHomePeople> list) {
            this.context = context;
            mHomePeopleList = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mHomePeopleList.size() % 4 == 0 ? mHomePeopleList.size() / 4 : (mHomePeopleList.size() / 4 + 1);
        }

        @Override
        public Object getItem(int position) {
            return mHomePeopleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position,  View convertView, ViewGroup parent) {
            // Every row is inflated fresh and convertView is not used, so no cell carries state
            // over from another row.
            View view = inflater.inflate(R.layout.my_home_people_item,null);
            RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
            RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
            RelativeLayout layout3 = (RelativeLayout) view.findViewById(R.id.layout3);
            RelativeLayout layout4 = (RelativeLayout) view.findViewById(R.id.layout4);
            // Row p shows entries 4p to 4p+3. Example: with 6 entries, row 1 shows indices 4 and
            // 5, and cells 3 and 4 are hidden. INVISIBLE keeps their space so the shown cells keep
            // their column widths.
            if (position * LINE_NUMBER < mHomePeopleList.size()) {
                showData(layout1, mHomePeopleList.get(position * LINE_NUMBER));
            } else {
                layout1.setVisibility(View.INVISIBLE);
            }
            if (position * LINE_NUMBER + 1 < mHomePeopleList.size()) {
                showData(layout2, mHomePeopleList.get(position * LINE_NUMBER + 1));
            } else {
                layout2.setVisibility(View.INVISIBLE);
            }
            if (position * LINE_NUMBER + 2 < mHomePeopleList.size()) {
                showData(layout3, mHomePeopleList.get(position * LINE_NUMBER + 2));
            } else {
                layout3.setVisibility(View.INVISIBLE);
            }
            if (position * LINE_NUMBER + 3 < mHomePeopleList.size()) {
                showData(layout4, mHomePeopleList.get(position * LINE_NUMBER + 3));
            } else {
                layout4.setVisibility(View.INVISIBLE);
            }
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,StringUtil.dpTopx(mContext, 85));
            view.setLayoutParams(params);
            return view;
        }

        /**
         * Visibility is reset on every branch because a cell can be reused for a different type.
         */
        private void showData(RelativeLayout layout, final MyHomePeople data) {
            layout.setVisibility(View.VISIBLE);
            RelativeLayout peopleLayout = (RelativeLayout) layout.findViewById(R.id.people_item_image);
            RelativeLayout addLayout = (RelativeLayout) layout.findViewById(R.id.people_item_add);
            ImageView peopleImage = (ImageView) layout.findViewById(R.id.people_image);
            ImageView peopleControl = (ImageView) layout.findViewById(R.id.people_control);
            TextView peopleName = (TextView) layout.findViewById(R.id.people_name);
            ImageView addImage = (ImageView) layout.findViewById(R.id.people_add_image);
            TextView addName = (TextView) layout.findViewById(R.id.people_add_name);
            TextView peopleDel = (TextView) layout.findViewById(R.id.people_del);
            if (data.getType() == 1) {
                peopleLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                peopleControl.setVisibility(View.VISIBLE);
                // The nickname is used unless it is empty or the literal text "null"; otherwise
                // the phone number stands in as the name.
                peopleName.setText(!TextUtils.isEmpty(data.getUser().getUserNickName()) && !data.getUser().getUserNickName().equals("null") ? data.getUser().getUserNickName() : data.getPhone());
                x.image().bind(peopleImage, data.getPhotoUrl(), Utils.getImagetOption(60));
                peopleDel.setVisibility(View.GONE);
            } else if (data.getType() == 2) {
                peopleLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                peopleControl.setVisibility(View.GONE);
                x.image().bind(peopleImage, data.getPhotoUrl(), Utils.getImagetOption(60));
                peopleName.setText(!TextUtils.isEmpty(data.getUser().getUserNickName()) && !data.getUser().getUserNickName().equals("null") ? data.getUser().getUserNickName() : data.getPhone());
                // delState is switched by the type-4 tile and cleared by the handover click, so
                // the delete button shows only in delete mode.
                if (data.isDelState()) {
                    peopleDel.setVisibility(View.VISIBLE);
                    peopleDel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoadingDialog.getInstance().show(context, "移除中...", true);
                            // Only the userGuid is passed, so the removal works on whatever list
                            // exists when the server answers.
                            deletePeople(data.getUserGuid());
                        }
                    });
                } else {
                    peopleDel.setVisibility(View.GONE);
                }
            } else if (data.getType() == 3) {
                peopleLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
                peopleDel.setVisibility(View.GONE);
                addImage.setBackgroundResource(R.drawable.myhome_add);
                addName.setText("邀请");
                addLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the same invite screen with the same equipment serial as the
                        // device header does.
                        Intent intent = new Intent(mContext, InviteActivity.class);
                        intent.putExtra("data", mUser.getEquipSerial());
                        startActivity(intent);
                    }
                });
            } else if (data.getType() == 4) {
                peopleLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
                peopleDel.setVisibility(View.GONE);
                addImage.setBackgroundResource(R.drawable.myhome_delete);
                addName.setText("移除");
                addLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every entry is flipped, tiles included, but only type-2 cells draw the
                        // delete button, so the change shows only on them.
                        for (MyHomePeople myHomePeople : mHomePeopleList) {
                            if (myHomePeople.isDelState()) {
                                myHomePeople.setDelState(false);
                            } else {
                                myHomePeople.setDelState(true);
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            // This listener is bound for every type. For types 3 and 4 the inner addLayout has its
            // own listener, which handles taps inside it.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HomePeopleInfo.class);
                    intent.putExtra("data", data);
                    startActivity(intent);
                }
            });
        }

        /**
         * Removes another member. HttpUtils.delete returns the body directly, so the call runs on
         * its own thread and reports to handler. operator is the acting user and userGuid is the
         * member being removed.
         */
        private void deletePeople(final String userGuid) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String,String> params = new HashMap<>();
                    params.put("operator", mUser.getUserGuid());
                    params.put("userGuid", userGuid);
                    String result = HttpUtils.delete(Urls.RELATION_DEVICE, params);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = Integer.parseInt(jsonObject.getString("code"));
                        String msg = jsonObject.getString("msg");
                        Message message = handler.obtainMessage();
                        if (code == 200) {
                            message.what = 1;
                            // The userGuid is passed through so case 1 removes the same entry
                            // locally without a reload.
                            message.obj = userGuid;
                            handler.sendMessage(message);
                        } else {
                            message.what = 3;
                            message.obj = msg;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = "请求失败";
                        handler.sendMessage(message);
                    }
                }
            }).start();
        }
    }

    /**
     * Removes the current user from the device through the same endpoint as deletePeople, with
     * operator and userGuid both set to that user. On success, what 2 clears the local role and
     * closes the screen; on failure, what 3 shows the message.
     */
    private void exitFamily() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                params.put("operator", mUser.getUserGuid());
                params.put("userGuid", mUser.getUserGuid());
                String result = HttpUtils.delete(Urls.RELATION_DEVICE, params);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");
                    Message message = handler.obtainMessage();
                    if (code == 200) {
                        message.what = 2;
                        handler.sendMessage(message);
                    } else {
                        message.what = 3;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    message.obj = "请求失败";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
}
