package com.dradevio.app.main.call.helper;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.dradevio.app.overall.util.CameraUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Opens the front camera and previews into an offscreen texture. Each frame is compressed to JPEG
 * and passed to the listener.
 */
@SuppressLint("NewApi")
public class CameraHelper implements Camera.PreviewCallback {
    private static final String TAG="CameraHelper";
    private static final int MAGIC_TEXTURE_ID = 10;
    private static final int BLOCKING_QUEUE_SIZE = 1;
    private SurfaceTexture mSurfaceTexture;
    private Camera mCamera;
    private Camera.Size pictuSize;
    private Camera.Size previewSize;
    private int screenW;
    private int screenH;
    private Rect mImageRect;
    private OnPreviewDataListener mOnPreviewDataListener;
    private byte[] previewBuffer;
    private byte[] imgdata;
    private ByteArrayOutputStream outstream;

    /**
     * If the camera cannot be opened, mCamera stays null, initCamera does nothing and no frames
     * arrive.
     */
    public CameraHelper(int screenW, int screenH) {
        this.screenW = screenW;
        this.screenH = screenH;
        // Offscreen target that lets the preview run without a view on screen.
        mSurfaceTexture = new SurfaceTexture(MAGIC_TEXTURE_ID);
        // 默认打开前置摄像头
        openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        initCamera();
    }

    /**
     * Does nothing while a camera is open; call stopCamera first to switch cameras.
     */
    public void openCamera(int cameraId) {
        if (mCamera == null) {
            try {
                mCamera = Camera.open(cameraId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the callback before release so no frame arrives for a released camera. Does nothing
     * when no camera is open.
     */
    public void stopCamera() {
        if (null != mCamera) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }

    }

    public void initCamera() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            pictuSize = CameraUtils.getBestPictureSize(parameters, screenW,
                    screenH);
            previewSize = CameraUtils.getBestPreviewSize(parameters, screenW,
                    screenH);
            parameters.setPictureSize(pictuSize.width, pictuSize.height);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            mCamera.setParameters(parameters);

            // Turns only the on-screen preview; the frame bytes passed to onPreviewFrame are not
            // turned.
            mCamera.setDisplayOrientation(90);
            try {
                mCamera.setPreviewTexture(mSurfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Full preview frame, so the whole image is encoded.
            mImageRect = new Rect(0, 0, previewSize.width, previewSize.height);

            // NV21 uses 12 bits per pixel. For a 640x480 screen this is 640*480*12/8 = 460800
            // bytes.
            int buffersize = (screenW * screenH * ImageFormat
                    .getBitsPerPixel(ImageFormat.NV21)) / 8;
            previewBuffer = new byte[buffersize];
            // With a single callback buffer, a frame is delivered only while that buffer is
            // queued.
            mCamera.addCallbackBuffer(previewBuffer);
            mCamera.setPreviewCallbackWithBuffer(this);
            mCamera.startPreview();

        }

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Gives the buffer back at once; without this no further frames are delivered.
        mCamera.addCallbackBuffer(previewBuffer);
        YuvImage image = new YuvImage(data, ImageFormat.NV21, previewSize.width,
                previewSize.height, null);

        outstream = new ByteArrayOutputStream();
        if (image != null) {
            // Quality 30 of 100 keeps each frame small.
            image.compressToJpeg(mImageRect, 30, outstream);

            if (mOnPreviewDataListener != null) {
                mOnPreviewDataListener.sendImageData(outstream.toByteArray());
            }
            System.gc();
            Runtime.getRuntime().gc();
            try {
                outstream.close();
                outstream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void setPreviewDataListener(OnPreviewDataListener onPreviewDataListener) {
        this.mOnPreviewDataListener = onPreviewDataListener;
    }

    public interface OnPreviewDataListener {
        public void sendImageData(byte[] data);

    }

}
