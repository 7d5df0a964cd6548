package com.aldato.dududiary.activities.join_class;

import android.content.DialogInterface;

/**
 * Forwards the dialog click, with its DialogInterface and button index, to
 * owner.onStudentConfirmed.
 */
final class OldDataDeletedListener implements DialogInterface.OnClickListener {

    private final SameStudentsExistInClassActivity owner;

    private OldDataDeletedListener(SameStudentsExistInClassActivity owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener createListener(SameStudentsExistInClassActivity activity) {
        return new OldDataDeletedListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onStudentConfirmed(dialog, which);
    }
}
