/*
 * Downloads the common-questions list from the server and shows it in an expandable list. Each
 * question title is a group, and that group has one child holding the question's content.
 * requestData sends a GET with xUtils, and onSuccess turns the rows into CommonQuestion objects
 * and stores them in list. onSuccess then signals MemoryHandler, which builds the group and child
 * lists and sets the adapter.
 */
package com.dradevio.app.main.avtivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.CommmonQuestionAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.CommonQuestion;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 常见问题
 */

public class CommonQuestionActivity extends BaseActivity {
	private final String TAG = "CommonQuestionActivity";
	/**
	 * Filled only by a successful response with code 200; stays null otherwise, and then the
	 * handler shows nothing.
	 */
	private List<CommonQuestion> list;
	private CommmonQuestionAdapter adapter;
	private CommonQuestion mCommonQuestion;
	private List<String> group;
	private List<List<String>> child;
	private ArrayList<String> arrayList;
	private ExpandableListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		requestData(Urls.URL_CommonQuestions);
	}

	/**
	 * Built in a field initializer on the main thread, so handleMessage can touch views; it
	 * ignores msg.what.
	 */
	@SuppressLint("HandlerLeak")
	private Handler MemoryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (list != null) {
				group = new ArrayList<String>();
				child = new ArrayList<List<String>>();
				// Each question adds one group and one single-item child list, so group i and
				// child i always refer to the same question.
				for (Iterator<CommonQuestion> iterator = list.iterator(); iterator
						.hasNext();) {
					mCommonQuestion = iterator.next();

					group.add(mCommonQuestion.getQuestionTitle());
					arrayList = new ArrayList<String>();
					arrayList.add(mCommonQuestion.getQuestionConten());
					child.add(arrayList);
				}
				listView = (ExpandableListView) findViewById(R.id.list);
				listView.setGroupIndicator(null);
				adapter = new CommmonQuestionAdapter(CommonQuestionActivity.this,
						group, child);
				listView.setAdapter(adapter);

			}
		};
	};

	/**
	 * 获取常见问题数据
	 *
	 * @param url
	 */
	public void requestData(String url) {
		RequestParams params = Utils.getRobotParams(url);
		x.http().request(HttpMethod.GET, params,
				new org.xutils.common.Callback.CommonCallback<String>() {

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						// The second argument is xUtils' isOnCallback flag; the network toast
						// appears only when the error did not come from inside a callback.
						Log.i(TAG, arg1 + "");
						if (arg1 == false) {
							ToastUtil.ToastMessage(CommonQuestionActivity.this,
									"检查网络");
						}
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onSuccess(String result) {
						Log.e(TAG, "result = " + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Only code 200 updates the list; any other code leaves the screen
							// empty with no message.
							if (Integer.parseInt(jsonObject.getString("code")) == 200) {
								JSONArray jsonArray = jsonObject
										.optJSONArray("rows");
								// fastjson maps each element of rows to a CommonQuestion, using
								// its title and content fields.
								list = JSON.parseArray(
										jsonArray.toString(),
										CommonQuestion.class);
								// Hands the parsed list to the main-thread handler; the value 1 is
								// not read.
								MemoryHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
