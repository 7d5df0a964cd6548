/*
 * Dismiss callback tied to one SharePopup: whenever that popup closes, it asks the popup to clear
 * the listeners on its social service config.
 */
package com.aldato.dududiary.views;

import android.widget.PopupWindow;

final class SharePopupDismissListener implements PopupWindow.OnDismissListener {

    private final SharePopup sharePopup;
    
    private SharePopupDismissListener(SharePopup sharePopup) {
        this.sharePopup = sharePopup;
    }
    
    public static PopupWindow.OnDismissListener create(SharePopup sharePopup) {
        return new SharePopupDismissListener(sharePopup);
    }

    /**
     * Same construction as create.
     */
    private static PopupWindow.OnDismissListener createCopy(SharePopup sharePopup) {
        return new SharePopupDismissListener(sharePopup);
    }

    @Override
    public void onDismiss() {
        sharePopup.clearShareListeners();
    }
}
