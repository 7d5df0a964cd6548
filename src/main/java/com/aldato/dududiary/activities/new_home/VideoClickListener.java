package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.models.DDVideo;

/**
 * Forwards a click to adapter.openVideo with the video captured at creation. Each instance is
 * tied to one video.
 */
final class VideoClickListener implements View.OnClickListener {
    private final SocialPostListAdapter adapter;
    private final DDVideo video;

    private VideoClickListener(SocialPostListAdapter adapter, DDVideo video) {
        this.adapter = adapter;
        this.video = video;
    }

    public static View.OnClickListener create(
            SocialPostListAdapter adapter,
            DDVideo video
    ) {
        return new VideoClickListener(adapter, video);
    }

    @Override
    public void onClick(View v) {
        adapter.openVideo(video, v);
    }
}
