package com.aldato.dududiary.activities.new_home;

import android.view.ViewTreeObserver;

/**
 * Calls activity.dismissCommentPopupOnKeyboardHidden on every global layout pass. It keeps firing until it is
 * removed from the ViewTreeObserver.
 */
final class MainGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final MainActivity activity;

    private MainGlobalLayoutListener(MainActivity activity) {
        this.activity = activity;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(MainActivity activity) {
        return new MainGlobalLayoutListener(activity);
    }

    @Override
    public void onGlobalLayout() {
        activity.dismissCommentPopupOnKeyboardHidden();
    }
}
