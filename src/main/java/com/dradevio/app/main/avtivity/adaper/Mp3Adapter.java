/*
 * Shows a list of AudioModel tracks in which at most one row is selected and at most one is
 * playing, with all playback going through one shared MediaPlayer. The constructor clears every
 * item's isPlaying flag, and getView draws each row from its isPlaying and isSelected flags. Each
 * row gets two click listeners that rewrite those flags across the whole list. Selecting a row
 * sends a message through mHandler, so setmHandler is expected to be called before rows are
 * clicked.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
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

public class Mp3Adapter extends ArrayAdapter<AudioModel> {


    /**
     * Layout resource inflated for each new row.
     */
    private int mp3viewId;
    private List<AudioModel> AudioList;

    private String Tag = "tag";

    private Handler mHandler;

    static class Mp3ViewHolder {
        public RelativeLayout mSelected;
        public ImageView mFlag;
        public TextView mMusicName;
        public RelativeLayout mStopOrStop;
    }

    /**
     * One player serves every row, so starting a track stops whichever track was playing before;
     * setMediaPlayer swaps it for all later clicks.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    public Mp3Adapter(Context context, int textViewResourceId, List<AudioModel> objects) {
        super(context, textViewResourceId, objects);
        mp3viewId = textViewResourceId;
        AudioList = objects;
        // Resets play flags so no row starts with the playing icon while the new player has no
        // track loaded.
        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).isPlaying = false;
        }
    }


    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AudioModel audioModel = AudioList.get(position);
        Mp3ViewHolder mMp3ViewHolder;
        // Inflates and caches child views only when there is no recycled row to reuse.
        if (convertView == null) {
            mMp3ViewHolder = new Mp3ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(mp3viewId, parent, false);
            mMp3ViewHolder.mSelected = (RelativeLayout) convertView.findViewById(R.id.tryListen);
            mMp3ViewHolder.mStopOrStop = (RelativeLayout) convertView.findViewById(R.id.play_or_stop);
            mMp3ViewHolder.mMusicName = (TextView) convertView.findViewById(R.id.Music_Name);
            mMp3ViewHolder.mFlag = (ImageView) convertView.findViewById(R.id.palay_or_stopflag);
            convertView.setTag(mMp3ViewHolder);
        } else {
            mMp3ViewHolder = (Mp3ViewHolder) convertView.getTag();
        }
        //设置播放的图标，哪个播放按钮点击了，哪个是播放的图标
        if (audioModel.isPlaying) {
            mMp3ViewHolder.mFlag.setBackgroundResource(R.drawable.yb_bofang);
        } else {
            mMp3ViewHolder.mFlag.setBackgroundResource(R.drawable.yb_tingzhi);
        }
        //音乐的名称
        mMp3ViewHolder.mMusicName.setText(audioModel.getTitle());
        //设置选中的背景
        if (audioModel.isSelected) {
            convertView.setBackgroundColor(0x33FFFAFA);
        } else {
            convertView.setBackgroundColor(0x00FFFFFF);
        }
        //选中逻辑
        mMp3ViewHolder.mSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the clicked row and clears all others: with row 1 selected, clicking row
                // 1 leaves nothing selected, and clicking row 2 selects only row 2.
                for (int i = 0; i < AudioList.size(); i++) {
                    if (i == position) {
                        AudioList.get(i).isSelected = !AudioList.get(i).isSelected;
                    } else {
                        AudioList.get(i).isSelected = false;
                    }
                }
                // The selected case passes the position as a boxed Integer with what = 1 and does
                // not redraw the list here; the deselected case redraws at once.
                if (audioModel.isSelected) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = position;
                    mHandler.sendMessage(message);
                } else {
                    notifyDataSetChanged();
                }
            }
        });
        //播放停止逻辑
        mMp3ViewHolder.mStopOrStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same single-row rule for playback, so clicking the playing row stops it.
                for (int i = 0; i < AudioList.size(); i++) {
                    if (i == position) {
                        AudioList.get(i).isPlaying = !AudioList.get(i).isPlaying;//点击哪个取地位置的反值
                    } else {
                        AudioList.get(i).isPlaying = false;
                    }
                }
                String Path = audioModel.getOriginalPath();
                try {
                    if (audioModel.isPlaying) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        if (!TextUtils.isEmpty(Path)) {
                            // reset returns the player to the idle state that setDataSource
                            // requires after an earlier track has played or stopped; prepare then
                            // blocks until the file is ready.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(Path);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }
                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    }
                } catch (IOException e) {
                    audioModel.isPlaying = false;
                    Log.e(Tag, "播放失败");
                }
                // Redraws every row so the icons of the rows that were just cleared also update.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
}
