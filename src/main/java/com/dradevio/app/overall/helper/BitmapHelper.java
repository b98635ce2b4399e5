package com.dradevio.app.overall.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dradevio.app.overall.conf.Constants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理
 */
public class BitmapHelper {

    /**
     * 转为可绘制的ARGB_8888副本，显示和标注不会改动原图
     */
    public static Bitmap convert(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 读取图片EXIF中的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 旋转图片，mirror为true时再左右翻转（前置摄像头）
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap, boolean mirror) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 以JPEG保存到path
     */
    public static void saveImage(String path, Bitmap bitmap) {
        saveJpg(new File(path), bitmap, 100);
    }

    /**
     * 以JPEG保存到图片目录 Constants.APP_IMAGE_PATH 下
     */
    public static void saveJpgImageToSD(String fileName, Bitmap bitmap, int quality) {
        File dir = new File(Constants.APP_IMAGE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        saveJpg(new File(dir, fileName), bitmap, quality);
    }

    private static void saveJpg(File file, Bitmap bitmap, int quality) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
