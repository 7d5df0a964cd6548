package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.content.DialogInterface;

/**
 * Stateless shared instance; clicks forward to the static onCancelUnbind with the dialog and
 * button index.
 */
final class OauthAccountsFifthClickListener implements DialogInterface.OnClickListener {
  private static final OauthAccountsFifthClickListener INSTANCE
      = new OauthAccountsFifthClickListener();

  private OauthAccountsFifthClickListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      OauthAccountsManagementFragment.onCancelUnbind(dialog, which);
  }
}
