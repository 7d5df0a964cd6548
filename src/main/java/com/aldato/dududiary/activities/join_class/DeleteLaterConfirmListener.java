/*
 * Dialog click listener bound to one SameStudentsExistInClassActivity; each click is passed on,
 * dialog and button index included, to that activity's onDeleteLaterConfirmed, so the decision
 * logic stays in the activity.
 */
package com.aldato.dududiary.activities.join_class;

import android.content.DialogInterface;

final class DeleteLaterConfirmListener implements DialogInterface.OnClickListener {

    private final SameStudentsExistInClassActivity owner;

    private DeleteLaterConfirmListener(SameStudentsExistInClassActivity owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener createListener(SameStudentsExistInClassActivity activity) {
        return new DeleteLaterConfirmListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onDeleteLaterConfirmed(dialog, which);
    }
}
