/*
 * Bridges a view click to EvaluationQuizActivity.exitWithoutSaving; the private constructor means
 * instances come only from create, each tied to one activity.
 */
package com.aldato.dududiary.activities.assessment;

import android.view.View;

/**
 * Holds the activity given at creation and passes the clicked view to its
 * exitWithoutSaving.
 */
final class EvaluationQuizClickListener implements View.OnClickListener {
  private final EvaluationQuizActivity activity;

  private EvaluationQuizClickListener(EvaluationQuizActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(EvaluationQuizActivity activity) {
    return new EvaluationQuizClickListener(activity);
  }

  private static View.OnClickListener newListener(EvaluationQuizActivity activity) {
    return new EvaluationQuizClickListener(activity);
  }

  /**
   * The clicked view is passed through unchanged.
   */
  @Override public void onClick(View view) {
    activity.exitWithoutSaving(view);
  }
}
