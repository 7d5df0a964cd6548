package com.aldato.dududiary.views;

import android.content.Context;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDPost;

/**
 * Options sheet of a post; its only option, delete, reports the post given at construction.
 */
public class DDPostOptionPopup extends DDActionSheetPopup implements DDActionSheetPopup.ActionSheetPopupCallback {

    private final DDPost post;

    private DDPostOptionPopupCallback postOptionCallback;

    public interface DDPostOptionPopupCallback {
        void deletePost(DDPost post);
    }

    public DDPostOptionPopup(Context context, DDPost post) {
        super(context, null, R.string.action_sheet_menu_delete_post);
        this.post = post;
        setCallback(this);
    }

    public void setPostOptionCallback(DDPostOptionPopupCallback callback) {
        postOptionCallback = callback;
    }

    @Override
    public void onActionSheetOptionSelected(int index) {
        if (index == 0 && postOptionCallback != null) {
            postOptionCallback.deletePost(post);
        }
    }
}
