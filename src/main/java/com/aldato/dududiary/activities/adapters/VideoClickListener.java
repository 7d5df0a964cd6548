/*
 * Click handler holding one video and its PostListAdapter; each tap passes the video and the
 * clicked view to the adapter's onVideoClick. The constructor is private, so the static create
 * factory is the way to obtain one.
 */
package com.aldato.dududiary.activities.adapters;

import android.view.View;

import com.aldato.dududiary.models.DDVideo;

final class VideoClickListener implements View.OnClickListener {
  private final PostListAdapter adapter;
  private final DDVideo video;

  private VideoClickListener(PostListAdapter adapter, DDVideo video) {
    this.adapter = adapter;
    this.video = video;
  }

  public static View.OnClickListener create(PostListAdapter adapter, DDVideo video) {
    return new VideoClickListener(adapter, video);
  }

  private static View.OnClickListener newListener(PostListAdapter adapter, DDVideo video) {
    return new VideoClickListener(adapter, video);
  }

  @Override
  public void onClick(View view) {
    adapter.onVideoClick(video, view);
  }
}
