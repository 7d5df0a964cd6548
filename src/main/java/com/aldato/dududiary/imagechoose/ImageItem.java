/*
 * One image's MediaStore details: content URI, file path, title, display name, byte size and pixel
 * dimensions. It is passed between components as a Parcelable, written and read field by field in
 * a fixed order. Two items are equal when their paths are equal, so hash-based collections treat
 * items with the same path as one.
 */
package com.aldato.dududiary.imagechoose;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageItem implements Parcelable {
    public int width;
    public int height;
    public long size;
    public String title;
    public String displayName;
    public String path;
    /**
     * MediaStore thumbnail file, when known. Not written to the parcel.
     */
    public String thumbnailPath;

    private Uri uri;

    /**
     * Reads in exactly the order writeToParcel writes: uri, displayName, path, title, width,
     * height, size; changing either order corrupts every field after the change.
     */
    public ImageItem(Parcel in) {
        uri = Uri.parse(in.readString());
        displayName = in.readString();
        path = in.readString();
        title = in.readString();
        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
    }

    public ImageItem(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: both use only path, so URI, size and dimensions play no
        // part.
        return path.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            ImageItem other = (ImageItem) o;
            return path.equals(other.path);
        } else {
            return false;
        }
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem[] newArray(int size) {
            return createItemArray(size);
        }

        @Override
        public ImageItem createFromParcel(Parcel in) {
            return createItem(in);
        }

        public ImageItem[] createItemArray(int count) {
            return new ImageItem[count];
        }

        public ImageItem createItem(Parcel in) {
            return new ImageItem(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (uri != null) {
            dest.writeString(uri.toString());
        } else {
            // A null uri still takes up a string slot, so the following fields stay aligned when
            // read back.
            dest.writeString(null);
        }
        dest.writeString(displayName);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
    }

    public String getFileName() {
        int lastIndex = path.lastIndexOf("/");
        String fileName = title;
        // Falls back to title when path contains no slash.
        if (lastIndex != -1) {
            fileName = path.substring(lastIndex + 1);
        }
        return fileName;
    }
}
