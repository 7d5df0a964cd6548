package com.aldato.dududiary.activities.new_home;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes all four item-click arguments, including row position i and row id l, unchanged to
 * activity.onClassSwitchClick.
 */
final class MainItemClickListener implements AdapterView.OnItemClickListener {
    private final MainActivity activity;

    private MainItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(MainActivity activity) {
        return new MainItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        activity.onClassSwitchClick(adapterView, view, i, l);
    }
}
