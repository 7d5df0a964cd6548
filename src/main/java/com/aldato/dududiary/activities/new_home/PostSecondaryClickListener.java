package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.models.DDPost;

/**
 * Hands the captured post and the clicked view to adapter.openEvaluationResult. It keeps no other
 * state.
 */
final class PostSecondaryClickListener implements View.OnClickListener {
    private final SocialPostListAdapter adapter;
    private final DDPost post;

    private PostSecondaryClickListener(SocialPostListAdapter adapter, DDPost post) {
        this.adapter = adapter;
        this.post = post;
    }

    public static View.OnClickListener create(
            SocialPostListAdapter adapter,
            DDPost post
    ) {
        return new PostSecondaryClickListener(adapter, post);
    }

    @Override
    public void onClick(View v) {
        adapter.openEvaluationResult(post, v);
    }
}
