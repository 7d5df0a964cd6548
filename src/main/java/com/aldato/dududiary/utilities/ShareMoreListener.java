/*
 * Handles the share popup's more action by passing the stored content and title to ShareHelper's
 * system chooser share.
 */
package com.aldato.dududiary.utilities;

import com.aldato.dududiary.views.SharePopup;

final class ShareMoreListener implements SharePopup.ShareActionListener {
    private final ShareHelper helper;
    private final String content;
    private final String title;

    private ShareMoreListener(ShareHelper helper, String content, String title) {
        this.helper = helper;
        this.content = content;
        this.title = title;
    }

    /**
     * ShareHelper passes the combined title and link as content and the body text as title, which
     * become the chooser's text and subject.
     */
    public static SharePopup.ShareActionListener create(ShareHelper helper, String content, String title) {
        return new ShareMoreListener(helper, content, title);
    }

    @Override
    public void onMoreClicked() {
        helper.shareViaSystemChooser(content, title);
    }
}
