/*
 * Wires the assessment category screen's ten status text views and four tappable containers to the
 * activity, and clears the text view references again on unbind. bind looks up each view by id in
 * source, casts it to the field's type and assigns it to the target. For each container it
 * installs a listener that forwards the tap to the matching activity method. unbind only nulls the
 * ten text fields, so the click listeners stay on their views.
 */
package com.aldato.dududiary.activities.assessment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

/**
 * The type bound lets bind assign the package-private fields and call the package-private click
 * methods of ChooseAssessmentCategoryActivity or a subclass.
 */
public class ChooseAssessmentCategoryActivity$$ViewBinder<T extends com.aldato.dududiary.activities.assessment.ChooseAssessmentCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source instead of returning null, so every
    // id used here must exist in the layout the activity sets; the quoted text only names the
    // field or method in that failure message.
    view = finder.findRequiredView(source, R.id.teacher_eval_in_progress, "field 'mTeacherEvalInProgressTxt'");
    // castView converts the found view to the type of the field it is assigned to, TextView for
    // all ten status fields.
    target.mTeacherEvalInProgressTxt = finder.castView(view, R.id.teacher_eval_in_progress, "field 'mTeacherEvalInProgressTxt'");
    view = finder.findRequiredView(source, R.id.teacher_eval_finished, "field 'mTeacherEvalFinishedTxt'");
    target.mTeacherEvalFinishedTxt = finder.castView(view, R.id.teacher_eval_finished, "field 'mTeacherEvalFinishedTxt'");
    view = finder.findRequiredView(source, R.id.parent_eval_in_progress, "field 'mParentEvalInProgressTxt'");
    target.mParentEvalInProgressTxt = finder.castView(view, R.id.parent_eval_in_progress, "field 'mParentEvalInProgressTxt'");
    view = finder.findRequiredView(source, R.id.parent_eval_finished, "field 'mParentEvalFinishedTxt'");
    target.mParentEvalFinishedTxt = finder.castView(view, R.id.parent_eval_finished, "field 'mParentEvalFinishedTxt'");
    view = finder.findRequiredView(source, R.id.baby_self_in_progress, "field 'mBabySelfInProgressTxt'");
    target.mBabySelfInProgressTxt = finder.castView(view, R.id.baby_self_in_progress, "field 'mBabySelfInProgressTxt'");
    view = finder.findRequiredView(source, R.id.baby_self_finished, "field 'mBabySelfFinishedTxt'");
    target.mBabySelfFinishedTxt = finder.castView(view, R.id.baby_self_finished, "field 'mBabySelfFinishedTxt'");
    view = finder.findRequiredView(source, R.id.baby_mutual_in_progress, "field 'mBabyMutualInProgressTxt'");
    target.mBabyMutualInProgressTxt = finder.castView(view, R.id.baby_mutual_in_progress, "field 'mBabyMutualInProgressTxt'");
    view = finder.findRequiredView(source, R.id.baby_mutual_finished, "field 'mBabyMutualFinishedTxt'");
    target.mBabyMutualFinishedTxt = finder.castView(view, R.id.baby_mutual_finished, "field 'mBabyMutualFinishedTxt'");
    view = finder.findRequiredView(source, R.id.theme_eval_in_progress, "field 'mThemeEvalInProgressTxt'");
    target.mThemeEvalInProgressTxt = finder.castView(view, R.id.theme_eval_in_progress, "field 'mThemeEvalInProgressTxt'");
    view = finder.findRequiredView(source, R.id.theme_eval_finished, "field 'mThemeEvalFinishedTxt'");
    target.mThemeEvalFinishedTxt = finder.castView(view, R.id.theme_eval_finished, "field 'mThemeEvalFinishedTxt'");
    // Each container id is bound to the activity method named in its quoted text, and the method
    // is called with no arguments; the clicked view is not passed on.
    view = finder.findRequiredView(source, R.id.teacher_eval_container, "method 'onTeacherEvalClick'");
    // DebouncingOnClickListener ignores further clicks that arrive right after one it has handled,
    // so a quick double tap opens the next screen once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onTeacherEvalClick();
        }
      });
    view = finder.findRequiredView(source, R.id.parent_eval_container, "method 'onParentEvalClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onParentEvalClick();
        }
      });
    view = finder.findRequiredView(source, R.id.baby_self_container, "method 'onBabySelfClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onBabySelfClick();
        }
      });
    view = finder.findRequiredView(source, R.id.baby_mutual_container, "method 'onBabyMutualClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onBabyMutualClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the old views be released once the activity is done with them;
    // reading a field after this sees null.
    target.mTeacherEvalInProgressTxt = null;
    target.mTeacherEvalFinishedTxt = null;
    target.mParentEvalInProgressTxt = null;
    target.mParentEvalFinishedTxt = null;
    target.mBabySelfInProgressTxt = null;
    target.mBabySelfFinishedTxt = null;
    target.mBabyMutualInProgressTxt = null;
    target.mBabyMutualFinishedTxt = null;
    target.mThemeEvalInProgressTxt = null;
    target.mThemeEvalFinishedTxt = null;
  }
}
