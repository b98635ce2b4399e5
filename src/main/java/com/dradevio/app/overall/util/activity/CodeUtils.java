package com.dradevio.app.overall.util.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码解析工具
 */
public class CodeUtils {

	/**
	 * 解析图片文件中的二维码，结果同步回调
	 */
	public static void analyzeBitmap(String path, AnalyzeCallback analyzeCallback) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = (int) (Math.max(options.outWidth, options.outHeight) / 800f);
		options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
		options.inJustDecodeBounds = false;
		Bitmap mBitmap = BitmapFactory.decodeFile(path, options);
		Result result = null;
		if (mBitmap != null) {
			int w = mBitmap.getWidth();
			int h = mBitmap.getHeight();
			int[] pixels = new int[w * h];
			mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			Map<DecodeHintType, Object> hints = new HashMap<>();
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			try {
				result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (analyzeCallback == null) {
			return;
		}
		if (result != null) {
			analyzeCallback.onAnalyzeSuccess(mBitmap, result.getText());
		} else {
			analyzeCallback.onAnalyzeFailed();
		}
	}

	/**
	 * 解析二维码结果
	 */
	public interface AnalyzeCallback {

		void onAnalyzeSuccess(Bitmap mBitmap, String result);

		void onAnalyzeFailed();
	}
}
