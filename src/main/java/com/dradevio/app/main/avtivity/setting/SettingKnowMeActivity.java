/*
 * Shows one photo and nickname stored on a server for the current user and device, and lets the
 * user add, replace, rename or delete them. onCreate first shows the photo URL cached under
 * "knowme_ishave_photo" in SPHelper, then getImageImf asks the server and overwrites both the
 * screen and the cache. A new photo comes back from SettingKnowMeCamerActivity through
 * onActivityResult. The finish button then sends the fixed file knowMeImage.jpg under
 * Constants.APP_IMAGE_PATH to uploadImage or updateImage. myImageUrl is the shared state: a
 * non-empty value means a server record exists, and it decides which request is sent, whether
 * delete is enabled and what tapping the photo does.
 */
package com.dradevio.app.main.avtivity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Constants;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.helper.BitmapHelper;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;
import com.dradevio.app.overall.widget.LimitEditText;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Three layouts give the screen its modes: mFinishLayout is the nickname edit form with the submit
 * button, mHavePhotoLayout holds the photo controls, and mNickNameLayout shows the saved nickname.
 * Each branch below sets all three explicitly so that no mix from an earlier mode is left showing.
 */
public class SettingKnowMeActivity extends BaseActivity implements View.OnClickListener {
    private View mFinishLayout, mHavePhotoLayout, mNickNameLayout;
    /**
     * Has the same value as the literal request code 2 that onClick passes when opening the camera
     * screen and that onActivityResult matches.
     */
    public static final int TAKE_PICTURE = 2;
    private ImageView mImageView;
    private TextView mNickName, mDeleteView;
    /**
     * Screen width in pixels, read once in onCreate and used only to size the photo.
     */
    private int width;
    private Context mContext;
    private LimitEditText mNickNameInput;
    private ImageOptions imageOptions;
    /**
     * Server URL of the saved photo, or empty when there is none. It is set from the cache and by
     * every successful server reply, and updateDeleteView must be called after each change.
     */
    private String myImageUrl;
    private SPHelper mSPHelper;
    /**
     * True only after a new photo was picked while a record already existed. It tells updateImage
     * to attach the file, and a successful update sets it back to false.
     */
    private boolean isChangeImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_knowme);
        mSPHelper = new SPHelper(this);
        width = getWindowManager().getDefaultDisplay().getWidth();
        mContext = this;
        initView();
        // The cached URL lets the last known photo appear before getImageImf returns.
        myImageUrl = mSPHelper.getString("knowme_ishave_photo", "");
        // Width is the screen width divided by 2.61 and height is 1.4 times that width, both cast
        // to int. For a 1080 px screen: 1080 / 2.61 ≈ 413.79, giving 413; height 413.79 * 1.4 ≈
        // 579.3, giving 579. The height is computed from the unrounded width.
        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.knowme_nophoto)
                .setFailureDrawableId(R.drawable.knowme_nophoto)
                .setSize((int) (width / 2.61), (int) ((width / 2.61) * 1.4))
                .setCrop(true)
                .build();
        // Uses the same size as imageOptions so the loaded image fills the view, anchored to the
        // bottom centre of its parent.
        RelativeLayout.LayoutParams headImageLayoutParams = new RelativeLayout.LayoutParams((int) (width / 2.61),
                (int) ((width / 2.61) * 1.4));
        headImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        headImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mImageView.setLayoutParams(headImageLayoutParams);

        if (!TextUtils.isEmpty(myImageUrl)) {
            x.image().bind(mImageView, myImageUrl, imageOptions);
            mFinishLayout.setVisibility(View.GONE);
            mHavePhotoLayout.setVisibility(View.VISIBLE);
        } else {
            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.knowme_nophoto));
            mFinishLayout.setVisibility(View.GONE);
            mHavePhotoLayout.setVisibility(View.GONE);
            mNickNameLayout.setVisibility(View.GONE);
        }
        // Sets the delete button from the cached URL before the network reply arrives.
        updateDeleteView();
        getImageImf();
    }

    /**
     * Enables and colours the delete button only while a record exists. onClick also checks
     * myImageUrl before deleting.
     */
    private void updateDeleteView() {
        if (!TextUtils.isEmpty(myImageUrl)) {
            mDeleteView.setBackgroundResource(R.drawable.battery_button_click);
            mDeleteView.setClickable(true);
        } else {
            mDeleteView.setBackgroundResource(R.drawable.button_gray);
            mDeleteView.setClickable(false);
        }
    }

    /**
     * Must run before any other code touches the views; onCreate calls it before setting the
     * image's layout params.
     */
    public void initView() {
        mImageView = (ImageView) findViewById(R.id.knowme_imageview);
        mNickNameInput = (LimitEditText) findViewById(R.id.knowme_input_view);
        mNickName = (TextView) findViewById(R.id.knowme_nickname);
        mNickNameLayout = findViewById(R.id.knowme_nickname_layout);
        findViewById(R.id.knowme_nickname_change_layout).setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mFinishLayout = findViewById(R.id.knowme_finish_layout);
        mHavePhotoLayout = findViewById(R.id.knowme_havephoto_layout);
        findViewById(R.id.knowme_finish).setOnClickListener(this);
        findViewById(R.id.knowme_to_camera).setOnClickListener(this);
        mDeleteView = (TextView) findViewById(R.id.knowme_delete);
        mDeleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.knowme_imageview:
                // Tapping the photo opens the camera only when no record exists. Once a photo is
                // saved, a replacement is taken through the knowme_to_camera button.
                if (TextUtils.isEmpty(myImageUrl)) {
                    Intent intent = new Intent(mContext, SettingKnowMeCamerActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.knowme_finish:
                String nickName = mNickNameInput.getText().toString();
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtil.ToastMessage(mContext, "昵称不能为空");
                } else {
                    // Checks the fixed file knowMeImage.jpg, not the path returned in
                    // onActivityResult.
                    File file = new File(Constants.APP_IMAGE_PATH + "/knowMeImage.jpg");
                    if (file.exists()) {
                        // With no record the photo is created with uploadImage. Otherwise
                        // updateImage changes the nickname, and also the photo if isChangeImage is
                        // set.
                        if (TextUtils.isEmpty(myImageUrl)) {
                            uploadImage(nickName);
                        } else {
                            updateImage(nickName);
                        }
                    } else {
                        ToastUtil.ToastMessage(mContext, "图片信息获取失败");
                    }
                }
                break;
            case R.id.knowme_nickname_change_layout:
                // Switches to edit mode: shows the form, hides the nickname label and fills the
                // input with the current nickname, with the cursor at its end.
                mFinishLayout.setVisibility(View.VISIBLE);
                mHavePhotoLayout.setVisibility(View.VISIBLE);
                mNickNameLayout.setVisibility(View.GONE);
                String getNickName = mNickName.getText().toString();
                if (!TextUtils.isEmpty(getNickName)) {
                    mNickNameInput.setText(getNickName);
                    mNickNameInput.setSelection(getNickName.length());
                } else {
                    mNickNameInput.setText("");
                }
                break;
            case R.id.knowme_delete:
                // This check still guards the delete even if the button's clickable state is
                // changed somewhere else.
                if (!TextUtils.isEmpty(myImageUrl)) {
                    showDeleteDialog();
                }
                break;
            case R.id.knowme_to_camera:
                Intent intent = new Intent(mContext, SettingKnowMeCamerActivity.class);
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of RESULT_OK is handled, so cancelling the camera leaves the screen as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    setImageToView(data);
                    break;
            }
        }
    }

    /**
     * Reads a file path from the "data" extra, decodes it with BitmapHelper and shows it, then
     * switches to edit mode. When a record already exists it sets isChangeImage so the next update
     * sends the file. If the extras are missing or the file does not exist, nothing changes.
     * Exceptions from decoding are printed and ignored.
     */
    protected void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            String photoPath = extras.getString("data");
            File file = new File(photoPath);
            if (file.exists()) {
                try {
                    Bitmap photo = BitmapHelper.getBitmapFromPath(photoPath);
                    mImageView.setImageBitmap(photo);
                    mFinishLayout.setVisibility(View.VISIBLE);
                    mHavePhotoLayout.setVisibility(View.VISIBLE);
                    mNickNameLayout.setVisibility(View.GONE);
                    String getNickName = mNickName.getText().toString();
                    // Unlike the nickname-change branch in onClick, the input is not cleared when
                    // the label is empty, so any text already typed stays.
                    if (!TextUtils.isEmpty(getNickName)) {
                        mNickNameInput.setText(getNickName);
                        mNickNameInput.setSelection(getNickName.length());
                    }
                    // Without a record the next submit goes to uploadImage, which always sends the
                    // file, so the flag is not needed there.
                    if (!TextUtils.isEmpty(myImageUrl)) {
                        isChangeImage = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a multipart POST with the photo file, device GUID, user GUID and nickname. The
     * nickname label is set before the request is sent. On a 200 reply the server's "path" becomes
     * myImageUrl and is cached, and the screen returns to display mode.
     */
    private void uploadImage(final String nickName) {
        LoadingDialog.getInstance().show(mContext, "上传中...", true);
        RequestParams requestParams = Utils.getRobotParams(Urls.KNOWME_UPLOAD_IMAGE);
        requestParams.addBodyParameter("file", new File(Constants.APP_IMAGE_PATH + "/knowMeImage.jpg"),
                "multipart/form-data");
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("eqGuId", Apps.getInstance().getUser_2().getEquipGuid());
        requestParams.addBodyParameter("userId", Apps.getInstance().getUser_2().getUserGuid());
        requestParams.addBodyParameter("nickName", nickName);
        mNickName.setText(nickName);
        // Connect timeout of 30 000 ms, or 30 seconds.
        requestParams.setConnectTimeout(30 * 1000);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(SettingKnowMeActivity.class.getSimpleName(), "uploadImage onSuccess result = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The "code" value is read as a string and parsed. A missing or non-numeric
                    // code throws and falls into the catch, which shows the failure toast.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    if (code == 200) {
                        ToastUtil.ToastMessage(mContext, "提交成功,请在笑脸界面让大白认识你吧", Toast.LENGTH_LONG);
                        mFinishLayout.setVisibility(View.GONE);
                        mHavePhotoLayout.setVisibility(View.VISIBLE);
                        mNickNameLayout.setVisibility(View.VISIBLE);
                        myImageUrl = jsonObject.getString("path");
                        mSPHelper.putString("knowme_ishave_photo", myImageUrl);
                        updateDeleteView();
                    } else {
                        // For any code other than 200 the server's "msg" text is shown and the
                        // screen stays in edit mode.
                        ToastUtil.ToastMessage(mContext, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.ToastMessage(mContext, "提交失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ToastMessage(mContext, "提交失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error and cancel alike, so the loading dialog is
                // always closed here.
                LoadingDialog.getInstance().dismissDialog();
            }
        });
    }

    /**
     * Same fields as uploadImage, but it posts to the update URL and attaches the file, switching
     * to multipart, only when isChangeImage is true. A nickname-only change sends just the GUIDs
     * and the nickname.
     */
    private void updateImage(final String nickName) {
        LoadingDialog.getInstance().show(mContext, "更新中...", true);
        RequestParams requestParams = Utils.getRobotParams(Urls.KNOWME_UPDATE_IMAGE);
        if (isChangeImage) {
            requestParams.addBodyParameter("file", new File(Constants.APP_IMAGE_PATH + "/knowMeImage.jpg"),
                    "multipart/form-data");
            requestParams.setMultipart(true);
        }
        requestParams.addBodyParameter("eqGuId", Apps.getInstance().getUser_2().getEquipGuid());
        requestParams.addBodyParameter("userId", Apps.getInstance().getUser_2().getUserGuid());
        requestParams.addBodyParameter("nickName", nickName);
        requestParams.setConnectTimeout(30 * 1000);
        mNickName.setText(nickName);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(SettingKnowMeActivity.class.getSimpleName(), "updateImage onSuccess result = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    if (code == 200) {
                        ToastUtil.ToastMessage(mContext, "更新成功");
                        mFinishLayout.setVisibility(View.GONE);
                        mHavePhotoLayout.setVisibility(View.VISIBLE);
                        mNickNameLayout.setVisibility(View.VISIBLE);
                        myImageUrl = jsonObject.getString("path");
                        mSPHelper.putString("knowme_ishave_photo", myImageUrl);
                        // Clearing the flag stops a later nickname-only update from sending the
                        // old file again.
                        isChangeImage = false;
                        updateDeleteView();
                    } else {
                        ToastUtil.ToastMessage(mContext, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed shows the update failure toast without
                    // printing the exception.
                    ToastUtil.ToastMessage(mContext, "更新失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ToastMessage(mContext, "更新失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadingDialog.getInstance().dismissDialog();
            }
        });
    }

    /**
     * Sends a GET with the device and user GUIDs. On a 200 reply it clears the cache and
     * myImageUrl, empties both nickname views, restores the placeholder image and hides all three
     * layouts.
     */
    private void deleteImage() {
        LoadingDialog.getInstance().show(mContext, "删除中...", true);
        RequestParams requestParams = Utils.getRobotParams(Urls.KNOWME_DETELE_IMAGE);
        requestParams.addBodyParameter("eqGuId", Apps.getInstance().getUser_2().getEquipGuid());
        requestParams.addBodyParameter("userId", Apps.getInstance().getUser_2().getUserGuid());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(SettingKnowMeActivity.class.getSimpleName(), "deleteImage onSuccess result = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    if (code == 200) {
                        ToastUtil.ToastMessage(mContext, "删除成功", Toast.LENGTH_LONG);
                        mSPHelper.putString("knowme_ishave_photo", "");
                        myImageUrl = "";
                        mFinishLayout.setVisibility(View.GONE);
                        mHavePhotoLayout.setVisibility(View.GONE);
                        mNickNameLayout.setVisibility(View.GONE);
                        mNickName.setText("");
                        mNickNameInput.setText("");
                        mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.knowme_nophoto));
                        // Runs after myImageUrl is cleared so the delete button turns grey and
                        // unclickable.
                        updateDeleteView();
                    } else {
                        ToastUtil.ToastMessage(mContext, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.ToastMessage(mContext, "删除失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ToastMessage(mContext, "删除失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadingDialog.getInstance().dismissDialog();
            }
        });
    }

    /**
     * Fetches the current record with a GET. Code 200 means a record exists: its path and nickname
     * are shown and cached. Code 400 means none exists: the cache and screen are cleared. Other
     * codes, unparsable replies and network errors leave the cached state on screen.
     */
    private void getImageImf() {
        LoadingDialog.getInstance().show(mContext, "获取中...", true);
        RequestParams requestParams = Utils.getRobotParams(Urls.KNOWME_GET_IMAGE);
        requestParams.addBodyParameter("eqGuId", Apps.getInstance().getUser_2().getEquipGuid());
        requestParams.addBodyParameter("userId", Apps.getInstance().getUser_2().getUserGuid());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(SettingKnowMeActivity.class.getSimpleName(), "getImageImf onSuccess result = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    if (code == 200) {
                        myImageUrl = jsonObject.getString("path");
                        mSPHelper.putString("knowme_ishave_photo", myImageUrl);
                        x.image().bind(mImageView, myImageUrl, imageOptions);
                        mFinishLayout.setVisibility(View.GONE);
                        mHavePhotoLayout.setVisibility(View.VISIBLE);
                        mNickName.setText(jsonObject.getString("nickName"));
                        mNickNameLayout.setVisibility(View.VISIBLE);
                    } else if (code == 400) {
                        mSPHelper.putString("knowme_ishave_photo", "");
                        myImageUrl = "";
                        mFinishLayout.setVisibility(View.GONE);
                        mHavePhotoLayout.setVisibility(View.GONE);
                        mNickNameLayout.setVisibility(View.GONE);
                        mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.knowme_nophoto));
                    }
                    // Runs for any parsed code, so the delete button matches myImageUrl after both
                    // the 200 and 400 branches.
                    updateDeleteView();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadingDialog.getInstance().dismissDialog();
            }
        });
    }

    /**
     * Asks for confirmation; only the positive button calls deleteImage, and the negative button
     * just closes the dialog.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("确认删除").setNegativeButton(
                "否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // deleteImage shows its own loading dialog and works on its own, so closing this
                // dialog afterwards does not affect the request.
                deleteImage();
                dialog.dismiss();
            }
        }).create().show();
    }
}
