/*
 * Stateless shared dialog listener whose every click is forwarded to the static
 * OauthAccountsManagementFragment.onCancelBind, so one instance serves all bind-cancel buttons.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.content.DialogInterface;

final class OauthAccountsBindCancelClickListener implements DialogInterface.OnClickListener {
  /**
   * The class has no fields, so a single shared instance is enough.
   */
  private static final OauthAccountsBindCancelClickListener INSTANCE
      = new OauthAccountsBindCancelClickListener();

  private OauthAccountsBindCancelClickListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      OauthAccountsManagementFragment.onCancelBind(dialog, which);
  }
}
