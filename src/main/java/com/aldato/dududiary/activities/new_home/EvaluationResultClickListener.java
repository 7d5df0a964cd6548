/*
 * Binds one DDPost to a click handler, so a tap reaches SocialPostListAdapter.openEvaluationResult
 * with that post. The post is fixed at creation, so a view that later shows another post needs a
 * new listener.
 */
package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.models.DDPost;

/**
 * Hands the captured post and the clicked view to adapter.openEvaluationResult. It keeps no other
 * state.
 */
final class EvaluationResultClickListener implements View.OnClickListener {
    private final SocialPostListAdapter adapter;
    private final DDPost post;

    private EvaluationResultClickListener(SocialPostListAdapter adapter, DDPost post) {
        this.adapter = adapter;
        this.post = post;
    }

    /**
     * Returns a new listener on each call, and nothing is cached.
     */
    public static View.OnClickListener create(
            SocialPostListAdapter adapter,
            DDPost post
    ) {
        return new EvaluationResultClickListener(adapter, post);
    }

    @Override
    public void onClick(View v) {
        adapter.openEvaluationResult(post, v);
    }
}
