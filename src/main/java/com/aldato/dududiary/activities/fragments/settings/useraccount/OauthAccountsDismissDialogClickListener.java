/*
 * Stateless shared dialog listener that forwards every click to the static
 * OauthAccountsManagementFragment.dismissDialog, so one instance can be reused by any dialog
 * button.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.content.DialogInterface;

final class OauthAccountsDismissDialogClickListener implements DialogInterface.OnClickListener {
  /**
   * One shared instance, possible because the listener holds no state.
   */
  private static final OauthAccountsDismissDialogClickListener INSTANCE
      = new OauthAccountsDismissDialogClickListener();

  private OauthAccountsDismissDialogClickListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      OauthAccountsManagementFragment.dismissDialog(dialog, which);
  }
}
