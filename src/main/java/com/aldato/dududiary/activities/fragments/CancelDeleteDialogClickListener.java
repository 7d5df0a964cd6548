package com.aldato.dududiary.activities.fragments;

import android.content.DialogInterface;

/**
 * Holds no state, so every caller shares INSTANCE. Each click cancels
 * the clicked dialog.
 */
final class CancelDeleteDialogClickListener implements android.content.DialogInterface.OnClickListener
{
    private static final CancelDeleteDialogClickListener INSTANCE = new CancelDeleteDialogClickListener();

    private CancelDeleteDialogClickListener()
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
