/*
 * Adapts a list of ShareResource uploads to rows that show the name, a state label, a progress
 * bar, a percentage and a formatted size. Rows are recycled through a ViewHolder kept in the view
 * tag, and the list is held by reference, so callers refresh the adapter after changing items.
 */
package com.dradevio.app.main.avtivity.shareresource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.bean.ShareResource;
import com.dradevio.app.overall.util.StringUtil;

import java.util.List;

public class ShareUpingAdapter extends BaseAdapter
{
	LayoutInflater mInflater;
	Context mContext;
	/**
	 * This field is overwritten on every getView call and is only meaningful during that call.
	 */
	ViewHolder mHolder;
	private List<ShareResource> mDataList;
	public ShareUpingAdapter(Context context,List<ShareResource> datalist){
		mContext=context;
		mInflater=LayoutInflater.from(context);
		mDataList=datalist;
	}
	@Override
	public int getCount()
	{
		return mDataList.size();
	}
	@Override
	public Object getItem(int position)
	{
		return mDataList.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ShareResource shareResource=mDataList.get(position);
		if(convertView== null){
			// Inflating with a null parent means the layout params of the XML root are not
			// applied.
			convertView=mInflater.inflate(R.layout.activity_share_resource_manager_uping_adapter, null);
			mHolder=new ViewHolder();
			mHolder.progressBar=(ProgressBar) convertView.findViewById(R.id.share_resource_manager_progress);
			mHolder.name=(TextView) convertView.findViewById(R.id.share_resource_manager_name);
			mHolder.size=(TextView) convertView.findViewById(R.id.share_resource_manager_size);
			mHolder.state=(TextView) convertView.findViewById(R.id.share_resource_manager_state);
			mHolder.progress=(TextView) convertView.findViewById(R.id.share_resource_manager_percent);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		// The state codes map to labels: 1 uploading, 2 paused, 3 waiting, 4 failed, 5 done. Any
		// other value sets no text, so a recycled row keeps the label of the item it last showed.
		if(shareResource.getState()==1){
			mHolder.state.setText("正在上传");
		}else if(shareResource.getState()==4){
			mHolder.state.setText("上传失败");
		}else if(shareResource.getState()==2){
			mHolder.state.setText("已暂停");
		}else if(shareResource.getState()==3){
			mHolder.state.setText("等待上传");
		}else if(shareResource.getState()==5){
			mHolder.state.setText("上传完成");
		}
		mHolder.name.setText(shareResource.getName());
		// The same percent drives the bar and the label, so 42 sets the bar to 42 and shows "42%".
		mHolder.progressBar.setProgress(shareResource.getPercent());
		mHolder.progress.setText(shareResource.getPercent()+"%");
		mHolder.size.setText(StringUtil.reCalculateFileLength(shareResource.getSize()));
		return convertView;
	}
	class ViewHolder
	{
		ProgressBar progressBar;
		TextView name,size,state,progress;
	}
}
