/*
 * Shows the password-recovery screen chosen by the intent's "method" extra. "SMS" puts the
 * phone-number fragment into the activity's content area, and any other non-null value puts the
 * email-address fragment there. With no extra at all, the activity closes right away.
 */
package com.aldato.dududiary.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.aldato.dududiary.activities.fragments.forgetpassword.GetEmailAddressFragment;
import com.aldato.dududiary.activities.fragments.forgetpassword.GetPhoneNumberFragment;

public class ForgetPasswordActivity extends DDPopupActivity {


    private static final String TAG = "ForgetPasswordActivity";

    /**
     * Page label reported through getPageName.
     */
    private static final String PAGE_NAME = "忘记密码页面";

    private FragmentManager mFm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFm = getSupportFragmentManager();

        String method = getIntent().getStringExtra("method");
        if (method != null ) {
            // The comparison is exact and case-sensitive, so "sms" goes to the email branch.
            if (method.equals("SMS")) {
                mFm.beginTransaction().replace(android.R.id.content, GetPhoneNumberFragment.newInstance()).commit();
            } else {
                // if method is EMAIL or anything else
                // we back up to GetEmailAddressFragment
                mFm.beginTransaction().replace(android.R.id.content, GetEmailAddressFragment.newInstance()).commit();
            }
        } else {
            // Without a method extra no fragment is added and the activity closes immediately.
            finish();
        }


    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }
}
