/*
 * Shows the welcome content of one project, whose name arrives in the projectName extra, as a list
 * of three fixed strings. Tapping a row toasts its text. Long-pressing opens an edit/delete dialog
 * whose buttons only log and close it. Pull-to-refresh just stops the spinner, and the add view
 * opens AddMoreGuestNeeds.
 */
package com.dradevio.app.main.avtivity.welcomeguests;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.view.RefreshLayout;
import com.umeng.socialize.utils.Log;

public class DaiBaiWelcomelist extends BaseActivity {

    public static final String tag = "DaiBaiWelcomelist";
    /**
     * A field initializer runs once the instance exists, so this holds the activity itself for the
     * listeners and the dialog.
     */
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dabaiwelcomelist);
        initUI();
    }

    private void initUI() {

        //获取传递过来的项目名称
        String projectName = getIntent().getExtras().getString("projectName");
        TextView projectNameTitle = (TextView) findViewById(R.id.projectName);
        //显示项目名称
        projectNameTitle.setText(projectName);

        // 添加更多的大白内容到大白项目中
        View dabai_addMoreguest = findViewById(R.id.addMoreGuestNeeds);
        dabai_addMoreguest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AddMoreGuestNeeds.class));
            }
        });

        //获取更新的列表项监听
        final RefreshLayout mRefresh = (RefreshLayout) findViewById(R.id.welcomelist_refresh);
        mRefresh.setColorSchemeResources(android.R.color.holo_red_dark, android.R.color.background_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        //获取listview的列表项
        final ListView mListView = (ListView) findViewById(R.id.welcomelist);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(tag, "下拉刷新方法执行了");
                // Refreshing reloads nothing; the spinner is stopped as soon as the pull is
                // detected.
                mRefresh.setRefreshing(false);
            }

            private void onLoad() {
                mRefresh.setLoading(false);
            }
        });
        // The list content is fixed here, and the adapter is attached only after both listeners
        // are set.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, android.R.id.text1, new String[]{"示例公司的产品宣传视频", "示例公司的产品宣传图片", "合作伙伴宣传视频"});
        //为listView的列表点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is read from the tapped row's text1 view, the id this adapter binds
                // each string to, rather than looked up by position.
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                String itemContent = textView.getText().toString();
                Log.i(tag, "对应的条目的position:" + position + "获取当前条目中的内容是:" + itemContent);
                ToastUtil.ToastMessage(getApplicationContext(), itemContent);
            }
        });
        //为listView列表设置长按监听事件
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDialog(mContext);
                // Returning true consumes the long press so no item click follows.
                return true;
            }
        });
        mListView.setAdapter(arrayAdapter);
    }


    /**
     * 显示自定义的Dialog布局
     *
     * @param mContext
     */

    public void showDialog(Context mContext) {
        // Inflates the edit/delete layout and shows it through the builder. The dialog returned by
        // show() is kept final so both button handlers can dismiss it; neither handler changes the
        // list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.edit_or_del, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        builder.create();
        //当show完了过后，就会和view绑定显示
        final AlertDialog mAlertDialog = builder.show();
        //编辑内容
        view.findViewById(R.id.welcomeguest_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(tag, "编辑按钮点击了");
                mAlertDialog.dismiss();
            }
        });
        //删除大白内容
        view.findViewById(R.id.welcomeguest_delet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(tag, "删除按钮点击了");
                mAlertDialog.dismiss();
            }
        });

    }
}
