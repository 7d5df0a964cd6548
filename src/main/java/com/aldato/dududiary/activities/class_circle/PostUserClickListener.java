/*
 * Pairs a user with a post so that a click on a view reaches PostActivity.sendComment with both of
 * them and the clicked view; each user and post pair needs its own listener built through create.
 */
package com.aldato.dududiary.activities.class_circle;

import android.view.View;

import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDUser;

final class PostUserClickListener implements View.OnClickListener {
	private final PostActivity activity;
	private final DDUser user;
	private final DDPost post;

	private PostUserClickListener(PostActivity activity, DDUser user, DDPost post) {
		this.activity = activity;
		this.user = user;
		this.post = post;
	}
	
	private static View.OnClickListener createInternal(
			PostActivity activity, DDUser user, DDPost post) {
		return new PostUserClickListener(activity, user, post);
	}

	public static View.OnClickListener create(PostActivity activity, DDUser user, DDPost post) {
		return new PostUserClickListener(activity, user, post);
	}
	
	@Override
	public void onClick(View v) {
		activity.sendComment(user, post, v);
	}
}
