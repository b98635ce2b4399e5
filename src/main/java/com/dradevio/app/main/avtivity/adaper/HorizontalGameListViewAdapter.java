/*
 * Feeds a horizontal list with at most five game entries, in two row kinds picked by each item's
 * type value. Type 0 shows the game name, a fixed picture and an action button, and any other type
 * shows a single picture that opens ListGamesView. getView takes its kind from getItemViewType, so
 * the holder it builds or reads matches the kind the list used to recycle the view.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.resourcemanager.ListGamesView;
import com.dradevio.app.main.bean.resourcemanager.ResourceGames;
import com.dradevio.app.overall.util.LogUtil;

import java.util.List;

/**
 * 
 * @ClassName HorizontalGameListViewAdapter
 * @Description 水平ListView适配器
 */
public class HorizontalGameListViewAdapter extends BaseAdapter {
	private Context mContext;
	Bitmap iconBitmap;
	private LayoutInflater mInflater;
	private List<ResourceGames> mResourceGames; // 将ResoureGames这个游戏类放到List集合中
	private int[] mIconIDs; // 图片ID数组
	private int[] mAction;
	private int selectIndex = -1;
	private final int TYPE_COMSUM = 0;
	private final int TYPE_CHARGE = 1;
	private final int TYPE_COUNT = TYPE_CHARGE + 1;

	public HorizontalGameListViewAdapter(Context context,List<ResourceGames> mResourceGames, int[] ids) {

		this.mContext = context;
		this.mIconIDs = ids;
		this.mResourceGames = mResourceGames;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Same five-row cap as the cartoon list: 2 games give 2 rows and 7 games give 5.
		return (mResourceGames.size()<5?mResourceGames.size():5);
	}

	@Override
	public Object getItem(int position) {
		return mResourceGames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Maps type 0 to the name row and every other value to the more row, so getView's switches
		// always hit one of their two cases.
		return mResourceGames.get(position).getType() == 0 ? TYPE_COMSUM : TYPE_CHARGE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder = null;
		ViewHolder2 holder2 = null;
		LogUtil.e(""+position);
		/***
		 * 分类listview 为添加更多listviw分别创建两种ViewHodler
		 */
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_COMSUM:
				convertView = mInflater.inflate(R.layout.horizontal_game_list_item, null);
				holder = new ViewHolder1();
				holder.mImage = (ImageView) convertView.findViewById(R.id.img_list_item);
				holder.bt_linear_unload = (RelativeLayout) convertView.findViewById(R.id.bt_linear_unload);
				holder.mTitle = (TextView) convertView.findViewById(R.id.text_list_item);
				holder.mImageAction = (ImageView) convertView.findViewById(R.id.bt_unload);
				convertView.setTag(holder);
				break;
			case TYPE_CHARGE:
				convertView = mInflater.inflate(R.layout.horizontal_game_list_item_more, null);
				holder2 = new ViewHolder2();
				holder2.mImageView = (ImageView) convertView.findViewById(R.id.img_listitem_addmore);
				convertView.setTag(holder2);
				break;
			}
		} else {
			switch (type) {
			case TYPE_COMSUM:
				holder = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_CHARGE:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			}
		}
		/***
		 * 分别对两种 ListViw进行数据加载
		 */
		switch (type) {
		case TYPE_COMSUM:
			// Kept final so the row's listeners refer to this position's game.
			final ResourceGames resourceGames = mResourceGames.get(position);
			holder.mTitle.setText(resourceGames.getGameName());
			holder.mImage.setBackground(mContext.getResources().getDrawable(R.drawable.jiqimao));
			holder.mImageAction.setBackground(mContext.getResources().getDrawable(R.drawable.xiezai));
			holder.bt_linear_unload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the action area only redraws the visible rows through
					// notifyDataSetChanged; no game data is changed here.
					HorizontalGameListViewAdapter.this.notifyDataSetChanged();
				}
			});
			holder.mImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			break;
		case TYPE_CHARGE:
				holder2.mImageView.setBackground(mContext.getResources().getDrawable(R.drawable.jiqimao));
				if (holder2.mImageView != null) {
					holder2.mImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the full games list with no extras.
							mContext.startActivity(new Intent(mContext, ListGamesView.class));// 加载更多
						}
					});
				}
			break;
		}

		return convertView;
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	/***
	 * 为布局等控件进行管理初始化
	 */
	private static class ViewHolder1 {
		private ImageView mImage;
		private RelativeLayout bt_linear_unload;
		private ImageView mImageAction;
		private TextView mTitle;
	}

	private static class ViewHolder2 {
		private ImageView mImageView;
	}
}
