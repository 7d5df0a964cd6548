/*
 * Binds one post to the delete button of its row. A tap forwards the post to
 * PostListAdapter.onPostMenuClick, which opens the post menu rather than deleting directly.
 * PostListAdapter attaches it only when that button is shown.
 */
package com.aldato.dududiary.activities.adapters;

import android.view.View;

import com.aldato.dududiary.models.DDPost;

final class PostDeleteClickListener implements View.OnClickListener {
    private final PostListAdapter owner;

    private final DDPost post;

    private PostDeleteClickListener(PostListAdapter owner, DDPost post) {
        this.owner = owner;

        this.post = post;
    }

    public static View.OnClickListener create(PostListAdapter owner, DDPost post) {
        return new PostDeleteClickListener(owner, post);
    }

    private static View.OnClickListener createAlt(PostListAdapter owner, DDPost post) {
        return new PostDeleteClickListener(owner, post);
    }

    @Override
    public void onClick(View v) {
        owner.onPostMenuClick(post, v);
    }
}
