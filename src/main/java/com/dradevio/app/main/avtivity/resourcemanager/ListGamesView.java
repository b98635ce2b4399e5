/*
 * Screen for listing games with an edit mode for choosing and deleting rows. It sends an
 * InquireGames request for page "1", but only logs the reply; the list shows ten rows built
 * locally. Tapping a row toggles its choice flag. The edit, select-all and delete buttons change
 * the flags on the beans in arrayList and then notify the adapter, and delete only removes rows
 * from the local list.
 */
package com.dradevio.app.main.avtivity.resourcemanager;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.ListGamesViewAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.ListGamesViewAdapterBean;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ListGamesView extends BaseActivity implements View.OnClickListener {
	private ListView mListGameView;
	/**
	 * Backing list shared with the adapter; all edits change it in place and then call
	 * notifyDataSetChanged.
	 */
	private ArrayList<ListGamesViewAdapterBean> arrayList;
	private ListGamesViewAdapter listGamesViewAdapter;
	private TextView mEdit;
	private Boolean isEdit = false;
	private LinearLayout editLinearview;
	private User mUser;
	// 编辑框
	private LinearLayout mEdit_foot_selector;
	// 全选
	private Boolean isAllSelected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listgames);
		mUser = ((Apps) getApplication()).getUser_2();
		RequestParams params = Utils.getRobotParams(Urls.InquireGames);
		// mUser comes from the application and must be set, or getEquipGuid would fail here.
		params.addBodyParameter("equipGuid", mUser.getEquipGuid());
		params.addBodyParameter("page", "1");

		x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtil.e(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
		mListGameView = (ListView) findViewById(R.id.list_games);
		mListGameView.setOnItemClickListener(new MyItemClick());
		arrayList = new ArrayList<ListGamesViewAdapterBean>();
		// Ten placeholder rows whose names end in 0 through 9, each with the same size text.
		for (int i = 0; i < 10; i++) {
			arrayList.add(new ListGamesViewAdapterBean("大耳朵图图 第3级" + i, "183.2M"));
		}
		listGamesViewAdapter = new ListGamesViewAdapter(this, arrayList, false);
		mListGameView.setAdapter(listGamesViewAdapter);
		LinearLayout mBack = (LinearLayout) findViewById(R.id.back);
		mEdit = (TextView) findViewById(R.id.edit);
		mEdit.setOnClickListener(this);
		mBack.setOnClickListener(this);
		editLinearview = (LinearLayout) findViewById(R.id.select_right_linear);
		mEdit_foot_selector = (LinearLayout) findViewById(R.id.edit_foot_selector);
		RelativeLayout select_all = (RelativeLayout) mEdit_foot_selector.findViewById(R.id.select_all);
		select_all.setOnClickListener(this);
		RelativeLayout delete = (RelativeLayout) mEdit_foot_selector.findViewById(R.id.delete);
		delete.setOnClickListener(this);
	}

	// 切换条目的选中状态
	class MyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes arrayList directly, so the adapter rows must match that list one to
			// one.
			if (id != -1) {
				arrayList.get(position).setChoice(!arrayList.get(position).isChoice());
				listGamesViewAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Computed for every click, the back button included, before the switch picks a case.
		int listSize = arrayList.size();
		List<ListGamesViewAdapterBean> TempList = new ArrayList<ListGamesViewAdapterBean>();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.edit:
			isEdit = !isEdit;
			// Entering edit mode marks every row editable and unchosen; leaving it clears both
			// flags, so the selection is lost.
			if (isEdit) {
				for (ListGamesViewAdapterBean listGamesViewAdapterBean : arrayList) {
					listGamesViewAdapterBean.setEdit(isEdit);
					listGamesViewAdapterBean.setChoice(!isEdit);
				}
				mEdit_foot_selector.setVisibility(View.VISIBLE);
				mEdit.setText("取消");
			} else {
				for (ListGamesViewAdapterBean listGamesViewAdapterBean : arrayList) {
					listGamesViewAdapterBean.setEdit(isEdit);
					listGamesViewAdapterBean.setChoice(isEdit);
				}
				mEdit_foot_selector.setVisibility(View.GONE);
				mEdit.setText("编辑");
			}
			listGamesViewAdapter.notifyDataSetChanged();
			break;
		case R.id.select_all:
			// The first press chooses every row and the second unchooses them all; both presses
			// also mark every row editable.
			isAllSelected = !isAllSelected;
			if (isAllSelected) {
				for (ListGamesViewAdapterBean listGamesViewAdapterBean : arrayList) {
					listGamesViewAdapterBean.setEdit(true);
					listGamesViewAdapterBean.setChoice(true);
				}
			} else {
				for (ListGamesViewAdapterBean listGamesViewAdapterBean : arrayList) {
					listGamesViewAdapterBean.setEdit(true);
					listGamesViewAdapterBean.setChoice(false);
				}
			}
			dataChanged();
			break;
		case R.id.delete:
			// Rows are collected first and removed afterwards, because removing while stepping by
			// index would skip the row after each one removed.
			for (int i = 0; i < listSize; i++) {
				ListGamesViewAdapterBean listGamesViewAdapterBean = arrayList.get(i);
				if (listGamesViewAdapterBean.isChoice() && listGamesViewAdapterBean.isEdit()) {
					TempList.add(listGamesViewAdapterBean);
				}
			}
			if (TempList != null) {
				// Removal is local only: no request is sent, and an empty selection just refreshes
				// an unchanged list.
				for (ListGamesViewAdapterBean mlistGamesViewAdapterBean : TempList) {
					arrayList.remove(mlistGamesViewAdapterBean);
				}
			}
			dataChanged();
			break;

		default:
			break;
		}
	}

	private void dataChanged() {
		listGamesViewAdapter.notifyDataSetChanged();
	}

}
