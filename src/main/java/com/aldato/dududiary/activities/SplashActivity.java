package com.aldato.dududiary.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.activation.ActivationActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.activities.new_home.WelcomePageActivity;
import com.aldato.dududiary.activities.settings.PhoneVerificationActivity;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDUserProfile;

/**
 * The launcher. Shows the splash for a moment, then opens the intro on first use, the login when
 * no user is stored, or the same screen a login leads to: phone verification, activation or home.
 */
public class SplashActivity extends Activity {
    private static final long SPLASH_DELAY_MS = 1500;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(SplashStartRunnable.create(this), SPLASH_DELAY_MS);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.postDelayed(SplashStartRunnable.create(this), SPLASH_DELAY_MS);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    void proceedFromSplash() {
        Intent intent = new Intent();
        DDUserProfile profile = DDUserProfile.getCurrentUserProfile(this);
        if (SettingsStore.isFirstUse(this)) {
            SettingsStore.setFirstUse(this, false);
            intent.setClass(this, WelcomePageActivity.class);
        } else if (SettingsStore.getApiToken(this) == null || profile == null) {
            intent.setClass(this, LoginActivity.class);
        } else if (!profile.isPhoneVerified() && profile.user.mobilePhone != null) {
            intent.setClass(this, PhoneVerificationActivity.class);
        } else if (!profile.isActivated()) {
            intent.setClass(this, ActivationActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        // Passes on what the app was started with: a push's extras_key_notif_* for home, or the
        // school platform's hxt_message for the login.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
