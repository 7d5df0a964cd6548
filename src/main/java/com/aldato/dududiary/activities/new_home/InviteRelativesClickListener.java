package com.aldato.dududiary.activities.new_home;

import android.view.View;

/**
 * Routes clicks to owner.onInviteClick. The owner stays referenced for as long as this listener is
 * attached.
 */
final class InviteRelativesClickListener implements View.OnClickListener {
    private final InviteRelativesActivity$1 owner;

    private InviteRelativesClickListener(InviteRelativesActivity$1 owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(InviteRelativesActivity$1 owner) {
        return new InviteRelativesClickListener(owner);
    }

    @Override
    public void onClick(View v) {
        owner.onInviteClick(v);
    }
}
