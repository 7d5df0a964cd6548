/*
 * Holds two files until the share board asks for them: ShareBoardPopup calls onDownload, which
 * passes the files captured at creation to ArchivePostDetailActivity.copyVideoToDownloads in their
 * stored order.
 */
package com.aldato.dududiary.activities;

import java.io.File;

final class CopyVideoToDownloadsCallback implements ShareBoardPopup.DownloadCallback {
    private final ArchivePostDetailActivity activity;
    private final File                 file;
    /**
     * This is the second argument of copyVideoToDownloads. Swapping it with file in create changes
     * which file goes in which position of that call.
     */
    private final File                 secondFile;

    private CopyVideoToDownloadsCallback(ArchivePostDetailActivity activity,
                                             File file,
                                             File secondFile) {
        this.activity = activity;
        this.file = file;
        this.secondFile = secondFile;
    }

    public static ShareBoardPopup.DownloadCallback create(ArchivePostDetailActivity activity,
                                                          File file,
                                                          File secondFile) {
        return new CopyVideoToDownloadsCallback(activity, file, secondFile);
    }

    private static ShareBoardPopup.DownloadCallback newInstance(ArchivePostDetailActivity activity,
                                                                File file,
                                                                File secondFile) {
        return new CopyVideoToDownloadsCallback(activity, file, secondFile);
    }

    @Override
    public void onDownload() {
        activity.copyVideoToDownloads(file, secondFile);
    }
}
