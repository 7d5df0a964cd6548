/*
 * Connects a name-entry dialog's buttons to the child profile fragment. The listener captures both
 * at creation and does no work itself, so any handling of the entered text and of the button
 * happens in saveName.
 */
package com.aldato.dududiary.activities.fragments;

import android.content.DialogInterface;

import com.aldato.dududiary.views.EditTextDialog;

/**
 * Links one EditTextDialog to the fragment. A button click passes that dialog, plus the
 * DialogInterface and button index, to the fragment's saveName.
 */
final class DialogClickListenerWithOption implements DialogInterface.OnClickListener
{
    private final SettingsChildProfileFragment fragment;
    /**
     * Kept separately because onClick receives only the generic DialogInterface, not the
     * EditTextDialog type that saveName is given.
     */
    private final EditTextDialog target;

    private DialogClickListenerWithOption(SettingsChildProfileFragment settingschildprofilefragment, EditTextDialog edittextdialog)
    {
        fragment = settingschildprofilefragment;
        target = edittextdialog;
    }

    public static DialogInterface.OnClickListener create(SettingsChildProfileFragment settingschildprofilefragment, EditTextDialog edittextdialog)
    {
        return new DialogClickListenerWithOption(settingschildprofilefragment, edittextdialog);
    }

    private static DialogInterface.OnClickListener createFor(SettingsChildProfileFragment settingschildprofilefragment, EditTextDialog edittextdialog)
    {
        return new DialogClickListenerWithOption(settingschildprofilefragment, edittextdialog);
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.saveName(target, dialoginterface, i);
    }
}
