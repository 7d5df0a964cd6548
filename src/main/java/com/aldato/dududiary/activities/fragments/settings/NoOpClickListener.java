/*
 * One instance, shared by every gender dialog, handles the Cancel button by calling the fragment's
 * static doNothing, so the click adds no action of its own.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    private static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsUserProfileFragment.doNothing(dialog, which);
    }
}
