package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.models.DDLike;

/**
 * Forwards a click to adapter.onLikeAuthorClick with the like captured when the listener was created,
 * plus the clicked view.
 */
final class LikeClickListener implements View.OnClickListener {
    private final SocialPostListAdapter adapter;
    private final DDLike like;

    private LikeClickListener(SocialPostListAdapter adapter, DDLike like) {
        this.adapter = adapter;
        this.like = like;
    }

    public static View.OnClickListener create(
            SocialPostListAdapter adapter,
            DDLike like
    ) {
        return new LikeClickListener(adapter, like);
    }

    @Override
    public void onClick(View v) {
        adapter.onLikeAuthorClick(like, v);
    }
}
