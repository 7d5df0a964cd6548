/*
 * Each create call yields a new listener bound to one MyClassInfoActivity. No check or
 * confirmation is made in this class before deleteClass runs, so each click leads to one call.
 */
package com.aldato.dududiary.activities;

import android.view.View;

/**
 * Click listener that passes the clicked view to deleteClass on its captured
 * MyClassInfoActivity.
 */
final class DeleteClassClickListener implements View.OnClickListener {
    private final MyClassInfoActivity activity;

    private DeleteClassClickListener(MyClassInfoActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MyClassInfoActivity activity) {
        return new DeleteClassClickListener(activity);
    }

    private static View.OnClickListener newInstance(MyClassInfoActivity activity) {
        return new DeleteClassClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.deleteClass(v);
    }
}
