package com.aldato.dududiary.activities.join_class;

import android.content.DialogInterface;

/**
 * Forwards the dialog click, with its DialogInterface and button index, to
 * owner.onDeleteLaterConfirmed.
 */
final class DeleteFailedListener implements DialogInterface.OnClickListener {

    private final SameStudentsExistInClassActivity owner;

    private DeleteFailedListener(SameStudentsExistInClassActivity owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener createListener(SameStudentsExistInClassActivity activity) {
        return new DeleteFailedListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onDeleteLaterConfirmed(dialog, which);
    }
}
