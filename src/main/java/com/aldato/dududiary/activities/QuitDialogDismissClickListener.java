/*
 * Click listener bound to one DDAlertDialog. A click calls the static
 * MyClassInfoActivity.dismissQuitDialog with that dialog and the clicked view, without holding the
 * activity itself.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

final class QuitDialogDismissClickListener implements View.OnClickListener {
    private final DDAlertDialog actionView;

    private QuitDialogDismissClickListener(DDAlertDialog actionView) {
        this.actionView = actionView;
    }

    public static View.OnClickListener create(DDAlertDialog actionView) {
        return new QuitDialogDismissClickListener(actionView);
    }

    @Override
    public void onClick(View view) {
        MyClassInfoActivity.dismissQuitDialog(actionView, view);
    }
}
