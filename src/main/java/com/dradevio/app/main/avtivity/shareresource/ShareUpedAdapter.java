/*
 * Adapts a list of uploaded ShareResource items to rows that show a cleaned-up name, a formatted
 * size and, in edit mode, a selected or unselected marker. Rows are recycled through a ViewHolder
 * kept in each view's tag.
 */
package com.dradevio.app.main.avtivity.shareresource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.bean.ShareResource;
import com.dradevio.app.overall.util.StringUtil;

import java.util.List;

public class ShareUpedAdapter extends BaseAdapter
{
	/**
	 * getView reads this flag on every call, so callers must refresh the list after changing it.
	 */
	public boolean isEdit=false;
	LayoutInflater mInflater;
	Context mContext;
	/**
	 * This field is shared scratch space that each getView call overwrites. It holds no state for
	 * any particular row.
	 */
	ViewHolder mHolder;
	private List<ShareResource> mDataList;
	/**
	 * The list is kept by reference, not copied, so outside changes show up after the next
	 * refresh.
	 */
	public ShareUpedAdapter(Context context,List<ShareResource> datalist){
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
			convertView=mInflater.inflate(R.layout.activity_share_resource_manager_uped_adapter, null);
			mHolder=new ViewHolder();
			mHolder.name=(TextView) convertView.findViewById(R.id.share_resource_manager_name);
			mHolder.size=(TextView) convertView.findViewById(R.id.share_resource_manager_size);
			mHolder.choice=(ImageView) convertView.findViewById(R.id.share_uped_choice);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		// The part from the last "@@" up to the extension is dropped. For example, "song@@17.mp3"
		// becomes "song" + ".mp3", and a name with no dot keeps only the part before "@@".
		if(shareResource.getName().contains("@@")){
			int dot=shareResource.getName().lastIndexOf(".");
			mHolder.name.setText(shareResource.getName().substring(0, shareResource.getName().lastIndexOf("@@"))+
					(dot<0?"":shareResource.getName().substring(dot,shareResource.getName().length())));
		}else{
			mHolder.name.setText(shareResource.getName());
		}
		if(isEdit){
			mHolder.choice.setVisibility(View.VISIBLE);
			// The marker background follows each item's getIsChoice, so it must be set on every
			// bind or recycled rows would show stale state.
			if(shareResource.getIsChoice()){
				mHolder.choice.setBackgroundResource(R.drawable.share_mp3_choice);
			}else{
				mHolder.choice.setBackgroundResource(R.drawable.share_mp3_nochoice);
			}
		}else{
			mHolder.choice.setVisibility(View.GONE);
		}
		mHolder.size.setText(StringUtil.reCalculateFileLength(shareResource.getSize()));
		return convertView;
	}
	class ViewHolder
	{
		ImageView choice;
		TextView name,size;
	}
}
