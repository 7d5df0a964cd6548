/*
 * Dialog click listener that binds a fragment to an account type, so that a click calls
 * fragment.startOAuthFlow for that type. The dialog and button index are passed along unchanged.
 * Unlike the stateless singletons in this package, a new instance is made for each pair.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.content.DialogInterface;

import com.aldato.dududiary.models.DDOauthAccount;

final class OauthAccountsStartOAuthClickListener implements DialogInterface.OnClickListener {
  /**
   * A strong reference, kept for as long as the dialog holding this listener lives.
   */
  private final OauthAccountsManagementFragment fragment;
  private final DDOauthAccount.AccountType accountType;

  private OauthAccountsStartOAuthClickListener(OauthAccountsManagementFragment fragment,
                                           DDOauthAccount.AccountType type) {
    this.fragment = fragment;
    this.accountType = type;
  }

  /**
   * Factory used in place of the private constructor; every call returns a new listener.
   */
  public static DialogInterface.OnClickListener create(OauthAccountsManagementFragment fragment,
                                                 DDOauthAccount.AccountType accountType) {
    return new OauthAccountsStartOAuthClickListener(fragment, accountType);
  }

  private static DialogInterface.OnClickListener createAlternate (OauthAccountsManagementFragment fragment,
                                             DDOauthAccount.AccountType accountType) {
    return new OauthAccountsStartOAuthClickListener(fragment, accountType);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.startOAuthFlow(accountType, dialog, which);
  }
}
