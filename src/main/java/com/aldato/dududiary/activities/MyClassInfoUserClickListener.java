/*
 * Ties one DDUser and one DDAlertDialog to a MyClassInfoActivity$6 owner. A click passes the user,
 * the dialog and the clicked view, in that order, to owner.callParentPhone. Nothing is looked up
 * at click time, so the values used are exactly those given to create.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.views.DDAlertDialog;

final class MyClassInfoUserClickListener implements View.OnClickListener {
    private final MyClassInfoActivity$6 owner;
    private final DDUser                user;
    /**
     * Held for the listener's lifetime and only passed along. This class neither shows nor
     * dismisses it.
     */
    private final DDAlertDialog         itemView;

    private MyClassInfoUserClickListener(MyClassInfoActivity$6 owner,
                                         DDUser user,
                                         DDAlertDialog itemView) {
        this.owner = owner;
        this.user = user;
        this.itemView = itemView;
    }

    public static View.OnClickListener create(MyClassInfoActivity$6 owner,
                                              DDUser user,
                                              DDAlertDialog itemView) {
        return new MyClassInfoUserClickListener(owner, user, itemView);
    }

    private static View.OnClickListener newInstance(MyClassInfoActivity$6 owner,
                                                    DDUser user,
                                                    DDAlertDialog itemView) {
        return new MyClassInfoUserClickListener(owner, user, itemView);
    }

    @Override
    public void onClick(View v) {
        owner.callParentPhone(user, itemView, v);
    }
}
