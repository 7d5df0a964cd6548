/*
 * Click listener bound to one DDAlertDialog. A click calls the static
 * DDWebViewActivity.dismissGuideDialog with that dialog and the clicked view, so no activity
 * reference is held.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

final class GuideDialogDismissClickListener implements View.OnClickListener {
    private final DDAlertDialog actionView;

    private GuideDialogDismissClickListener(DDAlertDialog actionView) {
        this.actionView = actionView;
    }

    public static View.OnClickListener create(DDAlertDialog actionView) {
        return new GuideDialogDismissClickListener(actionView);
    }

    @Override
    public void onClick(View view) {
        DDWebViewActivity.dismissGuideDialog(actionView, view);
    }
}
