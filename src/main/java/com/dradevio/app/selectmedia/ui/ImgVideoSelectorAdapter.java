/*
 * Lays out media items as square cells in a three-column grid, reusing recycled MediaItemView
 * cells and wiring each one to the right click handler. The public constructor sizes the cells
 * from the screen width and creates one VideoThumbThread that every cell shares; Free stops it.
 * Camera-entry items get the camera listener, and every other item shows its checked state and
 * reports clicks with its position.
 */
package com.dradevio.app.selectmedia.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dradevio.app.R;
import com.dradevio.app.selectmedia.model.MediaModel;
import com.dradevio.app.selectmedia.util.VideoThumbThread;

import java.util.ArrayList;

/**
 * 图片视频适配器
 */
public class ImgVideoSelectorAdapter extends MBaseAdapter<MediaModel> {

	private int horizentalNum = 3;
	

	private int itemWidth;
	private AbsListView.LayoutParams itemLayoutParams;
	private MediaItemView.onMediaItemCheckedListener mediaListener;
	private MediaItemView.onMediaItemClickListener mMediaCallback;
	private View.OnClickListener cameraListener;
	private VideoThumbThread mVT;


	/**
	 * Only reachable through the public constructor, which also sets the cell size and the
	 * listeners that getView needs.
	 */
	private ImgVideoSelectorAdapter(Context context, ArrayList<MediaModel> models) {
		super(context, models);
	}
	
	public void Free() {
		mVT.stop();
	}

	public ImgVideoSelectorAdapter(Context context, ArrayList<MediaModel> models, int screenWidth, MediaItemView.onMediaItemCheckedListener mediaListener, MediaItemView.onMediaItemClickListener callback, View.OnClickListener cameralistener) {
		this(context, models);
		this.setItemWidth(screenWidth);
		this.mediaListener = mediaListener;
		this.mMediaCallback = callback;
		this.cameraListener = cameralistener;
		mVT = new VideoThumbThread();
	}

	public void setItemWidth(int screenWidth) {

		int horizentalSpace = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);
		// Spacing sits only between columns: with a 1080 px screen and a 6 px gap, (1080 - 2*6) /
		// 3 = 356 px per square cell.
		itemWidth = (screenWidth - (horizentalNum - 1) * horizentalSpace) / horizentalNum;
		itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaModel ivItem = models.get(position);
		MediaItemView item;
		// A new cell is built only when none is recycled, so the shared layout params,
		// mediaListener and mVT are given once when the cell is created.
		if (convertView == null)
		{
			item = new MediaItemView(context, mediaListener, mVT);
			item.setLayoutParams(itemLayoutParams);
			convertView = item;
		}else{
			item = (MediaItemView) convertView;
		}
		//region 「多媒体布局」包含【图片, 相机】
		item.setImageDrawable(ivItem);
		item.setOnClickListener(item);
		//endregion

		// 10002 为相机入口
		if(ivItem.getmType() == 10002) {
			// For camera cells, cameraListener replaces the click listener set above.
			item.setOnClickListener(cameraListener);
		}else {
			item.setSelected(ivItem.isChecked());
			//回调
			item.setOnClickListener(mMediaCallback, position);
		}
		return convertView;
	}
}
