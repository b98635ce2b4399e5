/*
 * Reads images, videos and audio from the device's external MediaStore through one
 * ContentResolver. Each row becomes a MediaModel tagged with a type code, or rows are grouped into
 * AlbumModel folders. Image queries sort by DATE_ADDED ascending and are walked from the last row
 * backwards, so image lists come out newest first. The three FILTER_ constants serve both as the
 * names of the aggregate albums and as the keys getAlbumItems switches on. Every method queries
 * synchronously and closes its cursor before returning; MediaSelectorDomain calls them from worker
 * threads.
 */
package com.dradevio.app.selectmedia;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.imageLoader.lib.util.StringUtil;
import com.dradevio.app.selectmedia.model.AlbumModel;
import com.dradevio.app.selectmedia.model.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 媒体库管理
 *
 * 媒体类型：10000 图片，10001 视频，10002 启动相机，10003 音频
 */
public class MediaController {

	/**
	 * Obtained once from the constructor's Context and reused by every query method.
	 */
	private ContentResolver resolver = null;

	/**
	 * These labels are compared with equals in getAlbumItems, and FILTER_VIDEO also in
	 * MediaSelectorDomain.updateAlbum, so changing a label's text changes which branch callers
	 * reach.
	 */
	public static final String FILTER_IMAGE = "所有图片";
	public static final String FILTER_ALL = "图片和视频";
	public static final String FILTER_VIDEO = "所有视频";

	public MediaController(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * 获取所有图片和视频
	 * 用于获取最近照片
	 * @return 所有图片和视频的List<MediaModel>
	 */
	public List<MediaModel> getAllMedia() {
		List<MediaModel> medias = new ArrayList<MediaModel>();
		// 放进去一个启动相机的item
		MediaModel cameraModel = new MediaModel();
		// Type 10002 marks the camera entry, placed at index 0 so real media starts at index 1.
		cameraModel.setmType(10002);
		medias.add(cameraModel);
		// 查询sd卡上所有扫描所有图片
		Cursor imgCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DATE_ADDED,
						MediaStore.Images.Media.SIZE,
						MediaStore.Images.Media._ID,
						MediaStore.Images.Media.LONGITUDE,
						MediaStore.Images.Media.LATITUDE }, null, null, MediaStore.Images.Media.DATE_ADDED);
		// moveToNext here only tests that at least one row exists. On a null or empty result the
		// list holds just the camera item and the video merge below is not reached.
		if (imgCursor != null && imgCursor.moveToNext()) {

			// Rows are sorted by DATE_ADDED ascending, so starting at the last row and stepping
			// back with moveToPrevious yields the newest images first.
			imgCursor.moveToLast();
			//遍历sd卡所有图片，并放进medias 集合
			int image_column_index = imgCursor.getColumnIndex(MediaStore.Images.Media._ID);
			do {
				long imgSize = imgCursor
						.getLong(imgCursor
								.getColumnIndex(MediaStore.Images.Media.SIZE));
				MediaModel photoModel = new MediaModel();
				photoModel.setmType(10000);
				photoModel.getmPhoto()
						.setOriginalPath(
								imgCursor
										.getString(imgCursor
												.getColumnIndex(MediaStore.Images.Media.DATA)));
				photoModel.getmPhoto().setFileSize(imgSize);
				int id = imgCursor.getInt(image_column_index);
				photoModel.getmPhoto().setId(id);
				photoModel.getmPhoto()
						.setLongitude(
								imgCursor.getDouble(imgCursor
										.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
				photoModel.getmPhoto()
						.setLatitude(
								imgCursor.getDouble(imgCursor
										.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
				photoModel.getmPhoto().setTimestamp(
						imgCursor.getLong(imgCursor
								.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
				photoModel.setmType(10000);
				medias.add(photoModel);
			} while (imgCursor.moveToPrevious());

			imgCursor.close();

			// 合并图片和视频
			try {
				// Videos are appended after all images rather than interleaved by date. Any
				// exception from the video query is logged and the image list is still returned.
				medias.addAll(getAllVideo());
			} catch (Exception e) {
				Log.e("media addAll error", e.toString());
			}

		} else if (imgCursor != null) {
			imgCursor.close();
		}
		return medias;
	}

	/**
	 * 获取所有图片
	 * @return 所有图片的List<MediaModel>
	 */
	public List<MediaModel> getAllImage() {

		List<MediaModel> medias = new ArrayList<MediaModel>();
		// 放进去一个启动相机的item
		MediaModel cameraModel = new MediaModel();
		// Same layout as getAllMedia without the video merge: camera item first, then images
		// newest first.
		cameraModel.setmType(10002);
		medias.add(cameraModel);
		// 查询sd卡上所有扫描所有图片
		Cursor imgCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DATE_ADDED,
						MediaStore.Images.Media.SIZE,
						MediaStore.Images.Media._ID,
						MediaStore.Images.Media.LONGITUDE,
						MediaStore.Images.Media.LATITUDE }, null, null, MediaStore.Images.Media.DATE_ADDED);
		if (imgCursor != null && imgCursor.moveToNext()) {

			imgCursor.moveToLast();
			//遍历sd卡所有图片，并放进medias 集合
			int image_column_index = imgCursor.getColumnIndex(MediaStore.Images.Media._ID);
			do {
				long imgSize = imgCursor
						.getLong(imgCursor
								.getColumnIndex(MediaStore.Images.Media.SIZE));
				MediaModel photoModel = new MediaModel();
				photoModel.setmType(10000);
				photoModel.getmPhoto()
						.setOriginalPath(
								imgCursor
										.getString(imgCursor
												.getColumnIndex(MediaStore.Images.Media.DATA)));
				photoModel.getmPhoto().setFileSize(imgSize);
				int id = imgCursor.getInt(image_column_index);
				photoModel.getmPhoto().setId(id);
				photoModel.getmPhoto()
						.setLongitude(
								imgCursor.getDouble(imgCursor
										.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
				photoModel.getmPhoto()
						.setLatitude(
								imgCursor.getDouble(imgCursor
										.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
				photoModel.getmPhoto().setTimestamp(
						imgCursor.getLong(imgCursor
								.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
				medias.add(photoModel);
			} while (imgCursor.moveToPrevious());

			imgCursor.close();
		} else if (imgCursor != null) {
			imgCursor.close();
		}
		return medias;
	}

	/**
	 * 获取所有视频
	 *
	 */
	private List<MediaModel> getAllVideo() {

		List<MediaModel> videos = new ArrayList<MediaModel>();
		String[] mediaColumns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_MODIFIED,
				MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.RESOLUTION,
				MediaStore.Video.Media.TAGS, MediaStore.Video.Media.LONGITUDE, MediaStore.Video.Media.LATITUDE };

		// Sorted by DATE_TAKEN descending, so a forward walk from moveToFirst already gives newest
		// first, unlike the image methods.
		Cursor videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				mediaColumns, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
		if (videoCursor.moveToFirst()) {
			do {
				long vSize = videoCursor
						.getLong(videoCursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
				MediaModel videoModel = new MediaModel();
				videoModel.getmVideo().setFileSize(vSize);
				videoModel.setmType(10001);
				videoModel.getmVideo()
						.setOriginalPath(
								videoCursor.getString(videoCursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
				videoModel.getmVideo().setMimeType(
						videoCursor.getString(videoCursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));

				videoModel.getmVideo()
						.setTitle(
								videoCursor.getString(videoCursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
				videoModel.getmVideo().added_time = videoCursor.getLong(videoCursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
				// DATE_MODIFIED is in seconds and is scaled to milliseconds, e.g. 1,700 becomes
				// 1,700,000; added_time above keeps DATE_TAKEN unscaled.
				videoModel.getmVideo().last_access_time = videoCursor.getLong(videoCursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)) * 1000l;
				long duration = videoCursor.getLong(videoCursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				// DURATION is in milliseconds; integer division truncates to whole seconds, e.g.
				// 65,900 becomes 65.
				videoModel.getmVideo().duration = (int) (duration / 1000);
				videoModel.getmVideo().resolution = videoCursor.getString(videoCursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
				int id = videoCursor.getInt(videoCursor
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				// The row's _ID is stored as the thumbnail id of the video.
				videoModel.getmVideo().setThumbId(id);
				videoModel.getmPhoto()
						.setLongitude(
								videoCursor.getDouble(videoCursor
										.getColumnIndex(MediaStore.Video.Media.LONGITUDE)));
				videoModel.getmPhoto()
						.setLatitude(
								videoCursor.getDouble(videoCursor
										.getColumnIndex(MediaStore.Video.Media.LATITUDE)));
				// A video is kept only when it has a resolution, a non-empty path, and the file at
				// that path exists and is readable. Other rows are dropped without logging.
				if (videoModel.getmVideo().resolution != null
						&& videoModel.getmVideo() != null
						&& !StringUtil.isNullOrEmpty(videoModel.getmVideo()
								.getOriginalPath())) {
					File file = new File(videoModel.getmVideo().getOriginalPath());
					if (file.exists() && file.canRead()) {
						videos.add(videoModel);
					}
				}

			} while (videoCursor.moveToNext());
		}
		videoCursor.close();
		return videos;
	}

	/**
	 * 获取所有图片的相册
	 *
	 */

	public List<AlbumModel> getAlbumsImage() {
		List<AlbumModel> albums = new ArrayList<AlbumModel>();
		// Maps bucket display name to its album so each folder gets one AlbumModel; the albums
		// list keeps them in first-seen order after the aggregate entry.
		Map<String, AlbumModel> map = new HashMap<String, AlbumModel>();
		//sd卡查询图片信息
		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Images.Media.SIZE }, null, null, null);
		//获取所有图片，并且将图片分类
		if (cursor != null && cursor.moveToNext()) {
			// No sort order is requested, so the walk runs backwards from the provider's last row.
			// That row's path becomes the aggregate cover even if the image is under the size
			// cutoff.
			cursor.moveToLast();
			// Aggregate album built with count 0 and the extra true flag, always first in the
			// list. Its count rises once per image that passes the size check.
			AlbumModel current = new AlbumModel(FILTER_IMAGE, 0,
					cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)), true);
			albums.add(current);
			do {
				//10240个字节，小于这个不要
				if (cursor
						.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) < 10240) {
					continue;
				}
				current.increaseCount();          //图片数量加1
				String name = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				if (map.keySet().contains(name)) {
					map.get(name).increaseCount();
				} else {
					//放进map
					AlbumModel album = new AlbumModel(name, 1,
							cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA)));
					map.put(name, album);
					albums.add(album);
				}
			} while (cursor.moveToPrevious());
			cursor.close();
		} else {
			// On a null or empty result the list is empty, without even the aggregate entry.
			albums = new ArrayList<AlbumModel>();
			if (cursor != null) {
				cursor.close();
			}
		}
		return albums;
	}

	/**
	 * 获得所有视频的文件夹
	 */

	public List<AlbumModel> getAlbumsVideo() {
		List<AlbumModel> albums = new ArrayList<AlbumModel>();
		Map<String, AlbumModel> map = new HashMap<String, AlbumModel>();
		Cursor cursor = resolver.query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Video.Media.SIZE }, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			cursor.moveToLast();
			// Mirrors getAlbumsImage for videos: a FILTER_VIDEO aggregate first, then one album
			// per bucket, with the same 10240-byte cutoff read as a long.
			AlbumModel current = new AlbumModel(FILTER_VIDEO, 0,
					cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)), true);
			albums.add(current);
			do {
				if (cursor
						.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)) < 10240) {
					continue;
				}
				current.increaseCount();
				String name = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
				if (map.keySet().contains(name)) {
					map.get(name).increaseCount();
				} else {
					AlbumModel album = new AlbumModel(name, 1,
							cursor.getString(cursor
									.getColumnIndex(MediaStore.Video.Media.DATA)));
					map.put(name, album);
					albums.add(album);
				}
			} while (cursor.moveToPrevious());
			cursor.close();
		} else {
			albums = new ArrayList<AlbumModel>();
			if (cursor != null) {
				cursor.close();
			}
		}
		return albums;
	}

	/**
	 * 获得所有图片
	 * @param name 存放这些照片的文件夹名字
	 * @return List<MediaModel>
	 */

	public List<MediaModel> getAlbumItems(String name) {
		List<MediaModel> photos = null;
		// name must be non-null. The three labels are matched before any folder lookup. FILTER_ALL
		// and FILTER_IMAGE results begin with the camera item, while FILTER_VIDEO and folder
		// results do not.
		if (name.equals(FILTER_ALL)) {
			// 如果是查看所有图片和视频
			photos = getAllMedia();
		} else if (name.equals(FILTER_IMAGE)) {
			// 如果是查看所有图片
			photos = getAllImage();
		} else if (name.equals(FILTER_VIDEO)) {
			// 如果是查看所有视频
			photos = getAllVideo();
		} else {
			// Any other name is treated as an image bucket: only images whose BUCKET_DISPLAY_NAME
			// equals name, passed as a selection argument, are read. Videos in that folder are not
			// included.
			Cursor cursor = resolver.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
							MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.DATE_ADDED,
							MediaStore.Images.Media.SIZE,
							MediaStore.Images.Media.LONGITUDE,
							MediaStore.Images.Media.LATITUDE}, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
							+ " = ?", new String[] { name },
					MediaStore.Images.Media.DATE_ADDED);
			if (cursor != null && cursor.moveToNext()) {
				photos = new ArrayList<MediaModel>();
				// Walked backwards for newest first, as in getAllImage. _ID is not projected here,
				// so these entries get no id.
				cursor.moveToLast();
				do {
					long imgSize = cursor
							.getLong(cursor
									.getColumnIndex(MediaStore.Images.Media.SIZE));
					MediaModel photoModel = new MediaModel();
					photoModel
							.getmPhoto()
							.setOriginalPath(
									cursor.getString(cursor
											.getColumnIndex(MediaStore.Images.Media.DATA)));
					photoModel.getmPhoto().setFileSize(imgSize);

					photoModel.getmPhoto()
							.setLongitude(
									cursor.getDouble(cursor
											.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
					photoModel.getmPhoto()
							.setLatitude(
									cursor.getDouble(cursor
											.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
					photoModel.getmPhoto().setTimestamp(
							cursor.getLong(cursor
									.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
					photoModel.setmType(10000);
					photos.add(photoModel);
				} while (cursor.moveToPrevious());
				cursor.close();
			} else {
				// A folder with no matching images yields an empty list rather than null.
				photos = new ArrayList<MediaModel>();
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return photos;
	}

	/**
	 * 获得所有声音
	 */
	public List<MediaModel> getAllAudio() {

		List<MediaModel> audios = new ArrayList<MediaModel>();
		// 查询sd卡上所有扫描的声音
		String[] audioColumns = { MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.MIME_TYPE };

		// No sort order is given, so audio comes in the provider's default order.
		Cursor audioCursor = resolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioColumns, null,
				null, null);

		if (audioCursor.moveToFirst()) {
			do {
				MediaModel audioModel = new MediaModel();
				// Type 10003 marks audio entries; no camera item is added to this list.
				audioModel.setmType(10003);
				String path = audioCursor
						.getString(audioCursor
								.getColumnIndex(MediaStore.Audio.Media.DATA));
				long size = audioCursor.getLong(audioCursor
						.getColumnIndex(MediaStore.Audio.Media.SIZE));
				// DATE_ADDED is read as a string and stored without conversion.
				String date = audioCursor.getString(audioCursor
						.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));
				String title = audioCursor.getString(audioCursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				String mime = audioCursor
						.getString(audioCursor
								.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));

				audioModel.getmAudio().setOriginalPath(path);
				audioModel.getmAudio().setSize(size);
				audioModel.getmAudio().setDateAdded(date);
				audioModel.getmAudio().setTitle(title);
				audioModel.getmAudio().setMime(mime);

				audios.add(audioModel);
			} while (audioCursor.moveToNext());
		}
		audioCursor.close();

		return audios;
	}

}
