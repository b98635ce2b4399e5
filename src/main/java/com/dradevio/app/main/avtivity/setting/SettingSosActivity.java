/*
 * Shows the family contacts and lets the user turn SOS on or off and choose which contact receives
 * it, saving both to the server. getData loads the contact list and marks one entry as chosen. The
 * switch row and list clicks edit the shared SettingActivity.mSettingBean in place, then call
 * updateSettingData. That method posts the whole bean and then either updates the checkbox, list
 * visibility or selection, or calls restoreSetting to undo the edit. The type argument links these
 * steps: 1 means the SOS switch and 2 means the chosen contact.
 */
package com.dradevio.app.main.avtivity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.FamilyContactListViewAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.FamilyContactBean;
import com.dradevio.app.main.bean.setting.SettingBean;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingSosActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private FamilyContactListViewAdapter familyContactListViewAdapter;
    private List<FamilyContactBean> familyContactList;
    private Intent intent;
    private Context mContext;
    public final int UpDateList = 3;
    private SettingBean mSettingBean;
    private CheckBox mCheckBoxOpen;
    /**
     * Holds the SOS user guid from before a list click, so restoreSetting can put it back when a
     * type 2 update fails.
     */
    private String mPreviousSosUserGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_contact);
        mContext = this;
        mSettingBean = SettingActivity.mSettingBean;
        mListView = (ListView) findViewById(R.id.person_contact_listview);
        mCheckBoxOpen = (CheckBox) findViewById(R.id.person_isopen);
        // The checkbox and list visibility start from the shared bean, and the list is shown only
        // while SOS is on.
        mCheckBoxOpen.setChecked(mSettingBean.getRows().isSettingSosControl());
        if (mSettingBean.getRows().isSettingSosControl()) {
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
        }
        findViewById(R.id.person_isopen_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped in the bean before sending. The checkbox follows only after
                // a 200 response; otherwise restoreSetting flips the flag back.
                mSettingBean.getRows().setSettingSosControl(!mSettingBean.getRows().isSettingSosControl());
                updateSettingData(1, 0);
            }
        });
        getData();
    }

    private void getData() {
        LoadingDialog.getInstance().show(mContext, "加载中...");
        RequestParams robotParams = Utils.getRobotParams(Urls.URL_QueryFamilyPhone);
        // The query is a GET with the current user's equipGuid and flag 1 as parameters.
        robotParams.addBodyParameter("equipGuid", Apps.getInstance().getUser_2().getEquipGuid());
        robotParams.addBodyParameter("flag", "1");

        x.http().get(robotParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingDialog.getInstance().dismissDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    // The code arrives as a string and is parsed as an int. Any code other than
                    // 200 leaves the list empty and shows no message.
                    if (Integer.parseInt(json.getString("code")) == 200) {
                        JSONArray jsonArray = json.optJSONArray("rows");
                        familyContactList = JSON.parseArray(jsonArray.toString(),
                                FamilyContactBean.class);
                        // Marks at most one contact: the one whose userGuid matches the saved SOS
                        // guid or, when no guid is saved, the first with userRole "111". If
                        // nothing matches, no entry is chosen.
                        for (FamilyContactBean bean : familyContactList) {
                            if (!TextUtils.isEmpty(mSettingBean.getRows().getSettingSosUserGuid())) {
                                if (bean.getUserGuid().equals(mSettingBean.getRows().getSettingSosUserGuid())) {
                                    bean.setChoice(true);
                                    break;
                                }
                            } else {
                                if (bean.getUserRole().equals("111")) {
                                    bean.setChoice(true);
                                    break;
                                }
                            }
                        }
                        // The adapter is created on each successful load and holds
                        // familyContactList, which updateSettingData later edits before notifying
                        // it.
                        familyContactListViewAdapter = new FamilyContactListViewAdapter(SettingSosActivity.this,
                                familyContactList);
                        mListView.setDividerHeight(0);
                        mListView.setOnItemClickListener(SettingSosActivity.this);
                        mListView.setAdapter(familyContactListViewAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingDialog.getInstance().dismissDialog();
                ToastUtil.ToastMessage(SettingSosActivity.this, "查询失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts the whole shared bean. On a 200 response it stores the returned settingId and
     * refreshes the UI for the given type. On any other code or a failed request it restores the
     * changed bean value and shows a toast.
     */
    private void updateSettingData(final int type, final int position) {
        LoadingDialog.getInstance().show(mContext,  "设置中...");
        RequestParams robotParams = Utils.getSettingParams(mSettingBean);
        x.http().post(robotParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingDialog.getInstance().dismissDialog();
                try {
                    SettingBean bean = JSON.parseObject(result, SettingBean.class);
                    if (bean.getCode() == 200) {
                        mSettingBean.getRows().setSettingId(bean.getSettingId());
                        if (type == 1) {
                            mCheckBoxOpen.setChecked(mSettingBean.getRows().isSettingSosControl());
                            if (mSettingBean.getRows().isSettingSosControl()) {
                                mListView.setVisibility(View.VISIBLE);
                            } else {
                                mListView.setVisibility(View.GONE);
                            }
                        } else if (type == 2) {
                            // Selection is exclusive: every choice is cleared, then only the
                            // clicked position is set. position is the index the item had in
                            // familyContactList when it was clicked.
                            for (FamilyContactBean b : familyContactList) {
                                b.setChoice(false);
                            }
                            familyContactList.get(position).setChoice(true);
                            familyContactListViewAdapter.notifyDataSetChanged();
                        }
                        // RESULT_OK is set, but the activity stays open, so several changes can be
                        // made in one visit.
                        setResult(RESULT_OK);
                    } else {
                        restoreSetting(type);
                        ToastUtil.ToastMessage(mContext, "设置失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingDialog.getInstance().dismissDialog();
                restoreSetting(type);
                ToastUtil.ToastMessage(SettingSosActivity.this, "设置失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Undoes only the field for the given type. For 1 the flag is flipped again, which returns it
     * to its value before the click, since the click flipped it once. For 2 the guid saved in
     * onItemClick is put back. Any other type changes nothing.
     */
    private void restoreSetting(int type) {
        if (type == 1) {
            mSettingBean.getRows().setSettingSosControl(!mSettingBean.getRows().isSettingSosControl());
        } else if (type == 2) {
            mSettingBean.getRows().setSettingSosUserGuid(mPreviousSosUserGuid);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks do nothing while SOS is off or on the contact already chosen, so no request is
        // sent for them.
        if (mSettingBean.getRows().isSettingSosControl() && !familyContactList.get(position).isChoice()) {
            mPreviousSosUserGuid = mSettingBean.getRows().getSettingSosUserGuid();
            // The new guid goes into the bean before posting so that Utils.getSettingParams sends
            // it.
            mSettingBean.getRows().setSettingSosUserGuid(familyContactList.get(position).getUserGuid());
            updateSettingData(2, position);
        }
    }
}
