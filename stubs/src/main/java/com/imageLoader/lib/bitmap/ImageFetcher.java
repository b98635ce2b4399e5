// Replacement for the imageLoader library's image fetcher: decodes the phone's own files itself, sized to the
// view; web addresses go to xUtils' x.image() (which deletes a local file it cannot decode).
package com.imageLoader.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageFetcher {
	/** Binds view to the image at path (a local file or a URL), showing defaultResId while loading and on failure. */
	public void loadImage(final String path, final ImageView view, int defaultResId) {
		if (path != null && path.contains("://")) {
			ImageOptions options = new ImageOptions.Builder().setLoadingDrawableId(defaultResId)
					.setFailureDrawableId(defaultResId).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
			x.image().bind(view, path, options);
			return;
		}
		view.setImageResource(defaultResId);
		view.setTag(path); // a view bound again meanwhile drops this result
		int side = Math.max(view.getWidth(), view.getHeight()); // before its first layout: a third of the screen, as a grid cell
		final int size = side > 0 ? side : view.getResources().getDisplayMetrics().widthPixels / 3;
		x.task().run(() -> {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			o.inJustDecodeBounds = false;
			o.inSampleSize = 1;
			while (Math.min(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= size) o.inSampleSize *= 2;
			final Bitmap b = o.outWidth > 0 ? BitmapFactory.decodeFile(path, o) : null;
			if (b != null) x.task().post(() -> {
				if (path.equals(view.getTag())) {
					view.setScaleType(ImageView.ScaleType.CENTER_CROP);
					view.setImageBitmap(b);
				}
			});
		});
	}
}
