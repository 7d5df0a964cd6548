/*
 * Click listener bound to one DDAlertDialog. A click calls the static
 * MyClassInfoActivity.dismissTransferDialog with that dialog and the clicked view, so only the
 * dialog is retained.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

final class TransferDialogDismissClickListener implements View.OnClickListener {
    private final DDAlertDialog actionView;

    private TransferDialogDismissClickListener(DDAlertDialog actionView) {
        this.actionView = actionView;
    }

    public static View.OnClickListener create(DDAlertDialog actionView) {
        return new TransferDialogDismissClickListener(actionView);
    }

    @Override
    public void onClick(View view) {
        MyClassInfoActivity.dismissTransferDialog(actionView, view);
    }
}
