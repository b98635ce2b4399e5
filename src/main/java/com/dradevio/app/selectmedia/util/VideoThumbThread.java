package com.dradevio.app.selectmedia.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 后台线程按顺序生成视频缩略图，完成后在该线程回调 ImgLisener。
 */
public class VideoThumbThread implements Runnable {

	public interface ImgLisener {
		void onComplete(Bitmap bmp, String path);
	}

	private final LinkedBlockingQueue<ImgTask> mTasks = new LinkedBlockingQueue<ImgTask>();
	private final Thread mThread;

	public VideoThumbThread() {
		mThread = new Thread(this, "VideoThumbThread");
		mThread.setDaemon(true);
		mThread.start();
	}

	public void addTask(ImgTask task) {
		mTasks.offer(task);
	}

	public void stop() {
		mThread.interrupt();
	}

	@Override
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				ImgTask task = mTasks.take();
				Bitmap bmp = ThumbnailUtils.createVideoThumbnail(task.path, MediaStore.Images.Thumbnails.MINI_KIND);
				if (task.lisener != null) {
					task.lisener.onComplete(bmp, task.path);
				}
			}
		} catch (InterruptedException e) {
			// stop()
		}
	}
}
