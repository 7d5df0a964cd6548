/*
 * Binds one comment, its row position, the row's view holder and a layout to a dialog button, and
 * forwards each button click with those values plus the dialog and which to
 * owner.onCommentDialogClick. Instances come only from create, since the constructor is private.
 */
package com.aldato.dududiary.activities.new_home;

import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.aldato.dududiary.models.DDComment;

final class CommentDialogClickListener implements DialogInterface.OnClickListener {
    private final SocialPostListAdapter$2 owner;
    private final DDComment comment;
    /**
     * Fixed when the listener is built, so if rows shift before the click the old position is
     * still passed.
     */
    private final int position;
    private final SocialPostListAdapter.ViewHolder holder;
    private final LinearLayout layout;

    private CommentDialogClickListener(
            SocialPostListAdapter$2 owner,
            DDComment comment, int position,
            SocialPostListAdapter.ViewHolder holder, LinearLayout layout
    ) {
        this.owner = owner;
        this.comment = comment;
        this.position = position;
        this.holder = holder;
        this.layout = layout;
    }

    public static DialogInterface.OnClickListener create(
            SocialPostListAdapter$2 owner,
            DDComment comment, int position,
            SocialPostListAdapter.ViewHolder holder, LinearLayout layout
    ) {
        return new CommentDialogClickListener(owner, comment, position, holder, layout);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onCommentDialogClick(comment, position, holder, layout, dialog, which);
    }
}
