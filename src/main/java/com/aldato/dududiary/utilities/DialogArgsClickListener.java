/*
 * Dialog button listener that captures a context and two strings when created and passes them,
 * with the dialog and the pressed button index, to DDUtils.onDialogArgsClick on each click.
 * Instances come only from create.
 */
package com.aldato.dududiary.utilities;

import android.content.Context;
import android.content.DialogInterface;

final class DialogArgsClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final String first;
    private final String second;

    private DialogArgsClickListener(Context context, String first, String second) {
        this.context = context;
        this.first = first;
        this.second = second;
    }

    public static DialogInterface.OnClickListener create(Context context, String first, String second) {
        return new DialogArgsClickListener(context, first, second);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DDUtils.onDialogArgsClick(context, first, second, dialog, which);
    }
}
