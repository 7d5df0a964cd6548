/*
 * Builds a list of device images from the media store. listImages walks every thumbnail row; for
 * each row, toImageItem reads the thumbnail path and image id, builds the full image content URI,
 * then runs a second query on that URI for the file path, size and title. Rows whose detail query
 * finds nothing are dropped, so the result can be shorter than the thumbnail count. hashKey turns
 * a path into a case-insensitive string key, used here for the camera directory.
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

/**
 * 图片Query类
 */
public class ImageQueries {
    public static final int limit = 15;
    public static final String cameraDirPath = Environment.getExternalStorageDirectory().toString()
            + "/DCIM/Camera";
    /**
     * Computed once at class load. Because hashKey lowercases first, paths that differ only in
     * letter case give the same key.
     */
    public static final String cameraDirHash = hashKey(cameraDirPath);

    public static List<ImageItem> listImages(Context context) {
        String[] projection = {MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, null, null, null);

        // Capacity is the thumbnail row count. The final size can be smaller because rows that
        // toImageItem rejects are skipped.
        ArrayList<ImageItem> imageList = new ArrayList<ImageItem>(cursor.getCount());
        // moveToFirst returns false on an empty result, so an empty thumbnail table yields an
        // empty list.
        if (cursor.moveToFirst()) {
            do {
                ImageItem item = ImageQueries.toImageItem(cursor, context);
                if (item != null) {
                    imageList.add(item);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return imageList;
    }

    /**
     * Costs one extra content-resolver query per thumbnail row. Returns null when the image row
     * behind the thumbnail cannot be read.
     */
    private static ImageItem toImageItem(final Cursor cursor, final Context context) {
        int thumbIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
        String thumbPath = cursor.getString(thumbIndex);

        String imageId = cursor
                .getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
        // The thumbnail's image id must parse as a long, or Long.parseLong throws
        // NumberFormatException. For example, id "42" gives the Media external content URI with
        // /42 appended.
        Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Long.parseLong(imageId));
        ImageItem item = new ImageItem(imageUri);
        item.thumbnailPath = thumbPath;
        // get image detail
        String[] detailProjection = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.TITLE};
        Cursor cu = context.getContentResolver().query(imageUri,
                detailProjection, null, null, null);
        // A null cursor and an empty result both return null, which makes listImages skip this
        // item. The cursor is closed on each path.
        if (cu != null && cu.moveToFirst()) {
            String path = cu
                    .getString(cu.getColumnIndex(detailProjection[0]));
            long size = cu.getLong(cu.getColumnIndex(detailProjection[1]));
            String title = cu
                    .getString(cu.getColumnIndex(detailProjection[2]));
            item.path = path;
            item.size = size;
            item.title = title;
            cu.close();
        } else {
            if (cu != null) {
                cu.close();
            }
            return null;
        }

        return item;
    }

    /**
     * Looks up the media row whose _ID equals the thumbnail's image id and parses its DATA file
     * path as a Uri. When no row matches, the cursor is closed and the fallback branch supplies
     * the result.
     */
    private static Uri resolveImageUri(final Cursor cursor, final Context context) {
        String imageId = cursor
                .getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
        String[] projection = {MediaStore.Images.Media.DATA};
        // The id is bound through the ? placeholder and passed in selectionArgs, not spliced into
        // the SQL text.
        String selection = MediaStore.Images.Media._ID + "=?";
        String[] selectionArgs = {imageId};
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null);

        Uri uri;
        if (c == null || !c.moveToFirst()) {
            if (c != null) {
                c.close();
            }
            uri = Uri.parse("");
        } else {
            uri = Uri.parse(c.getString(c.getColumnIndex(projection[0])));
            c.close();
        }

        return uri;
    }

    public static String hashKey(String key) {
        // toLowerCase uses the default locale. The result is the decimal text of a 32-bit hash, so
        // it can be negative, and distinct paths can collide.
        return String.valueOf(key.toLowerCase().hashCode());
    }

}
