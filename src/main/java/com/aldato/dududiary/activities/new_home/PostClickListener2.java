package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.models.DDPost;

/**
 * Forwards a click to adapter.onPostLikeToggle with the post captured at creation and the clicked view.
 */
final class PostClickListener2 implements View.OnClickListener {
    private final SocialPostListAdapter adapter;
    private final DDPost post;

    private PostClickListener2(SocialPostListAdapter adapter, DDPost post) {
        this.adapter = adapter;
        this.post = post;
    }

    public static View.OnClickListener create(SocialPostListAdapter adapter, DDPost post) {
        return new PostClickListener2(adapter, post);
    }

    @Override
    public void onClick(View v) {
        adapter.onPostLikeToggle(post, v);
    }
}
