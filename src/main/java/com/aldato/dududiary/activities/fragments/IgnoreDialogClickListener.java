/*
 * Gives dialogs a click handler that adds no action of its own, so a click has only the effect the
 * dialog itself gives it.
 */
package com.aldato.dududiary.activities.fragments;

import android.content.DialogInterface;

/**
 * One shared stateless instance. Clicks do nothing.
 */
final class IgnoreDialogClickListener implements android.content.DialogInterface.OnClickListener
{
    private static final IgnoreDialogClickListener INSTANCE = new IgnoreDialogClickListener();

    private IgnoreDialogClickListener()
    {
    }

    public static android.content.DialogInterface.OnClickListener getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // do nothing
    }
}
