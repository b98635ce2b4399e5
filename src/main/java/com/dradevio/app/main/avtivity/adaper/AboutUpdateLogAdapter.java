/*
 * Backs a list of update-log entries, one row per Logs item showing its title. When an entry has
 * content, tapping the row opens UpDateDetails with that content under "list" and a fixed heading
 * under "title". Rows whose content is null get their listener cleared and are made non-clickable,
 * so a recycled row does not keep the previous entry's tap action.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.UpDateDetails;
import com.dradevio.app.main.bean.Logs;

import java.util.List;

public class AboutUpdateLogAdapter extends BaseAdapter{

	private List<Logs> mList;
	private Context mContext;
	/**
	 * A single Intent is shared by every row's listener. Each tap re-targets it and overwrites
	 * both extras before starting the activity, so no extra from an earlier tap survives.
	 */
	private Intent intent = new Intent();

	public AboutUpdateLogAdapter(Context mContext, List<Logs> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Only a freshly inflated row looks up its TextView. Recycled rows reuse the holder stored
		// in the view's tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View
					.inflate(mContext, R.layout.updatelog_list_item, null);
			mViewHolder.mUpDateLogMsg = (TextView) convertView
					.findViewById(R.id.updatelog_msg);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.mUpDateLogMsg.setText(mList.get(position).logTitle);
		final String logContent = mList.get(position).logContent;
		if (logContent != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (intent == null) {
						intent = new Intent();
					} else {
						intent.setClass(mContext, UpDateDetails.class);
						intent.putExtra("list", logContent);
						intent.putExtra("title", "更新详情");
						mContext.startActivity(intent);
					}
				}
			});
		} else {
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}

	/**
	 * Caches the title view so getView avoids a findViewById on every bind.
	 */
	static class ViewHolder {
		/** 更新详情信息 */
		public TextView mUpDateLogMsg;
	}
}
