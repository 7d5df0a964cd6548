package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.models.DDPost;

/**
 * Forwards a click to adapter.onPostLikeToggle with the post captured at creation and the clicked view.
 */
final class LikeToggleClickListener implements View.OnClickListener {
    private final SocialPostListAdapter adapter;
    private final DDPost post;

    private LikeToggleClickListener(SocialPostListAdapter adapter, DDPost post) {
        this.adapter = adapter;
        this.post = post;
    }

    public static View.OnClickListener create(SocialPostListAdapter adapter, DDPost post) {
        return new LikeToggleClickListener(adapter, post);
    }

    @Override
    public void onClick(View v) {
        adapter.onPostLikeToggle(post, v);
    }
}
