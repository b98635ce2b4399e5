/*
 * Builds one list row per cartoon: a cover image, the name, and a horizontal strip of episode
 * buttons under it. getView inflates a row or reuses one through ViewHolder, clears the strip,
 * then fills it. A cartoon with fewer than six episodes gets one button per episode, and one with
 * six or more gets six fixed slots. Each button takes its look from setWhichCatoonsItemBT,
 * according to that episode's isInstall code. The "..." slot in either branch opens
 * PartDownLoadCatoons for the cartoon at that position.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.resourcemanager.PartDownLoadCatoons;
import com.dradevio.app.main.bean.resourcemanager.Cartoon;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.List;

import org.xutils.x;

/**
* <p>将每部动画和其各集放置到指定的Item布局之中<br>
* 如果集数小于6则将各集挨个进行放置<br>
* 如果集数大于等于6则放置前三集、省略号(...)与之后的两集
* </p>
*/

public class FindCatoonAdapter extends BaseAdapter {
	private List<Cartoon> cartoon;
	private Context mContext;
	/**
	 * Index 0 is the row layout and indexes 1 to 5 are the view ids looked up in it. They are read
	 * only in getView's inflate branch, so reordering this array changes which view each holder
	 * field receives.
	 */
	private int[] resouceID = new int[] { R.layout.adapter_addcatoon, R.id.catoon_icon, R.id.catoon_name, R.id.catoon_downloadicon, R.id.catoon_downloadstate, R.id.son_catoon_litem_bt };

	public FindCatoonAdapter(Context mContext, List<Cartoon> tempcartoon) {
		this.mContext = mContext;
		this.cartoon = tempcartoon;
	}

	@Override
	public int getCount() {
		return cartoon.size();
	}

	@Override
	public Object getItem(int position) {

		return cartoon.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, resouceID[0], null);
			mViewHolder = new ViewHolder();
			mViewHolder.mIcon = (ImageView) convertView.findViewById(resouceID[1]);
			mViewHolder.mName = (TextView) convertView.findViewById(resouceID[2]);
			mViewHolder.mDownloadIcon = (ImageView) convertView.findViewById(resouceID[3]);
			mViewHolder.mState = (TextView) convertView.findViewById(resouceID[4]);
			// 将每部动画的集数所添加到source_catoonsItemBT里面
			mViewHolder.mSonCatoonsItemBT = (LinearLayout) convertView.findViewById(resouceID[5]);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
			// The episode strip is rebuilt on every call, so a reused row view shows the
			// episodes of the cartoon at this position.
			mViewHolder.mSonCatoonsItemBT.removeAllViews();
			// Chooses the strip layout by episode count: a cartoon with 4 episodes takes the
			// per-episode loop, and one with 6 or more takes the fixed six-slot loop.
			if (cartoon.get(position).cartoonEpisode.size() < 6) {
				/*
				 * 如果集数小于6集则挨个放置, 第4个位置显示为省略号...
				 */
				for (int i = 0; i < cartoon.get(position).cartoonEpisode.size(); i++) {
					// 将每部动画的集数所添加到source_catoonsItemBT里面
					View inflate = View.inflate(mContext, R.layout.add_catoons_items_bt, null);
					// Each button is 148 by 148 with a margin of 13 on each side, and the first
					// button gets a wider left margin of 31 so the strip is inset from the row
					// edge. Only this branch sets layout params on the buttons.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(148, 148);
					if (i == 0) {
						params.rightMargin = 13;
						params.leftMargin = 31;
					} else if (i == 5) {
						params.rightMargin = 31;
						params.leftMargin = 13;
					} else {
						params.rightMargin = 13;
						params.leftMargin = 13;
					}
					inflate.setLayoutParams(params);
					ImageView mImageView = (ImageView) inflate.findViewById(R.id.undownload_icon);
					TextView mCatoonlistNum = (TextView) inflate.findViewById(R.id.catoon_first);
					TextView mCatoonSize = (TextView) inflate.findViewById(R.id.catoonSize);
					ImageView mIconDownLoaded = (ImageView) inflate.findViewById(R.id.icon_downloaded);
					LogUtil.i("当前的i值是:-------------------:" + i);
					// The number label is set before the status styling, so buttons whose status
					// leaves the views untouched (100, 102 or an unknown code) still show their
					// episode number.
					mCatoonlistNum.setText("" + (i+1));
					setWhichCatoonsItemBT(position, i, inflate, mImageView, mCatoonlistNum, mCatoonSize, mIconDownLoaded);
					// Slot 3 is first styled as episode 4 and is then overwritten as the "..."
					// button. For a cartoon with 4 or 5 episodes, the fourth episode therefore
					// shows "..." instead of its number.
					if (i == 3) {
						inflate.setBackground(mContext.getResources().getDrawable(R.drawable.resource_uninstall));
						mImageView.setVisibility(View.GONE);
						mCatoonlistNum.setVisibility(View.VISIBLE);
						mCatoonlistNum.setText("...");
						mCatoonSize.setVisibility(View.GONE);
						inflate.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext, PartDownLoadCatoons.class);
								// The name goes under PartDownLoadCatoonsFlag and the guid under
								// cartoonGuid. Because position is final, the listener reads the
								// cartoon at this row's position when it is clicked.
								intent.putExtra("PartDownLoadCatoonsFlag", cartoon.get(position).carName);
								intent.putExtra("cartoonGuid", cartoon.get(position).carGuid);
								mContext.startActivity(intent);
							}
						});
					}
					// 这个其实是将每部动画的集数铺到每个item中
					mViewHolder.mSonCatoonsItemBT.addView(inflate);
				}
			} else {
				/*
				 * 集数大于等于6的存在将集数省略,显示前三集、三个点与之后的两集
				 */
				mViewHolder.mSonCatoonsItemBT.removeAllViews();
				// This branch always builds six slots. Slots 0 to 2 show episodes 1 to 3, slot 3
				// shows "...", and slots 4 and 5 show indexes size-2 and size-1. For example, with
				// 10 episodes, slots 4 and 5 use indexes 8 and 9, labelled 9 and 10.
				for (int i = 0; i < 6; i++) {
					// 将每部动画的集数所添加到source_catoonsItemBT里面
					View inflate = View.inflate(mContext, R.layout.add_catoons_items_bt, null);
					ImageView mImageView = (ImageView) inflate.findViewById(R.id.undownload_icon);
					TextView mCatoonlistNum = (TextView) inflate.findViewById(R.id.catoon_first);
					TextView mCatoonSize = (TextView) inflate.findViewById(R.id.catoonSize);
					ImageView mIconDownLoaded = (ImageView) inflate.findViewById(R.id.icon_downloaded);
					// 这里设置当集数显示为第4个的时候,要显示省略号...这个按钮
					if (i == 3) {
						inflate.setBackground(mContext.getResources().getDrawable(R.drawable.resource_uninstall));
						mImageView.setVisibility(View.GONE);
						mCatoonlistNum.setVisibility(View.VISIBLE);
						mCatoonlistNum.setText("...");
						mCatoonSize.setVisibility(View.GONE);
						inflate.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext, PartDownLoadCatoons.class);
								// This "..." listener passes only the cartoon name under
								// PartDownLoadCatoonsFlag, with no cartoonGuid extra.
								intent.putExtra("PartDownLoadCatoonsFlag", cartoon.get(position).carName);
								mContext.startActivity(intent);
							}
						});
					} else if (i == 4) {
						// 代表到了4的时候就要显示是第(length-1)集的
						setWhichCatoonsItemBT(position, cartoon.get(position).cartoonEpisode.size() - 2, inflate, mImageView, mCatoonlistNum, mCatoonSize, mIconDownLoaded);
					} else if (i == 5) {
						// 代表到了5的时候就要显示是第(length)集的
						setWhichCatoonsItemBT(position, cartoon.get(position).cartoonEpisode.size() - 1, inflate, mImageView, mCatoonlistNum, mCatoonSize, mIconDownLoaded);
					} else {
						// Slots 0 to 2 map straight to episode indexes 0 to 2, which exist because
						// this branch is reached only with at least six episodes.
						setWhichCatoonsItemBT(position, i, inflate, mImageView, mCatoonlistNum, mCatoonSize, mIconDownLoaded);
					}
					// 这个其实是将每部动画的集数铺到每个item中
					mViewHolder.mSonCatoonsItemBT.addView(inflate);
				}
			}
		// 这里其实就是获取动画图片的地址给xuitls的图片加载器进行加载图片，
		// 本身动画的大小为 301*212将圆角设为20的加载
		x.image().bind(mViewHolder.mIcon, cartoon.get(position).carCoverAddress, Utils.getImagetRectangleOption("ResourceCatoons", 301, 212, 20));
		// Cover and name are set after the strip on every call, so a reused holder's views get
		// this position's data whichever branch ran.
		mViewHolder.mName.setText(cartoon.get(position).carName);
		return convertView;
	}

	/**
	 * 设置动画集数的各个选项按钮
	 */
	public void setWhichCatoonsItemBT(final int position, int i, View inflate, ImageView mImageView, TextView mCatoonlistNum, TextView mCatoonSize, ImageView mIconDownLoaded) {
		// Switching on a String means isInstall must not be null, and i must be a valid index into
		// cartoonEpisode. Each handled case sets the background and the visibility of the four
		// views. The label comes from the episode index, so index 9 shows 10.
		switch (cartoon.get(position).cartoonEpisode.get(i).isInstall) {
			case "101":
				// 显示下载图标与文件大小
				inflate.setBackground(mContext.getResources().getDrawable(R.drawable.resource_uninstall));
				mImageView.setVisibility(View.VISIBLE);//显示下载图标
				mCatoonlistNum.setVisibility(View.VISIBLE);
				mCatoonlistNum.setText("" + (i + 1));
				mCatoonSize.setVisibility(View.VISIBLE);
				// Appends MB to ceSize as stored, so "12.5" shows as "12.5MB".
				mCatoonSize.setText(cartoon.get(position).cartoonEpisode.get(i).ceSize+"MB");
				mIconDownLoaded.setVisibility(View.VISIBLE);
				break;
			case "200":
				// 这个代表文件已经安装好了,标记一下，按钮不显示
				inflate.setBackground(mContext.getResources().getDrawable(R.drawable.resource_install));
				mImageView.setVisibility(View.GONE);
				mCatoonlistNum.setVisibility(View.VISIBLE);
				mCatoonlistNum.setText("" + (i + 1));
				mCatoonSize.setVisibility(View.GONE);
				mIconDownLoaded.setVisibility(View.VISIBLE);
				break;
			case "103":
				// 这个代表文件正在下载
				inflate.setBackground(mContext.getResources().getDrawable(R.drawable.resource_install));
				mImageView.setVisibility(View.GONE);
				mCatoonlistNum.setVisibility(View.VISIBLE);
				mCatoonlistNum.setText("" + (i + 1));
				mCatoonSize.setVisibility(View.VISIBLE);
				mCatoonSize.setText("正在下载");
				mIconDownLoaded.setVisibility(View.VISIBLE);
				break;
			case "100":
			case "102":
			// For 100, 102 and any other code nothing changes, so the button keeps its freshly
			// inflated look plus whatever the caller set before the call.
			default:
				break;
		}
	}

	/**
	 * Caches the row's child views in the row's tag so that reused rows skip findViewById.
	 */
	static class ViewHolder {
		public ImageView mIcon;
		public TextView mName;
		public TextView mState;
		public ImageView mDownloadIcon;
		public LinearLayout mSonCatoonsItemBT;
	}
}
