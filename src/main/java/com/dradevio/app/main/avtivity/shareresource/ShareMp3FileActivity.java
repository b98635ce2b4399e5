/*
 * Lets the user pick up to ten of the device's .mp3 or .wav files and returns them to the caller.
 * Audio is loaded asynchronously through MediaSelectorDomain, filtered by extension, and shown
 * with ShareMp3Adapter, which handles preview playback. Tapping a row toggles that model's
 * isSelected flag, updates mChoiceCount and the count label, and refreshes the adapter. Tapping
 * the count label returns the selected models as the "files" extra with RESULT_OK. onStop stops
 * and releases the adapter's player if it is playing.
 */
package com.dradevio.app.main.avtivity.shareresource;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.selectmedia.MediaSelectorDomain;
import com.dradevio.app.selectmedia.model.AudioModel;
import com.dradevio.app.selectmedia.model.MediaModel;
import com.dradevio.app.selectmedia.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描Mp3文件
 * 
 */
public class ShareMp3FileActivity extends BaseActivity {

    private ShareMp3Adapter mp3Adapter;
    
    private ListView mMp3ListView;

    /**
     * Built only in onAudioLoaded and stays null until then, which is why returnData checks it.
     */
    private List<AudioModel> mAudioBeanList;
    
    // 上传操作
    private TextView mChoiceCountView;
    
    /**
     * Running number of models with isSelected true, kept in step by the item click handler.
     */
    private int mChoiceCount = 0;
    
    private static final int MAX_CHOICE_COUNT = 10;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_scanmp3);

        mMp3ListView = (ListView) findViewById(R.id.scanmp3list);
        mChoiceCountView = (TextView) findViewById(R.id.share_mp3_choice_count);

        // 点击事件
        mMp3ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AudioModel audioModel = mAudioBeanList.get(position);
                // Only a new selection is refused at the limit; with 10 selected, tapping an
                // already selected item still deselects it and drops the count to 9.
                if(!audioModel.isSelected && mChoiceCount >= MAX_CHOICE_COUNT) {
                    ToastUtil.ToastMessage(ShareMp3FileActivity.this, "你最多只能选择"+MAX_CHOICE_COUNT+"个音频");
                    return;
                }
                audioModel.isSelected = !audioModel.isSelected;
                if(audioModel.isSelected) {
                    mChoiceCount++;
                } else {
                    mChoiceCount--;
                }
                // Label shows the count against the limit, for example "上传(3/10)".
                mChoiceCountView.setText("上传("+mChoiceCount+"/"+MAX_CHOICE_COUNT+")");
                mp3Adapter.notifyDataSetChanged();
            }
        });
        
        MediaSelectorDomain mediaSelectorDomain = new MediaSelectorDomain(getApplicationContext());

        // The list and the adapter are created only inside this callback.
        mediaSelectorDomain.getAudio(new PhotoSelectorActivity.OnAudioListener() {
            @Override
            public void onAudioLoaded(List<MediaModel> audios) {
                mAudioBeanList = new ArrayList<AudioModel>();
                for (int i = 0; i < audios.size(); i++) {
                    AudioModel mAudio = audios.get(i).getmAudio();
                    // The match is case-sensitive, so a path ending in ".MP3" is left out.
                    if (mAudio.getOriginalPath().endsWith(".mp3")||mAudio.getOriginalPath().endsWith(".wav")) {
                        mAudioBeanList.add(mAudio);
                    }
                }

                mp3Adapter = new ShareMp3Adapter(ShareMp3FileActivity.this, R.layout.share_mp3_item, mAudioBeanList);
                mMp3ListView.setAdapter(mp3Adapter);
            }
        });

        // 文件选择完毕
        mChoiceCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
            }
        });
    }

    @Override
    protected void onStop() {
        // Stops and releases the player only while it is playing; an idle or stopped player is
        // left as it is.
        if (mp3Adapter != null && mp3Adapter.getMediaPlayer() != null && mp3Adapter.getMediaPlayer().isPlaying()) {
            mp3Adapter.getMediaPlayer().stop();
            mp3Adapter.getMediaPlayer().release();
        }
        super.onStop();
    }

    
    private void returnData() {
        // With nothing selected the click does nothing and the activity stays open.
        if(mAudioBeanList != null && mChoiceCount > 0) {
            ArrayList<AudioModel> choiceList = new ArrayList<AudioModel>();
            for(AudioModel mAudioBean : mAudioBeanList) {
                if(mAudioBean.isSelected) {
                    choiceList.add(mAudioBean);
                }
            }
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            // The ArrayList is serializable; ShareResourceMain reads it under "files" for the
            // SHARE_VOICE request.
            bundle.putSerializable("files", choiceList);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
