/*
 * Robolectric tests of the launch and password login flow. The splash screen routes to the intro
 * on first use, then to login, and to home once a user is logged in and first use is cleared. A
 * correct login stores a token and a profile; a wrong one shows a dialog and starts nothing.
 */
package com.aldato.dududiary;

import android.app.Activity;
import android.os.Looper;

import com.aldato.dududiary.activities.LoginActivity;
import com.aldato.dududiary.activities.SplashActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.activities.new_home.WelcomePageActivity;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDUserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: launch, intro, log in with password. */
public class StartAndAccountTest extends AppTestCase {

    /**
     * Builds the splash screen and advances the main looper two seconds, so its delayed routing
     * runs; the splash is returned so the caller can read what it started.
     */
    private Activity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    @Test
    public void firstLaunchShowsIntroOnceThenLogin() {
        WelcomePageActivity intro = next(launch(), WelcomePageActivity.class);
        // The intro clears the first-use flag, so the second launch routes to login.
        assertFalse(SettingsStore.isFirstUse(intro));
        next(launch(), LoginActivity.class);
    }

    @Test
    public void introStartButtonOpensLogin() {
        WelcomePageActivity intro = next(launch(), WelcomePageActivity.class);
        ((android.support.v4.view.ViewPager) intro.findViewById(R.id.pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.start_btn).performClick();
        next(intro, LoginActivity.class);
    }

    @Test
    public void passwordLoginStoresTokenAndProfileAndOpensHome() {
        MainActivity home = logIn(TEACHER_PHONE, PASSWORD, MainActivity.class);
        assertNotNull(SettingsStore.getApiToken(home));
        assertEquals("teacher", DDUserProfile.getCurrentUserProfile(home).role);
        // With first use cleared and a token stored, the next launch skips the intro and opens
        // home.
        SettingsStore.setFirstUse(home, false);
        next(launch(), MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsDialogAndStaysOnLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.usernameinput, TEACHER_PHONE);
        type(login, R.id.passwordinput, "wrong");
        login.findViewById(R.id.loginbutton).performClick();
        waitUntil("wrong credentials dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "用户名或者密码错误".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // A refused login starts no activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
