package com.aldato.dududiary.activities.activation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.new_home.MainActivity;

/**
 * End of the activation: greets the user for a moment, then opens the home screen.
 */
public class WelcomeEndActivity extends Activity {
    private static final long WELCOME_DELAY_MS = 2000;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_end);
        handler.postDelayed(WelcomeEndRunnable.create(this), WELCOME_DELAY_MS);
    }

    void startWelcome() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
