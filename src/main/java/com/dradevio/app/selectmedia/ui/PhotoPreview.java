/*
 * Full-screen preview of one media item. loadImage(MediaModel) picks the file to show by type: a
 * photo's original path, or a video's thumbnail path. decodeBigImg then reads the image bounds,
 * downsamples anything larger than 1080x1920 by a power of two, applies the EXIF rotation, shows
 * the result and hides the progress bar. Callers set mContext, mItem and isCamera before use. A
 * click plays a video in an external viewer or forwards a photo click to the listener stored by
 * setOnClickListener, and destroy recycles the held bitmap.
 */
package com.dradevio.app.selectmedia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dradevio.app.R;
import com.dradevio.app.selectmedia.model.MediaModel;
import com.dradevio.app.selectmedia.util.GestureImageView;

import java.io.File;

public class PhotoPreview extends LinearLayout implements View.OnClickListener{
	private ProgressBar pbLoading;
	private GestureImageView ivContent;
	
	private Bitmap mBigImg;
	public Activity mContext;
	
	/**
	 * 相机缩略图
	 */
	public ImageView ivCamera;
	private ImageView ivVideo;
	
	public MediaModel mItem;
	
	/**
	 * Attributes and style are ignored; every constructor ends up inflating the same layout.
	 */
	public PhotoPreview(Context context, AttributeSet attrs, int defStyle) {
		this(context);
	}
	
	public PhotoPreview(Context context, AttributeSet attrs) {
		this(context);
	}

	public PhotoPreview(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.view_photopreview, this, true);
		
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading_vpp);
		ivContent = (GestureImageView) findViewById(R.id.iv_content_vpp);
		ivVideo = (ImageView) findViewById(R.id.iv_preview_video);
		ivCamera = (ImageView) findViewById(R.id.iv_camera);
		
		ivContent.setOnClickListener(this);
	}

	public void loadImage(MediaModel model){
		if(model.getmType() == 10000){
			loadImage(model.getmPhoto().getOriginalPath());
			ivVideo.setVisibility(View.INVISIBLE);
		}
		if(model.getmType() == 10001){
			// The video thumbnail path is resolved with mContext, so mContext must be assigned
			// before this call.
			loadImage(model.getmVideo().getThumbPath(mContext));
			ivVideo.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * When set, images go to ivCamera, which is made visible, instead of the gesture view.
	 */
	public boolean isCamera = false;
	private void loadImage(String path) {
		ImageView img = ivContent;
		if(isCamera){
			ivCamera.setVisibility(View.VISIBLE);
			img = ivCamera;
		}
		decodeBigImg(path, img);
	}

	private OnClickListener l;

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.l = l;
	}
	
	@Override
	public void onClick(View v) {
		if(mItem.getmType()==10001){
			// Video items open in whatever activity handles ACTION_VIEW for the file URI and the
			// video's MIME type.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);  
        	File file = new File(mItem.getmVideo().getOriginalPath());
        	Uri uri = Uri.fromFile(file);
        	intent.setDataAndType(uri,mItem.getmVideo().getMimeType());
        	mContext.startActivity(intent);
		}
		if(mItem.getmType()==10000 && v.getId() == R.id.iv_content_vpp){
			if(l!=null)l.onClick(ivContent);
		}
	}

	final int REQUIRED_WIDTH = 1080;
	final int REQUIRED_HIGHT = 1920;

	private void decodeBigImg(String fileUri, ImageView iv) {
		// A null path shows the failure drawable and skips decoding.
		if (fileUri == null) {
			pbLoading.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.ic_picture_loadfailed);
		}else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the dimensions, so no pixel memory is allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileUri, options);

			int realWidth = options.outWidth;
			int realHeight = options.outHeight;

			Matrix matrix  = new Matrix();
			int rotate = 0;
			try {
				ExifInterface exif = new ExifInterface(fileUri);
				rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0); 
				if (rotate == 6) { 
					matrix.postRotate(90); 
				} else if (rotate == 3) { 
					matrix.postRotate(180); 
				} else if (rotate == 8) { 
					matrix.postRotate(270); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean toScale = false;

			// Example: 4000x3000 exceeds the width limit, so scale goes 1, then 2 (2000 wide,
			// still at least 1080), then 4 (1000x750, below both limits), and inSampleSize 4
			// decodes about 1000x750.
			if(realHeight > REQUIRED_HIGHT){
				toScale = true;
			}
			if(realWidth > REQUIRED_WIDTH){
				toScale = true;
			}
			if (toScale) {
				int scale = 1;
				while (options.outWidth / scale >= REQUIRED_WIDTH
						|| options.outHeight / scale >= REQUIRED_HIGHT) {
					scale *= 2;
				}

				// Decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				mBigImg = BitmapFactory.decodeFile(fileUri, o2);
			} else {
				mBigImg = BitmapFactory.decodeFile(fileUri);
			}
			if (mBigImg != null && !matrix.isIdentity()) {
				Bitmap rotated = Bitmap.createBitmap(mBigImg, 0, 0, mBigImg.getWidth(), mBigImg.getHeight(), matrix, true);
				// createBitmap can return the source bitmap itself, which must then not be
				// recycled.
				if (rotated != mBigImg) {
					mBigImg.recycle();
					mBigImg = rotated;
				}
			}

			pbLoading.setVisibility(View.GONE);
			iv.setImageBitmap(mBigImg);		
		}
	}

	public void destroy(){
		if(mBigImg != null){
			mBigImg.recycle();
			mBigImg = null;
		}

	}
}
