/*
 * Decodes the bitmap for one background load: ImageWorker's task hands its data here, where it is
 * read as a file path and sampled down to cover the configured width and height.
 */
package com.aldato.dududiary.utilities.ImageUtils;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageFetcher extends ImageResizer {

	private static final String TAG = "ImageFetcher";

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
	}

	protected Bitmap processBitmap(Object data) {
		return processBitmap(String.valueOf(data));
	}

	private Bitmap processBitmap(String fileName) {
		// The size fields are read when the decode runs, so setImageSize also changes tasks that
		// are still waiting.
		return decodeSampledBitmapFromFile(fileName, mImageWidth, mImageHeight, getImageCache());
	}


}
