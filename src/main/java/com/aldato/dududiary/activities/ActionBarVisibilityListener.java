/*
 * Passes each visibility change that the image viewer reports on to an ArchivePostDetailActivity.
 * The action bar captured at creation goes along with it to setPanelVisible. The constructor is
 * private, so instances come only from the static factory methods.
 */
package com.aldato.dududiary.activities;

import android.support.v7.app.ActionBar;

import com.aldato.dududiary.utilities.viewer.ImageViewerHelper;

final class ActionBarVisibilityListener implements ImageViewerHelper.ArchiveActionListener {

    private final ArchivePostDetailActivity activity;
    private final ActionBar actionBar;

    private ActionBarVisibilityListener(ArchivePostDetailActivity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    /**
     * The returned listener keeps strong references to both the activity and the action bar for as
     * long as the viewer holds on to it.
     */
    public static ImageViewerHelper.ArchiveActionListener create(ArchivePostDetailActivity activity, ActionBar actionBar) {
        return new ActionBarVisibilityListener(activity, actionBar);
    }

    private static ImageViewerHelper.ArchiveActionListener createPrivate(ArchivePostDetailActivity activity, ActionBar actionBar) {
        return new ActionBarVisibilityListener(activity, actionBar);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // The activity decides what showing or hiding means. This listener only forwards the flag
        // with the stored action bar.
        activity.setPanelVisible(actionBar, isVisible);
    }
}
