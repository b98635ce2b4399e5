/*
 * Shows one row per Audio, using only the first entry of its audioDetails for the name, the size
 * in MB and the install status. The status string decides which of two button areas, downloaded or
 * download, is visible, and rows that are waiting or downloading show neither.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.bean.resourcemanager.Audio;

import java.util.List;

/**音频资源页面的适配器**/
public class FindAudioAdapter extends BaseAdapter {
	private Context mContext;
	private List<Audio> audio;
	public FindAudioAdapter(Context context,List<Audio> json){
		this.mContext=context;
		this.audio=json;
	}
	@Override
	public int getCount() {
		return audio.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the first detail rather than the Audio itself; every Audio must have at least
		// one detail, since get(0) on an empty list throws.
		return audio.get(position).audioDetails.get(0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView==null){
			mViewHolder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.adapter_audio_activity, null);
			//歌曲名称
			mViewHolder.mMusic_Name=(TextView) convertView.findViewById(R.id.Music_Name);
			//歌曲大小
			mViewHolder.mMusic_size=(TextView) convertView.findViewById(R.id.Music_size);
			//已下载
			mViewHolder.Audio_DownLoaded_BT=(RelativeLayout) convertView.findViewById(R.id.audio_downloaded);
			//下载
			mViewHolder.Audio_UnDownLoaded_BT=(RelativeLayout) convertView.findViewById(R.id.audio_undownload);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		//歌曲名称
		mViewHolder.mMusic_Name.setText(audio.get(position).audioDetails.get(0).adName);
		//歌曲大小
		mViewHolder.mMusic_size.setText(audio.get(position).audioDetails.get(0).adSize+"MB");
		//下载状态 200 已下载 100 下载失败 101 未下载 102 等待下载 103 下载中
		switch (audio.get(position).audioDetails.get(0).isInstall) {
		// Switching on a String throws a NullPointerException when isInstall is null; an unknown
		// value hits default and leaves the visibility a recycled row had before.
		case "101":
			mViewHolder.Audio_DownLoaded_BT.setVisibility(View.GONE);
			mViewHolder.Audio_UnDownLoaded_BT.setVisibility(View.VISIBLE);
			break;
		case "200":
			mViewHolder.Audio_DownLoaded_BT.setVisibility(View.VISIBLE);
			mViewHolder.Audio_UnDownLoaded_BT.setVisibility(View.GONE);
			break;
		case "103":
			mViewHolder.Audio_DownLoaded_BT.setVisibility(View.GONE);
			mViewHolder.Audio_UnDownLoaded_BT.setVisibility(View.GONE);
			break;
		
		// Waiting behaves like downloading: both areas are hidden.
		case "102":
			mViewHolder.Audio_DownLoaded_BT.setVisibility(View.GONE);
			mViewHolder.Audio_UnDownLoaded_BT.setVisibility(View.GONE);
			break;

		// A failed download is treated like "101" and shows the download area again.
		case "100":
			mViewHolder.Audio_DownLoaded_BT.setVisibility(View.GONE);
			mViewHolder.Audio_UnDownLoaded_BT.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		return convertView;
	}
	static class ViewHolder {
		//歌曲名称
		public TextView mMusic_Name;
		//歌曲大小
		public TextView mMusic_size;
		//下载按钮
		public RelativeLayout Audio_DownLoaded_BT;
		/**
		 * Shown for statuses "101" and "100" and hidden for the others the switch handles.
		 */
		public RelativeLayout Audio_UnDownLoaded_BT;
	}
}
