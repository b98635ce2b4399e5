/*
 * Shows the device's images, videos or both in a grid and lets the user check items up to
 * MAX_SELECT_NUM, then returns the first selected MediaModel to the caller. MediaSelectorDomain
 * loads albums and media asynchronously into the two listener fields, which feed AlbumAdapter and
 * ImgVideoSelectorAdapter. The selected list is shared state: every path that changes it
 * (checkbox, camera shot, preview result, album switch) re-marks the grid through updatePhotos and
 * rewrites the preview and confirm button labels. A camera cell calls catchPicture, and
 * onActivityResult adds the new shot to the grid and selection after the media scanner has been
 * notified.
 */
package com.dradevio.app.selectmedia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.dradevio.app.overall.util.FileSizeUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.activity.CodeUtils;
import com.dradevio.app.selectmedia.MediaSelectorDomain;
import com.dradevio.app.selectmedia.model.AlbumModel;
import com.dradevio.app.selectmedia.model.MediaModel;
import com.dradevio.app.selectmedia.util.AnimationUtil;
import com.dradevio.app.selectmedia.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页面支持多选-单选操作类
 */
@SuppressLint("SdCardPath")
public class PhotoSelectorActivity extends Activity implements MediaItemView.onMediaItemClickListener,
        MediaItemView.onMediaItemCheckedListener, AdapterView.OnItemClickListener, View.OnClickListener {



    /**
     * 保存数据源
     */
    private List<MediaModel> mPhotos = null;

    /**
     * 选择的数据源
     */
    private ArrayList<MediaModel> selected;

    // UI
    private TextView tvTitle, tvAlbum, tvPreview;
    /**
     * Grid of media cells, backed by photoAdapter and refilled whenever a new album or recent list
     * arrives.
     */
    private GridView gvPhotos;
    private RelativeLayout layoutAlbum;
    /**
     * Album chooser list inside layoutAlbum; its visibility decides whether back and the album
     * label close or open it.
     */
    private ListView lvAblum;
    private Button btnOk;

    // Adapter
    private AlbumAdapter albumAdapter;
    private ImgVideoSelectorAdapter photoAdapter;

    // Domain
    private MediaSelectorDomain photoSelectorDomain;

    // 标记
    /**
     * 拍照类型 文件名
     */
    private String mCameraImgFileName, mCameraImgPath;
    /**
     * Output Uri handed to the camera and reused for the media-scan broadcast, so it must survive
     * until onActivityResult.
     */
    private Uri mCameraImgUri;

    /**
     * 资源类型：所有图片，所有视频，图片和视频 通过Intent传递
     */
    private String mMediaType;

    /**
     * 启动类型 视频或二维码
     */
    private String mStarttype;

    /**
     * 允许最大数目
     */
    public static int MAX_SELECT_NUM = 1;
    /**
     * 确认按钮文字
     */
    public static String CHOICE_STRING = "下一步";

    /**
     * Request code for the camera intent; onActivityResult only adds a shot when this code comes
     * back with RESULT_OK.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Request code for cameraPriview; its result reloads the lists and may finish via ok().
     */
    private static final int PREVIEW_CAMERA = 100000;

    /**
     * Folder for camera shots, created in onCreate so the camera has a place to write the file.
     */
    private String mCameraPath;

    /**
     * 后期静态使用 选择的类型
     */
    public final static int REQUEST_PHOTO = 0;

    /**
     * Set by the QR analysis callbacks and read right after analyzeBitmap returns to decide
     * whether a check is refused.
     */
    private boolean isKnowRQCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The image loader context and fetchers are set up before any view or adapter is built.
        StaticWrapper.APP_CONTEXT = getApplicationContext();
        ImageWorkFactory.initFetchers();
        
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Camera folder is the external storage root plus a fixed subpath; mkdirs is called every
        // time and does nothing if it already exists.
        mCameraPath = path + "/dradevio/dradevioCamera";
        File file = new File(mCameraPath);
        file.mkdirs();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photoselector);
        photoSelectorDomain = new MediaSelectorDomain(getApplicationContext());
        // The "type" extra must be present: equals is called on it below, and it chooses which
        // media are loaded.
        mMediaType = getIntent().getStringExtra("type");
        mStarttype = getIntent().getStringExtra("starttype");
        selected = new ArrayList<MediaModel>();
        // 初始化UI
        tvTitle = (TextView) findViewById(R.id.tv_title_lh);
        gvPhotos = (GridView) findViewById(R.id.gv_photos_ar);
        lvAblum = (ListView) findViewById(R.id.lv_ablum_ar);
        btnOk = (Button) findViewById(R.id.btn_right_lh);
        tvAlbum = (TextView) findViewById(R.id.tv_album_ar);
        tvPreview = (TextView) findViewById(R.id.tv_preview_ar);
        layoutAlbum = (RelativeLayout) findViewById(R.id.layout_album_ar);
        btnOk.setOnClickListener(this);
        tvPreview.setOnClickListener(this);

        // For the all-videos type the album label gets no click listener, so the album list can't
        // be opened.
        if (!mMediaType.equals("所有视频")) {
            tvAlbum.setOnClickListener(this);
        }
        // Camera cell in the grid only starts the capture; the result is handled in
        // onActivityResult.
        View.OnClickListener cameraListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catchPicture();
            }
        };
        // Adapter starts empty and is filled when reccentListener receives the first load; the
        // screen width is passed for cell sizing.
        photoAdapter = new ImgVideoSelectorAdapter(getApplicationContext(), new ArrayList<MediaModel>(),
                CommonUtils.getWidthPixels(PhotoSelectorActivity.this), this, this, cameraListener);
        gvPhotos.setAdapter(photoAdapter);
        albumAdapter = new AlbumAdapter(getApplicationContext(), new ArrayList<AlbumModel>());
        lvAblum.setAdapter(albumAdapter);
        lvAblum.setOnItemClickListener(this);
        findViewById(R.id.bv_back_lh).setOnClickListener(this);
        // Each branch loads the grid (by album name or as recent items) and the album list for the
        // same type, then labels the title and album text to match.
        if (mMediaType.equals("所有图片")) {
            photoSelectorDomain.getAlbum("所有图片", reccentListener);
            photoSelectorDomain.updateAlbum(mMediaType, albumListener);
            tvTitle.setText("所有图片");
            tvAlbum.setText("所有图片");
        } else if (mMediaType.equals("所有视频")) {
            photoSelectorDomain.getAlbum("所有视频", reccentListener);
            findViewById(R.id.tv_album_image).setVisibility(View.GONE);
            photoSelectorDomain.updateAlbum(mMediaType, albumListener);
            tvTitle.setText("所有视频");
            tvAlbum.setText("所有视频");
        } else {
            photoSelectorDomain.getReccent(reccentListener);
            photoSelectorDomain.updateAlbum(mMediaType, albumListener);
            tvTitle.setText("图片和视频");
            tvAlbum.setText("图片和视频");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Adapter resources are released before the activity itself is torn down.
        photoAdapter.Free();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Views are routed by id; the album label only reaches here when a listener was set in
        // onCreate.
        if (v.getId() == R.id.btn_right_lh) {
            ok();
        } else if (v.getId() == R.id.tv_album_ar) {
            album();
        } else if (v.getId() == R.id.tv_preview_ar) {
            priview();
        } else if (v.getId() == R.id.bv_back_lh) {
            finish();
        }

    }

    /**
     * Builds a unique file name from the current time, e.g. image1700000000000.jpg in mCameraPath,
     * and asks the camera to write the full-size picture there.
     */
    private void catchPicture() {
        // create Intent to take a picture and return control to the calling
        // application
        long timeValue = System.currentTimeMillis();
        // 照片命名
        mCameraImgFileName = "image" + timeValue + ".jpg";
        /** 存放照片文件的地址 */
        mCameraImgPath = mCameraPath + "/" + mCameraImgFileName;
        // 照片文件
        File saveDir = new File(mCameraPath, mCameraImgFileName);
        // A file Uri is passed as EXTRA_OUTPUT so the shot lands at mCameraImgPath, which the
        // result handler reads back.
        mCameraImgUri = Uri.fromFile(saveDir);
        // 开始打开相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定存储路径，这样就可以保存原图了
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImgUri);

        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 用于相机回调跟展示下一页的效果
     **/
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 相机回调
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // At the cap the earlier pick is unchecked and dropped, so with MAX_SELECT_NUM 1 a new
            // shot replaces the current selection.
            if (selected.size() >= PhotoSelectorActivity.MAX_SELECT_NUM) {
                selected.get(0).setChecked(false);
                selected.clear();
            }
            final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

            // Scanning the new file makes the media store pick it up for later album and recent
            // loads.
            mediaScanIntent.setData(mCameraImgUri);
            // 这一句很重要，更新媒体库
            sendBroadcast(mediaScanIntent);
            // The grid entry is built one second later, on the grid's message queue, so the scan
            // broadcast has been sent before the model is added.
            gvPhotos.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The model is built by hand with type code 10000 and the camera path, so
                    // updatePhotos matches it through getmPhoto like other entries of that code.
                    String path = mCameraImgPath;
                    try {
                        File file = new File(path);
                        long fileSize = 0l;
                        if (file != null) {
                            fileSize = file.length();
                        }
                        MediaModel photoModel = new MediaModel();
                        photoModel.setmType(10000);
                        photoModel.getmPhoto().setOriginalPath(path);
                        photoModel.getmPhoto().setFileSize(fileSize);
                        photoModel.setChecked(true);
                        // Added only while under the cap; after the earlier clear this always
                        // holds.
                        if (selected.size() < MAX_SELECT_NUM) {
                            selected.add(photoModel);
                        }
                        // The shot is inserted at index 1 of the current list and the adapter
                        // refreshed; mPhotos must already hold a loaded list.
                        mPhotos.add(1, photoModel);
                        photoAdapter.update(mPhotos);
                        tvPreview.setEnabled(true);
                        btnOk.setEnabled(true);
                        tvPreview.setText("预览(" + selected.size() + ")");
                        btnOk.setText(CHOICE_STRING + "(" + selected.size() + "/" + MAX_SELECT_NUM + ")");
                        // Resets the labels to their bare form when nothing is selected,
                        // overriding the counts set just above.
                        if (selected.isEmpty()) {
                            btnOk.setEnabled(false);
                            btnOk.setText(CHOICE_STRING);
                            tvPreview.setEnabled(false);
                            tvPreview.setText("预览");
                        }
                    } catch (Exception e) {

                    }

                }
            }, 1000);

        }

        // 预览回调 获取选择了的图片
        if (requestCode == PREVIEW_CAMERA) {
            // Reloads recent items and albums, then takes the selection returned by the preview;
            // reading extras assumes data is non-null.
            photoSelectorDomain.getReccent(reccentListener);
            photoSelectorDomain.updateAlbum(mMediaType, albumListener);
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("selected")) {
                selected = (ArrayList<MediaModel>) bundle.getSerializable("selected");
            }
            // A confirmed preview finishes this screen right away with the returned selection.
            if (resultCode == RESULT_OK) {
                ok();
            }

        }

        // Result from the preview opened by a grid tap or the preview label: the returned
        // selection is re-applied to the grid and the button labels.
        if (requestCode == REQUEST_PHOTO) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("selected")) {
                selected = (ArrayList<MediaModel>) bundle.getSerializable("selected");
                // updatePhotos swaps matched entries in selected for the grid's own instances, so
                // later checkbox changes act on the same objects.
                updatePhotos();
                photoAdapter.update(mPhotos);
                // Example: one item selected, cap 1, gives "下一步(1/1)" and "预览(1)"; an empty list
                // disables both controls.
                if (selected.isEmpty()) {
                    btnOk.setEnabled(false);
                    btnOk.setText(CHOICE_STRING);
                    tvPreview.setEnabled(false);
                    tvPreview.setText("预览");
                } else {
                    btnOk.setEnabled(true);
                    btnOk.setText(CHOICE_STRING + "(" + selected.size() + "/" + MAX_SELECT_NUM + ")");
                    tvPreview.setEnabled(true);
                    tvPreview.setText("预览(" + selected.size() + ")");
                }
            }
        }
        // 预览回调 获取选择了的图片
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            // Runs after the block above for the same request code; with RESULT_OK the selection
            // is taken again and the screen finishes through ok().
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("selected")) {
                selected = (ArrayList<MediaModel>) bundle.getSerializable("selected");
            }
            ok();
        }
    }

    /**
     * 从相册得到路径
     */
    public static String getPhotoPathByLocalUri(Context context, Intent data) {
        // Resolves the intent's content Uri to a file path through the media store DATA column of
        // the first row.
        Uri selectedImage = data.getData();
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        // Assumes the query returns a cursor with at least one row; no check is made before
        // reading.
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        return picturePath;
    }

    /**
     * Go back to homepage and return the data to the user;
     **/
    private void ok() {
        // An empty selection reports RESULT_CANCELED with no data; otherwise only the first
        // selected item is sent back under "files".
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("files", selected.get(0));
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        // Finishes in both cases, so the caller always gets a result.
        finish();
    }

    /** 预览 **/
    private void priview() {
        // Opens the preview with just the selected items; its result arrives under REQUEST_PHOTO.
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selected);
        CommonUtils.launchActivityForResult(PhotoSelectorActivity.this, PhotoPreviewActivity.class, bundle, REQUEST_PHOTO);
    }

    /**
     * 相机的拍照预览
     */
    private void cameraPriview() {

        // Opens the preview under PREVIEW_CAMERA with the selection passed as "camera".
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera", selected);
        CommonUtils.launchActivityForResult(PhotoSelectorActivity.this, PhotoPreviewActivity.class, bundle, PREVIEW_CAMERA);
    }

    /** 选择相册 **/
    private void album() {
        // Toggles the album list by its current visibility.
        if (layoutAlbum.getVisibility() == View.GONE) {
            popAlbum();
        } else {
            hideAlbum();
        }
    }

    /** 弹出相册列表 **/
    private void popAlbum() {
        // The list is made visible before the slide-up starts so the animation is seen.
        layoutAlbum.setVisibility(View.VISIBLE);
        AnimationUtil animation = new AnimationUtil(getApplicationContext(), R.anim.translate_up_current);
        animation.setLinearInterpolator();
        animation.startAnimation(layoutAlbum);
    }

    /** 隐藏相册列表 **/
    private void hideAlbum() {
        // The slide-down animation is started and the list is set GONE at once, without waiting
        // for the animation to end.
        AnimationUtil animation = new AnimationUtil(getApplicationContext(), R.anim.translate_down);
        animation.setLinearInterpolator();
        animation.startAnimation(layoutAlbum);
        layoutAlbum.setVisibility(View.GONE);
    }

    /** 重置选择 **/
    private void reset() {
        // Empties the selection and resets only the preview label; the confirm button is left as
        // it was.
        selected.clear();
        tvPreview.setText("预览");
        tvPreview.setEnabled(false);

    }

    @Override
    public void onMediaItemClick(int position) {
        Bundle bundle = new Bundle();
        // Tapped position is shifted down by one except at 0, e.g. 5 becomes 4 and 0 stays 0,
        // before being passed to the preview with the current album name and selection.
        bundle.putInt("position", position > 0 ? position - 1 : position);
        bundle.putString("starttype", mStarttype);
        bundle.putString("album", tvAlbum.getText().toString());
        bundle.putSerializable("selected", selected);
        CommonUtils.launchActivityForResult(PhotoSelectorActivity.this, PhotoPreviewActivity.class, bundle, REQUEST_PHOTO);
    }

    @Override
    public boolean onCheckedChanged(final MediaModel photoModel, CompoundButton buttonView, boolean isChecked) {
        // In QR mode a picture is only accepted after analyzeBitmap has set isKnowRQCode to true;
        // an exception counts as failure.
        if ("STARTRQCODE".equals(mStarttype)) {
            try {
                String photoPath = photoModel.getmPhoto().getOriginalPath();

                CodeUtils.analyzeBitmap(photoPath, new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        isKnowRQCode = true;

                    }

                    @Override
                    public void onAnalyzeFailed() {
                        isKnowRQCode = false;

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                isKnowRQCode = false;
            }
            // Refusal shows a toast and returns true without touching the selection.
            if ( !isKnowRQCode) {
                ToastUtil.ToastMessage(this, "请选二维码图片");
                return true;
            }
        }
        // In video mode an existing file must end in .mp4 (case-insensitive) and not exceed the
        // size threshold, or the dialog is shown and true is returned.
        if ("STARTVIDEO".equals(mStarttype)) {
            String mpPath = photoModel.getmVideo().getOriginalPath();
            if ( !TextUtils.isEmpty(mpPath)) {
                File f = new File(mpPath);
                if (f.exists()) {
                    if (f.isDirectory()) {

                    } else {
                        // The name is trimmed and lower-cased so "CLIP.MP4" also passes the
                        // extension test.
                        String imsiFileName = f.getName().trim().toLowerCase();
                        if (imsiFileName.endsWith(".mp4") == true) {

                        } else {
                            showNormalDialog();
                            return true;
                        }

                        Double videosize = 209715200.0;
                        // Size comes from FileSizeUtil for the video path and is compared with the
                        // threshold above; a directory path skips both tests.
                        double photos = FileSizeUtil.getFileOrFilesSize(mpPath, 1);
                        if (photos > videosize) {
                            showNormalDialog();
                            return true;
                        }
                    }
                }
            }
        }
        // A new check at the cap unchecks and drops the earlier item; with cap 1, checking B while
        // A is selected leaves only B.
        if (selected.size() >= PhotoSelectorActivity.MAX_SELECT_NUM) {
            if (isChecked) {
                selected.get(0).setChecked(false);
                selected.clear();
            }
        }
        // Checking enables preview and confirm; unchecking removes the model, found by list
        // equality.
        if (isChecked) {
            selected.add(photoModel);
            tvPreview.setEnabled(true);
            btnOk.setEnabled(true);
        } else {
            selected.remove(photoModel);
        }
        // The grid is redrawn so an item unchecked by the cap rule shows as unchecked.
        photoAdapter.notifyDataSetChanged();

        tvPreview.setText("预览(" + selected.size() + ")");
        btnOk.setText(CHOICE_STRING + "(" + selected.size() + "/" + MAX_SELECT_NUM + ")");
        // Both labels first get the count, e.g. "预览(2)" and "下一步(2/3)", then fall back to the
        // plain text and disabled state when the list is empty.
        if (selected.isEmpty()) {
            btnOk.setEnabled(false);
            btnOk.setText(CHOICE_STRING);
            tvPreview.setEnabled(false);
            tvPreview.setText("预览");
        }
        // False signals the check was accepted and the selection updated.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open album list and only leaves the screen when it is already
        // hidden.
        if (layoutAlbum.getVisibility() == View.VISIBLE) {
            hideAlbum();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped album is the only one left checked; every other row is unchecked before the
        // adapter is refreshed.
        AlbumModel current = (AlbumModel) parent.getItemAtPosition(position);
        AlbumModel album;
        for (int i = 0; i < parent.getCount(); i++) {
            album = (AlbumModel) parent.getItemAtPosition(i);
            if (i == position) {
                album.setCheck(true);
            } else {
                album.setCheck(false);
            }
        }
        albumAdapter.notifyDataSetChanged();
        hideAlbum();
        // Title and album label take the chosen album's name, which is also the key used to load
        // its media.
        tvAlbum.setText(current.getName());
        tvTitle.setText(current.getName());

        // The chosen album's media reach the grid through reccentListener, which re-applies the
        // current selection.
        photoSelectorDomain.getAlbum(current.getName(), reccentListener);
    }

    /**
     * Tells the user a video must be .mp4 and within the size limit; both buttons only dismiss it.
     */
    private void showNormalDialog() {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(PhotoSelectorActivity.this);

        normalDialog.setTitle("提示");
        normalDialog.setMessage("请选择.mp4格式视频且视频大小不得超过200MB");
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 显示
        normalDialog.show();
    }

    /**
     * 监听获取系统相册
     */
    public interface OnLocalAlbumListener {
        /**
         * Receives the album list loaded by MediaSelectorDomain.updateAlbum.
         */
        public void onAlbumLoaded(List<AlbumModel> albums);
    }

    /**
     * 监听获取相册图片
     */
    public interface OnLocalReccentListener {
        /**
         * Receives media loaded by MediaSelectorDomain.getAlbum or getReccent.
         */
        public void onPhotoLoaded(List<MediaModel> photos);
    }

    public interface OnAudioListener {
        public void onAudioLoaded(List<MediaModel> audios);
    }

    // Listener
    private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {
        // Field initializers run at construction, so both listeners exist before onCreate starts
        // loading.
        @Override
        public void onAlbumLoaded(List<AlbumModel> albums) {
            albumAdapter.update(albums);
        }
    };
    /**
     * Every grid load, whether recent items or one album, goes through updatePhotoList.
     */
    private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {
        @Override
        public void onPhotoLoaded(List<MediaModel> photos) {
            updatePhotoList(photos);
        }
    };

    /**
     * Stores the new list as mPhotos, re-marks selected items, refreshes the grid, scrolls to the
     * top and rewrites both labels from the selection size.
     */
    private void updatePhotoList(List<MediaModel> photos) {
        mPhotos = photos;
        updatePhotos();
        photoAdapter.update(photos);
        gvPhotos.smoothScrollToPosition(0);
        if (selected.isEmpty()) {
            btnOk.setEnabled(false);
            btnOk.setText(CHOICE_STRING);
            tvPreview.setEnabled(false);
            tvPreview.setText("预览");
        } else {
            btnOk.setEnabled(true);
            btnOk.setText(CHOICE_STRING + "(" + selected.size() + "/" + MAX_SELECT_NUM + ")");
            tvPreview.setEnabled(true);
            tvPreview.setText("预览(" + selected.size() + ")");
        }
    }

    /** 刷新所有的缓存 **/

    public void updatePhotos() {
        // Resets every grid entry to unchecked and re-checks those whose path matches a selected
        // item; requires mPhotos to be non-null.
        String model_url = null;

        // Each entry's path is chosen by its type code; entries with code 10002 are skipped and
        // keep their checked state.
        for (int index = 0; index < mPhotos.size(); index++) {
            MediaModel photo = mPhotos.get(index);
            // 当前显示的资源类型再刷新对应的类型
            if (photo.getmType() == 10000) {
                model_url = photo.getmPhoto().getOriginalPath();
            } else if (photo.getmType() == 10001) {
                model_url = photo.getmVideo().getOriginalPath();
            } else if (photo.getmType() == 10003) {
                model_url = photo.getmAudio().getOriginalPath();
            } else if (photo.getmType() == 10002) {
                continue;
            }
            // The check flag is cleared before matching so items no longer in selected show
            // unchecked.
            photo.setChecked(false);
            mPhotos.set(index, photo);
            // Selected items are compared by the path their own type code points to, and code
            // 10002 is skipped the same way.
            for (MediaModel item : selected) {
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

                // Both paths must be non-null and equal; a match copies the original flag onto the
                // grid entry.
                if ( (model_url != null) && (item_url != null) && model_url.equals(item_url)) {
                    photo.setChecked(true);
                    if (item.isOriginal()) {
                        photo.setOriginal(true);
                    }
                    mPhotos.set(index, photo);
                    // The selected entry is replaced by the grid's instance, moving it to the end
                    // of the list; the break right after stops the loop before the changed list is
                    // iterated again.
                    selected.remove(item);
                    selected.add(photo);
                    break;
                }
            }
        }
    }

}
