/*
 * Queries the MediaStore external images table to group JPEG and PNG images into buckets and to
 * list the images of one bucket, both newest first. getImagesBucketsList builds one ImageBucket
 * per bucket id, using its first row as the cover and keeping a running count;
 * getImagesListInBucket turns a folder path into a bucket id with getBucketId and builds one
 * ImageItem per row. Both static queries close their cursor in finally and log the elapsed time.
 * Instance methods map thumbnail paths by image id and look up one image's path by id.
 */
package com.aldato.dududiary.imagechoose;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoGalleryHelper {

    private static final String TAG = "PhotoGalleryHelper";

    /**
     * Camera folder path under external storage; its id comes from getBucketId, the same scheme
     * that getImagesListInBucket uses to select a bucket.
     */
    public static final String CAMERA_IMAGE_BUCKET_NAME =
            Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";

    /**
     * Static initialization runs in order, so the name declared above is already set when this id
     * is computed.
     */
    public static final String CAMERA_IMAGE_BUCKET_ID =
            getBucketId(CAMERA_IMAGE_BUCKET_NAME);

    private SparseArray<String> mThumbnailList = new SparseArray<String>();
    private List<HashMap<String, String>> mAlbumList = new ArrayList<HashMap<String, String>>();
    private HashMap<String, ImageBucket> mBucketList = new HashMap<String, ImageBucket>();

    boolean hasBuildImagesBucketList = false;

    /**
     * Private constructor, so only this class's own code can create instances.
     */
    private PhotoGalleryHelper() {
    }

    /**
     * Builds a map from original image id to thumbnail file path, and returns an empty map when
     * the query gives no cursor.
     */
    private SparseArray<String> getThumbnail(Context context) {

        SparseArray<String> thumbList = new SparseArray<String>();
        ContentResolver cr = context.getContentResolver();

        String[] projection = new String[]{
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };

        Cursor cursor =
                cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        projection, null, null, null);
        if (cursor != null) {
            try {
                final int thumbColumnID =
                        cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
                final int thumbColumnImageID =
                        cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                final int thumbColumnData =
                        cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

                while (cursor.moveToNext()) {
                    int thumbID = cursor.getInt(thumbColumnID);
                    int originImageId = cursor.getInt(thumbColumnImageID);
                    final String mThumbPath = cursor.getString(thumbColumnData);
                    // When several thumbnail rows share one image id, the last row read overwrites
                    // the earlier ones.
                    thumbList.put(originImageId, mThumbPath);
                }
            } finally {
                cursor.close();
            }
            return thumbList;
        }
        return thumbList;
    }

    /**
     * 定义获取所有sdcard图片的方法
     */
    public static ArrayList<ImageBucket> getImagesBucketsList(Context context) {

        // Groups JPEG and PNG rows by BUCKET_ID; because rows arrive newest first, the first row
        // seen for each bucket becomes its cover image.
        long startTime = System.currentTimeMillis();

        ContentResolver cr = context.getContentResolver();

        HashMap<String, ImageBucket> bucketMap = new HashMap<String, ImageBucket>();

        // 指定要查询的uri资源
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // 查询的字段
        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        // 条件
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
        // 条件值
        String[] selectionArgs = {"image/jpeg", "image/png"};
        // 排序
        String order = MediaStore.Images.Media.DATE_ADDED + " DESC";
        // The selection matches either mime type; a null cursor leads to an empty list.
        Cursor cur = cr.query(uri, projection, selection, selectionArgs, order);

        if (cur != null) {

            try {
                // getColumnIndexOrThrow throws IllegalArgumentException if a projected column is
                // absent, and the finally block still closes the cursor.
                final int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                final int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                final int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);

                while (cur.moveToNext()) {
                    // 获取图片的id
                    long _id = cur.getLong(photoIDIndex);
                    //图片路径
                    String path = cur.getString(photoPathIndex);
                    //相册名称
                    String bucketName = cur.getString(bucketDisplayNameIndex);
                    //相册Id
                    String bucketId = cur.getString(bucketIdIndex);

                    // 对bucketMap进行操作
                    ImageBucket bucket = bucketMap.get(bucketId);
                    // Rows whose path has no parent folder are skipped entirely and are not
                    // counted.
                    File parent = new File(path).getParentFile();
                    if (parent == null) {
                        continue;
                    }
                    String fileParentPath = parent.getAbsolutePath();

                    // The bucket path is the parent folder of the first image seen, so
                    // /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera.
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucketMap.put(bucketId, bucket);

                        // 初始化内容
                        bucket.bucketName = bucketName;
                        bucket.bucketPath = fileParentPath;

                        // Content URI of this row, formed by appending its id, such as 12, to the
                        // images content URI.
                        Uri fullImageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _id);

                        ImageItem firstImage = new ImageItem(fullImageUri);
                        firstImage.path = path;

                        // 初始化第一张图片
                        bucket.firstImage = firstImage;
                    }

                    // 递增图片数
                    bucket.count++;
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }

        long endTime = System.currentTimeMillis();

        Log.d(TAG, "use time: " + (endTime - startTime) + " ms");

        // The returned order follows HashMap iteration, not the newest-first order of the query.
        return new ArrayList<ImageBucket>(bucketMap.values());
    }


    /**
     * Lists the images whose BUCKET_ID equals getBucketId(bucketPath), newest first, setting path,
     * title and size on each ImageItem; returns an empty list when nothing matches or there is no
     * cursor.
     */
    public static ArrayList<ImageItem> getImagesListInBucket(Context context, String bucketPath) {

        long startTime = System.currentTimeMillis();

        ContentResolver cr = context.getContentResolver();

        // The folder path is lowercased before hashing, so paths that differ only in letter case
        // select the same bucket.
        String bucketId = getBucketId(bucketPath);

        ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();

        // 指定要查询的uri资源
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // 查询的字段
        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE};
        // 条件
        String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
        // 条件值
        String[] selectionArgs = {bucketId};
        // 排序
        String order = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cur = cr.query(uri, projection, selection, selectionArgs, order);

        if (cur != null) {

            try {
                final int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                final int photoNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                final int photoTitleIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
                final int photoSizeIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

                while (cur.moveToNext()) {
                    // 获取图片的id
                    long _id = cur.getLong(photoIDIndex);
                    // 显示的文件名
                    String filename = cur.getString(photoNameIndex);
                    //图片路径
                    String path = cur.getString(photoPathIndex);

                    String title = cur.getString(photoTitleIndex);

                    long size = cur.getLong(photoSizeIndex);

                    // Each item gets a content URI built from the row id, while the DATA path is
                    // stored separately in path.
                    Uri fullImageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _id);

                    ImageItem imageItem = new ImageItem(fullImageUri);
                    imageItem.path = path;

                    imageItem.title = title;

                    imageItem.size = size;

                    imageItems.add(imageItem);
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }

        long endTime = System.currentTimeMillis();

        Log.d(TAG, "use time: " + (endTime - startTime) + " ms");

        return imageItems;
    }

    /**
     * 通过图片id得到原图路径
     */
    String getOriginalImagePath(Context context, String image_id) {
        // Returns the DATA path of the image with the given id, or null when there is no row or no
        // cursor.
        String value = null;
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, new String[]{image_id}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int column_index = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    value = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Lowercases the path with the default locale and returns its String.hashCode as decimal text,
     * so a hash of -123 gives "-123"; a null path throws NullPointerException.
     */
    public static String getBucketId(String path) {
        return String.valueOf(path.toLowerCase().hashCode());

    }
}
