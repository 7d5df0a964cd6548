package com.aldato.dududiary.utilities.ImageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bitmap cache in two levels: a memory LruCache and a folder of JPEG files on disk. One instance
 * per FragmentManager is kept in a retained fragment, so it survives a screen rotation.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";

    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5; // 5MB, in kilobytes
    private static final long DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB
    private static final int DEFAULT_COMPRESS_QUALITY = 70;

    private final ImageCacheParams mCacheParams;
    private final LruCache<String, Bitmap> mMemoryCache;
    private boolean mDiskCacheClosed;

    private ImageCache(ImageCacheParams cacheParams) {
        mCacheParams = cacheParams;
        mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // kilobytes, like memCacheSize
                int size = bitmap.getByteCount() / 1024;
                return size == 0 ? 1 : size;
            }
        };
    }

    /**
     * The cache kept for this FragmentManager, made with cacheParams the first time.
     */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
        }
        ImageCache imageCache = retainFragment.imageCache;
        if (imageCache == null) {
            imageCache = new ImageCache(cacheParams);
            retainFragment.imageCache = imageCache;
        }
        return imageCache;
    }

    public void addBitmapToCache(String data, Bitmap bitmap) {
        if (data == null || bitmap == null) {
            return;
        }
        mMemoryCache.put(data, bitmap);

        synchronized (this) {
            File file = getDiskCacheFile(data);
            if (mDiskCacheClosed || file == null || file.exists()) {
                return;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_COMPRESS_QUALITY, out);
            } catch (IOException e) {
                file.delete();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // nothing left to do
                    }
                }
            }
        }
    }

    public Bitmap getBitmapFromMemCache(String data) {
        return mMemoryCache.get(data);
    }

    public synchronized Bitmap getBitmapFromDiskCache(String data) {
        File file = getDiskCacheFile(data);
        if (mDiskCacheClosed || file == null || !file.exists()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Deletes the oldest files until the disk cache fits its size (10MB).
     */
    public synchronized void flush() {
        File[] files = mCacheParams.diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                long l = lhs.lastModified(), r = rhs.lastModified();
                return l < r ? -1 : (l == r ? 0 : 1);
            }
        });
        for (int i = 0; i < files.length && total > DEFAULT_DISK_CACHE_SIZE; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * Flushes the disk cache and stops using it; the memory cache stays.
     */
    public synchronized void close() {
        flush();
        mDiskCacheClosed = true;
    }

    private File getDiskCacheFile(String data) {
        File dir = mCacheParams.diskCacheDir;
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, hashKeyForDisk(data));
    }

    private static String hashKeyForDisk(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * Where and how much to cache: a folder named uniqueName in the app's cache dir (on external
     * storage when mounted) and a memory cache of 5MB unless set with setMemCacheSizePercent.
     */
    public static class ImageCacheParams {
        public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
        public File diskCacheDir;

        public ImageCacheParams(Context context, String uniqueName) {
            diskCacheDir = getDiskCacheDir(context, uniqueName);
        }

        /**
         * Memory cache size as a share of the app's maximum heap, e.g. 0.25f for a quarter.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }

        private static File getDiskCacheDir(Context context, String uniqueName) {
            File cacheDir = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                cacheDir = context.getExternalCacheDir();
            }
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
            return new File(cacheDir, uniqueName);
        }
    }

    /**
     * Headless fragment that keeps the ImageCache across configuration changes.
     */
    public static class RetainFragment extends Fragment {
        ImageCache imageCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
