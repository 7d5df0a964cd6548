/*
 * Builds a two-option DDActionSheetPopup and registers itself as that sheet's callback, turning
 * the selected index into startCamera or startGallery on a separately set
 * DDImagePickerPopupCallback.
 */
package com.aldato.dududiary.views;

import android.content.Context;

import com.aldato.dududiary.R;

/**
 * Two-option sheet for picking a photo: option 0 takes one with the camera, option 1 chooses one
 * from the gallery.
 */
public class DDImagePickerPopup extends DDActionSheetPopup implements DDActionSheetPopup.ActionSheetPopupCallback {

    private DDImagePickerPopupCallback imagePickerCallback;

    public interface DDImagePickerPopupCallback {
        void startCamera();

        void startGallery();
    }

    public DDImagePickerPopup(Context context) {
        super(context, null, R.string.action_sheet_menu_take_photo, R.string.action_sheet_menu_choose_from_gallery);
        // The sheet reports its selections to this object; if another callback replaces it through
        // setCallback, the index is no longer turned into these calls.
        setCallback(this);
    }

    public void setImagePickerCallback(DDImagePickerPopupCallback callback) {
        imagePickerCallback = callback;
    }

    @Override
    public void onActionSheetOptionSelected(int index) {
        // A selection made before a callback is set is dropped.
        if (imagePickerCallback == null) {
            return;
        }
        // Any index other than 0 or 1 does nothing.
        if (index == 0) {
            imagePickerCallback.startCamera();
        } else if (index == 1) {
            imagePickerCallback.startGallery();
        }
    }
}
