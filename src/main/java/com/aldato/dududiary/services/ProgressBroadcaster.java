/*
 * Wraps LocalBroadcastManager to send in-process progress updates for post-job uploads. Photo and
 * video progress use the same action and the same progress extra, and differ only in the key of
 * the id extra, so receivers tell them apart by which id is present.
 */
package com.aldato.dududiary.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class ProgressBroadcaster {
    private LocalBroadcastManager broadcaster;

    public ProgressBroadcaster(Context context) {
        broadcaster = LocalBroadcastManager.getInstance(context);
    }

    public void broadcastPhotoProgress(long photoId, float progress) {
        Intent intent = new Intent();
        intent.setAction("com.aldato.dududiary.progress_update");
        intent.putExtra("extras_photo_id", photoId);
        intent.putExtra("extras_photo_progress", progress);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcaster.sendBroadcast(intent);
    }

    public void broadcastVideoProgress(long photoId, float progress) {
        Intent intent = new Intent();
        intent.setAction("com.aldato.dududiary.progress_update");
        // The parameter is named photoId, but for video progress it holds the job id, which goes
        // under the video id key.
        intent.putExtra("extras_video_id", photoId);
        intent.putExtra("extras_photo_progress", progress);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcaster.sendBroadcast(intent);
    }

}
