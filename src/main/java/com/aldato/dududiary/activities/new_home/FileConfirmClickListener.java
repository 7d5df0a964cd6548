/*
 * Dialog button listener bound to a ForceUpdateCallback and a File: on click it calls installApk
 * on that owner with the file, the dialog and the id of the pressed button. Instances come only
 * from create, which delegates to createInternal.
 */
package com.aldato.dududiary.activities.new_home;

import android.content.DialogInterface;

import java.io.File;

final class FileConfirmClickListener implements DialogInterface.OnClickListener {
    private final ForceUpdateCallback owner;
    private final File file;

    private FileConfirmClickListener(ForceUpdateCallback owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    private static DialogInterface.OnClickListener createInternal(ForceUpdateCallback owner, File file) {
        return new FileConfirmClickListener(owner, file);
    }

    public static DialogInterface.OnClickListener create(ForceUpdateCallback owner, File file) {
        return createInternal(owner, file);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.installApk(file, dialog, which);
    }
}
