/*
 * Forwards a tap on a comment's author name to the owning PostListAdapter's onCommentAuthorClick,
 * along with the comment fixed when the listener was built through the static create factory.
 * PostListAdapter attaches it to the first name of reply-style comments.
 */
package com.aldato.dududiary.activities.adapters;

import android.view.View;

import com.aldato.dududiary.models.DDComment;

final class CommentAuthorClickListener implements View.OnClickListener {
    private final PostListAdapter owner;

    private final DDComment comment;

    private CommentAuthorClickListener(PostListAdapter owner, DDComment comment) {
        this.owner = owner;

        this.comment = comment;
    }

    public static View.OnClickListener create(PostListAdapter owner, DDComment comment) {
        return new CommentAuthorClickListener(owner, comment);
    }

    private static View.OnClickListener createReply(PostListAdapter owner, DDComment comment) {
        return new CommentAuthorClickListener(owner, comment);
    }

    @Override
    public void onClick(View v) {
        owner.onCommentAuthorClick(comment, v);
    }
}
