package com.aldato.dududiary.activities.new_home;

import android.view.View;

/**
 * Routes clicks to owner.onAvatarClicked. The owner stays referenced for as long as this listener is
 * attached.
 */
final class InviteRelativesClickListener implements View.OnClickListener {
    private final InviteRelativesActivity owner;

    private InviteRelativesClickListener(InviteRelativesActivity owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(InviteRelativesActivity owner) {
        return new InviteRelativesClickListener(owner);
    }

    @Override
    public void onClick(View v) {
        owner.onAvatarClicked(v);
    }
}
