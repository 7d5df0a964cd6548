/*
 * View click listener that hands each click, with the clicked view, to goToMain on the
 * SameStudentsExistInClassDialogHandler given at creation.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;

final class DeleteLaterListener implements View.OnClickListener{

    private final SameStudentsExistInClassDialogHandler sc;

    private DeleteLaterListener(SameStudentsExistInClassDialogHandler sc) {
        this.sc = sc;
    }

    public static View.OnClickListener createListener(SameStudentsExistInClassDialogHandler sc) {
        return new DeleteLaterListener(sc);
    }

    @Override
    public void onClick(View v) {
        sc.goToMain(v);
    }
}
