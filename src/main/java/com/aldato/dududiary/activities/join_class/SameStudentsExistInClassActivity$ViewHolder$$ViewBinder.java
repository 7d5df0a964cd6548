/*
 * Generated Butter Knife binder for one card in the same-name students list. It finds the card's
 * seven child and parent views inside the inflated card view, casts each into the holder's field,
 * and unbind nulls them again.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

// Generated code from Butter Knife. Do not modify!
public class SameStudentsExistInClassActivity$ViewHolder$$ViewBinder<T extends com.aldato.dududiary.activities.join_class.SameStudentsExistInClassActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the card view passed in by the ViewHolder constructor. Each lookup fails with the
   * quoted description if item_same_child_card lacks the id, so that layout and the holder's
   * fields must match.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.child_avatar, "field 'childAvatar'");
    target.childAvatar = finder.castView(view, R.id.child_avatar, "field 'childAvatar'");
    view = finder.findRequiredView(source, R.id.child_name, "field 'childName'");
    target.childName = finder.castView(view, R.id.child_name, "field 'childName'");
    view = finder.findRequiredView(source, R.id.parent_avatar, "field 'parentAvatar'");
    target.parentAvatar = finder.castView(view, R.id.parent_avatar, "field 'parentAvatar'");
    view = finder.findRequiredView(source, R.id.parent_name, "field 'parentName'");
    target.parentName = finder.castView(view, R.id.parent_name, "field 'parentName'");
    view = finder.findRequiredView(source, R.id.parent_phone, "field 'parentPhone'");
    target.parentPhone = finder.castView(view, R.id.parent_phone, "field 'parentPhone'");
    view = finder.findRequiredView(source, R.id.card_container, "field 'cardContainer'");
    target.cardContainer = finder.castView(view, R.id.card_container, "field 'cardContainer'");
    view = finder.findRequiredView(source, R.id.parent_info_container, "field 'parentInfoContainer'");
    target.parentInfoContainer = finder.castView(view, R.id.parent_info_container, "field 'parentInfoContainer'");
  }

  /**
   * Called only through Butter Knife unbinding. It leaves the card view itself untouched.
   */
  @Override public void unbind(T target) {
    target.childAvatar = null;
    target.childName = null;
    target.parentAvatar = null;
    target.parentName = null;
    target.parentPhone = null;
    target.cardContainer = null;
    target.parentInfoContainer = null;
  }
}
