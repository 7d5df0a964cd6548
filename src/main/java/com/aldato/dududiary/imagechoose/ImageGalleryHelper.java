/*
 * Queries the MediaStore image tables through a ContentResolver. queryFolders groups JPEG and PNG
 * images into folders by bucket id, and queryImages lists one folder's images with their pixel
 * sizes; both sort newest-added first and log how long they took. Folder paths become bucket ids
 * by hashing the lower-cased path, the same scheme used for the camera directory constant. The
 * static queries keep no state between calls.
 */
package com.aldato.dududiary.imagechoose;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Helper class that queries images and image folders from the MediaStore.
 */
public class ImageGalleryHelper {
    private static final String TAG = "PhotoGalleryHelper";

    private ImageGalleryHelper() {
    }

    /**
     * Built once at class loading from the external storage root; ImageItemLoader falls back to it
     * when given no folder.
     */
    public static final String cameraDirectory = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    /**
     * Derived with the same hashing that queryImages applies to a folder path.
     */
    public static final String cameraBucketId = toBucketId(cameraDirectory); 

    private SparseArray<String> thumbnailPaths = new SparseArray<String>();
    private List<HashMap<String, String>> historyMaps = new ArrayList<HashMap<String, String>>();
    private HashMap<String, ImageFolder> folders = new HashMap<String, ImageFolder>();

    boolean loaded = false;

    /**
     * Maps each image id to its thumbnail file path; a later row for the same image id replaces an
     * earlier one.
     */
    private SparseArray<String> queryThumbnails(Context context) {

        SparseArray<String> thumbnailPaths = new SparseArray<String>();
        ContentResolver resolver = context.getContentResolver();

        String[] projection = new String[] {
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };

        Cursor cursor = resolver.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null,
                null);

        // A null cursor, which a ContentResolver query may return, yields an empty map.
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndex(Thumbnails._ID);
                int imageIdColumn = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
                int dataColumn = cursor.getColumnIndex(Thumbnails.DATA);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(idColumn);
                    int imageId = cursor.getInt(imageIdColumn);
                    String path = cursor.getString(dataColumn);
                    thumbnailPaths.put(imageId, path);
                }
            } finally {
                cursor.close();
            }
        }
        return thumbnailPaths;
    }

    /**
     * Returns one ImageFolder per bucket id in HashMap order, so callers get no defined folder
     * order even though rows arrive newest first.
     */
    public static ArrayList<ImageFolder> queryFolders(Context context) {

        long t1 = System.currentTimeMillis();

        ContentResolver resolver = context.getContentResolver();

        Map<String, ImageFolder> bucketFolders = new HashMap<String, ImageFolder>();


        // query ImageItem information
        String sortOrder = Images.Media.DATE_ADDED + " DESC";
        String[] projection = new String[] {
                Images.Media._ID,
                Images.Media.DATA,
                Images.Media.BUCKET_ID,
                Images.Media.BUCKET_DISPLAY_NAME
        };
        // The two placeholders are bound to the JPEG and PNG mime types below, so other image
        // types are left out.
        String selection = Images.Media.MIME_TYPE + "=? or "
                + Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = {
                "image/jpeg",
                "image/png"
        };


        Cursor cursor = resolver.query(Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndexOrThrow(Images.Media._ID);
                int dataColumn = cursor.getColumnIndexOrThrow(Images.Media.DATA);
                int displayNameColumn = cursor.getColumnIndexOrThrow(Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdColumn = cursor.getColumnIndexOrThrow(Images.Media.BUCKET_ID);

                ImageFolder folder;
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    String path = cursor.getString(dataColumn);
                    String displayName = cursor.getString(displayNameColumn);
                    String bucketId = cursor.getString(bucketIdColumn);

                    // Rows arrive newest first, so the first row seen for a bucket creates its
                    // folder, setting the name, the directory of that image's file and the cover,
                    // which is therefore the most recently added image.
                    folder = bucketFolders.get(bucketId);

                    File folderFile = null;

                    // Rows with a null path, or a path with no parent directory, are skipped and
                    // not counted.
                    if (path != null) {
                        folderFile = new File(path).getParentFile();
                    }

                    if (folderFile != null) {
                        String folderPath = folderFile.getAbsolutePath();

                        if (folder == null) {
                            folder = new ImageFolder();

                            bucketFolders.put(bucketId, folder);

                            folder.name = displayName;

                            folder.folderPath = folderPath;

                            Uri uri = ContentUris.withAppendedId(Images.Media.EXTERNAL_CONTENT_URI, id);

                            ImageItem item = new ImageItem(uri);

                            item.path = path;

                            folder.cover = item;
                        }

                        // Counts every kept row of the bucket, including the row that supplied the
                        // cover.
                        folder.count++;

                    }
                }
            } finally {
                cursor.close();
            }

        }
        long t2 = System.currentTimeMillis();
        long t = t2 - t1;
        Log.d(TAG, "use time: " + t + " ms");

        // The values are copied into a new list, so callers may change it without touching the
        // map.
        return new ArrayList<ImageFolder>(bucketFolders.values());
    }

    /**
     * Despite its name, folderId is a directory path: it is lower-cased and hashed into a bucket
     * id, so "/DCIM/Camera" and "/dcim/camera" give the same id.
     */
    public static ArrayList<ImageItem> queryImages(Context context, String folderId) {

        long t1 = System.currentTimeMillis();
        ContentResolver resolver = context.getContentResolver();
        String bucketId = toBucketId(folderId);

        ArrayList<ImageItem> images = new ArrayList<ImageItem>();

        String sortOrder = Images.Media.DATE_ADDED + " DESC";
        // query ImageItem information
        String selection = Images.Media.BUCKET_ID + " = ?";
        String[] projection = new String[] {
                Images.Media._ID,
                Images.Media.DATA,
                Images.Media.DISPLAY_NAME,
                Images.Media.TITLE,
                Images.Media.SIZE
        };
        String[] selectionArgs = new String[] {
                bucketId
        };

        Cursor cursor = null;
        try {
            cursor = resolver.query(Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, sortOrder);
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndexOrThrow(Images.Media._ID);
                int dataColumn = cursor.getColumnIndexOrThrow(Images.Media.DATA);
                int displayNameColumn = cursor.getColumnIndexOrThrow(Images.Media.DISPLAY_NAME);
                int titleColumn = cursor.getColumnIndexOrThrow(Images.Media.TITLE);
                int sizeColumn = cursor.getColumnIndexOrThrow(Images.Media.SIZE);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    String displayName = cursor.getString(displayNameColumn);
                    String path = cursor.getString(dataColumn);
                    String title = cursor.getString(titleColumn);
                    long size = cursor.getLong(sizeColumn);

                    Uri uri = ContentUris.withAppendedId(Images.Media.EXTERNAL_CONTENT_URI, id);

                    // Each image is identified by a content URI built from its row id; path, title
                    // and size come straight from the row.
                    ImageItem image = new ImageItem(uri);
                    image.path = path;
                    image.title = title;
                    image.size = size;

                    // measure the width and height of the photos
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // Decoding with inJustDecodeBounds reads only the image header, so each row
                    // costs a file read but no pixel allocation.
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(image.path, opt);
                    int width = opt.outWidth;
                    int height = opt.outHeight;
                    image.width = width;
                    image.height = height;
                    images.add(image);
                }
            } finally {
                cursor.close();
            }
        }
        long t2 = System.currentTimeMillis();
        long t = t2 - t1;
        Log.d(TAG, "use time: " + t + " ms");
        return images;
    }

    /**
     * Lower-cases the path and returns String.hashCode as decimal text, which may be negative; a
     * null path throws NullPointerException.
     */
    public static String toBucketId(String path) {
        return String.valueOf(path.toLowerCase().hashCode());
    }

    /**
     * Looks up the file path of the image with the given MediaStore id, returning null when no row
     * matches or the query yields no cursor.
     */
    String queryImagePath(Context context, String id) {

        String path = null;

        ContentResolver resolver = context.getContentResolver();

        String[] proj = new String[] {
            Images.Media._ID,
            Images.Media.DATA,
        };

        String selection = Images.Media._ID + "=?";
        // query ImageItem information
        Cursor cursor = resolver.query(Images.Media.EXTERNAL_CONTENT_URI,
                proj, selection, new String[] { id }, null);

        if (cursor != null) {
            try {
                int dataColumn = cursor.getColumnIndex(Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    path = cursor.getString(dataColumn);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }
}
