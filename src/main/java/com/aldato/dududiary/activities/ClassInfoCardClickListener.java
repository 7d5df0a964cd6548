package com.aldato.dududiary.activities;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Forwards quit dialog clicks to the static MyClassInfoActivity.dismissQuitDialog.
 */
final class ClassInfoCardClickListener implements View.OnClickListener {
    private final DDAlertDialog actionView;

    private ClassInfoCardClickListener(DDAlertDialog actionView) {
        this.actionView = actionView;
    }

    /**
     * Each listener is bound to the one dialog passed in.
     */
    public static View.OnClickListener create(DDAlertDialog actionView) {
        return new ClassInfoCardClickListener(actionView);
    }

    @Override
    public void onClick(View view) {
        MyClassInfoActivity.dismissQuitDialog(actionView, view);
    }
}
