/*
 * Binds a list of CartoonEpisode objects to rows of the shared list layout, showing each episode's
 * name, formatted size, a play-state badge and an edit selection marker. getView reads each
 * episode's isPlaying, isEdit and isChoice flags, which live on the episode objects the caller
 * passed in, so changes are visible to the caller's list too. Row taps flip those flags and call
 * notifyDataSetChanged so every visible row redraws from the new state. Only when type is
 * "ChildInteractionAcitivity" does the context have to implement PlayWhichVedio, and row taps then
 * start or stop playback through it.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.CartoonEpisode;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListCatoonsViewAdapter extends BaseAdapter implements View.OnClickListener{
    private List<String> items = new ArrayList<>();
    private Context context;
    private User mUser;
    private Boolean currentItemSelected=false;
    private List<CartoonEpisode> mList;
    private Boolean isshow;
    private Context mContext;
    private String type;
    private PlayWhichVedio mPlayWhichVedio;
    public interface PlayWhichVedio {
        public void playVedio(int position);
        public void closeVedio();
    }

    /**
     * The list is kept by reference, not copied, so later changes to it by the caller show up here
     * once notifyDataSetChanged is called.
     */
    public ListCatoonsViewAdapter(Context context, List<CartoonEpisode> cartoonEpisodeTemp,String type) {
        this.context=context;
        this.mList = cartoonEpisodeTemp;
        this.type = type;
        // the hosting activity receives play/stop callbacks
        if (type != null && type.equals("ChildInteractionAcitivity")) {
            // A context that does not implement PlayWhichVedio makes this cast throw
            // ClassCastException while the adapter is being constructed.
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
        // mList must be non-null; the constructor does not check it.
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
    	// Fetched once per bind so the edit click handler below toggles this exact episode object.
    	final CartoonEpisode cartoonEpisode = mList.get(position);
        ViewHolder mHolder = null;
    	// A new row is inflated only when no recycled view is offered; its child views are cached
    	// in a ViewHolder stored as the view's tag, so later binds skip findViewById.
    	if(convertView == null){
            mHolder = new ViewHolder();
            convertView=View.inflate(context, R.layout.adapter_listgames_view, null);
            mHolder.lefteditview=(LinearLayout) convertView.findViewById(R.id.select_right_linear);
            mHolder.edit_selector=(ImageView) convertView.findViewById(R.id.select_right_img);
            mHolder.name=(TextView) convertView.findViewById(R.id.listview_games_namedetail);
            mHolder.size=(TextView) convertView.findViewById(R.id.listview_games_namesize);
            mHolder.playcatoon =(TextView) convertView.findViewById(R.id.is_playcatoon);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The badge is set on every bind, because a recycled row may still show the previous
        // episode's state.
        if (mList.get(position).isPlaying) {
            mHolder.playcatoon.setBackgroundResource(R.drawable.zhengzaibofang);

        } else {
            mHolder.playcatoon.setBackgroundResource(R.drawable.baofan);

        }
        if (type != null && type.equals("ChildInteractionAcitivity")) {
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener captures position at bind time, so the index is checked again
                    // in case the list shrank before the tap.
                    if (position < mList.size()) {
                        // The choice uses the state from before the toggle below: tapping the
                        // playing episode closes playback, and tapping any other one plays it.
                        if (mList.get(position).isPlaying) {
                            mPlayWhichVedio.closeVedio();
                        } else {
                            mPlayWhichVedio.playVedio(position);
                        }
                        // only the clicked episode may be playing
                        for(int i=0;i<mList.size();i++){
                            // Example: with episode 1 playing, tapping episode 2 calls
                            // playVedio(2), then this loop sets 2 to playing and 1 to not playing.
                            if(i==position){
                                mList.get(i).isPlaying = !mList.get(i).isPlaying;
                            }else{
                                mList.get(i).isPlaying = false;
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            // Outside the interaction screen the badge is hidden and the row's listener and
            // clickability are removed, because a recycled row may carry the listener from an
            // earlier bind.
            mHolder.playcatoon.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }

        if(cartoonEpisode.isEdit){
    		mHolder.lefteditview.setVisibility(View.VISIBLE);
            // This replaces any playback listener set above, so a row in edit mode toggles its
            // selection instead of its playback.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    cartoonEpisode.isChoice = !cartoonEpisode.isChoice;
                    notifyDataSetChanged();
                }
            });
    	}else{
    		mHolder.lefteditview.setVisibility(View.GONE);
    	}
        // The marker follows isChoice whether or not the edit column is visible.
        if(cartoonEpisode.isChoice){
            mHolder.edit_selector.setBackgroundResource(R.drawable.xuanzhong);
        }else{
            mHolder.edit_selector.setBackgroundResource(R.drawable.resource_edit_bg);
        }
        mHolder.name.setText(cartoonEpisode.ceName);
        // ceSize must be a numeric string: a null value or non-numeric text makes
        // Double.parseDouble throw during binding.
        mHolder.size.setText(Utils.getFormatSize(Double.parseDouble(cartoonEpisode.ceSize)));
    	return convertView;
    }
    /**
     * Holds the row's child views so a recycled row can be rebound without looking them up again.
     */
    public static class ViewHolder {
        public TextView name;

        public TextView size;

        public LinearLayout lefteditview;
        public ImageView edit_selector;
        public TextView playcatoon;
    }
    /**
     * Stores the flag and returns the same value it was given.
     */
    public Boolean isShowLeftView(Boolean isshow){
        this.isshow=isshow;
        return isshow;
    }
    public void addItem(String item)
    {
        items.add(item);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
        
    }
    

}
