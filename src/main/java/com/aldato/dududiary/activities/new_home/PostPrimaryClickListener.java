package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.models.DDPost;

/**
 * Hands the captured post and the clicked view to adapter.openPostWebUrl. It keeps no other state.
 */
final class PostPrimaryClickListener implements View.OnClickListener {
    private final SocialPostListAdapter adapter;
    private final DDPost post;

    private PostPrimaryClickListener(SocialPostListAdapter adapter, DDPost post) {
        this.adapter = adapter;
        this.post = post;
    }

    public static View.OnClickListener create(
            SocialPostListAdapter adapter,
            DDPost post
    ) {
        return new PostPrimaryClickListener(adapter, post);
    }

    @Override
    public void onClick(View v) {
        adapter.openPostWebUrl(post, v);
    }
}
