/*
 * Forwards each click on a view, with that view, to deleteOldRecords of the
 * SameStudentsExistInClassDialogHandler it was created with.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;

final class DeleteNowListener implements View.OnClickListener{

    private final SameStudentsExistInClassDialogHandler sc;

    private DeleteNowListener(SameStudentsExistInClassDialogHandler sc) {
        this.sc = sc;
    }

    public static View.OnClickListener createListener(SameStudentsExistInClassDialogHandler sc) {
        return new DeleteNowListener(sc);
    }

    @Override
    public void onClick(View v) {
        sc.deleteOldRecords(v);
    }
}
