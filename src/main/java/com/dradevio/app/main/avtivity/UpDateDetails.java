/*
 * Shows a title and an update log passed in through the intent. The log is split into list rows on
 * a background AsyncTask, and the resulting adapter is attached on the main thread. MyTask
 * receives the separator and the log text as its two parameters and hands the adapter back through
 * the arrayAdapter field.
 */
package com.dradevio.app.main.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.FatherActivity;
import com.dradevio.app.overall.util.LogUtil;

public class UpDateDetails extends FatherActivity {

    private ArrayAdapter<String> arrayAdapter;
    private ListView mListView;
    private Context mContext;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatelog);

        mContext = this;
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String logContent = intent.getStringExtra("list");

        TextView mTextView = (TextView) findViewById(R.id.updatelogtitle);
        // A null title and an empty title both clear the text view.
        if (title == null || title.isEmpty()) {
            mTextView.setText("");
        } else {
            mTextView.setText(title);
        }

        mListView = (ListView) findViewById(R.id.pull_refresh_list);

        // With no list extra, no task runs and the list stays empty.
        if (logContent != null) {
            // 日志内容中各条目的分隔标记
            String pex = "&split;";
            // The order matters, because doInBackground reads index 0 as the separator and index 1
            // as the text.
            String[] arr = {pex, logContent};
            MyTask mTask = new MyTask();
            mTask.execute(arr);
        }
    }


    /**
     * 重写异步线程AsyncTask
     */
    private class MyTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            LogUtil.i("onPreExecute() called");
        }

        @Override // 在后台线程拆分日志内容,不能更新UI,否则会报错
        protected String doInBackground(String... params) {
            LogUtil.i("doInBackground(Params... params) called");
            String mMessage;
            try {
                String mStr = params[1];
                // split treats the separator as a regular expression, but this one has no special
                // characters and so matches literally. For example, "a&split;b&split;" gives ["a",
                // "b"], because split drops trailing empty pieces.
                String[] mStrs = mStr.split(params[0]);
                arrayAdapter = new ArrayAdapter<>(mContext, R.layout.updatelog_list_itemdetails, mStrs);
                mMessage = "Refresh";
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
                mMessage = "UnRefresh";
            }
            return mMessage;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) { //当doInBackground(Params...)执行完毕，并且返回时，在主线程里执行此方法。
            // On "UnRefresh" the list is left without an adapter.
            if (result.equals("Refresh")) {
                mListView.setAdapter(arrayAdapter);
            }
        }

        @Override
        protected void onCancelled() { //当任务被取消时，在主线程里执行此方法。
        }
    }

}
