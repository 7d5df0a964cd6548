package com.aldato.dududiary.activities.fragments;

import android.content.DialogInterface;

/**
 * Carries both arrays so that the static selectGenderCode handler gets them along with the clicked
 * index. The arrays are held by reference, not copied.
 */
final class DialogClickListenerWithItems implements android.content.DialogInterface.OnClickListener
{
    private final String items[];
    private final String itemValues[];

    private DialogClickListenerWithItems(String as[], String as1[])
    {
        items = as;
        itemValues = as1;
    }

    public static android.content.DialogInterface.OnClickListener create(String as[], String as1[])
    {
        return new DialogClickListenerWithItems(as, as1);
    }

    private static android.content.DialogInterface.OnClickListener createFor(String as[], String as1[])
    {
        return new DialogClickListenerWithItems(as, as1);
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        SettingsChildProfileFragment.selectGenderCode(items, itemValues, dialoginterface, i);
    }
}
