package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.models.DDPost;

/**
 * Captures a post and its position at creation and passes both unchanged to showMoreMenu. A
 * later shift in the list does not update position.
 */
final class PostPositionClickListener implements View.OnClickListener {
    private final SocialPostListAdapter adapter;
    private final DDPost post;
    private final int position;

    private PostPositionClickListener(
            SocialPostListAdapter adapter,
            DDPost post, int position
    ) {
        this.adapter = adapter;
        this.post = post;
        this.position = position;
    }

    public static View.OnClickListener create(
            SocialPostListAdapter adapter, DDPost post,
            int position
    ) {
        return new PostPositionClickListener(adapter, post, position);
    }

    @Override
    public void onClick(View v) {
        adapter.showMoreMenu(post, position, v);
    }
}
