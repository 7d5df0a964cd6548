/*
 * Dialog click listener that remembers which account type a confirmation was shown for. A click
 * then calls fragment.onUnbindConfirmed with that type and the dialog and button index passed
 * along unchanged. Each fragment and account type pair gets its own instance from create.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.content.DialogInterface;

import com.aldato.dududiary.models.DDOauthAccount;

final class OauthAccountsUnbindConfirmClickListener implements DialogInterface.OnClickListener {
  /**
   * Target of the confirmation, held for as long as the dialog keeps this listener.
   */
  private final OauthAccountsManagementFragment fragment;
  private final DDOauthAccount.AccountType accountType;

  private OauthAccountsUnbindConfirmClickListener(OauthAccountsManagementFragment fragment,
                                           DDOauthAccount.AccountType accountType) {
    this.fragment = fragment;
    this.accountType = accountType;
  }

  /**
   * Returns a new listener on every call; the constructor is private.
   */
  public static DialogInterface.OnClickListener create(OauthAccountsManagementFragment fragment,
                                                DDOauthAccount.AccountType accountType) {

    return new OauthAccountsUnbindConfirmClickListener(fragment, accountType);
  }

  private static DialogInterface.OnClickListener createAlternate(OauthAccountsManagementFragment fragment,
                                                 DDOauthAccount.AccountType accountType) {
    return new OauthAccountsUnbindConfirmClickListener(fragment, accountType);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The stored type, not anything read from the dialog, decides which account is unbound.
    fragment.onUnbindConfirmed(accountType, dialog, which);
  }
}
