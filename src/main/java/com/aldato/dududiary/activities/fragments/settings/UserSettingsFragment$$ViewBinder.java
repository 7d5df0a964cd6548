/*
 * Wires and clears the view fields of UserSettingsFragment for Butter Knife. bind looks up each
 * required view by id in the given source, casts it to the field's type and stores it on the
 * target; unbind sets the same fourteen fields back to null. The two methods must cover the same
 * fields so the fragment holds no view reference after unbind.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

/**
 * The bound accepts UserSettingsFragment or a subclass; fields are assigned directly on target,
 * which works because those fields are not private.
 */
public class UserSettingsFragment$$ViewBinder<T extends UserSettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is absent from
   * source, so a layout missing any of these ids stops binding at that pair; castView reuses the
   * same description if the view has the wrong class.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_profile, "field 'mUserProfilePref'");
    target.mUserProfilePref = finder.castView(view, R.id.user_profile, "field 'mUserProfilePref'");
    view = finder.findRequiredView(source, R.id.user_account, "field 'mUserAccountPref'");
    target.mUserAccountPref = finder.castView(view, R.id.user_account, "field 'mUserAccountPref'");
    view = finder.findRequiredView(source, R.id.create_unit_image, "field 'mCreateUnitImage'");
    target.mCreateUnitImage = finder.castView(view, R.id.create_unit_image, "field 'mCreateUnitImage'");
    view = finder.findRequiredView(source, R.id.create_unit_text, "field 'mCreateUnitText'");
    target.mCreateUnitText = finder.castView(view, R.id.create_unit_text, "field 'mCreateUnitText'");
    view = finder.findRequiredView(source, R.id.create_unit, "field 'mCreateUnit'");
    target.mCreateUnit = finder.castView(view, R.id.create_unit, "field 'mCreateUnit'");
    view = finder.findRequiredView(source, R.id.add_role_image, "field 'mAddRoleImage'");
    target.mAddRoleImage = finder.castView(view, R.id.add_role_image, "field 'mAddRoleImage'");
    view = finder.findRequiredView(source, R.id.add_role_text, "field 'mAddRoleText'");
    target.mAddRoleText = finder.castView(view, R.id.add_role_text, "field 'mAddRoleText'");
    view = finder.findRequiredView(source, R.id.add_another_role, "field 'mAddAnotherRole'");
    target.mAddAnotherRole = finder.castView(view, R.id.add_another_role, "field 'mAddAnotherRole'");
    view = finder.findRequiredView(source, R.id.rate_our_app, "field 'mRate'");
    target.mRate = finder.castView(view, R.id.rate_our_app, "field 'mRate'");
    view = finder.findRequiredView(source, R.id.recommend, "field 'mRecommend'");
    target.mRecommend = finder.castView(view, R.id.recommend, "field 'mRecommend'");
    view = finder.findRequiredView(source, R.id.check_update, "field 'mUpdatePref'");
    target.mUpdatePref = finder.castView(view, R.id.check_update, "field 'mUpdatePref'");
    view = finder.findRequiredView(source, R.id.update_hint, "field 'mUpdateHint'");
    target.mUpdateHint = finder.castView(view, R.id.update_hint, "field 'mUpdateHint'");
    view = finder.findRequiredView(source, R.id.exit, "field 'mExitBtn'");
    target.mExitBtn = finder.castView(view, R.id.exit, "field 'mExitBtn'");
    view = finder.findRequiredView(source, R.id.about, "field 'mAbout'");
    target.mAbout = finder.castView(view, R.id.about, "field 'mAbout'");
  }

  @Override public void unbind(T target) {
    // Reached through ButterKnife.unbind from the fragment's onDestroyView; afterwards the fields
    // are null, which is what the fragment's update-check callback tests mUpdateHint against.
    target.mUserProfilePref = null;
    target.mUserAccountPref = null;
    target.mCreateUnitImage = null;
    target.mCreateUnitText = null;
    target.mCreateUnit = null;
    target.mAddRoleImage = null;
    target.mAddRoleText = null;
    target.mAddAnotherRole = null;
    target.mRate = null;
    target.mRecommend = null;
    target.mUpdatePref = null;
    target.mUpdateHint = null;
    target.mExitBtn = null;
    target.mAbout = null;
  }
}
