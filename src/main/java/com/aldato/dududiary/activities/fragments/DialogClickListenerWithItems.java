/*
 * Holds two parallel string arrays. On a dialog click it hands both arrays, the dialog and the
 * clicked index to the static SettingsChildProfileFragment.selectGenderCode, so no fragment
 * instance is captured.
 */
package com.aldato.dududiary.activities.fragments;

import android.content.DialogInterface;

final class DialogClickListenerWithItems implements android.content.DialogInterface.OnClickListener
{
    /**
     * Labels and their codes are kept at matching positions, and this class stores the arrays as
     * given without copying them.
     */
    private final String items[];
    private final String itemValues[];

    private DialogClickListenerWithItems(String items[], String itemValues[])
    {
        this.items = items;
        this.itemValues = itemValues;
    }

    public static android.content.DialogInterface.OnClickListener create(String items[], String itemValues[])
    {
        return new DialogClickListenerWithItems(items, itemValues);
    }

    private static android.content.DialogInterface.OnClickListener createFor(String items[], String itemValues[])
    {
        return new DialogClickListenerWithItems(items, itemValues);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        SettingsChildProfileFragment.selectGenderCode(items, itemValues, dialog, which);
    }
}
