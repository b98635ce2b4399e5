package com.dradevio.app.overall.widget;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dradevio.app.overall.util.CameraUtils;

import java.io.IOException;
import java.util.List;

/**
 * 相机预览（android.hardware.Camera）：竖屏预览、点击对焦、切换前后摄像头、闪光灯、拍照回调 JPEG 数据。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	public interface OnCameraStatusListener {
		void onCameraStopped(byte[] data);
	}

	/** 1 后置摄像头，0 前置摄像头 */
	public int cameraPosition = 1;
	private Camera mCamera;
	private OnCameraStatusListener mListener;
	private FocusView mFocusView;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setOnCameraStatusListener(OnCameraStatusListener listener) {
		mListener = listener;
	}

	public void setFocusView(FocusView focusView) {
		mFocusView = focusView;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void openCamera() {
		int facing = cameraPosition == 1 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras() && mCamera == null; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				mCamera = Camera.open(i);
			}
		}
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void startPreview() {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size size = CameraUtils.getBestPreviewSize(parameters, getWidth(), getHeight());
		if (size != null) {
			parameters.setPreviewSize(size.width, size.height);
			Camera.Size pictureSize = CameraUtils.getBestPictureSize(parameters, size.width, size.height);
			if (pictureSize != null) {
				parameters.setPictureSize(pictureSize.width, pictureSize.height);
			}
		}
		parameters.setPictureFormat(ImageFormat.JPEG);
		mCamera.setParameters(parameters);
		mCamera.setDisplayOrientation(90);
		mCamera.startPreview();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void takePicture() {
		if (mCamera == null) {
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				camera.stopPreview();
				if (mListener != null) {
					mListener.onCameraStopped(data);
				}
			}
		});
	}

	/** 切换前后摄像头 */
	public void changeCamera() {
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		releaseCamera();
		cameraPosition = 1 - cameraPosition;
		openCamera();
		startPreview();
	}

	public void openLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void offLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			mCamera.setParameters(parameters);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && mCamera != null) {
			if (mFocusView != null) {
				int[] focus = new int[2];
				int[] self = new int[2];
				mFocusView.getLocationOnScreen(focus);
				getLocationOnScreen(self);
				mFocusView.beginFocus(event.getX() + self[0] - focus[0], event.getY() + self[1] - focus[1]);
			}
			try {
				mCamera.autoFocus(null);
			} catch (RuntimeException e) {
				// 定焦摄像头不支持自动对焦
				e.printStackTrace();
			}
		}
		return true;
	}
}
