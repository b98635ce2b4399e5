/*
 * Shows the child setting rows of the SettingBean held in SettingActivity's static field as a list
 * of checkboxes, and saves each tap to the server at once. A tap flips the row's value in place,
 * remembers the old value in mToggledRow and mPrevValue, then posts the whole bean built by
 * Utils.getSettingParams. On code 200 the returned settingId is stored, the list is rebuilt and
 * the result is set. On a non-200 code, a parse exception or a network error, revertToggle
 * restores the old value and shows a toast.
 */
package com.dradevio.app.main.avtivity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.setting.Rows;
import com.dradevio.app.main.bean.setting.SettingBean;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingChildActivity extends BaseActivity {
	private ListView mListView;
	private Context mContext;
	private ChildAdapter mChildAdapter;
	private ArrayList<Rows> mDataList = new ArrayList<Rows>();
	private SettingBean mSettingBean;
	/**
	 * Set by the row click handler just before posting so revertToggle can undo that one flip.
	 * Only the latest tap is kept, so a second tap before the reply replaces it.
	 */
	private Rows mToggledRow;
	private int mPrevValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_child);
		mContext = this;
		// Shares the bean object with SettingActivity rather than copying it, so edits here change
		// that bean too. If the field is null, getData throws a NullPointerException.
		mSettingBean = SettingActivity.mSettingBean;
		mListView = (ListView)findViewById(R.id.setting_child_listview);
		getData();
		mChildAdapter = new ChildAdapter(mDataList);
		mListView.setAdapter(mChildAdapter);
		mListView.setDividerHeight(0);
	}
	
	/**
	 * Clears first so it can run again after a successful save without duplicating rows. The list
	 * holds the bean's own Rows objects, so changing a row's value changes the bean.
	 */
	private void getData(){
		mDataList.clear();
		if(mSettingBean.getRows().getSettingChildrenPage().getRows() != null){
			for (int i = 0; i < mSettingBean.getRows().getSettingChildrenPage().getRows().size(); i++) {
				Rows rows = mSettingBean.getRows().getSettingChildrenPage().getRows().get(i);
				mDataList.add(rows);
				// this option is only shown for 1C devices
				if("自媒体".equals(rows.getName())){
					if(!Apps.getInstance().getUser_2().getEquipType().equals("1C")){
						// The row was added just above, so this undoes that add for users whose
						// equipType is not "1C".
						mDataList.remove(rows);
					}
				}
			}
		}
	}
	
	/**
	 * Called on every failure path. The toast shows even when no row was toggled.
	 */
	private void revertToggle() {
		if (mToggledRow != null) {
			mToggledRow.setValue(mPrevValue);
			mChildAdapter.notifyDataSetChanged();
		}
		ToastUtil.ToastMessage(mContext, "设置失败");
	}
	
	private class ChildAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private ArrayList<Rows> dataList;
		private ViewHolder mViewHolder;
		
		public ChildAdapter(ArrayList<Rows> list) {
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
			// Final so the click listener below captures this position's row; a recycled view gets
			// a new listener on each bind.
			final Rows data = dataList.get(position);
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.setting_child_item, null);
				mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
				mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.setting_child_item_ischeck);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			
			mViewHolder.name.setText(data.getName());
			// Only a value of exactly 1 shows as checked.
			mViewHolder.checkBox.setChecked(data.getValue() == 1);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mToggledRow = data;
					mPrevValue = data.getValue();
					// 0 becomes 1 and any other value becomes 0, changed before the request so the
					// posted bean carries the new value.
					data.setValue(data.getValue() == 0 ? 1 : 0);
					updateSettingData();
				}
			});
			return convertView;
		}
		
		class ViewHolder {
			CheckBox checkBox;
			private TextView name;
		}
	}
	
	private void updateSettingData() {
		// The dialog is dismissed in onSuccess and onError.
		LoadingDialog.getInstance().show(mContext,"设置中...");
		RequestParams robotParams = Utils.getSettingParams(mSettingBean);
		x.http().post(robotParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LoadingDialog.getInstance().dismissDialog();
				try {
					SettingBean settingBean = JSON.parseObject(result, SettingBean.class);
					if(settingBean.getCode() == 200){
						// Only the settingId is taken from the reply; row values stay as edited
						// locally.
						mSettingBean.getRows().setSettingId(settingBean.getSettingId());
						getData();
						mChildAdapter.notifyDataSetChanged();
						// -1 equals Activity.RESULT_OK, telling the caller a change was saved.
						setResult(-1);
					}else{
						revertToggle();
					}
				} catch (Exception e) {
					e.printStackTrace();
					revertToggle();
				}
			}
			
			@Override
			public void onFinished() {
			}
			
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				LoadingDialog.getInstance().dismissDialog();
				revertToggle();
			}
			
			@Override
			public void onCancelled(CancelledException arg0) {
			}
		});
	}
}
