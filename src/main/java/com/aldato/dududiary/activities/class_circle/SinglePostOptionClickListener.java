/*
 * Dialog button listener tied to one activity and one post position when it is created. A click
 * passes that position, the dialog and the clicked button index to the activity's copyPostText, so
 * each position needs its own listener.
 */
package com.aldato.dududiary.activities.class_circle;

import android.content.DialogInterface;

final class SinglePostOptionClickListener implements DialogInterface.OnClickListener {
  private final SinglePostActivity activity;
  private final int position;

  private SinglePostOptionClickListener(SinglePostActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  public static DialogInterface.OnClickListener create(SinglePostActivity activity, int position) {
    return new SinglePostOptionClickListener(activity, position);
  }

  private static DialogInterface.OnClickListener createInstance(SinglePostActivity activity, int position) {
    return new SinglePostOptionClickListener(activity, position);
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    activity.copyPostText(position, dialogInterface, i);
  }
}
