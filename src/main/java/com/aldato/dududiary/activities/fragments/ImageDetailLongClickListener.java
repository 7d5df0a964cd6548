package com.aldato.dududiary.activities.fragments;

import android.view.View;

final class ImageDetailLongClickListener
    implements android.view.View.OnLongClickListener
{
    private final ImageDetailFragment fragment;

    private ImageDetailLongClickListener(ImageDetailFragment imagedetailfragment)
    {
        fragment = imagedetailfragment;
    }

    public static android.view.View.OnLongClickListener create(ImageDetailFragment imagedetailfragment)
    {
        return new ImageDetailLongClickListener(imagedetailfragment);
    }

    private static android.view.View.OnLongClickListener createFor(ImageDetailFragment imagedetailfragment)
    {
        return new ImageDetailLongClickListener(imagedetailfragment);
    }

    @Override
    public boolean onLongClick(View view)
    {
        return fragment.onImageLongPress(view);
    }
}
