/*
 * Lists the minute values passed in the "dataArray" int array extra and returns the tapped one to
 * the caller. The "type" extra only picks the title: 0 gives one label and any other value gives
 * the other. No item starts with its tick shown. A tap marks the chosen item, puts its time in the
 * "data" extra with RESULT_OK and finishes at once.
 */
package com.dradevio.app.main.avtivity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;

import java.util.ArrayList;

public class SettingChoiceTimeActivity extends BaseActivity {
	private ListView mListView;
	private Context mContext;
	private ChildAdapter mChildAdapter;
	private ArrayList<ChildData> mDataList = new ArrayList<SettingChoiceTimeActivity.ChildData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_choice_time);
		mContext = this;
		
		mListView = (ListView) findViewById(R.id.setting_choice_time_listview);
		getData(getIntent().getIntArrayExtra("dataArray"));
		mChildAdapter = new ChildAdapter(mDataList);
		mListView.setAdapter(mChildAdapter);
		mListView.setDividerHeight(0);
		TextView title = (TextView) findViewById(R.id.title);
		// A missing "type" extra defaults to 0.
		int type = getIntent().getIntExtra("type", 0);
		if(type == 0){
			title.setText("使用时长");
		}else{
			title.setText("休息时长");
		}
	}

	/**
	 * Makes one ChildData per element, in array order. If the "dataArray" extra is missing,
	 * getIntArrayExtra returns null and this throws a NullPointerException.
	 */
	private void getData(int[] array) {
		for (int i = 0; i < array.length; i++) {
			ChildData childData = new ChildData();
			childData.setTime(array[i]);
			mDataList.add(childData);
		}
	}

	private class ChildAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<ChildData> dataList;
		private ViewHolder mViewHolder;

		public ChildAdapter(ArrayList<ChildData> list) {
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
			final ChildData data = dataList.get(position);
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.setting_choice_time_item, null);
				mViewHolder.name = (TextView) convertView.findViewById(R.id.time);
				mViewHolder.isChoice = (ImageView) convertView.findViewById(R.id.choice_time_sure);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// The time is followed by a fixed suffix; for example, 30 shows as 30分钟.
			mViewHolder.name.setText(data.getTime() + "分钟");
			if(data.isOpen()){
				mViewHolder.isChoice.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.isChoice.setVisibility(View.GONE);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read before the loop clears every flag, so tapping an already ticked item
					// would untick it. The returned time does not depend on the flag, because the
					// activity finishes straight after.
					boolean isChoice = data.isOpen;
					for (ChildData child : dataList) {
						child.setOpen(false);
					}
					data.setOpen(!isChoice);
					notifyDataSetChanged();
					
					Intent mIntent = new Intent();
					mIntent.putExtra("data",data.getTime());
					// The caller reads the chosen minutes from the "data" int extra.
					setResult(RESULT_OK, mIntent);
					finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView name;
			private ImageView isChoice;
		}
	}
	
	/**
	 * Holds one duration and whether its tick image is visible; isOpen is read directly by the
	 * click handler.
	 */
	class ChildData{
		int time;
		boolean isOpen;
		public int getTime() {
			return time;
		}
		public void setTime(int time) {
			this.time = time;
		}
		public boolean isOpen() {
			return isOpen;
		}
		public void setOpen(boolean isOpen) {
			this.isOpen = isOpen;
		}
	}
}
