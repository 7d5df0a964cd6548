/*
 * Dialog click listener holding one SameStudentsExistInClassActivity and forwarding each click's
 * dialog and button index to its onStudentConfirmed, where the confirmation is handled.
 */
package com.aldato.dududiary.activities.join_class;

import android.content.DialogInterface;

final class StudentConfirmListener implements DialogInterface.OnClickListener {

    private final SameStudentsExistInClassActivity owner;

    private StudentConfirmListener(SameStudentsExistInClassActivity owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener createListener(SameStudentsExistInClassActivity activity) {
        return new StudentConfirmListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onStudentConfirmed(dialog, which);
    }
}
