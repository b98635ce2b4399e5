package com.dradevio.app.selectmedia.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.selectmedia.model.AlbumModel;
import com.imageLoader.lib.bitmap.ImageWorkFactory;

import java.util.ArrayList;

/**
 * 相册列表适配器
 */
public class AlbumAdapter extends MBaseAdapter<AlbumModel> {

	public AlbumAdapter(Context context, ArrayList<AlbumModel> models) {
		super(context, models);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_album, parent, false);
		}
		AlbumModel album = models.get(position);
		ImageWorkFactory.getFetcher().loadImage(album.getRecent(),
				(ImageView) convertView.findViewById(R.id.iv_album_la), R.drawable.ic_picture_loadfailed);
		((TextView) convertView.findViewById(R.id.tv_name_la)).setText(album.getName());
		((TextView) convertView.findViewById(R.id.tv_count_la)).setText("(" + album.getCount() + ")");
		convertView.findViewById(R.id.iv_index_la).setVisibility(album.isCheck() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
