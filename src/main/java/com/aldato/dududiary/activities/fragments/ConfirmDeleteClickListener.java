/*
 * Forwards a click in a delete confirmation dialog to one SettingsChildProfileFragment. The dialog
 * and the clicked button index are passed on untouched, so the fragment's onConfirmDelete decides
 * what the button means.
 */
package com.aldato.dududiary.activities.fragments;

import android.content.DialogInterface;

final class ConfirmDeleteClickListener implements android.content.DialogInterface.OnClickListener
{
    private final SettingsChildProfileFragment fragment;

    private ConfirmDeleteClickListener(SettingsChildProfileFragment settingschildprofilefragment)
    {
        fragment = settingschildprofilefragment;
    }

    public static android.content.DialogInterface.OnClickListener create(SettingsChildProfileFragment settingschildprofilefragment)
    {
        return new ConfirmDeleteClickListener(settingschildprofilefragment);
    }

    private static android.content.DialogInterface.OnClickListener createFor(SettingsChildProfileFragment settingschildprofilefragment)
    {
        return new ConfirmDeleteClickListener(settingschildprofilefragment);
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The listener keeps no state besides the fragment, so all handling, including which
        // button was pressed, is left to the fragment.
        fragment.onConfirmDelete(dialoginterface, i);
    }
}
