package com.aldato.dududiary.activities;

/**
 * ShareImagePopupWindow calls onDownload from its download button. Here that starts
 * activity.downloadImage.
 */
final class ArchivePostDetailShareCallback implements ShareImagePopupWindow.ShareCallback {
    private final ArchivePostDetailActivity activity;

    private ArchivePostDetailShareCallback(ArchivePostDetailActivity activity) {
        this.activity = activity;
    }

    public static ShareImagePopupWindow.ShareCallback create(ArchivePostDetailActivity activity) {
        return new ArchivePostDetailShareCallback(activity);
    }

    private static ShareImagePopupWindow.ShareCallback newInstance(ArchivePostDetailActivity activity) {
        return new ArchivePostDetailShareCallback(activity);
    }

    @Override
    public void onDownload() {
        activity.downloadImage();
    }
}
