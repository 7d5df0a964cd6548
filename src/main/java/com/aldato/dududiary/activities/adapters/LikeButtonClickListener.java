package com.aldato.dududiary.activities.adapters;

import android.view.View;

import com.aldato.dududiary.models.DDPost;

/**
 * Holds one post. onClick passes it and the clicked view to adapter.onLikeClick.
 */
final class LikeButtonClickListener implements View.OnClickListener {
  private final PostListAdapter adapter;
  private final DDPost post;

  private LikeButtonClickListener(PostListAdapter adapter, DDPost post) {
    this.adapter = adapter;
    this.post = post;
  }

  public static View.OnClickListener create(PostListAdapter adapter, DDPost post) {
    return new LikeButtonClickListener(adapter, post);
  }

  private static View.OnClickListener newListener(PostListAdapter adapter, DDPost post) {
    return new LikeButtonClickListener(adapter, post);
  }

  @Override
  public void onClick(View view) {
    adapter.onLikeClick(post, view);
  }
}
