package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.models.DDComment;

/**
 * Forwards a click to adapter.onCommentReplyClick with the comment captured at creation. The clicked
 * view is passed along unchanged.
 */
final class CommentReplyClickListener implements View.OnClickListener {
    private final SocialPostListAdapter adapter;
    private final DDComment comment;

    private CommentReplyClickListener(SocialPostListAdapter adapter, DDComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    public static View.OnClickListener create(
            SocialPostListAdapter adapter,
            DDComment comment
    ) {
        return new CommentReplyClickListener(adapter, comment);
    }

    @Override
    public void onClick(View v) {
        adapter.onCommentReplyClick(comment, v);
    }
}
