package com.dradevio.app.selectmedia.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * 多媒体条目：10000 图片, 10001 视频, 10002 相机入口, 10003 音频
 */
public class MediaModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int mType;
	private boolean checked;
	private boolean original;
	private Photo mPhoto = new Photo();
	private Video mVideo = new Video();
	private AudioModel mAudio = new AudioModel();

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isOriginal() {
		return original;
	}

	public void setOriginal(boolean original) {
		this.original = original;
	}

	public Photo getmPhoto() {
		return mPhoto;
	}

	public Video getmVideo() {
		return mVideo;
	}

	public AudioModel getmAudio() {
		return mAudio;
	}

	public static class Photo implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id;
		private String originalPath;
		private long fileSize;
		private double longitude;
		private double latitude;
		private long timestamp;

		public void setId(int id) {
			this.id = id;
		}

		public String getOriginalPath() {
			return originalPath;
		}

		public void setOriginalPath(String originalPath) {
			this.originalPath = originalPath;
		}

		public long getFileSize() {
			return fileSize;
		}

		public void setFileSize(long fileSize) {
			this.fileSize = fileSize;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}
	}

	public static class Video implements Serializable {
		private static final long serialVersionUID = 1L;
		private String originalPath;
		private long fileSize;
		private String mimeType;
		private String title;
		private int thumbId;
		public long added_time;
		public long last_access_time;
		public int duration;// 秒
		public String resolution;

		public String getOriginalPath() {
			return originalPath;
		}

		public void setOriginalPath(String originalPath) {
			this.originalPath = originalPath;
		}

		public long getFileSize() {
			return fileSize;
		}

		public void setFileSize(long fileSize) {
			this.fileSize = fileSize;
		}

		public String getMimeType() {
			return mimeType;
		}

		public void setMimeType(String mimeType) {
			this.mimeType = mimeType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setThumbId(int thumbId) {
			this.thumbId = thumbId;
		}

		/**
		 * 视频缩略图路径（生成后缓存在应用缓存目录），生成失败返回null
		 */
		public String getThumbPath(Context context) {
			File file = new File(context.getCacheDir(), "video_thumb_" + thumbId + ".jpg");
			if (!file.exists()) {
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(originalPath, MediaStore.Video.Thumbnails.MINI_KIND);
				if (bitmap == null) {
					return null;
				}
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (Exception ignored) {
						}
					}
				}
			}
			return file.getAbsolutePath();
		}
	}
}
