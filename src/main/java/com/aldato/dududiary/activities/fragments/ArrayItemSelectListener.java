package com.aldato.dududiary.activities.fragments;

import com.aldato.dududiary.views.WheelDialog;

/**
 * Adapts a WheelDialog selection for the fragment. The wheel's selected position is passed to
 * the fragment's saveRelation together with the item array.
 */
final class ArrayItemSelectListener
    implements WheelDialog.WheelSelectListener
{
    private final SettingsChildProfileFragment fragment;
    private final String items[];

    private ArrayItemSelectListener(SettingsChildProfileFragment settingschildprofilefragment, String as[])
    {
        fragment = settingschildprofilefragment;
        items = as;
    }

    public static WheelDialog.WheelSelectListener create(SettingsChildProfileFragment settingschildprofilefragment, String as[])
    {
        return new ArrayItemSelectListener(settingschildprofilefragment, as);
    }

    private static WheelDialog.WheelSelectListener createFor(SettingsChildProfileFragment settingschildprofilefragment, String as[])
    {
        return new ArrayItemSelectListener(settingschildprofilefragment, as);
    }

    @Override
    public void onSelected(int i)
    {
        fragment.saveRelation(items, i);
    }
}
