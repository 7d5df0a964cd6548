/*
 * Dialog button listener that forwards each click, with the context captured at creation, the
 * dialog and the pressed button, to DDUtils.onContextDialogClick.
 */
package com.aldato.dududiary.utilities;

import android.content.Context;
import android.content.DialogInterface;

final class ContextDialogClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    private ContextDialogClickListener(Context context) {
        this.context = context;
    }

    public static DialogInterface.OnClickListener create(Context context) {
        return new ContextDialogClickListener(context);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DDUtils.onContextDialogClick(context, dialog, which);
    }
}
