/*
 * Ties a fragment and an account type to a dialog button, so that pressing it calls that
 * fragment's startOAuthLogin with the stored type plus the dialog and button index. Each factory
 * call builds a new listener, since every instance carries its own fragment and type.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.content.DialogInterface;

import com.aldato.dududiary.models.DDOauthAccount;

final class UnlinkAccountClickListener implements DialogInterface.OnClickListener {

    private final SettingsUserAccountFragment mFragment;
    private final DDOauthAccount.AccountType mAccountType;

    private UnlinkAccountClickListener(final SettingsUserAccountFragment fragment, final DDOauthAccount.AccountType accountType) {
        mFragment = fragment;
        mAccountType = accountType;
    }

    public static DialogInterface.OnClickListener create(final SettingsUserAccountFragment fragment, final DDOauthAccount.AccountType accountType) {
        return new UnlinkAccountClickListener(fragment, accountType);
    }

    private static DialogInterface.OnClickListener createAlternate(final SettingsUserAccountFragment fragment, final DDOauthAccount.AccountType accountType) {
        return new UnlinkAccountClickListener(fragment, accountType);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
       // Both fields are final, so the type passed on is always the one given at creation.
       mFragment.startOAuthLogin(mAccountType, dialog, which);
    }
}
