package com.aldato.dududiary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aldato.dududiary.activities.DDStartOAuthActivity;
import com.aldato.dududiary.activities.LoginActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.activities.signup.SignupBasicInfoActivity;
import com.aldato.dududiary.activities.signup.SignupCellphoneNum;
import com.aldato.dududiary.activities.signup.SignupOauthProfileActivity;
import com.aldato.dududiary.activities.signup.UserSignUpActivity3;
import com.aldato.dududiary.activities.signup.UserSignUpActivity4;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDUserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-10: social and school-platform login, sign-up, password reset, phone check, activation, sign-out. */
public class AccountTest extends AppTestCase {

    /** Starts the screen the activity asked a result from, lets {@code drive} work it, and hands its result back. */
    static <T extends Activity> void runForResult(Activity from, Class<T> type, Consumer<T> drive) {
        waitUntil(type.getSimpleName() + " started for result", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity(); // the same start, from the list next() reads
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        drive.accept(screen);
        waitUntil(type.getSimpleName() + " finished", screen::isFinishing);
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static void clickMenu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("dialog", dialog);
        dialog.findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void qqLoginOfUnboundAccountCreatesParentThenLogsInDirectly() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.qq_login);
        runForResult(login, DDStartOAuthActivity.class, oauth -> { });
        runForResult(login, SignupOauthProfileActivity.class, profile -> {
            click(profile, R.id.parent_role_tv);
            type(profile, R.id.user_name_et, "赵爸爸");
            click(profile, R.id.complete_button);
        });
        MainActivity home = next(login, MainActivity.class);
        assertEquals("parent", DDUserProfile.getCurrentUserProfile(home).role);
        assertEquals("赵爸爸", DDUserProfile.getCurrentUserProfile(home).user.fullName);

        // The account is now bound: the next QQ login goes straight home.
        SettingsStore.setApiToken(home, null);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again, R.id.qq_login);
        runForResult(again, DDStartOAuthActivity.class, oauth -> { });
        next(again, MainActivity.class);
    }

    @Test
    public void phoneSignUpRegistersTeacherAndLogsIn() {
        String phone = "13900000009";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.signup);
        SignupBasicInfoActivity basic = next(login, SignupBasicInfoActivity.class);
        click(basic, R.id.teacher_role_tv);
        type(basic, R.id.user_name_et, "周老师");
        clickMenu(basic, R.id.signup_next_btn);
        SignupCellphoneNum cell = next(basic, SignupCellphoneNum.class);
        type(cell, R.id.cellphone_num_et, phone);
        clickMenu(cell, R.id.signup_next_btn);
        confirmDialog();
        UserSignUpActivity3 code = next(cell, UserSignUpActivity3.class);
        type(code, R.id.phone_verification_et, server.lastSmsCode(phone));
        clickMenu(code, R.id.signup_next_btn);
        UserSignUpActivity4 password = next(code, UserSignUpActivity4.class);
        type(password, R.id.user_password_et, "abcdef");
        clickMenu(password, R.id.signup_next_btn);
        MainActivity home = next(password, MainActivity.class);
        assertTrue("login closed by action_user_account_created", login.isFinishing());
        assertEquals("teacher", DDUserProfile.getCurrentUserProfile(home).role);
        assertEquals(phone, DDUserProfile.getCurrentUserProfile(home).user.mobilePhone);

        SettingsStore.setApiToken(home, null);
        logIn(phone, "abcdef", MainActivity.class);
    }
}
