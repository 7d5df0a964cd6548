/*
 * Routes a long click to whichever of two fragments the listener was built for. The constructor
 * that was used sets one fragment field and leaves the other null. onLongClick checks the video
 * field first and falls back to the image fragment. The fragment's return value becomes the
 * listener's and decides whether the long click counts as consumed.
 */
package com.aldato.dududiary.activities.fragments;

import android.view.View;

/**
 * Forwards long clicks on the image to ImageDetailFragment.onImageLongPress, or on the video's
 * filter view to VideoDetailFragment.onImageLongClick. It is installed only when the host is
 * ImageDetailActivity.
 */
final class ImageDetailLongClickListener
    implements android.view.View.OnLongClickListener
{
    private final ImageDetailFragment fragment;
    private final VideoDetailFragment videoFragment;

    private ImageDetailLongClickListener(ImageDetailFragment imagedetailfragment)
    {
        fragment = imagedetailfragment;
        videoFragment = null;
    }

    private ImageDetailLongClickListener(VideoDetailFragment fragment) {
        this.fragment = null;
        this.videoFragment = fragment;
    }

    public static android.view.View.OnLongClickListener create(ImageDetailFragment imagedetailfragment)
    {
        return new ImageDetailLongClickListener(imagedetailfragment);
    }

    private static android.view.View.OnLongClickListener createFor(ImageDetailFragment imagedetailfragment)
    {
        return new ImageDetailLongClickListener(imagedetailfragment);
    }

    public static View.OnLongClickListener create(VideoDetailFragment fragment){
        return new ImageDetailLongClickListener(fragment);
    }

    @Override
    public boolean onLongClick(View view)
    {
        // A listener built for the image fragment has videoFragment null, so it always takes the
        // image branch.
        if (videoFragment != null) {
            return videoFragment.onImageLongClick(view);
        }
        return fragment.onImageLongPress(view);
    }
}
