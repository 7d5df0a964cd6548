package com.aldato.dududiary.activities.new_home;

import android.app.Dialog;
import android.view.View;

import com.aldato.dududiary.models.DDUser;

/**
 * Bound to one user and one dialog at creation. A click passes the user, the dialog and the
 * clicked view to activity.openTeacherArchive.
 */
final class MainUserDialogClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final DDUser user;
    private final Dialog dialog;

    private MainUserDialogClickListener(MainActivity activity, DDUser user, Dialog dialog) {
        this.activity = activity;
        this.user = user;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(MainActivity activity, DDUser user, Dialog dialog) {
        return new MainUserDialogClickListener(activity, user, dialog);
    }

    @Override
    public void onClick(View v) {
        activity.openTeacherArchive(user, dialog, v);
    }
}
