/*
 * Takes a photo with CameraPreview and turns it into a smaller, rotated, cropped JPEG whose path
 * goes back to the caller as the "data" result extra. Clicks in onClick start a capture, switch
 * cameras or toggle the light. The preview then hands the image bytes to onCameraStopped. That
 * method saves them as knowMeImage.jpg under Constants.APP_IMAGE_PATH and calls dealImage.
 * dealImage reloads that file at reduced size through getSmallBitmap, then rotates, crops and
 * saves it again under the same file name, and the raw capture's path is what gets returned.
 */
package com.dradevio.app.main.avtivity.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.overall.conf.Constants;
import com.dradevio.app.overall.helper.BitmapHelper;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.widget.CameraPreview;
import com.dradevio.app.overall.widget.FocusView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class SettingKnowMeCamerActivity extends BaseActivity implements View.OnClickListener, CameraPreview.OnCameraStatusListener {
    public SettingKnowMeCamerActivity() {
    }

    private Context mContext;
    private CameraPreview mCameraPreview;
    private ImageView mLightView;
    /**
     * Tracks whether the light is on. It starts false and flips on every light click, which picks
     * between offLight and openLight and sets the icon shown.
     */
    private boolean isLight = false;
    private FocusView mFocusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting_knowme_camer);
        mContext = this;
        initView();
    }

    public void initView() {
        mCameraPreview = (CameraPreview) findViewById(R.id.knowme_camer_surfaceview);
        // Registering this activity as the listener is what sends captured image bytes to
        // onCameraStopped.
        mCameraPreview.setOnCameraStatusListener(this);
        mFocusView = (FocusView) findViewById(R.id.view_focus);
        mCameraPreview.setFocusView(mFocusView);
        mLightView = (ImageView) findViewById(R.id.knowme_camer_light);
        findViewById(R.id.knowme_camer).setOnClickListener(this);
        findViewById(R.id.knowme_camer_light_layout).setOnClickListener(this);
        findViewById(R.id.knowme_camer_change_layout).setOnClickListener(this);
        // knowme_camer_layout has no case in onClick, so its clicks reach default and do nothing.
        findViewById(R.id.knowme_camer_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.knowme_camer:
                // The loading dialog opened here is dismissed only in onCameraStopped, after the
                // image has been processed.
                LoadingDialog.getInstance().show(mContext, "照片处理中...");
                mCameraPreview.takePicture();
                break;
            case R.id.knowme_camer_change_layout:
                mCameraPreview.changeCamera();
                break;
            case R.id.knowme_camer_light_layout:
                // The icon shows the opposite state: the lit icon appears while the light is off,
                // and the unlit icon while it is on.
                if (isLight) {
                    mLightView.setBackgroundResource(R.drawable.knowme_camer_light);
                    mCameraPreview.offLight();
                } else {
                    mCameraPreview.openLight();
                    mLightView.setBackgroundResource(R.drawable.knowme_camer_nolight);
                }
                isLight = !isLight;
                break;
            default:
                break;
        }
    }

    @Override
    public void onCameraStopped(byte[] data) {
        try {
            // The bytes are decoded whole, and the directory is created first so saveImage has a
            // place to write.
            Bitmap map = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (!new File(Constants.APP_IMAGE_PATH).exists()) {
                new File(Constants.APP_IMAGE_PATH).mkdirs();
            }
            BitmapHelper.saveImage(Constants.APP_IMAGE_PATH + "/knowMeImage.jpg", map);
            // dealImage returns an empty string when processing fails, and that empty string is
            // still sent back as the result.
            String path = dealImage();
            Intent intent = new Intent();
            intent.putExtra("data", path);
            setResult(RESULT_OK, intent);
            LoadingDialog.getInstance().dismissDialog();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //计算图片的缩放值
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Works on the sides regardless of orientation: the longer side is checked against
        // reqHeight, the shorter against reqWidth, and the larger rounded ratio wins. Example for
        // a 3264x2448 image with 320 by 480: 3264/480 rounds to 7, 2448/320 rounds to 8, so
        // inSampleSize is 8. If neither side is over its limit, the result stays 1.
        int max = 0;
        int min = 0;
        if (options.outHeight > options.outWidth) {
            max = options.outHeight;
        } else {
            max = options.outWidth;
        }
        if (options.outHeight < options.outWidth) {
            min = options.outHeight;
        } else {
            min = options.outWidth;
        }
        int inSampleSize =1;
        if (max > reqHeight ||min  > reqWidth) {
            final int heightRatio = Math.round((float) max / (float) reqHeight);
            final int widthRatio = Math.round((float) min / (float) reqWidth);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    //根据路径获得图片并压缩返回bitmap用于显示
    public static Bitmap getSmallBitmap(String filePath) {
        // Decodes twice. The first pass, with inJustDecodeBounds, only fills outWidth and
        // outHeight, which calculateInSampleSize needs. The second pass decodes the pixels at that
        // reduced sample size against a 320 by 480 target.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 320, 480);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private String dealImage() {
        String newImagePath = "";
        try {
            // i starts from BitmapHelper.readPictureDegree on the saved file and is then adjusted.
            // Camera position 0 forces 180, and a landscape bitmap adds 90, so position 0 with a
            // landscape bitmap gives 270.
            int i = BitmapHelper.readPictureDegree(Constants.APP_IMAGE_PATH + "/knowMeImage.jpg");
            Bitmap map = getSmallBitmap(Constants.APP_IMAGE_PATH + "/knowMeImage.jpg");
            if (mCameraPreview.cameraPosition == 0) {
                i = 180;
            }
            if (map.getWidth() > map.getHeight()) {
                i += 90;
            }
            // The third argument is true only when cameraPosition is 1.
            Bitmap rotatedMap = BitmapHelper.rotaingImageView(i, map, mCameraPreview.cameraPosition == 1);
            int w = rotatedMap.getWidth();
            int h = rotatedMap.getHeight();
            float temp = ((float) h / w);
            Bitmap newBitmap;
            // Crops the rotated image around its centre to a height-to-width ratio near 1.4. Too
            // tall, e.g. 480x800 (ratio 1.67): the height becomes 672, with y = 64 and x = 0. Too
            // wide, e.g. 480x320 (ratio 0.67): the width becomes 320 / 1.4 = 228, with x = 126 and
            // y = 0, so the result is portrait as well. Ratios from 0.71 to 1.4 are kept as they
            // are.
            if (temp > 1.4) {
                int newWidth = w;
                int newHeight = (int) (newWidth * 1.4);
                int x = (w - newWidth) / 2;
                int y = (h - newHeight) / 2;
                newBitmap = Bitmap.createBitmap(rotatedMap, x, y, newWidth, newHeight);
            } else if (temp < 0.71) {
                int newHeight = h;
                int newWidth = (int) (newHeight / 1.4);
                int x = (w - newWidth) / 2;
                int y = (h - newHeight) / 2;
                newBitmap = Bitmap.createBitmap(rotatedMap, x, y, newWidth, newHeight);
            } else {
                newBitmap = rotatedMap;
            }
            // newImagePath is set only after this save, so an exception at any earlier step leaves
            // it empty.
            BitmapHelper.saveJpgImageToSD("knowMeImage.jpg", newBitmap, 100);
            newImagePath = Constants.APP_IMAGE_PATH + "/knowMeImage.jpg";
            map.recycle();
            rotatedMap.recycle();
            newBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            // The trace goes to dradevioApp/test_crash.txt on external storage and replaces
            // whatever the last failure wrote.
            writeStrToFile(sw.toString());

        }
        return newImagePath;
    }


    public void writeStrToFile(String string) {
        FileOutputStream fos = null;
        Writer os = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/dradevioApp");
            if (!file.exists()) {
                file.mkdirs();
            }
            fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/dradevioApp/test_crash.txt"));
            os = new OutputStreamWriter(fos, "UTF-8");
            os.write(string);
            os.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
