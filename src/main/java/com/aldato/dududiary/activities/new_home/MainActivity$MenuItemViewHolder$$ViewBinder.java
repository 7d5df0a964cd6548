/*
 * Fills the image and title views of one menu row holder from its item view, and clears them again
 * in unbind. Both views are required.
 */
package com.aldato.dududiary.activities.new_home;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class MainActivity$MenuItemViewHolder$$ViewBinder<T extends MainActivity.MenuItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.menuImage = finder.castView((View) finder.findRequiredView(source, R.id.menu_image, "field 'menuImage'"), R.id.menu_image, "field 'menuImage'");
    target.menuTitle = finder.castView((View) finder.findRequiredView(source, R.id.menu_title, "field 'menuTitle'"), R.id.menu_title, "field 'menuTitle'");
  }

  /**
   * Drops both view references, so the holder no longer keeps the row's views.
   */
  @Override public void unbind(T target) {
    target.menuImage = null;
    target.menuTitle = null;
  }
}
