package com.aldato.dududiary.imagechoose;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

/**
 * Loads the {@link ImageItem}s of one folder using {@link ImageGalleryHelper} on a background thread.
 */
public class ImageItemLoader extends AsyncTaskLoader<List<ImageItem>> {
    private static final String TAG = "PhotoGalleryAsyncLoader";

    private String folderId;
    private List<ImageItem> cachedItems;

    /**
     * folderId is a directory path that queryImages hashes into a bucket id; null means the camera
     * directory.
     */
    public ImageItemLoader(Context context, String folderId) {
        super(context);
        if(folderId == null) {
            folderId = ImageGalleryHelper.cameraDirectory;
        }
        this.folderId = folderId;
    }

    /**
     * Results are routed through setResult so that every result is cached before delivery.
     */
    @Override
    public void deliverResult(List<ImageItem> items) {
        setResult(items);
    }

    @Override
    public List<ImageItem> loadInBackground() {
        return loadItems();
    }

    /**
     * Called when the items are no longer in use. It allows us to clean resources in the subclasses.
     */
    @Override
    public void onCanceled(List<ImageItem> items) {
        onItemsCanceled(items);
    }

    /**
     * Must give the same value as ImageGalleryHelper.toBucketId for the same path.
     */
    public static String toBucketId(String path) {
        return String.valueOf(path.toLowerCase().hashCode());
    }

    protected void releaseItems(List<ImageItem> items) {
        // do nothing by default
    }

    /**
     * Queries the {@link ImageItem}s of the folder.
     */
    public List<ImageItem> loadItems() {
        return ImageGalleryHelper.queryImages(getContext(), folderId);
    }

    /**
     * Sets the list of items to the cache and ensures the previous list is cleaned.
     * See {@link #releaseItems(List)}.
     */
    public void setResult(List<ImageItem> items) {
        // A result that arrives after reset is released.
        if(isReset() && items != null) {
            releaseItems(items);
            return;
        }

        // The old list is released only after the new one has been cached and delivered.
        List<ImageItem> previous = cachedItems;
        cachedItems = items;
        if(isStarted()) {
            super.deliverResult(items);
        }
        if(previous != null && previous != items) {
            releaseItems(previous);
        }
    }

    @Override
    protected void onStartLoading() {
        // check if cache is available
        if(cachedItems != null) {
            // A cached list is redelivered without running a new query.
            setResult(cachedItems);
        } else {
            // force reload
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Called when the items are no longer in use. It allows us to clean resources in the subclasses.
     */
    public void onItemsCanceled(List<ImageItem> items) {
        super.onCanceled(items);
        releaseItems(items);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Loading is stopped first, then the cache is dropped.
        onStopLoading();

        if(cachedItems != null) {
            releaseItems(cachedItems);
            cachedItems = null;
        }
    }
}
