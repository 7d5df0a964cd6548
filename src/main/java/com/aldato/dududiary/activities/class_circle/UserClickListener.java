/*
 * Ties a DDUser to a view click: onClick passes the stored user and the clicked view to
 * PostActivity.openTeacherArchive, so each user needs its own listener from create.
 */
package com.aldato.dududiary.activities.class_circle;

import android.view.View;

import com.aldato.dududiary.models.DDUser;

final class UserClickListener implements View.OnClickListener {
	private final PostActivity activity;
	private final DDUser user;

	private UserClickListener(PostActivity activity, DDUser user) {
		this.activity = activity;
		this.user = user;
	}

	private static View.OnClickListener createInternal(
			PostActivity activity, DDUser user) {
		return new UserClickListener(activity, user);
	}

	public static View.OnClickListener create(PostActivity activity, DDUser user) {
		return new UserClickListener(activity, user);
	}
	
	@Override
	public void onClick(View v) {
		activity.openTeacherArchive(user, v);
	}
}
