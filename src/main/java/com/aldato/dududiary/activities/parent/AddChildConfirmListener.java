/*
 * Binds a ParentAddChildActivity to one of its AlertDialogs so that a click on a view inside that
 * dialog reaches the activity's onGalleryOptionClicked, together with that dialog and the clicked
 * view.
 */
package com.aldato.dududiary.activities.parent;

import android.app.AlertDialog;
import android.view.View;

final class AddChildConfirmListener implements View.OnClickListener {
    private final ParentAddChildActivity activity;
    private final AlertDialog dialog;

    private AddChildConfirmListener(ParentAddChildActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Callers receive only the plain View.OnClickListener type, and the constructor stays private,
     * so create is the only way to build one.
     */
    public static View.OnClickListener create(ParentAddChildActivity activity, AlertDialog dialog) {
        return createInstance(activity, dialog);
    }

    private static View.OnClickListener createInstance(ParentAddChildActivity activity, AlertDialog dialog) {
        return new AddChildConfirmListener(activity, dialog);
    }

    @Override
    public void onClick(View v) {
        activity.onGalleryOptionClicked(dialog, v);
    }
}
