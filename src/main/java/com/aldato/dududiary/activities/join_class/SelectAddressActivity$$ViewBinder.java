/*
 * Generated Butter Knife binder that finds the address text view in SelectAddressActivity's layout
 * and casts it into mAddressView. unbind clears that field again.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

// Generated code from Butter Knife. Do not modify!
public class SelectAddressActivity$$ViewBinder<T extends com.aldato.dududiary.activities.join_class.SelectAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the quoted description if the layout has no address_view id.
    view = finder.findRequiredView(source, R.id.address_view, "field 'mAddressView'");
    target.mAddressView = finder.castView(view, R.id.address_view, "field 'mAddressView'");
  }

  @Override public void unbind(T target) {
    target.mAddressView = null;
  }
}
