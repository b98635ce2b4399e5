/*
 * Lists audio items as rows showing a title, a play/stop icon and a selection icon, and plays at
 * most one of them at a time through a single shared MediaPlayer. getView binds each AudioModel to
 * a recycled row through Mp3ViewHolder and attaches a click listener to the row's play area. That
 * listener flips the clicked item's isPlaying flag, clears the flag on all other items, stops or
 * restarts the player to match, and redraws the list. The isSelected flag is only read here and is
 * changed by the hosting activity. The player is exposed through a getter and setter so the owner
 * can stop and release it.
 */
package com.dradevio.app.main.avtivity.shareresource;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.selectmedia.model.AudioModel;

import java.io.IOException;
import java.util.List;

public class ShareMp3Adapter extends ArrayAdapter<AudioModel> {

    /**
     * Layout resource passed in as textViewResourceId; it is used to inflate each whole row, not
     * to find a TextView.
     */
    private int mp3viewId;
    /**
     * Same list instance handed to the superclass, so flag changes on its items show up after
     * notifyDataSetChanged.
     */
    private List<AudioModel> AudioList;

    /**
     * One player shared by all rows, so starting a track on one row stops whichever track was
     * already playing.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    private String Tag = "tag";

    public ShareMp3Adapter(Context context, int textViewResourceId, List<AudioModel> objects) {
        super(context, textViewResourceId, objects);

        mp3viewId = textViewResourceId;

        AudioList = objects;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final AudioModel audioModel = AudioList.get(position);

        Mp3ViewHolder mMp3ViewHolder;

        // Inflates a row only when none is recycled and caches its child views in the tag, so
        // later binds skip findViewById.
        if (convertView == null) {
            mMp3ViewHolder = new Mp3ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(mp3viewId, parent, false);
            mMp3ViewHolder.mStopOrStop = (RelativeLayout) convertView.findViewById(R.id.play_or_stop);
            mMp3ViewHolder.mMusicName = (TextView) convertView.findViewById(R.id.Music_Name);
            mMp3ViewHolder.mFlag = (ImageView) convertView.findViewById(R.id.palay_or_stopflag);
            mMp3ViewHolder.mChoice = (ImageView) convertView.findViewById(R.id.share_mp3_choice);
            convertView.setTag(mMp3ViewHolder);
        } else {
            mMp3ViewHolder = (Mp3ViewHolder) convertView.getTag();
        }

        // Both icons are set on every bind because a recycled row still shows the previous item's
        // state.
        if (audioModel.isPlaying) {
            mMp3ViewHolder.mFlag.setBackgroundResource(R.drawable.yb_bofang);
        } else {
            mMp3ViewHolder.mFlag.setBackgroundResource(R.drawable.yb_tingzhi);
        }

        mMp3ViewHolder.mMusicName.setText(audioModel.getTitle());

        if (audioModel.isSelected) {
            mMp3ViewHolder.mChoice.setBackgroundResource(R.drawable.share_mp3_choice);
        } else {
            mMp3ViewHolder.mChoice.setBackgroundResource(R.drawable.share_mp3_nochoice);
        }

        // A new listener is set on each bind so that it captures this row's current position and
        // model.
        mMp3ViewHolder.mStopOrStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Keeps at most one item playing: with item 1 playing, a click on item 2 sets item
                // 1 false and item 2 true, while a second click on item 2 sets it back to false.
                for (int i = 0; i < AudioList.size(); i++) {
                    if (i == position) {
                        AudioList.get(i).isPlaying = !AudioList.get(i).isPlaying;

                    } else {
                        AudioList.get(i).isPlaying = false;
                    }
                }

                String offset = audioModel.getOriginalPath();

                try {
                    // A false flag after the toggle means this click stopped the track.
                    if (!audioModel.isPlaying) {

                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }

                    } else {

                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }

                        // reset returns the player to its idle state whatever state it was left
                        // in, which setDataSource requires; prepare runs synchronously before
                        // start. With an empty path the flag stays true but nothing is played.
                        if (!TextUtils.isEmpty(offset)) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(offset);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }
                    }

                } catch (IOException e) {
                    // setDataSource or prepare failed, so the flag is cleared and the row shows
                    // the stopped icon again.
                    audioModel.isPlaying = false;
                    Log.e(Tag, "播放失败");
                }

                // All rows are redrawn because the flags of other items may also have changed.
                notifyDataSetChanged();

            }
        });
        return convertView;

    }

    static class Mp3ViewHolder {
        public RelativeLayout mStopOrStop;
        public TextView mMusicName;
        public ImageView mFlag;

        public ImageView mChoice;
    }

    /**
     * Lets the activity stop and release the player when it leaves the screen.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

}
