package com.aldato.dududiary.activities.join_class;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Binds a view click to one DDAlertDialog and dismisses that dialog; the
 * clicked view is ignored.
 */
final class CloseDialogListener implements View.OnClickListener{

    private final DDAlertDialog dialog;

    private CloseDialogListener(DDAlertDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener createListener(DDAlertDialog dialog) {
        return new CloseDialogListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
