/*
 * Turns each finished layout pass of the observed view tree into a call asking the PostActivity to
 * dismiss its popup when the keyboard is hidden; the listener keeps only the activity reference.
 */
package com.aldato.dududiary.activities.class_circle;

import android.view.ViewTreeObserver;

final class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
	private final PostActivity activity;

	private GlobalLayoutHandler(PostActivity activity) {
		this.activity = activity;
	}

	private static ViewTreeObserver.OnGlobalLayoutListener createInternal(PostActivity activity) {
		return new GlobalLayoutHandler(activity);
	}

	public static ViewTreeObserver.OnGlobalLayoutListener create(PostActivity activity) {
		return new GlobalLayoutHandler(activity);
	}

	@Override
	public void onGlobalLayout() {
		activity.dismissPopupIfKeyboardHidden();
	}
}
