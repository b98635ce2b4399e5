/*
 * Picks camera sizes from the lists a Camera.Parameters reports: a preview size close to the view
 * and a 4:3 picture size close to the preview. Both methods first swap their inputs so width is
 * the longer side. Each then keeps the candidate with the smallest sum of width and height
 * differences among sizes that pass its shape test. A null result means the chosen size is not
 * positive, or, for pictures, that no 4:3 size exists.
 */
package com.dradevio.app.overall.util;

import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.Log;

import java.util.List;

public class CameraUtils {
	private static final String TAG = "CameraUtils";

	public static Size getBestPreviewSize(Parameters parameters, int viewWidth, int viewHeight) {
		int temp;
		// 保证宽为较长的一边
		if (viewWidth < viewHeight) {
			temp = viewWidth;
			viewWidth = viewHeight;
			viewHeight = temp;
		}
		List<Size> mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
		int bestDeltaSum = Integer.MAX_VALUE;
		// Starting from the first supported size means that entry is returned when no size passes
		// the aspect test; the list must be non-empty because get(0) runs before the loop.
		Size bestPreviewSize = mSupportedPreviewSizes.get(0);
		double ASPECT_TOLERANCE = 0.1;
		float viewRatio = (float)viewWidth / viewHeight;
		for (Size previewSize : mSupportedPreviewSizes) {
			// Example: a 1080x1920 view becomes 1920x1080 (ratio 1.78). 1280x720 has ratio 1.78
			// and delta 640+360=1000. 1440x1080 has ratio 1.33 and is skipped. 1920x1080 with
			// delta 0 wins.
			int currentDeltaSum = Math.abs(previewSize.width - viewWidth) + Math.abs(previewSize.height - viewHeight);
			float ratio = (float) previewSize.width / previewSize.height;
			// A later size that ties the current best delta and passes the ratio test replaces it
			// and ends the search.
			if (currentDeltaSum == bestDeltaSum && Math.abs(ratio - viewRatio) < ASPECT_TOLERANCE) {
				bestPreviewSize = previewSize;
				break;
			}
			if (currentDeltaSum < bestDeltaSum && Math.abs(ratio - viewRatio) < ASPECT_TOLERANCE) {
				bestPreviewSize = previewSize;
				bestDeltaSum = currentDeltaSum;
			}
		}
		if (bestPreviewSize.width > 0 && bestPreviewSize.height > 0) {
			Log.i(TAG, "bestPreviewSize x = " + bestPreviewSize.width + " bestPreviewSize y = " + bestPreviewSize.height);
		} else {
			bestPreviewSize = null;
		}
		return bestPreviewSize;
	}

	public static Size getBestPictureSize(Parameters parameters, int previewWidth, int previewHeight) {
		int temp;
		// 保证宽为较长的一边
		if (previewWidth < previewHeight) {
			temp = previewWidth;
			previewWidth = previewHeight;
			previewHeight = temp;
		}
		List<Size> mSupportedPictureSizes = parameters.getSupportedPictureSizes();
		int bestDeltaSum = Integer.MAX_VALUE;
		Size bestPictureSize = null;
		for (Size pictureSize : mSupportedPictureSizes) {
			int currentDeltaSum = Math.abs(pictureSize.width - previewWidth) + Math.abs(pictureSize.height - previewHeight);
			// Integer cross-multiplication tests for exactly 4:3 with no rounding: 1600x1200 gives
			// 4800 == 4800, while 1280x720 gives 3840 vs 2880 and is rejected.
			if (currentDeltaSum == bestDeltaSum && (pictureSize.width * 3 == pictureSize.height * 4)) {
				bestPictureSize = pictureSize;
				break;
			}
			// 只接受4:3的尺寸
			if (currentDeltaSum < bestDeltaSum && (pictureSize.width * 3 == pictureSize.height * 4)) {
				bestPictureSize = pictureSize;
				bestDeltaSum = currentDeltaSum;
			}
		}
		// bestPictureSize stays null when the list has no 4:3 entry, so callers must handle a null
		// result.
		if (bestPictureSize != null && bestPictureSize.width > 0 && bestPictureSize.height > 0) {
			Log.i(TAG, "bestPictureSize x = " + bestPictureSize.width + " bestPictureSize y = " + bestPictureSize.height);
		} else {
			bestPictureSize = null;
		}
		return bestPictureSize;
	}

}
