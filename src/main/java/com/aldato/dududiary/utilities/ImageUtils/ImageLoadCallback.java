package com.aldato.dududiary.utilities.ImageUtils;

import android.widget.ImageView;

/**
 * Loads the image at a path into an ImageView; ImageFetcher is one.
 */
public interface ImageLoadCallback {
    void loadImage(String path, ImageView imageView);
}
