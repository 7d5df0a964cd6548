/*
 * Routes a long click on a view to the archive long-press handler of one ImageDetailFragment. It
 * goes through the fragment's static dispatch method because that handler is private. The fragment
 * installs this listener when its host is an ArchivePostDetailActivity.
 */
package com.aldato.dududiary.activities.fragments;

import android.view.View;

final class ArchiveLongClickListener
        implements android.view.View.OnLongClickListener
{
    private final ImageDetailFragment fragment;

    private ArchiveLongClickListener(ImageDetailFragment imagedetailfragment)
    {
        fragment = imagedetailfragment;
    }

    public static android.view.View.OnLongClickListener create(ImageDetailFragment imagedetailfragment)
    {
        return new ArchiveLongClickListener(imagedetailfragment);
    }

    private static android.view.View.OnLongClickListener createFor(ImageDetailFragment imagedetailfragment)
    {
        return new ArchiveLongClickListener(imagedetailfragment);
    }

    @Override
    public boolean onLongClick(View view)
    {
        return ImageDetailFragment.dispatchArchiveLongPress(fragment, view);
    }
}
