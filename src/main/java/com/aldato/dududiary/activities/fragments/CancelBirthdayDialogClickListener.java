package com.aldato.dududiary.activities.fragments;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared instance serves every dialog. Each click cancels the
 * clicked dialog.
 */
final class CancelBirthdayDialogClickListener implements android.content.DialogInterface.OnClickListener
{
    private static final CancelBirthdayDialogClickListener INSTANCE = new CancelBirthdayDialogClickListener();

    private CancelBirthdayDialogClickListener()
    {
    }

    public static android.content.DialogInterface.OnClickListener getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
