// Replacement for the imageLoader library's image fetcher: hands on to xUtils' x.image().
package com.imageLoader.lib.bitmap;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageFetcher {
	/** Binds view to the image at path (a local file or a URL), showing defaultResId while loading and on failure. */
	public void loadImage(String path, ImageView view, int defaultResId) {
		ImageOptions options = new ImageOptions.Builder().setLoadingDrawableId(defaultResId)
				.setFailureDrawableId(defaultResId).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
		x.image().bind(view, path, options);
	}
}
