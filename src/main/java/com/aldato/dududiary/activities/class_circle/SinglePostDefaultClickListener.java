/*
 * Stateless dialog button listener shared as one instance through getInstance. Each click passes
 * the dialog and the button index to SinglePostActivity.cancelDialog.
 */
package com.aldato.dududiary.activities.class_circle;

import android.content.DialogInterface;

final class SinglePostDefaultClickListener implements DialogInterface.OnClickListener {
  private static final SinglePostDefaultClickListener INSTANCE = new SinglePostDefaultClickListener();

  private SinglePostDefaultClickListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    SinglePostActivity.cancelDialog(dialogInterface, i);
  }
}
