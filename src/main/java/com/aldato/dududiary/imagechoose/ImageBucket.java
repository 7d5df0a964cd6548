/*
 * Album summary holding a name, folder path, image count and first image, plus the selection flag
 * that Selectable requires.
 */
package com.aldato.dududiary.imagechoose;

import com.aldato.dududiary.list.Selectable;

public class ImageBucket implements Selectable {

    public int id = -1;
    public String bucketName;
    public String bucketPath;
    public int count = 0;
    public ImageItem firstImage;

    private boolean mSelected;

    public String getPath() {
        return bucketPath;
    }

    public String getName() {
        return bucketName;
    }

    public int getCount() {
        return count;
    }

    /**
     * Adds the file: prefix for the image loader, so /sdcard/a.jpg becomes file:/sdcard/a.jpg;
     * returns null when there is no first image.
     */
    public String getFirstImagePath() {
        return firstImage != null ? "file:" + firstImage.path : null;
    }

    @Override
    public void setSelected(boolean b) {
        mSelected = b;
    }

    @Override
    public boolean selected() {
        return mSelected;
    }

    @Override
    public void toggle() {
        mSelected = !mSelected;
    }

}
