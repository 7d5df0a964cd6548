package com.aldato.dududiary.activities.new_home;

import android.content.DialogInterface;

/**
 * Stateless, so one shared instance serves every dialog. Clicks go to the static
 * MainActivity.cancelDialogForHide.
 */
final class HideCancelListener implements DialogInterface.OnClickListener {
    private static final HideCancelListener INSTANCE = new HideCancelListener();

    private HideCancelListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.cancelDialogForHide(dialog, which);
    }
}
