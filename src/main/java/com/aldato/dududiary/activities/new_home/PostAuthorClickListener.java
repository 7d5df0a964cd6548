package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.models.DDPost;

/**
 * Bound to one post. On click it forwards the post and view to SocialPostListAdapter.onPostAuthorClick.
 * create and createInternal build identical instances.
 */
final class PostAuthorClickListener implements View.OnClickListener {
    private final SocialPostListAdapter adapter;
    private final DDPost post;

    private PostAuthorClickListener(SocialPostListAdapter adapter, DDPost post) {
        this.adapter = adapter;
        this.post = post;
    }

    public static View.OnClickListener create(SocialPostListAdapter adapter, DDPost post) {
        return new PostAuthorClickListener(adapter, post);
    }

    private static View.OnClickListener createInternal(SocialPostListAdapter adapter, DDPost post) {
        return new PostAuthorClickListener(adapter, post);
    }

    @Override
    public void onClick(View view) {
        adapter.onPostAuthorClick(post, view);
    }
}
