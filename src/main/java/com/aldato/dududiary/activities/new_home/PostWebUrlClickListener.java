/*
 * Bound to one post at creation; each click on the attached view hands that post and the clicked
 * view to adapter.openPostWebUrl.
 */
package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.models.DDPost;

final class PostWebUrlClickListener implements View.OnClickListener {
    private final SocialPostListAdapter adapter;
    /**
     * Captured once, so a click acts on this post, not on whatever the row shows later.
     */
    private final DDPost post;

    private PostWebUrlClickListener(SocialPostListAdapter adapter, DDPost post) {
        this.adapter = adapter;
        this.post = post;
    }

    public static View.OnClickListener create(
            SocialPostListAdapter adapter,
            DDPost post
    ) {
        return new PostWebUrlClickListener(adapter, post);
    }

    @Override
    public void onClick(View v) {
        adapter.openPostWebUrl(post, v);
    }
}
