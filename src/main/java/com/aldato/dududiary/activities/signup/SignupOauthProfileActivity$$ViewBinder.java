/*
 * Binds the five views of the OAuth profile screen into fields of the target activity, and clears
 * them again. bind finds each id in the source through the finder, which treats the view as
 * required, then casts it into the matching field; the quoted text names that field in any error.
 * unbind sets the same five fields back to null so the activity stops holding the views.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class SignupOauthProfileActivity$$ViewBinder<T extends SignupOauthProfileActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each pair of calls finds a required view and then casts it to the declared type of its
		// field.
		view = finder.findRequiredView(source, R.id.teacher_role_tv, "field 'mTeacherRoleIv'");
		target.mTeacherRoleIv = finder.castView(view, R.id.teacher_role_tv, "field 'mTeacherRoleIv'");
		view = finder.findRequiredView(source, R.id.parent_role_tv, "field 'mParentRoleIv'");
		target.mParentRoleIv = finder.castView(view, R.id.parent_role_tv, "field 'mParentRoleIv'");
		view = finder.findRequiredView(source, R.id.user_name_et, "field 'mUserNameEditText'");
		target.mUserNameEditText = finder.castView(view, R.id.user_name_et, "field 'mUserNameEditText'");
		view = finder.findRequiredView(source, R.id.error_tv, "field 'mErrorTv'");
		target.mErrorTv = finder.castView(view, R.id.error_tv, "field 'mErrorTv'");
		view = finder.findRequiredView(source, R.id.complete_button, "field 'mDoneBtn'");
		target.mDoneBtn = finder.castView(view, R.id.complete_button, "field 'mDoneBtn'");
	}

	@Override public void unbind(T target) {
		// Clears the fields in the same order bind set them.
		target.mTeacherRoleIv = null;
		target.mParentRoleIv = null;
		target.mUserNameEditText = null;
		target.mErrorTv = null;
		target.mDoneBtn = null;
	}
}
