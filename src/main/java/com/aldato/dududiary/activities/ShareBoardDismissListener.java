/*
 * Dismiss listener that, when its ShareBoardPopup closes, calls the popup's cleanupListeners,
 * which clears the listeners held by the popup's share service config.
 */
package com.aldato.dududiary.activities;

import android.widget.PopupWindow;

final class ShareBoardDismissListener implements PopupWindow.OnDismissListener {
    private final ShareBoardPopup owner;

    private ShareBoardDismissListener(ShareBoardPopup owner) {
        this.owner = owner;
    }

    public static PopupWindow.OnDismissListener create(ShareBoardPopup owner) {
        return new ShareBoardDismissListener(owner);
    }

    @Override
    public void onDismiss() {
        owner.cleanupListeners();
    }
}
