/*
 * Listener for the unfollow confirmation's OK button. It is created through its static factory
 * with the fragment and forwards each click to onConfirmUnbind, which starts the unfollow request.
 */
package com.aldato.dududiary.activities.fragments;

import android.content.DialogInterface;

final class UnbindConfirmListener implements DialogInterface.OnClickListener {
	private final SettingsChildProfileFragment fragment;

	private UnbindConfirmListener( SettingsChildProfileFragment fragment) {
		this.fragment = fragment;
	}

	public static DialogInterface.OnClickListener createConfirmUnbindListener( SettingsChildProfileFragment fragment) {
		return new UnbindConfirmListener( fragment);
	}
	
	public void onClick(DialogInterface dialog, int which) {
		fragment.onConfirmUnbind(dialog, which);
	}
}
