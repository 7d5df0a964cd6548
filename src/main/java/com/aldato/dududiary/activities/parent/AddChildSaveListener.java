/*
 * Holds the activity and the dialog in final fields set once at construction, so each instance
 * always forwards to the same pair. Instances are made only through the static create method,
 * which returns the general View.OnClickListener type rather than this class.
 */
package com.aldato.dududiary.activities.parent;

import android.app.AlertDialog;
import android.view.View;

/**
 * Forwards a save click to onCameraOptionClicked, passing along the dialog captured at creation and
 * the clicked view.
 */
final class AddChildSaveListener implements View.OnClickListener {
    private final ParentAddChildActivity activity;
    private final AlertDialog dialog;

    private AddChildSaveListener(ParentAddChildActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(ParentAddChildActivity activity, AlertDialog dialog) {
        return createInstance(activity, dialog);
    }

    private static View.OnClickListener createInstance(ParentAddChildActivity activity, AlertDialog dialog) {
        return new AddChildSaveListener(activity, dialog);
    }

    @Override
    public void onClick(View v) {
        activity.onCameraOptionClicked(dialog, v);
    }
}
