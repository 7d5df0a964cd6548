package com.aldato.dududiary.activities.new_home;

import android.content.DialogInterface;

/**
 * Stateless, so one shared instance serves every dialog. It forwards the dialog and button id to
 * ForceUpdateCallback.dismissDialog.
 */
final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    private static final DialogDismissClickListener INSTANCE = new DialogDismissClickListener();

    private DialogDismissClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ForceUpdateCallback.dismissDialog(dialog, which);
    }
}
