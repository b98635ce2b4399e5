/*
 * Lets the user assemble one welcome entry from up to four optional parts (an image, a video, a
 * code image and a liveness face type), all held in the single WelcomeBean shared through
 * UpLoadingImp. Each row opens a picker or the face screen for a result. Image and face results go
 * on to an edit screen, while video and code paths are written straight into the bean and stored
 * with WelcomeBeanDao.update. The finish button opens RegistereGuestActivity. When it returns a
 * title and guid, the bean is marked with upload state 1 and saved, UpLoadingActivity starts, and
 * this screen finishes. onResume redraws the row labels from the bean, and leaving through either
 * back path may discard the bean (see clearData).
 */
package com.dradevio.app.main.avtivity.welcomeguests;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.InteractionFace;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.WelcomeBean;
import com.dradevio.app.main.dao.WelcomeBeanDao;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.selectmedia.model.MediaModel;
import com.dradevio.app.selectmedia.ui.PhotoSelectorActivity;
import com.umeng.socialize.utils.Log;

import org.xutils.common.Callback;

public class AddMoreGuestNeeds extends BaseActivity {

   
    public static final String tag = "tag";
    private LinearLayout mAddGuestParent;
    private TextView mProjectNameTitle;
    private TextView mImageState;
    private TextView mVideoState;
    private TextView mCodeState;
    private TextView mFaceState;
    //确定大白唤醒内容的按钮
    private TextView mAddFinish;
    private Context mContext;
    //跳转到活体检测的结果
    public final static int REQUEST_FACE = 117;
    /**
     * Request code for EditFaceActivity, which is opened after a liveness result; its result only
     * refreshes the finish button.
     */
    public final static int REQUEST_EDITCODE_FACE = 118;
    // 上传大白图片
    public static final int REQUEST_IMAGE = 111;
    // 上传大白视频
    public static final int REQUEST_VIDEO = 112;
    //上传二维码的请求码
    public static final int REQUEST_CODE=113;
    //修改欢迎语的请求码
    public static  final int REQUEST_EDITCODE=114;
    //返回结果的码
    public static final int RESULT_CODE=115;
    //上传文件的url类型
    public static final String url="url";
    //开启相片类型
    public static final String startPhoto="STARTPHOTO";
    //开启视频类型
    public static final String startVideo="STARTVIDEO";
    //开启二维码类型
    public static final String startRQCode="STARTRQCODE";
    //开启活体类型
    public static final String startFaceCode="STARTFACE";

    private User user;
    private PopupWindow popup;
    private Callback.Cancelable request;
    //编辑标题的请求码
    public static final int EDIT_TITLE_CODE=116;

    /**
     * initView must run here because onResume, which follows onCreate, writes to the label views
     * it looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmoreguestneeds);
        mContext = this;
        user = Apps.getInstance().getUser_2();
        initView();


        //添加大白内容,同时跳转到填写迎宾名字的界面
        mAddFinish= (TextView) findViewById(R.id.addguest_finish);
        mAddFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is read at click time, so it reflects whatever the child screens have
                // stored in it since this screen opened.
                WelcomeBean welcomeBean= UpLoadingImp.getInstanace().getWelcomeBean();
                //如果四项同时为空,禁用按钮
                if(TextUtils.isEmpty(welcomeBean.getImage())&&TextUtils.isEmpty(welcomeBean.getVideo())&&TextUtils.isEmpty(welcomeBean.getRqCode())&&TextUtils.isEmpty(welcomeBean.getFaceType())){
                    // Once disabled the button takes no clicks, so only setButtonState, run after
                    // a child result, can enable it again.
                    mAddFinish.setEnabled(false);
                    return;
                }
                mAddFinish.setEnabled(true);
                Intent intent=new Intent(getApplicationContext(),RegistereGuestActivity.class);
                // The name screen's reply is handled in the EDIT_TITLE_CODE branch of
                // onActivityResult.
                startActivityForResult(intent,EDIT_TITLE_CODE);
            }
        });

        //活体认证
        findViewById(R.id.face_state_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, InteractionFace.class);
                i.putExtra("type", 1);
                startActivityForResult(i, REQUEST_FACE);
            }
        });

        // 点击跳转到选择的图片界面
        findViewById(R.id.image_state_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoSelectorActivity.class);
                // MAX_SELECT_NUM and CHOICE_STRING are static fields on the picker, so each of the
                // three launches sets them again before starting it.
                PhotoSelectorActivity.MAX_SELECT_NUM = 1;
                PhotoSelectorActivity.CHOICE_STRING = "下一步";
                intent.putExtra("type", "所有图片");
                // The starttype extra tells the shared picker which of the three flows it serves;
                // the request code tells this screen which branch handles the reply.
                intent.putExtra("starttype", startPhoto);
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        // 点击跳转到选择的视频界面
        findViewById(R.id.video_state_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoSelectorActivity.class);
                PhotoSelectorActivity.MAX_SELECT_NUM = 1;
                PhotoSelectorActivity.CHOICE_STRING = "下一步";
                intent.putExtra("starttype", startVideo);
                intent.putExtra("type","所有视频");
                startActivityForResult(intent, REQUEST_VIDEO);
            }
        });
        // 点击跳转到上传二维码界面
        findViewById(R.id.code_state_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoSelectorActivity.class);
                PhotoSelectorActivity.MAX_SELECT_NUM = 1;
                PhotoSelectorActivity.CHOICE_STRING = "下一步";
                intent.putExtra("type", "所有图片");
                intent.putExtra("starttype", startRQCode);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    private void initView(){
        mAddGuestParent= (LinearLayout) findViewById(R.id.addguest_parent);
        mProjectNameTitle= (TextView) findViewById(R.id.projectNameTitle);
        mImageState = (TextView) findViewById(R.id.image_state);
        mVideoState = (TextView) findViewById(R.id.video_state);
        mCodeState = (TextView) findViewById(R.id.code_state);
        mFaceState =  (TextView) findViewById(R.id.face_state);
    }

    /**
     * Resets the shared bean only when nothing has been handed to upload yet (state 0) or when
     * uploads have failed at least three times. For example, state 1 with 2 errors keeps the bean,
     * state 1 with 3 errors replaces it, and state 0 always replaces it.
     */
    private void clearData(){
                int state=UpLoadingImp.getInstanace().getWelcomeBean().getUploadState();
            if(state == 0 || UpLoadingImp.getInstanace().getWelcomeBean().getUploadErrorTimes() >= 3){
                UpLoadingImp.getInstanace().setWelcomeBean(new WelcomeBean());
            }
    }
    @Override
    public void onBackPressed() {
        // Both the system back key and the layout's back action go through clearData, so an
        // unstarted draft is not left in the shared bean.
        clearData();
        super.onBackPressed();
    }
    @Override
    public void back(View view) {
        clearData();
        super.back(view);
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //如果获取活体结果成功
        if(requestCode== REQUEST_FACE && resultCode == RESULT_OK && data != null){
            int faceType = data.getIntExtra("faceType", -1);
            if (faceType != -1) {
                //启动设置活体界面
                Intent j = new Intent(this, EditFaceActivity.class);
                j.putExtra("faceType", faceType);
                startActivityForResult(j, REQUEST_EDITCODE_FACE);
            }
           //设置按钮的状态
                setButtonState();
        }
        //如果获取相片成功
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data!=null) {
            // The image is not written to the bean here. Its original path goes to
            // EditPhotosActivity, whose reply comes back as REQUEST_EDITCODE.
            MediaModel data1 = (MediaModel) data.getSerializableExtra("files");
            Intent j = new Intent(this, EditPhotosActivity.class);
            j.putExtra("photoPath",data1.getmPhoto().getOriginalPath());
            startActivityForResult(j, REQUEST_EDITCODE);
                setButtonState();
        }
        // 上传视频数据
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK&&data!=null) {
            MediaModel files = (MediaModel) data.getSerializableExtra("files");
            WelcomeBean welcomeBean= UpLoadingImp.getInstanace().getWelcomeBean();
            // Unlike the image, the video path is stored in the bean and persisted at once, with
            // no edit screen in between.
            welcomeBean.setVideo(files.getmVideo().getOriginalPath());
            WelcomeBeanDao.getInstance().update(welcomeBean);
                setButtonState();
        }
        // 图片标识
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK&&data!=null) {
            MediaModel files = (MediaModel) data.getSerializableExtra("files");
            WelcomeBean welcomeBean= UpLoadingImp.getInstanace().getWelcomeBean();
           String mediaPath=files.getmPhoto().getOriginalPath();
            // Logs the chosen code image's path before it is stored the same way as the video.
            Log.i(tag,mediaPath);
            welcomeBean.setRqCode(files.getmPhoto().getOriginalPath());
            WelcomeBeanDao.getInstance().update(welcomeBean);
                setButtonState();
        }
        //修改界面后返回的码
        if (requestCode==REQUEST_EDITCODE&&resultCode==RESULT_OK||requestCode==REQUEST_EDITCODE_FACE&&resultCode==RESULT_OK){
                setButtonState();
        }
        //返回编辑完成后的内容(大白标题)并且将对象进行本地保存
        if (requestCode==EDIT_TITLE_CODE&&resultCode==RESULT_OK){
            // The extras come from RegistereGuestActivity's successful upload: the name as typed
            // and the server's welcomeGuid.
            String title=data.getStringExtra("title");
            String guid=data.getStringExtra("guid");
            WelcomeBean welcomeBean=UpLoadingImp.getInstanace().getWelcomeBean();
            welcomeBean.setTitle(title);
            // A non-zero state stops clearData's state==0 test from discarding this bean while its
            // error count stays below three.
            welcomeBean.setUploadState(1);
            welcomeBean.setWelcomeGuid(guid);
            // Here the bean is stored with save, whereas the media branches above use update.
            WelcomeBeanDao.getInstance().save(welcomeBean);
            Intent intent=new Intent(this,UpLoadingActivity.class);
            intent.putExtra("type",true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Runs each time a child screen returns, so the labels show what the child wrote into the
        // bean.
        setViewShoowText();
        super.onResume();
    }
    //设置显示"已填"或者"选填"
    private void setViewShoowText(){
        // Each label starts as "选填" and becomes "已填" when its part is set. If no part is set, all
        // four are blanked. For example, with only a video set, the video label reads "已填" and the
        // other three read "选填".
        WelcomeBean welcomeBean=UpLoadingImp.getInstanace().getWelcomeBean();
        boolean isHaveData=false;
         mImageState.setText("选填");
         mFaceState.setText("选填");
         mVideoState.setText("选填");
         mCodeState.setText("选填");

        if (!TextUtils.isEmpty(welcomeBean.getImage())) {
             mImageState.setText("已填");
            isHaveData=true;

        }
        if (!TextUtils.isEmpty(welcomeBean.getVideo())) {
             mVideoState.setText("已填");
            isHaveData=true;
        }
        if (!TextUtils.isEmpty(welcomeBean.getRqCode())) {
             mCodeState.setText("已填");
            isHaveData=true;
        }
        if(!TextUtils.isEmpty(welcomeBean.getFaceType())){
             mFaceState.setText("已填");
            isHaveData=true;
        }
        if (!isHaveData){
              mImageState.setText("");
              mVideoState.setText("");
              mCodeState.setText("");
              mFaceState.setText("");
        }
    }
    /**
     * Uses the same four-empty test as the finish click: the button is disabled only when image,
     * video, code and face type are all empty.
     */
    private  void setButtonState(){
        WelcomeBean welcomeBean= UpLoadingImp.getInstanace().getWelcomeBean();
        if(TextUtils.isEmpty(welcomeBean.getImage())&&TextUtils.isEmpty(welcomeBean.getVideo())&&TextUtils.isEmpty(welcomeBean.getRqCode())&&TextUtils.isEmpty(welcomeBean.getFaceType())){
            mAddFinish.setEnabled(false);
        }else{
            mAddFinish.setEnabled(true);
        }
    }

}
