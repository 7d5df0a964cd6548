/*
 * Chooses the password-reset screen from the intent's method extra. The value SMS shows the phone
 * reset fragment, any other non-null value shows the email reset fragment, and a missing extra
 * closes the activity at once. The chosen fragment replaces the contents of android.R.id.content,
 * so no layout of its own is set.
 */
package com.aldato.dududiary.activities.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.activities.fragments.forgotpassword.EmailResetFragment;
import com.aldato.dududiary.activities.fragments.forgotpassword.PhoneResetFragment;

public class ForgetPasswordActivity extends DDPopupActivity {

    private static final String PAGE_NAME = "忘记密码页面";
    private static final String TAG = "ForgetPasswordActivity";
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();

        String method = getIntent().getStringExtra("method");
        if(method != null) {
            // equals is case sensitive, so a value such as "sms" or "Sms" goes to email reset.
            if(method.equals("SMS")) {
                PhoneResetFragment phoneResetFragment = PhoneResetFragment.newInstance();
                fragmentManager.beginTransaction().replace(android.R.id.content, phoneResetFragment).commit();
            } else {
                EmailResetFragment emailResetFragment = EmailResetFragment.newInstance();
                fragmentManager.beginTransaction().replace(android.R.id.content,emailResetFragment).commit();
            }
        } else {
            finish();
        }
    }

    @Override
    public String getPageTitle() {
        return "忘记密码页面";
    }
}
