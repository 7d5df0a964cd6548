/*
 * Connects the download button of ShareImagePopupWindow to ArchivePostDetailActivity. The popup
 * calls onDownload from its click handler, and this forwards it, with no arguments, to
 * downloadImage on the captured activity.
 */
package com.aldato.dududiary.activities;

final class DownloadImageCallback implements ShareImagePopupWindow.ShareCallback {
    private final ArchivePostDetailActivity activity;

    private DownloadImageCallback(ArchivePostDetailActivity activity) {
        this.activity = activity;
    }

    public static ShareImagePopupWindow.ShareCallback create(ArchivePostDetailActivity activity) {
        return new DownloadImageCallback(activity);
    }

    private static ShareImagePopupWindow.ShareCallback newInstance(ArchivePostDetailActivity activity) {
        return new DownloadImageCallback(activity);
    }

    @Override
    public void onDownload() {
        activity.downloadImage();
    }
}
