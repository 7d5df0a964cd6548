package com.aldato.dududiary.activities.adapters;

import android.view.View;

import com.aldato.dududiary.models.DDPost;

/**
 * Holds one post. onClick passes it and the clicked view to adapter.onPostAvatarClick.
 */
final class PostAvatarClickListener implements View.OnClickListener {
  private final PostListAdapter adapter;
  private final DDPost post;

  private PostAvatarClickListener(PostListAdapter adapter, DDPost post) {
    this.adapter = adapter;
    this.post = post;
  }

  public static View.OnClickListener create(PostListAdapter adapter, DDPost post) {
    return new PostAvatarClickListener(adapter, post);
  }

  private static View.OnClickListener newListener(PostListAdapter adapter, DDPost post) {
    return new PostAvatarClickListener(adapter, post);
  }

  @Override
  public void onClick(View view) {
    adapter.onPostAvatarClick(post, view);
  }
}
