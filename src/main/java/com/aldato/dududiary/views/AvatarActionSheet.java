/*
 * Two-item action sheet for changing an avatar: the parent ActionSheet reports taps to
 * onActionSheetItemClick, which turns the tapped position into a call on the AvatarListener set
 * through setListener(AvatarListener). Until a caller sets one, a do-nothing listener receives the
 * calls.
 */
package com.aldato.dududiary.views;

import android.content.Context;

import com.aldato.dududiary.R;

public class AvatarActionSheet extends ActionSheet implements ActionSheet.ActionSheetListener {
    private static final String TAG = AvatarActionSheet.class.getSimpleName();

    private Context context;
    private AvatarListener avatarListener;

    public AvatarActionSheet(Context context) {
        super(context, context.getString(R.string.action_sheet_title_update_avatar),
                R.string.action_sheet_menu_take_photo, R.string.action_sheet_menu_choose_from_gallery);

        // Default listener, so taps before setListener(AvatarListener) reach a no-op instead of a
        // null reference.
        avatarListener = new NoOpAvatarListener();

        // this is passed as the sheet's ActionSheetListener, not as the AvatarListener, so item
        // taps reach onActionSheetItemClick.
        setListener(this);
    }

    public interface AvatarListener {
        public void onTakePhoto();
        public void onChooseFromGallery();
    }

    @Override
    public void onActionSheetItemClick(int pos) {
        // Positions follow the order of the two menu resources passed to super: 0 is take photo, 1
        // is gallery, and any other position is ignored.
        switch (pos) {
            case 0:
                avatarListener.onTakePhoto();
                break;
            case 1:
                avatarListener.onChooseFromGallery();
                break;
        }
    }

    public void setListener(AvatarListener listener) {
        avatarListener = listener;
    }

    private class NoOpAvatarListener implements AvatarListener {
        @Override
        public void onTakePhoto() {

        }

        @Override
        public void onChooseFromGallery() {

        }
    }


}
