/*
 * Renders each Cartoon in the list as a cell with its cover image and name, reusing cells through
 * an ItemViewTag holder kept in the view's tag. Tapping a cover starts ListCatoonsView with that
 * cartoon's name and guid plus the adapter's type. The type field is read at the moment of the
 * tap, so it only has to be set with setType before the user taps a cover.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.child.ListCatoonsView;
import com.dradevio.app.main.bean.resourcemanager.Cartoon;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.List;

import org.xutils.x;

public class ChildMoreCatoonsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Kept by reference, not copied; getCount reads its size on every call, so a caller that
	 * changes the list must call notifyDataSetChanged afterwards.
	 */
	private List<Cartoon>CatoonsList;
	private LinearLayout.LayoutParams params;
	private Context mContext;
	/**
	 * Sent as the type extra; the click listener reads this field at tap time, so a later setType
	 * also changes taps on cells already drawn.
	 */
	private String type;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ChildMoreCatoonsAdapter(Context mContext,List<Cartoon>mCatoonslist ){
		this.CatoonsList=mCatoonslist;
		this.mContext = mContext;
		this.mInflater= LayoutInflater.from(mContext);
		this.params= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.params.gravity=Gravity.CENTER;
	}
	
	@Override
	public int getCount() {
		return CatoonsList.size();
	}

	@Override
	public Object getItem(int position) {
		return CatoonsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewTag itemview;

		if (convertView == null) {
			itemview = new ItemViewTag();
			convertView = mInflater.inflate(R.layout.adapter_morecatoons, null);
			itemview.mIcon = (ImageView) convertView.findViewById(R.id.img_catoonlist_item);
			itemview.mName = (TextView) convertView.findViewById(R.id.text_catoonlist_item);
			
			convertView.setTag(itemview);
		} else {
			itemview = (ItemViewTag) convertView.getTag();
		}
		
		LogUtil.e(CatoonsList.get(position).carCoverAddress);
		// The cover is bound on every call, not only on inflate, so a recycled cell drops the
		// previous item's image.
		x.image().bind(itemview.mIcon, CatoonsList.get(position).carCoverAddress,
				Utils.getImagetRectangleOption("ResourceCatoons",301,212,20));
		final String carName = CatoonsList.get(position).carName;
		final String cartoonGuid = CatoonsList.get(position).carGuid;
		// A fresh listener replaces the one from the cell's previous use, and the name and guid it
		// sends are captured as finals for this position.
		itemview.mIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ListCatoonsView.class);
				intent.putExtra("PartDownLoadCatoonsFlag", carName);//动画
				intent.putExtra("cartoonGuid", cartoonGuid);//动画编号
				intent.putExtra("type", type);
				mContext.startActivity(intent);
			}
		});
		
		itemview.mName.setText(carName);
		itemview.mName.setTextSize(12);
		return convertView;
	}

	static class ItemViewTag {

		protected ImageView mIcon;

		protected TextView mName;
	}
	
}
