package com.aldato.dududiary.activities.new_home;

import android.content.DialogInterface;

/**
 * Stateless, so one shared instance serves every dialog. Clicks go to the static
 * MainActivity.cancelDialogForDelete.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
    private static final DeleteCancelListener INSTANCE = new DeleteCancelListener();

    private DeleteCancelListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.cancelDialogForDelete(dialog, which);
    }
}
