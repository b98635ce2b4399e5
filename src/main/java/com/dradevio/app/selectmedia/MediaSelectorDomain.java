/*
 * Runs each MediaController query on a new background thread and hands the result to a listener on
 * the thread that made the call. Delivery goes through a Handler created on that thread. Each
 * method builds its own Handler and Thread, so calls are independent, cannot be cancelled, and
 * report once. The no-argument Handler binds to the calling thread's Looper, so these methods must
 * be called from a thread that has one, typically the main thread.
 */
package com.dradevio.app.selectmedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dradevio.app.selectmedia.model.AlbumModel;
import com.dradevio.app.selectmedia.model.MediaModel;
import com.dradevio.app.selectmedia.ui.PhotoSelectorActivity;

import java.util.List;

/**
 * 多媒体业务业务处理类
 * 获得图片、声音、视频等业务
 *
 */
@SuppressLint("HandlerLeak")
public class MediaSelectorDomain {

	/**
	 * Shared by every worker thread; its only field is the resolver.
	 */
	private MediaController albumController = null;

	/**
	 * 构造函数
	 */
	public MediaSelectorDomain(Context context) {
		albumController = new MediaController(context);
	}

	/**
	 * 获取最近照片
	 */
	public void getReccent(final PhotoSelectorActivity.OnLocalReccentListener listener) {

		// Created before the thread starts so it belongs to the caller's Looper; the listener
		// therefore runs there, not on the worker.
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				listener.onPhotoLoaded((List<MediaModel>) msg.obj);
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<MediaModel> photos = albumController.getAllMedia();
				Message msg = new Message();
				msg.obj = photos;
				handler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * 获取相册列表
	 */
	public void updateAlbum(final String name,
			final PhotoSelectorActivity.OnLocalAlbumListener listener) {
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				listener.onAlbumLoaded((List<AlbumModel>) msg.obj);
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<AlbumModel> albums;
				// Only FILTER_VIDEO selects video folders; any other name, FILTER_ALL included,
				// yields image folders.
				if (name.equals(MediaController.FILTER_VIDEO)) {
					// 如果是所有视频
					albums = albumController.getAlbumsVideo();
				} else {
					// 如果是所有照片
					albums = albumController.getAlbumsImage();
				}
				Message msg = new Message();
				msg.obj = albums;
				handler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * 查询某个文件夹下所有照片
	 * @param name 文件夹名
	 */
	public void getAlbum(final String name,
			final PhotoSelectorActivity.OnLocalReccentListener listener) {
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				listener.onPhotoLoaded((List<MediaModel>) msg.obj);
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The name is passed through unchanged. A null name makes getAlbumItems throw on
				// the worker, and the listener is then never called.
				List<MediaModel> photos = albumController.getAlbumItems(name);
				Message msg = new Message();
				msg.obj = photos;
				handler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * 查询所有音频
	 */
	public void getAudio(final PhotoSelectorActivity.OnAudioListener listener) {
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				listener.onAudioLoaded((List<MediaModel>) msg.obj);
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Same pattern as getReccent: query on the worker, cast back to List<MediaModel>
				// in handleMessage.
				List<MediaModel> audios = albumController.getAllAudio();
				Message msg = new Message();
				msg.obj = audios;
				handler.sendMessage(msg);
			}

		}).start();
	}
}
