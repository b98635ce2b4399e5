/*
 * Shows the notification records stored by RemindDao as a list, or an empty-state layout when
 * there are none. newsList is copied once from the DAO in onCreate, and both the adapter and the
 * click handlers read that list. Tapping an item may open MyHomeActivity; on the first tap it also
 * marks the item read, saves it through the DAO and redraws so its dot turns gray. The clear
 * button asks for confirmation, then wipes both the DAO records and the in-memory list and
 * switches to the empty layout.
 */
package com.dradevio.app.main.avtivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.RemindData;
import com.dradevio.app.main.dao.RemindDao;
import com.dradevio.app.overall.util.DateUtils;
import com.dradevio.app.overall.util.DialogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通知记录
 */
public class RemindActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private MyAdapter mAdapter;
    private ListView mListView;
    private RelativeLayout mNull_Message;
    private Button mClear;
    /**
     * This is a snapshot of RemindDao.getList() taken in onCreate and never reloaded. Read marking
     * and clearing therefore update both this list and the DAO by hand.
     */
    private List<RemindData> newsList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        mContext = this;
        newsList = new ArrayList<>();
        newsList.addAll(RemindDao.getInstance().getList());
        initView();
    }
    /**
     * 初始化
     */
    public void initView(){
        mClear = (Button) findViewById(R.id.clear);
        mClear.setOnClickListener(this);
        // 初始化控件
        mListView = (ListView) findViewById(R.id.lv_ll_notice);
        mNull_Message= (RelativeLayout) findViewById(R.id.null_message);
        // The adapter is created only when there is data, so mAdapter stays null when the screen
        // starts empty, which is why the clear handler checks it for null.
        if (newsList.size() == 0) {
            mListView.setVisibility(View.GONE);
            mNull_Message.setVisibility(View.VISIBLE);
        } else {// 判断有数据，为控件设置适配器，并显示数据
            mListView.setVisibility(View.VISIBLE);
            mNull_Message.setVisibility(View.GONE);
            mAdapter = new MyAdapter(mContext,newsList);
            mListView.setAdapter(mAdapter);
            mListView.setDividerHeight(0);
        }
        //点击列表条目
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                RemindData remindData = newsList.get(position);
                // State 1 opens MyHomeActivity only when DialogUtils.checkUserBindDevice returns
                // true; the read handling below runs either way.
                if(remindData.getState() == 1){
                    if(DialogUtils.checkUserBindDevice(RemindActivity.this)){
                        startActivity(new Intent(mContext,MyHomeActivity.class));
                    }
                }
                // A record is marked read only once: for a record already read, the DAO update and
                // the redraw are skipped. The title check sits inside this block, so a matching
                // record opens MyHomeActivity only on its first tap.
                if(!remindData.isRead()){
                    remindData.setRead(true);//读过了
                    RemindDao.getInstance().update(remindData);
                    // The redraw makes getView pick the gray dot for this row.
                    mAdapter.notifyDataSetChanged();

                    if(remindData.getTitle().contains("申请加入机器人")){
                        startActivity(new Intent(mContext,MyHomeActivity.class));
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.clear :
                AlertDialog.Builder builder =new AlertDialog.Builder(mContext)
                        .setTitle("温馨提示").setMessage("确定要清除所有通知消息吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The DAO records are cleared first. The shared list is then
                                // emptied so the adapter reports a count of zero on the next
                                // redraw.
                                RemindDao.getInstance().clearRemind();

                                newsList.clear();
                                //刷新listview
                                if(mAdapter != null){
                                    mAdapter.notifyDataSetChanged();
                                }
                                // Visibility is switched even when no adapter exists, which gives
                                // the same empty layout that initView shows.
                                mListView.setVisibility(View.GONE);
                                mNull_Message.setVisibility(View.VISIBLE);
                            }
                        });
                builder.create().show();
                break;
            default :

                break;
        }
    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter {

        /**
         * This is set to the list passed in, which is newsList, so getView reads the same list
         * that getCount and getItem read directly.
         */
        private List<RemindData> mList;

        public MyAdapter(Context context, List<RemindData> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RemindData remindData = mList.get(position);
            ViewHolder vh;
            // Each row is inflated once and then reused; the holder kept in its tag saves the
            // findViewById calls on recycled views.
            if (convertView == null) {
                convertView  = View.inflate(RemindActivity.this,R.layout.noticelistadapter,null);
                vh = new ViewHolder();
                vh.title = (TextView) convertView.findViewById(R.id.notice_message);
                vh.time = (TextView) convertView.findViewById(R.id.notice_time);
                vh.point = (ImageView) convertView.findViewById(R.id.remind_point);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.title.setText(remindData.getTitle());
            // The record time is treated as milliseconds for java.util.Date and formatted by
            // DateUtils.formatDate with format argument 10.
            vh.time.setText(DateUtils.formatDate(new Date(remindData.getTime()),10));

            // Both branches set the dot background, so a recycled row never keeps the previous
            // row's dot.
            if(remindData.isRead()){
                vh.point.setBackgroundResource(R.drawable.main_point_gray_bg);
            }else{
                vh.point.setBackgroundResource(R.drawable.main_point_bg);
            }

            return convertView;
        }
    }

    /**
     * Holds the views of one row and is stored in that row's tag.
     */
    static class ViewHolder {
        TextView title,time;
        ImageView point;
    }
}
