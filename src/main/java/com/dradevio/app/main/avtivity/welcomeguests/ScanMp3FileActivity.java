/*
 * Lists the device's .mp3 and .wav files, preselects the one whose path matches the incoming
 * "filepath" extra, and returns the chosen file to the caller as an activity result.
 * MediaSelectorDomain loads the audio asynchronously, and its callback filters the entries and
 * binds them to an Mp3Adapter that shares mHandler. A SelectOk message, the back button and the
 * system back key each call returnData, and onStop ends any playing preview.
 */
package com.dradevio.app.main.avtivity.welcomeguests;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.Mp3Adapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.selectmedia.MediaController;
import com.dradevio.app.selectmedia.MediaSelectorDomain;
import com.dradevio.app.selectmedia.model.AudioModel;
import com.dradevio.app.selectmedia.model.MediaModel;
import com.dradevio.app.selectmedia.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/********************************************************
 * DESCRIPTION: 欢迎界面中音乐列表的选择操作页
 ********************************************************/
public class ScanMp3FileActivity extends BaseActivity {

	private ListView mMp3ListView;

	/**
	 * Null until the audio callback runs, so every return path checks it and nothing is reported
	 * before loading finishes.
	 */
	private List<AudioModel> mAudioBeanList;
	private Mp3Adapter mp3Adapter;


	private final double AIMSIZE = 20 * 1024 * 1024; // mp3文件目标大小

	public final static int SelectOk = 1;

	/** 在音乐列表中选中音乐文件后所做的响应行为 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SelectOk) {
				int msgId = (Integer) msg.obj;
				// 返回选中的音乐文件的路径,进入确认操作界面
				if (mAudioBeanList != null) {
					returnData();
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanmp3);

		// May be null; then no entry equals it and nothing is preselected.
		String filepath = getIntent().getStringExtra("filepath");

		// 配置界面
		mMp3ListView = (ListView) findViewById(R.id.scanmp3list);

		MediaController mediaController = new MediaController(this);
		MediaSelectorDomain mediaSelectorDomain = new MediaSelectorDomain(getApplicationContext());

		mediaSelectorDomain.getAudio(new PhotoSelectorActivity.OnAudioListener() {
			@Override
			public void onAudioLoaded(List<MediaModel> audios) {
				mAudioBeanList = new ArrayList<AudioModel>();

				for (int i = 0; i < audios.size(); i++) {
					AudioModel mAudioBean = audios.get(i).getmAudio();
					// Marks the entry matching the incoming path, so leaving without a new pick
					// reports it again.
					if (mAudioBean.getOriginalPath().equals(filepath)) {
						mAudioBean.isSelected = true;
					}
					// Keeps only names ending in lowercase .mp3 or .wav: for /sdcard/Music/a.mp3
					// the last segment a.mp3 is kept and shown as the title, while a.MP3 is
					// dropped because endsWith is case-sensitive.
					String[] strings = mAudioBean.getOriginalPath().split("/");
					Log.i("tag", strings[strings.length - 1]);
					if (strings[strings.length - 1].endsWith(".mp3") || strings[strings.length - 1].endsWith(".wav")) {
						mAudioBean.integratedTitle = strings[strings.length - 1];
						mAudioBeanList.add(mAudioBean);
					}
				}

				Log.i("tag1", mAudioBeanList.toString());
				mp3Adapter = new Mp3Adapter(getApplicationContext(), R.layout.mp3_item, mAudioBeanList);
				mp3Adapter.setmHandler(mHandler);
				mMp3ListView.setAdapter(mp3Adapter);
			}
		});
	}

	/**
	 * 返回手机上一页，将选中的音乐文件信息填充回去，如果没有选中，不进行任何数据添加
	 */
	@Override
	public void back(View v) {
		// 返回选中的音乐文件的路径,进入确认操作界面
		if (mAudioBeanList != null) {
			returnData();
		}
		super.back(v);
	}

	@Override
	protected void onStop() {
		// Stops and releases the preview player only while it is playing, so audio does not go on
		// after the page leaves the screen.
		if (mp3Adapter != null && mp3Adapter.getMediaPlayer() != null && mp3Adapter.getMediaPlayer().isPlaying()) {
			mp3Adapter.getMediaPlayer().stop();
			mp3Adapter.getMediaPlayer().release();
		}
		super.onStop();
	}

	/**
	 * 通过setResult方式将数据传回给上一个activity
	 */
	private void returnData() {
		// Reports the first entry with isSelected set, in list order, as RESULT_OK with its path
		// under "mp3" and its title under "name"; if none is selected, no result is set.
		AudioModel mAudioBean = null;
		if (mAudioBeanList != null) {

			for (Iterator iterator = mAudioBeanList.iterator(); iterator.hasNext();) {
				mAudioBean = (AudioModel) iterator.next();
				// 找到选中的音乐所在的List中的position
				if (mAudioBean.isSelected) {
					Intent intent = new Intent();
					intent.putExtra("mp3", mAudioBean.getOriginalPath());
					intent.putExtra("name", mAudioBean.integratedTitle);
					setResult(RESULT_OK, intent);
					break;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 返回选中的音乐文件的路径,进入确认操作界面
		if (mAudioBeanList != null) {
			returnData();
		}
		super.onBackPressed();
	}
}
