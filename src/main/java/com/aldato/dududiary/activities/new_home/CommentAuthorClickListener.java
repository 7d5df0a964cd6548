package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.models.DDComment;

/**
 * Bound to one comment. On click it forwards the comment and view to
 * SocialPostListAdapter.onCommentAuthorClick. create and createInternal build identical instances.
 */
final class CommentAuthorClickListener implements View.OnClickListener {
    private final SocialPostListAdapter adapter;
    private final DDComment comment;

    private CommentAuthorClickListener(SocialPostListAdapter adapter, DDComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    public static View.OnClickListener create(SocialPostListAdapter adapter, DDComment comment) {
        return new CommentAuthorClickListener(adapter, comment);
    }

    private static View.OnClickListener createInternal(SocialPostListAdapter adapter, DDComment comment) {
        return new CommentAuthorClickListener(adapter, comment);
    }

    @Override
    public void onClick(View view) {
        adapter.onCommentAuthorClick(comment, view);
    }
}
