package com.aldato.dududiary.activities.join_class;

import android.content.DialogInterface;

/**
 * Stateless, so a single shared instance is reused. Each click dismisses
 * the clicked dialog.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    private static final DismissDialogListener INSTANCE = new DismissDialogListener();

    private DismissDialogListener() {}

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
