/*
 * Builds ImageItem objects from the MediaStore thumbnail table: each thumbnail row supplies a
 * thumbnail path and an image id, and a second query on that image's content URI fills in its
 * path, size and title. Items whose image row cannot be found are dropped. getBucketId and the
 * camera bucket constants follow the same scheme as PhotoGalleryHelper.
 */
package com.aldato.dududiary.imagechoose;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryImageProvider {

    public final static String CAMERA_IMAGE_BUCKET_NAME =
            Environment.getExternalStorageDirectory().toString()
                    + "/DCIM/Camera";

    public final static String CAMERA_IMAGE_BUCKET_ID =
            getBucketId(CAMERA_IMAGE_BUCKET_NAME);

    public final static int IMAGE_RESOLUTION = 15;

    /**
     * Runs one thumbnail query plus one image query per thumbnail row, so the cost grows with the
     * number of thumbnails.
     */
    public static List<ImageItem> getAlbumThumbnails(Context context) {
        String[] projection = {MediaStore.Images.Thumbnails.DATA
                , MediaStore.Images.Thumbnails.IMAGE_ID,
        };

        Cursor thumbnailsCursor = context.getContentResolver()
                .query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                        null, null, null);

        // The list is presized to the thumbnail row count, but null items are skipped, so it can
        // end up shorter.
        ArrayList<ImageItem> result = new ArrayList<ImageItem>(thumbnailsCursor.getCount());
        if (thumbnailsCursor.moveToFirst()) {
            do {
                ImageItem newItem = photoItemFromCursor(thumbnailsCursor, context);
                if (newItem != null) {
                    result.add(newItem);
                }
            } while (thumbnailsCursor.moveToNext());
        }
        thumbnailsCursor.close();
        return result;
    }

    /**
     * Returns null when the image row is missing, after closing the second cursor.
     */
    private static ImageItem photoItemFromCursor(Cursor thumbnailsCursor, Context context) {
        int thumbnailColumnIndex = thumbnailsCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
        String thumbnailPath = thumbnailsCursor.getString(thumbnailColumnIndex);

        String imageId = thumbnailsCursor.getString(thumbnailsCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));

        // Long.parseLong throws NumberFormatException when IMAGE_ID is null or not numeric.
        Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(imageId));

        ImageItem p = new ImageItem(imageUri);

        p.thumbnailPath = thumbnailPath;

        String[] cols = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.TITLE,
        };
        // Queries the single-image URI, so only the first row is read.
        Cursor imagesCursor = context.getContentResolver()
                .query(imageUri, cols, null, null, null);

        if (imagesCursor != null && imagesCursor.moveToFirst()) {
            int columnIndex = imagesCursor.getColumnIndex(cols[0]);

            String filePath = imagesCursor.getString(columnIndex);

            columnIndex = imagesCursor.getColumnIndex(cols[1]);
            long size = imagesCursor.getLong(columnIndex);

            columnIndex = imagesCursor.getColumnIndex(cols[2]);
            String title = imagesCursor.getString(columnIndex);

            p.path = filePath;
            p.size = size;
            p.title = title;

            imagesCursor.close();

        } else {
            if (imagesCursor != null) {
                imagesCursor.close();
            }

            // may be null.
            p = null;
        }
        return p;
    }

    /**
     * Looks up the DATA path of the thumbnail's image with an _ID selection and parses it as a
     * Uri; when no row is found it returns the result of Uri.parse("").
     */
    private static Uri uriToFullImage(Cursor thumbnailsCursor, Context context) {
        Uri thisUri;
        String imageId = thumbnailsCursor.getString(thumbnailsCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));

        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor imagesCursor = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, MediaStore.Images.Media._ID + "=?", new String[]{imageId}, null);

        if (imagesCursor != null && imagesCursor.moveToFirst()) {
            int columnIndex = imagesCursor.getColumnIndex(filePathColumn[0]);

            String filePath = imagesCursor.getString(columnIndex);
            thisUri = Uri.parse(filePath);
            imagesCursor.close();
        } else {
            if (imagesCursor != null) {
                imagesCursor.close();
            }

            thisUri = Uri.parse("");
        }

        return thisUri;
    }

    /**
     * Uses the same lowercase-hash scheme as PhotoGalleryHelper.getBucketId, so both classes give
     * the same id for the same path.
     */
    public static String getBucketId(String path) {
        return String.valueOf(path.toLowerCase().hashCode());
    }

}
