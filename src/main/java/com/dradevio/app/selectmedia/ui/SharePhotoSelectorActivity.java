/*
 * Lets the user pick images or videos from device media in a grid, optionally switching albums
 * from a slide-up list or adding a fresh camera shot, and returns the picks as this activity's
 * result. MediaSelectorDomain loads the items and hands them back through reccentListener and
 * albumListener. updatePhotoList stores each loaded list in mPhotos and marks any item already in
 * `selected`. The shared `selected` list is changed by the grid's check callbacks and the camera
 * result, and replaced by whatever the preview screen returns. ok() packs it into the result.
 * mPhotos stays null until the first load arrives; updatePhotos and the camera result both assume
 * it is set.
 */
package com.dradevio.app.selectmedia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.imageLoader.lib.StaticWrapper;
import com.imageLoader.lib.bitmap.ImageWorkFactory;
import com.dradevio.app.R;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.selectmedia.MediaSelectorDomain;
import com.dradevio.app.selectmedia.model.AlbumModel;
import com.dradevio.app.selectmedia.model.MediaModel;
import com.dradevio.app.selectmedia.util.AnimationUtil;
import com.dradevio.app.selectmedia.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择主界面
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class SharePhotoSelectorActivity extends Activity implements MediaItemView.onMediaItemClickListener, MediaItemView.onMediaItemCheckedListener, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * All media loading goes through this domain object, and its results arrive asynchronously
	 * through albumListener and reccentListener.
	 */
	private MediaSelectorDomain photoSelectorDomain;
	private ListView lvAblum;// 相册列表
	private GridView gvPhotos;// 相片显示列表
	private TextView tvTitle;// 标题
	private TextView tvPreview;// 预览
	private TextView tvAlbum;// 相册
	private Button btnOk;// 按钮
	private RelativeLayout layoutAlbum;// 相册列表视图
	/**
	 * The list currently in the grid: it is replaced wholesale on each load, gets new camera shots
	 * inserted, and has its entries' checked flags rewritten in place by updatePhotos.
	 */
	private List<MediaModel> mPhotos = null;
	private ImgVideoSelectorAdapter photoAdapter;
	private AlbumAdapter albumAdapter;
    /**
     * Current picks. updatePhotos swaps each entry for the grid's own object with the same path,
     * so the checked flags and the remove() in onCheckedChanged act on the same instances.
     */
    private ArrayList<MediaModel> selected;
	/**
	 * 获取媒体资源类型
	 */
	private String mMediaType;
	/**
	 * 启动类型
	 */
	private String mStarttype;
	/**
	 * 拍照
	 */
	private String mCameraImgPath;
	/**
	 * The capture intent only writes to the given file, so its name, path and Uri are kept here
	 * between catchPicture and onActivityResult.
	 */
	private String mCameraImgFileName;
	private Uri  mCameraImgUri;
	private String mCameraPath;
	public final static int REQUEST_PHOTO = 0;
	private static final int REQUEST_CAMERA = 1;

	/**
	 * Request code for cameraPriview. It differs from REQUEST_PHOTO (0) and REQUEST_CAMERA (1) so
	 * onActivityResult can tell the three returns apart.
	 */
	private static final int PREVIEW_CAMERA=100000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StaticWrapper.APP_CONTEXT = getApplicationContext();
		ImageWorkFactory.initFetchers();
		String rootPath=Environment.getExternalStorageDirectory().getAbsolutePath();
		mCameraPath =rootPath+"/dradevio/dradevioCamera";
		File file=new File(mCameraPath);
		// mkdirs returns false when the folder already exists; the result is ignored, which the
		// class-level SuppressWarnings covers.
		file.mkdirs();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photoselector);
		photoSelectorDomain = new MediaSelectorDomain(getApplicationContext());
		mMediaType=getIntent().getStringExtra("type");
		mStarttype=getIntent().getStringExtra("starttype");
		selected = new ArrayList<MediaModel>();
		tvTitle = (TextView) findViewById(R.id.tv_title_lh);
		gvPhotos = (GridView) findViewById(R.id.gv_photos_ar);
		lvAblum = (ListView) findViewById(R.id.lv_ablum_ar);
		btnOk = (Button) findViewById(R.id.btn_right_lh);
		tvAlbum = (TextView) findViewById(R.id.tv_album_ar);
		tvPreview = (TextView) findViewById(R.id.tv_preview_ar);
        layoutAlbum = (RelativeLayout) findViewById(R.id.layout_album_ar);

		btnOk.setOnClickListener(this);
		tvPreview.setOnClickListener(this);
		// For the second media-type string, the album panel is never wired to open, and the album
		// indicator is hidden further down.
		if (!mMediaType.equals("\u6240\u6709\u89c6\u9891")) {
            tvAlbum.setOnClickListener(this);
		}
		View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catchPicture();
            }
        };
		// Starts empty; the grid is filled once reccentListener delivers the first list. The
		// listener passed last lets the adapter start the camera.
		photoAdapter = new ImgVideoSelectorAdapter(getApplicationContext(),
				new ArrayList<MediaModel>(), CommonUtils.getWidthPixels(this), this, this, listener);
		gvPhotos.setAdapter(photoAdapter);
        albumAdapter = new AlbumAdapter(getApplicationContext(), new ArrayList<AlbumModel>());
        lvAblum.setAdapter(albumAdapter);
        lvAblum.setOnItemClickListener(this);
        findViewById(R.id.bv_back_lh).setOnClickListener(this);

		// Each branch loads an initial list: the two media-type strings load the album of that
		// name, and any other type loads recent items. All three request the album list filtered
		// by mMediaType.
		if(mMediaType.equals("\u6240\u6709\u56fe\u7247")){
			photoSelectorDomain.getAlbum("\u6240\u6709\u56fe\u7247", reccentListener);
			photoSelectorDomain.updateAlbum(mMediaType, albumListener);
			tvTitle.setText("\u6240\u6709\u56fe\u7247");
			tvAlbum.setText("\u6240\u6709\u56fe\u7247");
		}
		else if (mMediaType.equals("\u6240\u6709\u89c6\u9891")){
			photoSelectorDomain.getAlbum("\u6240\u6709\u89c6\u9891", reccentListener);
			photoSelectorDomain.updateAlbum(mMediaType, albumListener);
			findViewById(R.id.tv_album_image).setVisibility(View.GONE);
			tvTitle.setText("\u6240\u6709\u89c6\u9891");
			tvAlbum.setText("\u6240\u6709\u89c6\u9891");
		}
		else {
            photoSelectorDomain.getReccent(reccentListener);
            photoSelectorDomain.updateAlbum(mMediaType, albumListener);
			tvTitle.setText("\u56fe\u7247\u548c\u89c6\u9891");
			tvAlbum.setText("\u56fe\u7247\u548c\u89c6\u9891");
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	protected void onDestroy() {
		// The adapter is released before the superclass teardown.
		photoAdapter.Free();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		 if (v.getId() == R.id.btn_right_lh) {
			ok();
		} else if (v.getId() == R.id.tv_album_ar) {
			album();
		} else if (v.getId() == R.id.tv_preview_ar) {
			priview();
		}else if (v.getId()==R.id.bv_back_lh) {
			finish();
		}
	}

	 /** 拍照方法 */
	 private void catchPicture() {
		 // For example, timeValue 123 gives the file image123.jpg inside mCameraPath.
		 long timeValue = System.currentTimeMillis();
		 mCameraImgFileName = "image"+ timeValue + ".jpg";
		 mCameraImgPath= mCameraPath+"/"+mCameraImgFileName;
		 File file = new File(mCameraPath,mCameraImgFileName);
		 mCameraImgUri= Uri.fromFile(file);
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 // With EXTRA_OUTPUT, the camera app writes the full image to this file rather than
		 // returning it in the result intent.
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImgUri);
		 startActivityForResult(intent, REQUEST_CAMERA);
	 }

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			 // At the limit the whole selection is cleared so the new shot always fits; every
			 // entry's checked flag is reset here, and with a limit of one the shot replaces
			 // the earlier pick.
			 if (selected.size() >= PhotoSelectorActivity.MAX_SELECT_NUM) {
				 for (MediaModel item : selected) {
					 item.setChecked(false);
				 }
				 selected.clear();
			 }

			 // The broadcast asks the media scanner to index the new file so later MediaStore
			 // queries include it.
			 Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			 intent.setData(mCameraImgUri);
			 sendBroadcast(intent);
			 // After a one-second delay, a MediaModel is built straight from the saved path and
			 // size. Any exception inside, such as inserting into a null or empty mPhotos, is
			 // swallowed.
			 gvPhotos.postDelayed(new Runnable() {
				 @Override
				 public void run() {
					 String path = mCameraImgPath;
					 try {
						 File f = new File(path);
						 long size = 0;
						 if (f != null) {
							 size = f.length();
						 }
						 MediaModel photo = new MediaModel();
						 photo.setmType(10000);
						 photo.getmPhoto().setOriginalPath(path);
						 photo.getmPhoto().setFileSize(size);
						 photo.setChecked(true);
						 // The clearing above makes this check pass whenever MAX_SELECT_NUM is at
						 // least one.
						 if (selected.size() < PhotoSelectorActivity.MAX_SELECT_NUM) {
							 selected.add(photo);
						 }
						 //刷新图片
						 mPhotos.add(1, photo);
						 photoAdapter.update(mPhotos);
						 //修改按钮
						 tvPreview.setEnabled(true);
						 btnOk.setEnabled(true);
						 tvPreview.setText("\u9884\u89c8" + "(" + selected.size() + ")");
						 btnOk.setText(PhotoSelectorActivity.CHOICE_STRING + "("
								 + selected.size() + "/"
								 + PhotoSelectorActivity.MAX_SELECT_NUM + ")");
						 if (selected.isEmpty()) {
							 btnOk.setEnabled(false);
							 btnOk.setText(PhotoSelectorActivity.CHOICE_STRING);
							 tvPreview.setEnabled(false);
							 tvPreview.setText("\u9884\u89c8");
						 }

					 } catch (Exception e) {
					 }
				 }
			 }, 1000);
		 }

		 // Return from cameraPriview: the lists are reloaded and the preview's selection is
		 // adopted, and an OK result finishes straight away. `data` is read without a null check.
		 if(requestCode==PREVIEW_CAMERA){
			 photoSelectorDomain.getReccent(reccentListener);
			 photoSelectorDomain.updateAlbum(mMediaType, albumListener);
			 Bundle bundle=data.getExtras();
			 if (bundle.containsKey("selected")) {
				 selected = (ArrayList<MediaModel>) bundle
						 .getSerializable("selected");
			 }
			 if(resultCode==RESULT_OK){
				 ok();
			 }
		 }
		 // On any return from the preview, including a cancel, the preview's list replaces
		 // `selected`. The grid's checks and both button labels are then rebuilt from it.
		 if (requestCode == REQUEST_PHOTO) {
			 Bundle bundle = data.getExtras();
			 if (bundle.containsKey("selected")) {
				 selected = (ArrayList<MediaModel>) bundle
						 .getSerializable("selected");
				 updatePhotos();
				 photoAdapter.update(mPhotos);
				 if (selected.isEmpty()) {
					 btnOk.setEnabled(false);
					 btnOk.setText(PhotoSelectorActivity.CHOICE_STRING);
					 tvPreview.setEnabled(false);
					 tvPreview.setText("\u9884\u89c8");
				 }else {
					 btnOk.setEnabled(true);
					 btnOk.setText(PhotoSelectorActivity.CHOICE_STRING + "("
							 + selected.size() + "/"
							 + PhotoSelectorActivity.MAX_SELECT_NUM + ")");
					 tvPreview.setEnabled(true);
					 tvPreview.setText("\u9884\u89c8(" + selected.size() + ")");
				 }
			 }
		 }
		 // On an OK return, the selection is re-read and the activity finishes with it; the block
		 // above has already run for the same result.
		 if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
			 Bundle bundle = data.getExtras();
			 if (bundle.containsKey("selected")) {
				 selected = (ArrayList<MediaModel>) bundle
						 .getSerializable("selected");
			 }
			 ok();
		 }

	 }
	/** 根据本地Uri获取图片路径 */
	public static String getPhotoPathByLocalUri(Context ctx, Intent data) {
		// Queries the MediaStore data column for the returned Uri and reads the first row's value.
		Uri selectedImage = data.getData();
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		Cursor cursor = ctx.getContentResolver().query(
				selectedImage, filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();
		return picturePath;
	}

	/**
	 * An empty selection finishes with RESULT_CANCELED. With a limit of one, "files" holds a
	 * single MediaModel; otherwise it holds the whole ArrayList, so the caller must expect either
	 * type.
	 */
	private void ok() {

		if (selected.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
            Bundle bundle = new Bundle();
			if (PhotoSelectorActivity.MAX_SELECT_NUM == 1) {
					bundle.putSerializable("files", selected.get(0));
			} else {
					bundle.putSerializable("files", selected);
			}
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
		}
		finish();
	}
    /**
     * Opens the preview on the whole selection under the "photos" key; its return is handled as
     * REQUEST_PHOTO.
     */
    private void priview() {
        Bundle bundle = new Bundle();
		bundle.putSerializable("photos", selected);
		CommonUtils.launchActivityForResult(this, PhotoPreviewActivity.class, bundle, REQUEST_PHOTO);
	}
	/**
	 * Same preview screen, but the selection goes under the "camera" key and the return comes back
	 * as PREVIEW_CAMERA.
	 */
	private void cameraPriview() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("camera", selected);
		CommonUtils.launchActivityForResult(this, PhotoPreviewActivity.class, bundle, PREVIEW_CAMERA);
	}
	private void album() {
		if (layoutAlbum.getVisibility() == View.GONE) {
			popAlbum();
		} else {
			hideAlbum();
		}
	}
	private void popAlbum() {
        // The panel is made visible before its slide-up animation starts so the animation can be
        // seen.
        layoutAlbum.setVisibility(View.VISIBLE);
		AnimationUtil animation = new AnimationUtil(getApplicationContext(), R.anim.translate_up_current).setLinearInterpolator();
		animation.startAnimation(layoutAlbum);
	}
	private void hideAlbum() {
		AnimationUtil animation = new AnimationUtil(getApplicationContext(), R.anim.translate_down).setLinearInterpolator();
		animation.startAnimation(layoutAlbum);
        // Visibility is set to GONE right after the slide-down starts, and album() and
        // onBackPressed read this flag to decide whether the panel is open.
        layoutAlbum.setVisibility(View.GONE);
	}
	/**
	 * 清空
	 */
	private void reset() {
		// Clears the picks and disables preview; the OK button and the grid's checks are left as
		// they are.
		selected.clear();
		tvPreview.setText("\u9884\u89c8");
		tvPreview.setEnabled(false);
	}

	@Override
	public void onMediaItemClick(int position) {
		Bundle bundle = new Bundle();
		// Grid positions are shifted down by one: 5 becomes 4, while both 0 and 1 become 0.
		bundle.putInt("position", position > 0 ? position -1 : position);
		bundle.putString("starttype",mStarttype);
		// The preview receives the current album name from the label, together with the selection
		// and launch type.
		bundle.putString("album", tvAlbum.getText().toString());
		bundle.putSerializable("selected", selected);

		CommonUtils.launchActivityForResult(this, PhotoPreviewActivity.class, bundle, REQUEST_PHOTO);
	}
	@Override
	public boolean onCheckedChanged(MediaModel photo, CompoundButton buttonView, boolean isChecked) {
		int selectSize = selected.size();
		if (selectSize >= PhotoSelectorActivity.MAX_SELECT_NUM && isChecked) {
			if(mMediaType.equals("\u6240\u6709\u56fe\u7247")){
				ToastUtil.ToastMessage(this, "\u4f60\u6700\u591a\u53ea\u80fd\u9009\u62e9"+ PhotoSelectorActivity.MAX_SELECT_NUM+"\u4e2a\u56fe\u7247");
			}
			else if(mMediaType.equals("\u6240\u6709\u89c6\u9891")){
				ToastUtil.ToastMessage(this, "\u4f60\u6700\u591a\u53ea\u80fd\u9009\u62e9"+ PhotoSelectorActivity.MAX_SELECT_NUM+"\u4e2a\u89c6\u9891");
			}
			return true;
		}
		if (isChecked) {
			selected.add(photo);
			tvPreview.setEnabled(true);
			btnOk.setEnabled(true);
		} else {
			selected.remove(photo);
		}
		// Labels show counts such as "(3/9)"; once the list is empty, the block below restores the
		// bare labels and disables both controls.
		tvPreview.setText("\u9884\u89c8" + "(" + selected.size() + ")");
		btnOk.setText(PhotoSelectorActivity.CHOICE_STRING + "(" + selected.size() + "/"
				+ PhotoSelectorActivity.MAX_SELECT_NUM + ")");
		if (selected.isEmpty()) {
			btnOk.setEnabled(false);
			btnOk.setText(PhotoSelectorActivity.CHOICE_STRING);
			tvPreview.setEnabled(false);
			tvPreview.setText("\u9884\u89c8");
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open album panel and only leaves the screen when the panel is
		// hidden.
		if (layoutAlbum.getVisibility() == View.VISIBLE) {
			hideAlbum();

		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		AlbumModel item = (AlbumModel) parent.getItemAtPosition(position);
		// Only the tapped album is flagged as checked, so exactly one entry in the list shows as
		// current.
		for (int i = 0; i < parent.getCount(); i++) {
			AlbumModel album = (AlbumModel) parent.getItemAtPosition(i);
			if (i == position) {
				album.setCheck(true);

			} else {
				album.setCheck(false);
			}
		}
		albumAdapter.notifyDataSetChanged();
		hideAlbum();
		tvAlbum.setText(item.getName());
		tvTitle.setText(item.getName());
		// Only the grid contents change; `selected` is kept, and updatePhotoList re-marks any
		// picks found in the new album.
		photoSelectorDomain.getAlbum(item.getName(), reccentListener);
	}
	/**
	 * Fills the album panel whenever the domain finishes loading the album list.
	 */
	private PhotoSelectorActivity.OnLocalAlbumListener albumListener = new PhotoSelectorActivity.OnLocalAlbumListener() {
		@Override
		public void onAlbumLoaded(List<AlbumModel> albums) {
			albumAdapter.update(albums);
		}
	};
	/**
	 * Every grid load, whether of recent items or of a named album, passes through this listener
	 * into updatePhotoList.
	 */
	private PhotoSelectorActivity.OnLocalReccentListener reccentListener = new PhotoSelectorActivity.OnLocalReccentListener() {
		@Override
		public void onPhotoLoaded(List<MediaModel> photos) {
			updatePhotoList(photos);
		}
	};
	/**
	 * A notice dialog in which both buttons only dismiss it.
	 */
	private void showNormalDialog(){
		AlertDialog.Builder normalDialog =
				new AlertDialog.Builder(SharePhotoSelectorActivity.this);
		normalDialog.setTitle("\u63d0\u793a");
		normalDialog.setMessage("\u8bf7\u9009\u62e9.mp4\u683c\u5f0f\u89c6\u9891\u4e14\u89c6\u9891\u5927\u5c0f\u4e0d\u5f97\u8d85\u8fc7200MB");
		normalDialog.setPositiveButton("\u786e\u5b9a",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		normalDialog.setNegativeButton("\u5173\u95ed",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 显示
		normalDialog.show();
	}
	private void updatePhotoList(final List<MediaModel> photos) {

		// mPhotos must be set before updatePhotos runs, because updatePhotos walks that field
		// rather than the parameter.
		mPhotos = photos;
		updatePhotos();
		photoAdapter.update(photos);
		// Each new list starts scrolled to the top.
		gvPhotos.smoothScrollToPosition(0);
		//修改按钮
		if (selected.isEmpty()) {
			btnOk.setEnabled(false);
			btnOk.setText(PhotoSelectorActivity.CHOICE_STRING);
			tvPreview.setEnabled(false);
			tvPreview.setText("\u9884\u89c8");
		}else {
			btnOk.setEnabled(true);
			btnOk.setText(PhotoSelectorActivity.CHOICE_STRING + "("
					+ selected.size() + "/"
					+ PhotoSelectorActivity.MAX_SELECT_NUM + ")");
			tvPreview.setEnabled(true);
			tvPreview.setText("\u9884\u89c8(" + selected.size() + ")");
		}
	}
	/**
	 * Rebuilds check state by path. Each grid item is unchecked, then compared with every pick of
	 * a handled type. For example, if `selected` holds an item with path /a.jpg, the grid item
	 * with /a.jpg is checked, keeps the original flag, and replaces that pick in `selected`. Type
	 * 10002 items are skipped entirely.
	 */
	public void updatePhotos(){
		int size=mPhotos.size();
		String model_url=null;
		for (int j=0;j<size;j++){
			MediaModel mediaModel= mPhotos.get(j);
			if (mediaModel.getmType()==10000) {
				model_url = mediaModel.getmPhoto().getOriginalPath();
			}
			else if (mediaModel.getmType()==10001) {
				model_url = mediaModel.getmVideo().getOriginalPath();
			}
			else if (mediaModel.getmType()==10003) {
				model_url = mediaModel.getmAudio().getOriginalPath();
			}
			else if (mediaModel.getmType()==10002) {
				continue;
			}
			// Clearing first drops checks left over from an earlier selection that the preview may
			// have removed.
			mediaModel.setChecked(false);
			mPhotos.set(j,mediaModel);

			for (MediaModel item : this.selected) {
				String item_url = null;
				if (item.getmType() == 10000) {
					item_url = item.getmPhoto().getOriginalPath();
				} else if (item.getmType() == 10001) {
					item_url = item.getmVideo().getOriginalPath();
				} else if (item.getmType() == 10003) {
					item_url = item.getmAudio().getOriginalPath();
				} else if (item.getmType() == 10002) {
					continue;
				}
				// Items are matched by original path, since the lists returned from the preview
				// hold different objects from those in the grid.
				if (model_url != null && item_url != null && model_url.equals(item_url)) {
					mediaModel.setChecked(true);
					if (item.isOriginal()) {
						mediaModel.setOriginal(true);
					}
					mPhotos.set(j, mediaModel);
					// Changing `selected` inside its own for-each loop is only possible because
					// the break below ends the iteration at once.
					selected.remove(item);
					selected.add(mediaModel);
					break;
				}
			}
		}
	}
}
