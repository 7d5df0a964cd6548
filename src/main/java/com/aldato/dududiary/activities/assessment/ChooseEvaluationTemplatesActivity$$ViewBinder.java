/*
 * Looks up the templates container by id, casts it to LinearLayout and assigns it to the
 * activity's field on bind, and sets that field back to null on unbind.
 */
package com.aldato.dududiary.activities.assessment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class ChooseEvaluationTemplatesActivity$$ViewBinder<T extends com.aldato.dududiary.activities.assessment.ChooseEvaluationTemplatesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails rather than returning null when templates_container is not in the activity's layout.
    view = finder.findRequiredView(source, R.id.templates_container, "field 'mTemplatesContainer'");
    target.mTemplatesContainer = finder.castView(view, R.id.templates_container, "field 'mTemplatesContainer'");
  }

  @Override
  public void unbind(T target) {
    target.mTemplatesContainer = null;
  }
}
