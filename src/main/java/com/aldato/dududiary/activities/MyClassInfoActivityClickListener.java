package com.aldato.dududiary.activities;

import android.view.View;

/**
 * Click listener that passes its captured activity and the clicked view to the static
 * MyClassInfoActivity.showOptionsMenu.
 */
final class MyClassInfoActivityClickListener implements View.OnClickListener {
    private final MyClassInfoActivity activity;

    private MyClassInfoActivityClickListener(MyClassInfoActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MyClassInfoActivity activity) {
        return new MyClassInfoActivityClickListener(activity);
    }

    private static View.OnClickListener newInstance(MyClassInfoActivity activity) {
        return new MyClassInfoActivityClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        MyClassInfoActivity.showOptionsMenu(activity, v);
    }
}
