/*
 * Adapts an Ion FutureCallback to ArchivePostDetailActivity: on completion it hands
 * onImageDownloaded three values, the file given at creation, then the exception and the result.
 */
package com.aldato.dududiary.activities;

import com.koushikdutta.async.future.FutureCallback;

import java.io.File;

final class ArchivePostDetailFileCallback implements FutureCallback {
    private final ArchivePostDetailActivity activity;
    private final File                 file;

    private ArchivePostDetailFileCallback(ArchivePostDetailActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    public static FutureCallback create(ArchivePostDetailActivity activity, File file) {
        return new ArchivePostDetailFileCallback(activity, file);
    }

    private static FutureCallback newInstance(ArchivePostDetailActivity activity, File file) {
        return new ArchivePostDetailFileCallback(activity, file);
    }

    @Override
    public void onCompleted(Exception ex, Object result) {
        // The result is cast to File. A null result passes through as null, and a non-File result
        // would throw ClassCastException here.
        activity.onImageDownloaded(file, ex, (File) result);
    }
}
