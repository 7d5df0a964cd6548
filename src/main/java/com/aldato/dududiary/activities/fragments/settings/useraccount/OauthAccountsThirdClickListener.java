package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.content.DialogInterface;

/**
 * Stateless shared instance; clicks forward to the static onCancelBind with the dialog and button
 * index.
 */
final class OauthAccountsThirdClickListener implements DialogInterface.OnClickListener {
  private static final OauthAccountsThirdClickListener INSTANCE
      = new OauthAccountsThirdClickListener();

  private OauthAccountsThirdClickListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      OauthAccountsManagementFragment.onCancelBind(dialog, which);
  }
}
