/*
 * Connects a popup menu shown for one post row to the adapter: the row position and the PopupMenu
 * itself are captured at creation, and every item click is forwarded with them to
 * adapter.onMoreMenuItemClick.
 */
package com.aldato.dududiary.activities.new_home;

import android.view.MenuItem;

final class PostMenuItemListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    private final SocialPostListAdapter adapter;
    /**
     * Fixed at creation and not re-read on click, so it stays the position the menu was opened
     * for.
     */
    private final int position;
    private final android.support.v7.widget.PopupMenu popupMenu;

    private PostMenuItemListener(
            SocialPostListAdapter adapter, int position,
            android.support.v7.widget.PopupMenu popupMenu
    ) {
        this.adapter = adapter;
        this.position = position;
        this.popupMenu = popupMenu;
    }

    public static android.support.v7.widget.PopupMenu.OnMenuItemClickListener create(
            SocialPostListAdapter adapter,
            int position, android.support.v7.widget.PopupMenu popupMenu
    ) {
        return new PostMenuItemListener(adapter, position, popupMenu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns exactly what onMoreMenuItemClick reports for the chosen item.
        return adapter.onMoreMenuItemClick(position, popupMenu, item);
    }
}
