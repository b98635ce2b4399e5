/*
 * Uploads the files found in the crash directory one at a time and deletes each file the server
 * accepts, then stops itself. onCreate resets the counters and lists the directory once.
 * fileUpload posts the file at mIndex. Its asynchronous callback either moves mIndex on and calls
 * fileUpload again, or stops the service. Uploads therefore run strictly in sequence, and every
 * step shares mTempList, mIndex and mLength.
 */
package com.dradevio.app.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Constants;
import com.dradevio.app.overall.conf.Urls;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CrashUploadService extends Service {

    private static final String TAG = "CrashUploadService";
    /**
     * A snapshot of the crash directory taken once in fileCheck, so files written later are not
     * seen until the service is created again.
     */
    private volatile File[] mTempList;
    /**
     * Index of the file being uploaded. It moves on after a successful upload and delete, or after
     * a network error.
     */
    private int mIndex = 0;
    private int mLength = 0;

    public CrashUploadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        mIndex = 0;
        mLength = 0;
        fileCheck();
    }

    private void fileCheck() {
        File file = new File(Constants.APP_CRASH_PATH);
        if (file != null) {
            mTempList = file.listFiles();
        }
        // listFiles returns null when the path is not a readable directory, and the service then
        // stops without uploading.
        if (mTempList != null) {
            mLength = mTempList.length;
            if (mTempList != null && mLength > 0) {
                fileUpload();
            } else {
                this.stopSelf();
            }
        } else {
            this.stopSelf();
        }
    }

    private void fileUpload() {
        // In effect this means mIndex < mLength. With 3 files, indices 0, 1 and 2 are posted, and
        // at index 3 the service stops.
        if (mTempList != null && mLength != mIndex && mIndex <= mLength) {
            RequestParams params = new RequestParams(Urls.CRASH_UPLOAD);
            params.addBodyParameter("file", mTempList[mIndex]);
            // Depends on Apps.getInstance() being set, which happens only when the service runs in
            // the main process.
            params.addBodyParameter("eqSerial", Apps.getInstance().getUser_2().getUserPhone());
            params.addBodyParameter("type", "2");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.i(TAG, "result=" + result);
                    if(result!=null&&!"".equals(result)){
                        try {
                            resultPro(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashUploadService.this.stopSelf();
                        }
                    } else {
                        CrashUploadService.this.stopSelf();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    Log.i(TAG, "onError");
                    // A failed upload skips that file and leaves it on disk, so it is retried the
                    // next time the service is created.
                    mIndex ++;
                    fileUpload();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }else {
            this.stopSelf();
        }
    }

    private void resultPro(String json) throws Exception{
        JSONObject jsonob = new JSONObject(json);

        // A missing or non-numeric code makes parseInt throw, and the catch in onSuccess then
        // stops the service.
        int code = Integer.parseInt(jsonob.optString("code"));
        if (code == 200) {
            File file = mTempList[mIndex];
            // The file is deleted before the index moves on, so an accepted report is never
            // uploaded twice.
            if (file != null && file.exists()) {
                Log.i(TAG, "上传成功删除!");
                file.delete();
                mIndex ++;
                fileUpload();
            }else {
                this.stopSelf();
            }
        } else {
            this.stopSelf();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        if (mTempList != null) {
            mTempList = null;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
