package com.aldato.dududiary.activities.new_home;

import android.view.View;

/**
 * Carries an index fixed at creation. A click passes that stored index, not a re-read one, to
 * onPostClick.
 */
final class IndexClickListener implements View.OnClickListener {
    private final SocialPostListAdapter adapter;
    private final int index;

    private IndexClickListener(SocialPostListAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    public static View.OnClickListener create(
            SocialPostListAdapter adapter,
            int index
    ) {
        return new IndexClickListener(adapter, index);
    }

    @Override
    public void onClick(View v) {
        adapter.onPostClick(index, v);
    }
}
