package com.dradevio.app.overall.conf;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局异常捕获：把异常信息和设备/应用信息写到崩溃目录（下次启动时由CrashUploadService上传），
 * 再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(ex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) throws Exception {
        Apps apps = Apps.getInstance();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(time).append("\n");
        if (apps != null) {
            sb.append("device=").append(apps.getDevice()).append("\n");
            sb.append("vendor=").append(apps.getVendor()).append("\n");
            sb.append("sdkVersion=").append(apps.getSDKVersion()).append("\n");
            sb.append("osVersion=").append(apps.getOSVersion()).append("\n");
            sb.append("appVersion=").append(apps.getVersion()).append("\n");
            sb.append("versionCode=").append(apps.getVersionCodeString()).append("\n");
            sb.append("userGuid=").append(apps.getLoginGuid()).append("\n");
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.close();
        sb.append(sw.toString());

        File dir = new File(Constants.APP_CRASH_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
        fos.write(sb.toString().getBytes("UTF-8"));
        fos.close();
    }
}
