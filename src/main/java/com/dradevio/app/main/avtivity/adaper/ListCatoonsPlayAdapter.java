/*
 * Lists a cartoon's episodes with a name, a formatted size and a play/stop marker whose look
 * follows each episode's isPlaying flag. When built with the type "ChildInteractionAcitivity", the
 * context also serves as the PlayWhichVedio callback, and tapping a row starts or stops playback
 * through it. For any other type the marker is hidden and no tap listener is set. The adapter
 * writes isPlaying on the episode objects of the list it was given, so that list also holds the
 * playing state.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.CartoonEpisode;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListCatoonsPlayAdapter extends BaseAdapter implements View.OnClickListener{

	private Boolean isshow;
	private Context context;
	private List<String> items = new ArrayList<String>();
	private List<CartoonEpisode> mList;
	private User mUser;
	private Boolean currentItemSelected = false;
	private String type;
	private PlayWhichVedio mPlayWhichVedio;
	private Context mContext;
	
	
	public ListCatoonsPlayAdapter(Context context , List<CartoonEpisode> cartoonEpisodeTemp , String type){
		this.context = context;
		mList = cartoonEpisodeTemp;
		this.type = type;
		// With this type the context is cast to PlayWhichVedio, so that context must implement the
		// interface or construction throws ClassCastException.
		if(type!=null&&type.equals("ChildInteractionAcitivity")){
			mPlayWhichVedio = (PlayWhichVedio) context;
		}
	}

	
	public Context getContext() {
		return context;
	}

	

	public void setContext(Context context) {
		this.context = context;
	}

	

	public User getmUser() {
		return mUser;
	}


	public void setmUser(User mUser) {
		this.mUser = mUser;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder ;
		final CartoonEpisode cartoonEpisode = mList.get(position);
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_listgames_play, null);
			mHolder.layout = (RelativeLayout) convertView.findViewById(R.id.listview_games_layout);
			mHolder.name = (TextView) convertView.findViewById(R.id.listview_games_namedetail);
			mHolder.size = (TextView) convertView.findViewById(R.id.listview_games_namesize);
			mHolder.playcatoon = (TextView) convertView.findViewById(R.id.is_playcatoon);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Background and marker are set from isPlaying on every bind, so reused rows never keep
		// another episode's highlight.
		if(mList.get(position).isPlaying){
			mHolder.layout.setBackgroundResource(R.drawable.interaction_control_bg_choice);
			mHolder.playcatoon.setBackgroundResource(R.drawable.interaction_control_stop);
		}else{
			mHolder.layout.setBackgroundResource(R.drawable.interaction_control_bg_nomal);
			mHolder.playcatoon.setBackgroundResource(R.drawable.interaction_control_start);
		}
		if(type!=null&&type.equals("ChildInteractionAcitivity") ){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Skips the tap if the list has shrunk since this listener was attached, which
					// would put position out of range.
					if(position < mList.size()){
						// The callback sees the state before the flip: a row already playing calls
						// closeVedio, and any other row calls playVedio with its position.
						if(mList.get(position).isPlaying){
							mPlayWhichVedio.closeVedio();
						}else{
							mPlayWhichVedio.playVedio(position);
						}
						// Flips the tapped episode and clears all the others, so at most one
						// episode is marked playing. Tapping the playing one leaves none playing.
						for(int i=0;i<mList.size();i++){
							if(i==position){
								mList.get(i).isPlaying=!mList.get(i).isPlaying;
							}else{
								mList.get(i).isPlaying=false;
							}
						}
						// Redraws all rows so both the old and the new highlighted row update.
						notifyDataSetChanged();
					}
					
				}
			});
		}else{
			mHolder.playcatoon.setVisibility(View.GONE);
		}
		
		// Drops ".mp4" from the shown name, so "ep1.mp4" becomes "ep1".
		mHolder.name.setText(cartoonEpisode.ceName.replace(".mp4", ""));
		// ceSize must parse as a double, or parseDouble throws NumberFormatException.
		mHolder.size.setText(Utils.getFormatSize(Double.parseDouble(cartoonEpisode.ceSize)));
		return convertView;
	}

	

	public Boolean isShowLeftView(Boolean isshow) {
		this.isshow = isshow;
		return isshow;
	}

	public void addItem(String item) {
		items.add(item);
	}

	public static class ViewHolder {
		public RelativeLayout layout;
		public TextView name;
		public TextView playcatoon;
		public TextView size;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	
	/**
	 * The hosting context implements this in ChildInteractionAcitivity mode; it receives the
	 * tapped position to play, or a call to stop.
	 */
	public interface PlayWhichVedio{
		void playVedio(int position);
		void closeVedio();
	}
}
