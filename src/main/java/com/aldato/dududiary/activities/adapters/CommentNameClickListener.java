/*
 * Forwards a tap on the author name of a plain comment, one with no reply target, to
 * PostListAdapter.onCommentNameClick. It passes along the comment fixed at construction, and the
 * adapter obtains one instance per comment through the static create factory.
 */
package com.aldato.dududiary.activities.adapters;

import android.view.View;

import com.aldato.dududiary.models.DDComment;

final class CommentNameClickListener implements View.OnClickListener {
    private final PostListAdapter owner;

    private final DDComment comment;

    private CommentNameClickListener(PostListAdapter owner, DDComment comment) {
        this.owner = owner;

        this.comment = comment;
    }

    public static View.OnClickListener create(PostListAdapter owner, DDComment comment) {
        return new CommentNameClickListener(owner, comment);
    }

    private static View.OnClickListener createAlt(PostListAdapter owner, DDComment comment) {
        return new CommentNameClickListener(owner, comment);
    }

    @Override
    public void onClick(View v) {
        owner.onCommentNameClick(comment, v);
    }
}
