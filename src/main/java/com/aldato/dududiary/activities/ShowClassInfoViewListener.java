package com.aldato.dududiary.activities;

import android.view.View;

/**
 * Click listener bound to one ShowClassInfoActivity. It passes the clicked view
 * to that activity's onExitClick.
 */
final class ShowClassInfoViewListener implements View.OnClickListener {
    private final ShowClassInfoActivity activity;

    private ShowClassInfoViewListener(ShowClassInfoActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ShowClassInfoActivity activity) {
        return new ShowClassInfoViewListener(activity);
    }

    private static View.OnClickListener newInstance(ShowClassInfoActivity activity) {
        return new ShowClassInfoViewListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onExitClick(v);
    }
}
