package com.aldato.dududiary.activities.fragments;

import android.content.DialogInterface;

/**
 * Holds no state, so every caller shares INSTANCE. Clicks are passed to the static
 * cancelDeleteDialog handler.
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
        SettingsChildProfileFragment.cancelDeleteDialog(dialoginterface, i);
    }
}
