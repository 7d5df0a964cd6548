package com.aldato.dududiary.activities.fragments;

import android.content.DialogInterface;

/**
 * Pairs a fragment with the item array shown in the dialog. The fragment's saveGender
 * then gets the array, the dialog and the clicked index.
 */
final class DialogClickListenerWithItemsAndFragment implements android.content.DialogInterface.OnClickListener
{
    private final SettingsChildProfileFragment fragment;
    /**
     * Held by reference, so changes the caller makes to the array after creation are seen at click
     * time.
     */
    private final String items[];

    private DialogClickListenerWithItemsAndFragment(SettingsChildProfileFragment settingschildprofilefragment, String as[])
    {
        fragment = settingschildprofilefragment;
        items = as;
    }

    public static android.content.DialogInterface.OnClickListener create(SettingsChildProfileFragment settingschildprofilefragment, String as[])
    {
        return new DialogClickListenerWithItemsAndFragment(settingschildprofilefragment, as);
    }

    private static android.content.DialogInterface.OnClickListener createFor(SettingsChildProfileFragment settingschildprofilefragment, String as[])
    {
        return new DialogClickListenerWithItemsAndFragment(settingschildprofilefragment, as);
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.saveGender(items, dialoginterface, i);
    }
}
