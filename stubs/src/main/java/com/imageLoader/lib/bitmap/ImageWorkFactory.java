// Replacement for the imageLoader library's ImageWorkFactory: holds the one ImageFetcher (xUtils image loading).
package com.imageLoader.lib.bitmap;

public class ImageWorkFactory {
	private static ImageFetcher fetcher;

	public static synchronized void initFetchers() {
		if (fetcher == null) {
			fetcher = new ImageFetcher();
		}
	}

	public static ImageFetcher getFetcher() {
		return fetcher;
	}
}
