/*
 * Preview screen that fills the inherited photos, mPreviewSelected and current from the launching
 * intent. The source is a passed list, a camera list that also sets isCamera, or an album name
 * whose items load asynchronously and arrive in onPhotoLoaded.
 */
package com.dradevio.app.selectmedia.ui;

import android.os.Bundle;

import com.dradevio.app.selectmedia.MediaSelectorDomain;
import com.dradevio.app.selectmedia.model.MediaModel;
import com.dradevio.app.selectmedia.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends BasePhotoPreviewActivity implements PhotoSelectorActivity.OnLocalReccentListener{
	private String albumName;
	private MediaSelectorDomain photoSelectorDomain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoSelectorDomain = new MediaSelectorDomain(getApplicationContext());

		init(getIntent().getExtras());
	}

	protected void init(Bundle extras){
		if (extras != null) {
			if(extras.containsKey("photos")){
				photos = (List<MediaModel>) extras.getSerializable("photos");

				mPreviewSelected = new ArrayList<MediaModel>();
				// Every item passed in starts out selected.
				mPreviewSelected.addAll(photos);

				current = extras.getInt("position", 0);
				// photos and current are set before updatePercent and bindData, which read them.
				updatePercent();
				bindData();
			}else if (extras.containsKey("album")) {
				mPreviewSelected = (ArrayList<MediaModel>) extras.getSerializable("selected");
				albumName = extras.getString("album");
				current = extras.getInt("position");
				// Album results arrive later through onPhotoLoaded, which does the binding that
				// this branch skips.
				if(!CommonUtils.isNull(albumName))
					photoSelectorDomain.getAlbum(albumName, this);
			}else if(extras.containsKey("camera")){
	            	isCamera = true;
	            	photos = (List<MediaModel>) extras.getSerializable("camera");

					mPreviewSelected = new ArrayList<MediaModel>();
					mPreviewSelected.addAll(photos);

	            	current = extras.getInt("position",0);
	    			updatePercent();
	    			bindData();
	            }
		}
	}

	@Override
	public void onPhotoLoaded(List<MediaModel> photos) {
		this.photos = photos;
		// For an album whose name contains that label, the first loaded entry is removed before
		// binding.
		if(this.photos.size()>0&& albumName.contains("图片"))this.photos.remove(0);
		updatePercent();
		bindData();
	}
	
}
