package com.aldato.dududiary.activities.adapters;

import android.view.View;

import com.aldato.dududiary.models.DDPost;

/**
 * Holds one post. onClick passes it and the clicked view to adapter.onCommentButtonClick.
 */
final class CommentButtonClickListener implements View.OnClickListener {
  private final PostListAdapter adapter;
  private final DDPost post;

  private CommentButtonClickListener(PostListAdapter adapter, DDPost post) {
    this.adapter = adapter;
    this.post = post;
  }

  public static View.OnClickListener create(PostListAdapter adapter, DDPost post) {
    return new CommentButtonClickListener(adapter, post);
  }

  private static View.OnClickListener newListener(PostListAdapter adapter, DDPost post) {
    return new CommentButtonClickListener(adapter, post);
  }

  @Override
  public void onClick(View view) {
    adapter.onCommentButtonClick(post, view);
  }
}
