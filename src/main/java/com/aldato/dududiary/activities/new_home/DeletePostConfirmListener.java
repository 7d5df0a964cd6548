package com.aldato.dududiary.activities.new_home;

import android.content.DialogInterface;

/**
 * Keeps an index fixed at creation. Each dialog click passes it, the dialog and which to
 * activity.deletePostConfirmed.
 */
final class DeletePostConfirmListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final int index;

    private DeletePostConfirmListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public static DialogInterface.OnClickListener create(MainActivity activity, int index) {
        return new DeletePostConfirmListener(activity, index);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deletePostConfirmed(index, dialog, which);
    }
}
