/*
 * Wraps one DDAlertDialog in a click listener, so that a click hands that dialog and the clicked
 * view to the static MyClassInfoActivity.dismissGuideDialog.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

final class ClassInfoClickListener implements View.OnClickListener {
    private final DDAlertDialog actionView;

    private ClassInfoClickListener(DDAlertDialog actionView) {
        this.actionView = actionView;
    }

    /**
     * Each call returns a new listener bound to the given dialog.
     */
    public static View.OnClickListener create(DDAlertDialog actionView) {
        return new ClassInfoClickListener(actionView);
    }

    @Override
    public void onClick(View view) {
        MyClassInfoActivity.dismissGuideDialog(actionView, view);
    }
}
