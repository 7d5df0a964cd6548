/*
 * Forwards a tap on the replied-to user's name inside a reply comment to
 * PostListAdapter.onCommentReplyClick, with the comment bound at construction. The adapter builds
 * one instance per reply comment through create, so each span carries its own comment.
 */
package com.aldato.dududiary.activities.adapters;

import android.view.View;

import com.aldato.dududiary.models.DDComment;

final class CommentReplyClickListener implements View.OnClickListener {
    private final PostListAdapter owner;

    private final DDComment comment;

    private CommentReplyClickListener(PostListAdapter owner, DDComment comment) {
        this.owner = owner;

        this.comment = comment;
    }

    public static View.OnClickListener create(PostListAdapter owner, DDComment comment) {
        return new CommentReplyClickListener(owner, comment);
    }

    private static View.OnClickListener createReply(PostListAdapter owner, DDComment comment) {
        return new CommentReplyClickListener(owner, comment);
    }

    @Override
    public void onClick(View v) {
        owner.onCommentReplyClick(comment, v);
    }
}
