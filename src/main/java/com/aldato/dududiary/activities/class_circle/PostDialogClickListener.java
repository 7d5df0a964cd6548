/*
 * Binds one DDPost to a dialog's buttons: on any click, onClick forwards the stored post, the
 * dialog and the pressed button index to PostActivity.deletePost, which decides what that button
 * means.
 */
package com.aldato.dududiary.activities.class_circle;

import android.content.DialogInterface;

import com.aldato.dududiary.models.DDPost;

final class PostDialogClickListener implements DialogInterface.OnClickListener {
	private final PostActivity activity;
	private final DDPost post;

	private PostDialogClickListener(PostActivity activity, DDPost post) {
		this.activity = activity;
		this.post = post;
	}
	
	private static DialogInterface.OnClickListener createInternal(
			PostActivity activity, DDPost post) {
		return new PostDialogClickListener(activity, post);
	}

	public static DialogInterface.OnClickListener create(PostActivity activity, DDPost post) {
		return new PostDialogClickListener(activity, post);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deletePost(post, dialog, which);
	}
}
