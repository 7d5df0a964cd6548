/*
 * Passes a dialog click to one SettingsChildProfileFragment's reopenNameDialog, together with the
 * dialog and the button index, so the fragment decides how the name dialog is shown again.
 */
package com.aldato.dududiary.activities.fragments;

import android.content.DialogInterface;

final class ReopenNameDialogClickListener implements android.content.DialogInterface.OnClickListener
{
    private final SettingsChildProfileFragment fragment;

    private ReopenNameDialogClickListener(SettingsChildProfileFragment settingschildprofilefragment)
    {
        fragment = settingschildprofilefragment;
    }

    public static android.content.DialogInterface.OnClickListener create(SettingsChildProfileFragment settingschildprofilefragment)
    {
        return new ReopenNameDialogClickListener(settingschildprofilefragment);
    }

    private static android.content.DialogInterface.OnClickListener createFor(SettingsChildProfileFragment settingschildprofilefragment)
    {
        return new ReopenNameDialogClickListener(settingschildprofilefragment);
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The only state read here is the fragment reference, so one listener can serve several
        // buttons, which the index then tells apart.
        fragment.reopenNameDialog(dialoginterface, i);
    }
}
