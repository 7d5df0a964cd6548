package com.aldato.dududiary.activities.class_circle;

import android.app.Dialog;
import android.view.View;

import com.aldato.dududiary.models.DDUser;

/**
 * Click listener that keeps the activity, user and dialog it was created with. A click hands them,
 * plus the clicked view, to openTeacherArchiveFromDialog.
 */
final class ProfileClickListenerFactory implements View.OnClickListener {
  private final PostActivity activity;
  private final DDUser user;
  private final Dialog dialog;

  private ProfileClickListenerFactory(PostActivity activity, DDUser user, Dialog dialog) {
    this.activity = activity;
    this.user = user;
    this.dialog = dialog;
  }

  public static View.OnClickListener create(PostActivity activity, DDUser user, Dialog dialog) {
    return new ProfileClickListenerFactory(activity, user, dialog);
  }

  private static View.OnClickListener createInstance(PostActivity activity, DDUser user, Dialog dialog) {
    return new ProfileClickListenerFactory(activity, user, dialog);
  }

  @Override public void onClick(View view) {
    activity.openTeacherArchiveFromDialog(user, dialog, view);
  }
}
