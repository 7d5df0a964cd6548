package com.aldato.dududiary.activities.fragments;

import android.content.DialogInterface;

/**
 * Holds no state, so a single shared instance is reused. Each click cancels
 * the clicked dialog.
 */
final class CancelChildDialogClickListener implements android.content.DialogInterface.OnClickListener
{
    private static final CancelChildDialogClickListener INSTANCE = new CancelChildDialogClickListener();

    private CancelChildDialogClickListener()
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
