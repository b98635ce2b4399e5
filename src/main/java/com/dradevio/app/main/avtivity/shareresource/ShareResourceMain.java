/*
 * Main sharing screen: it reads the "ftpid" and "space" extras, shows the remaining space,
 * registers a connection-error toast and starts the ShareResourceUpload instance for that id. The
 * image and video tiles open SharePhotoSelectorActivity for a result, and the voice tile opens
 * ShareMp3FileActivity. onActivityResult turns each returned item into a ShareResource with a
 * uniquified name, saves it through ShareResourceDao, queues it on the same upload instance, and
 * then opens ShareResourceManager. The manager tile opens ShareResourceManager directly with the
 * same two extras.
 */
package com.dradevio.app.main.avtivity.shareresource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.ShareResource;
import com.dradevio.app.main.dao.ShareResourceDao;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.selectmedia.model.AudioModel;
import com.dradevio.app.selectmedia.model.MediaModel;
import com.dradevio.app.selectmedia.ui.PhotoSelectorActivity;
import com.dradevio.app.selectmedia.ui.SharePhotoSelectorActivity;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 共享
 * 
 */
public class ShareResourceMain extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the three pickers; onActivityResult also stores the matching number as
     * each resource's type.
     */
    private static final int SHARE_IMAGE = 1;

    private static final int SHARE_VIDEO = 2;

    private static final int SHARE_VOICE = 3;

    private LinearLayout mImageLayout;

    private LinearLayout mVideoLayout;

    private LinearLayout mVoiceLayout;

    private Handler mHandler;

    private String mFtpId;

    private TextView mSpaceView;

    private String dabaiSpace;

    private Context mContext;

    /**
     * Handler() binds to the Looper of the thread that constructs the activity, so runnables
     * posted to it run on that thread.
     */
    public ShareResourceMain() {
        this.mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_resource_main);
        mFtpId = getIntent().getStringExtra("ftpid");
        dabaiSpace = getIntent().getStringExtra("space");
        mContext = this;
        initView();
        // The space extra is parsed as a long and formatted by StringUtil.reCalculateFileLength;
        // if parsing fails the view is hidden, and if the extra is absent the view keeps its
        // layout text.
        if (dabaiSpace != null) {
            try {
                mSpaceView.setText("大白剩余空间为：" + StringUtil.reCalculateFileLength(Long.valueOf(dabaiSpace)));
            } catch (Exception e) {
                mSpaceView.setVisibility(View.GONE);
            }
        }
        // 设置连接错误提示
        ShareResourceUpload.getInstanace(mFtpId).setConnectErrorListener(new ShareResourceUpload.ConnectErrorListener() {
            @Override
            public void onError() {
                // The toast is posted through mHandler so that it runs on the handler's thread
                // rather than on the thread that calls onError.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastMessage(mContext, "连接断开,请检查手机或者大白是否断开wifi", Toast.LENGTH_LONG);
                    }
                });
            }
        });
        
        // 开始上传
        ShareResourceUpload.getInstanace(mFtpId).startUpload();
    }

    private void initView() {
        mImageLayout = (LinearLayout) findViewById(R.id.share_res_image_layout);
        mVideoLayout = (LinearLayout) findViewById(R.id.share_res_video_layout);
        mVoiceLayout = (LinearLayout) findViewById(R.id.share_res_voice_layout);
        mSpaceView = (TextView) findViewById(R.id.share_res_space);
        findViewById(R.id.share_resource_manager).setOnClickListener(this);
        mImageLayout.setOnClickListener(this);
        mVideoLayout.setOnClickListener(this);
        mVoiceLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.share_res_image_layout: // 照片
            intent = new Intent(mContext, SharePhotoSelectorActivity.class);
            intent.putExtra("type", "所有图片");
            startActivityForResult(intent, SHARE_IMAGE);
            // Global picker settings are changed per kind, 20 for images and 5 for videos. The
            // audio tile leaves them untouched because ShareMp3FileActivity has its own limit of
            // 10.
            PhotoSelectorActivity.MAX_SELECT_NUM = 20;
            PhotoSelectorActivity.CHOICE_STRING = "上传";
            break;
        case R.id.share_res_video_layout: // 视频
            intent = new Intent(mContext, SharePhotoSelectorActivity.class);
            intent.putExtra("type", "所有视频");
            startActivityForResult(intent, SHARE_VIDEO);
            PhotoSelectorActivity.MAX_SELECT_NUM = 5;
            PhotoSelectorActivity.CHOICE_STRING = "上传";
            break;
        case R.id.share_res_voice_layout: // 音频
            Intent ScanMp3Intent = new Intent(mContext, ShareMp3FileActivity.class);
            startActivityForResult(ScanMp3Intent, SHARE_VOICE);
            break;

        case R.id.share_resource_manager: // 共享文件管理
            intent = new Intent(mContext, ShareResourceManager.class);
            intent.putExtra("ftpid", mFtpId);
            intent.putExtra("space", dabaiSpace);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set by whichever branch queued files; ShareResourceManager is opened only in that case.
        boolean isChoiceFile = false;
        try {
            if (requestCode == SHARE_IMAGE && resultCode == RESULT_OK && data != null) {
                ArrayList<MediaModel> mediaModelList = (ArrayList<MediaModel>) data.getSerializableExtra("files");
                // A null or empty result returns early, so no manager screen is opened.
                if (mediaModelList == null || mediaModelList.isEmpty()) {
                    return;
                }
                for (int i = 0; i < mediaModelList.size(); i++) {
                    MediaModel mediaModel = mediaModelList.get(i);
                    ShareResource shareResource = new ShareResource();
                    // Takes the part after the last "/", so "/sdcard/DCIM/a.b.jpg" gives
                    // "a.b.jpg".
                    String fileName = mediaModel.getmPhoto().getOriginalPath().substring(mediaModel.getmPhoto().getOriginalPath().lastIndexOf("/") + 1, mediaModel.getmPhoto().getOriginalPath().length());
                    // Splits at the last dot, or at the end if there is none: "a.b.jpg" becomes
                    // "a.b@@<uuid>.jpg" and "IMG" becomes "IMG@@<uuid>".
                    int index = fileName.lastIndexOf(".") < 0 ? fileName.length() : fileName.lastIndexOf(".");
                    fileName = fileName.substring(0, index) + "@@" + UUID.randomUUID() + fileName.substring(index, fileName.length());
                    shareResource.setName(fileName);
                    shareResource.setUid(Apps.getInstance().getUserPhone());
                    shareResource.setResourcePath(mediaModel.getmPhoto().getOriginalPath());
                    shareResource.setSize(mediaModel.getmPhoto().getFileSize());
                    // Each new resource is saved with state 3 and with type 1, matching
                    // SHARE_IMAGE.
                    shareResource.setState(3);
                    shareResource.setType(1);
                    // Persisted through the DAO before it is handed to the upload queue.
                    ShareResourceDao.getInstance().save(shareResource);
                    ShareResourceUpload.getInstanace(mFtpId).addData(shareResource);
                }
                isChoiceFile = true;
            }
            
            if (requestCode == SHARE_VIDEO && resultCode == RESULT_OK && data != null) {
                ArrayList<MediaModel> mediaModelList = (ArrayList<MediaModel>) data.getSerializableExtra("files");
                if (mediaModelList == null || mediaModelList.isEmpty()) {
                    return;
                }
                for (int i = 0; i < mediaModelList.size(); i++) {
                    MediaModel mediaModel = mediaModelList.get(i);
                    ShareResource shareResource = new ShareResource();
                    String fileName = mediaModel.getmVideo().getOriginalPath().substring(mediaModel.getmVideo().getOriginalPath().lastIndexOf("/") + 1, mediaModel.getmVideo().getOriginalPath().length());
                    int index = fileName.lastIndexOf(".") < 0 ? fileName.length() : fileName.lastIndexOf(".");
                    fileName = fileName.substring(0, index) + "@@" + UUID.randomUUID() + fileName.substring(index, fileName.length());
                    shareResource.setName(fileName);
                    shareResource.setUid(Apps.getInstance().getUserPhone());
                    shareResource.setResourcePath(mediaModel.getmVideo().getOriginalPath());
                    shareResource.setSize(mediaModel.getmVideo().getFileSize());
                    shareResource.setState(3);
                    // Type 2 matches SHARE_VIDEO.
                    shareResource.setType(2);
                    ShareResourceDao.getInstance().save(shareResource);
                    ShareResourceUpload.getInstanace(mFtpId).addData(shareResource);
                }
                isChoiceFile = true;
            }
            
            if (requestCode == SHARE_VOICE && resultCode == RESULT_OK && data != null) {
                ArrayList<AudioModel> mediaModelList = (ArrayList<AudioModel>) data.getSerializableExtra("files");
                if (mediaModelList == null || mediaModelList.isEmpty()) {
                    return;
                }
                for (int i = 0; i < mediaModelList.size(); i++) {
                    AudioModel mediaModel = mediaModelList.get(i);
                    ShareResource shareResource = new ShareResource();
                    String fileName = mediaModel.getOriginalPath().substring(mediaModel.getOriginalPath().lastIndexOf("/") + 1, mediaModel.getOriginalPath().length());
                    // No fallback is needed here for a missing dot, because ShareMp3FileActivity
                    // returns only paths ending in ".mp3" or ".wav".
                    int index = fileName.lastIndexOf(".");
                    fileName = fileName.substring(0, index) + "@@" + UUID.randomUUID() + fileName.substring(index, fileName.length());
                    shareResource.setName(fileName);
                    shareResource.setUid(Apps.getInstance().getUserPhone());
                    shareResource.setResourcePath(mediaModel.getOriginalPath());
                    // Audio size comes from AudioModel.getSize, while images and videos use
                    // getFileSize.
                    shareResource.setSize(mediaModel.getSize());
                    shareResource.setState(3);
                    shareResource.setType(3);
                    ShareResourceDao.getInstance().save(shareResource);
                    ShareResourceUpload.getInstanace(mFtpId).addData(shareResource);
                }
                isChoiceFile = true;
            }
            
            // 跳转到共享文件列表显示
            if(isChoiceFile) {
                Intent intent = new Intent(mContext, ShareResourceManager.class);
                intent.putExtra("ftpid", mFtpId);
                intent.putExtra("space", dabaiSpace);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
