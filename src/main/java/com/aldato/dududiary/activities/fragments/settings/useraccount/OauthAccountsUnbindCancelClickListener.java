/*
 * Stateless shared dialog listener that forwards every click to the static
 * OauthAccountsManagementFragment.onCancelUnbind, so one instance serves all unbind-cancel
 * buttons.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.content.DialogInterface;

final class OauthAccountsUnbindCancelClickListener implements DialogInterface.OnClickListener {
  /**
   * The listener carries no state, so a single instance is shared.
   */
  private static final OauthAccountsUnbindCancelClickListener INSTANCE
      = new OauthAccountsUnbindCancelClickListener();

  private OauthAccountsUnbindCancelClickListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      OauthAccountsManagementFragment.onCancelUnbind(dialog, which);
  }
}
