/*
 * Binds one DDAlertDialog to a click. The dialog and the clicked view go to the static
 * MyClassInfoActivity.dismissUnusedDialog, so no activity instance is stored here.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

final class MyClassInfoItemClickListener implements View.OnClickListener {
    private final DDAlertDialog itemView;

    private MyClassInfoItemClickListener(DDAlertDialog itemView) {
        this.itemView = itemView;
    }

    public static View.OnClickListener create(DDAlertDialog itemView) {
        return new MyClassInfoItemClickListener(itemView);
    }

    private static View.OnClickListener newInstance(DDAlertDialog itemView) {
        return new MyClassInfoItemClickListener(itemView);
    }

    @Override
    public void onClick(View v) {
        MyClassInfoActivity.dismissUnusedDialog(itemView, v);
    }
}
