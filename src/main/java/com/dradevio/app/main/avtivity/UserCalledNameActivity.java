/*
 * Lets the user pick or type a nickname and saves it to the server. Tapping a term in the grid of
 * fixed kinship terms copies it into the text field. The save button sends the text together with
 * the user's guid. On a 200 response it updates the app's User, returns the nickname to the caller
 * with result code 5, and closes. initView must run before getData, because initView creates the
 * list that getData fills.
 */
package com.dradevio.app.main.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserCalledNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The result code the caller receives, with the new nickname under the extra key
     * getUserNickName.
     */
    private final int UserCalledNameResultCode = 5;
    private final String TAG = "tag:";
    /**
     * Grid labels. Their order is also the index the item click listener uses to copy a term into
     * the text field.
     */
    private String[] iconName = new String[]{"爷爷", "奶奶", "姥姥", "姥爷", "爸爸", "妈妈", "叔叔", "阿姨", "哥哥", "姐姐", "弟弟", "妹妹"};
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    private Button mSaveCalled;
    private EditText mUser_Called_ET;
    private GridView mUser_NamedCalled_GV;
    private Context mContext;
    private User mUser;

    /**
     * Kept as a field so onSuccess can log the body that was sent.
     */
    private RequestParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_called_name);
        initView();

        // Fills data_list in place, and the adapter below is built over that same list.
        getData();
        String[] from = {"text"};
        int[] to = {R.id.calledtext};
        sim_adapter = new SimpleAdapter(UserCalledNameActivity.this, data_list,
                R.layout.usercalledname_item, from, to);
        mUser_NamedCalled_GV.setAdapter(sim_adapter);

    }

    /**
     * Appends one map per term under the key text, which is the key the adapter maps to
     * R.id.calledtext. Each call appends again, so a second call would show every term twice.
     */
    public List<Map<String, Object>> getData() {
        for (int i = 0; i < iconName.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        return data_list;
    }

    private void initView() {
        // The user is read once here, and a later save changes this same object.
        mUser = ((Apps) getApplication()).getUser_2();
        mContext = this;
        mSaveCalled = (Button) findViewById(R.id.saveCalled);
        mSaveCalled.setOnClickListener(this);

        mUser_Called_ET = (EditText) findViewById(R.id.user_Called_ET);
        mUser_NamedCalled_GV = (GridView) findViewById(R.id.user_NamedCalled_GV);
        mUser_NamedCalled_GV.setOnItemClickListener(new MyOnItemClickListener());
        // Created here, before onCreate calls getData; without it getData would throw a
        // NullPointerException.
        data_list = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveCalled:
                String usString = mUser_Called_ET.getText().toString();
                Log.i(TAG, "获取的大白的昵称是" + usString);
                // Empty text sends nothing. Text made only of spaces is not empty and is sent as
                // is.
                if (!usString.isEmpty()) {

                    params = Utils.getRobotParams(Urls.CHANGE_NICEUSE);
                    params.addBodyParameter("userGuid", mUser.getUserGuid());
                    params.addBodyParameter("userNickName", usString);
                    // Sent with PUT. The screen closes when the request ends after a save.
                    x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {

                        // Set only by onSuccess on code 200 and read in onFinished, which runs
                        // after onSuccess or onError, so only a confirmed save closes the screen.
                        private boolean saved;

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            LoadingDialog.getInstance().dismissDialog();
                        }

                        @Override
                        public void onError(Throwable ex, boolean flag) {
                            LoadingDialog.getInstance().dismissDialog();
                            ToastUtil.ToastFailLoadingMessage(mContext);
                        }

                        @Override
                        public void onFinished() {
                            LoadingDialog.getInstance().dismissDialog();
                            if (saved) {
                                finish();
                            }
                        }

                        @Override
                        public void onSuccess(String result) {
                            LoadingDialog.getInstance().dismissDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A non-numeric code throws into the catch below, so saved stays
                                // false and the screen stays open.
                                int code = Integer.parseInt(jsonObject.getString("code"));
                                Log.i(TAG, "PersonNameActivity响应码" + code);
                                String msg = jsonObject.getString("msg");
                                if (code == 200) {
                                    mUser.setUserNickName(usString);
                                    Apps.getInstance().updateUserInfo(mUser);
                                    ToastUtil.ToastMessage(mContext, "昵称修改成功");
                                    Log.i(TAG, "网络上传的数据的内容是:" + params.getBodyContent());
                                    Intent intent = new Intent();
                                    intent.putExtra("getUserNickName", usString);//修改完之后放一个值
                                    setResult(UserCalledNameResultCode, intent);
                                    saved = true;
                                } else {
                                    // Other codes show the server's msg and keep the screen open
                                    // for another attempt.
                                    ToastUtil.ToastMessage(mContext, msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }

                break;


        }
    }

    //为GridView绑定事件
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        //点击到哪一行,让这一行的index值把从EditText中获取的值替换掉
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            // index maps straight into iconName because data_list was built from it in the same
            // order. The typed text is replaced, not added to.
            mUser_Called_ET.setText(iconName[index]);

        }

    }
}
