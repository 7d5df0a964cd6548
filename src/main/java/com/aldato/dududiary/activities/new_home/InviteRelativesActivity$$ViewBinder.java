/*
 * Connects the seven relative avatar images of the invite screen to an activity's fields. bind
 * finds each view by id in source, casts it to ImageView and assigns the matching field, failing
 * with the quoted field name if the layout lacks one. unbind nulls all seven fields.
 */
package com.aldato.dududiary.activities.new_home;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class InviteRelativesActivity$$ViewBinder<T extends InviteRelativesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The activity copies these fields into its avatarViews array right after binding, so every
    // one of them must be present when bind returns.
    view = finder.findRequiredView(source, R.id.father_avatar, "field 'mFatherAvatar'");
    target.mFatherAvatar = finder.castView(view, R.id.father_avatar, "field 'mFatherAvatar'");
    view = finder.findRequiredView(source, R.id.mother_avatar, "field 'mMotherAvatar'");
    target.mMotherAvatar = finder.castView(view, R.id.mother_avatar, "field 'mMotherAvatar'");
    view = finder.findRequiredView(source, R.id.paternal_grandpa_avatar, "field 'mPaternalGrandpaAvatar'");
    target.mPaternalGrandpaAvatar = finder.castView(view, R.id.paternal_grandpa_avatar, "field 'mPaternalGrandpaAvatar'");
    view = finder.findRequiredView(source, R.id.paternal_grandma_avatar, "field 'mPaternalGrandmaAvatar'");
    target.mPaternalGrandmaAvatar = finder.castView(view, R.id.paternal_grandma_avatar, "field 'mPaternalGrandmaAvatar'");
    view = finder.findRequiredView(source, R.id.maternal_grandpa_avatar, "field 'mMaternalGrandpaAvatar'");
    target.mMaternalGrandpaAvatar = finder.castView(view, R.id.maternal_grandpa_avatar, "field 'mMaternalGrandpaAvatar'");
    view = finder.findRequiredView(source, R.id.maternal_grandma_avatar, "field 'mMaternalGrandmaAvatar'");
    target.mMaternalGrandmaAvatar = finder.castView(view, R.id.maternal_grandma_avatar, "field 'mMaternalGrandmaAvatar'");
    view = finder.findRequiredView(source, R.id.other_avatar, "field 'mOtherAvatar'");
    target.mOtherAvatar = finder.castView(view, R.id.other_avatar, "field 'mOtherAvatar'");
  }

  /**
   * Clears only the fields; references already copied elsewhere, such as into the activity's
   * avatarViews array, are not touched.
   */
  @Override public void unbind(T target) {
    target.mFatherAvatar = null;
    target.mMotherAvatar = null;
    target.mPaternalGrandpaAvatar = null;
    target.mPaternalGrandmaAvatar = null;
    target.mMaternalGrandpaAvatar = null;
    target.mMaternalGrandmaAvatar = null;
    target.mOtherAvatar = null;
  }
}
