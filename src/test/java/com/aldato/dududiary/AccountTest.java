/*
 * Drives the account screens under Robolectric end to end: each test builds a screen, types and
 * clicks through it, follows the screens it starts, and checks the stored profile, token or
 * password, dialogs and toasts, or the SMS codes the test server recorded. runForResult covers
 * screens started for a result, clickMenu the menus' next actions, and confirmDialog the app's
 * confirm dialogs. The seed methods add a teacher with an unverified phone and a not yet activated
 * parent before the tests that need them. Tests that log in twice clear the stored API token in
 * between so the second login really goes through the login screen.
 */
package com.aldato.dududiary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aldato.dududiary.activities.DDStartOAuthActivity;
import com.aldato.dududiary.activities.HejiaoyuLoginActivity;
import com.aldato.dududiary.activities.LoginActivity;
import com.aldato.dududiary.activities.activation.ActivationActivity;
import com.aldato.dududiary.activities.activation.WelcomeEndActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.activities.settings.ForgetPasswordActivity;
import com.aldato.dududiary.activities.settings.PhoneVerificationActivity;
import com.aldato.dududiary.activities.settings.UserSettingActivity;
import com.aldato.dududiary.activities.signup.SignupBasicInfoActivity;
import com.aldato.dududiary.activities.signup.SignupCellphoneNum;
import com.aldato.dududiary.activities.signup.SignupOauthProfileActivity;
import com.aldato.dududiary.activities.signup.UserSignUpActivity3;
import com.aldato.dududiary.activities.signup.UserSignUpActivity4;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-10: social and school-platform login, sign-up, password reset, phone check, activation, sign-out. */
public class AccountTest extends AppTestCase {

    /** Starts the screen the activity asked a result from, lets {@code drive} work it, and hands its result back. */
    static <T extends Activity> void runForResult(Activity from, Class<T> type, Consumer<T> drive) {
        // Polls until from has a pending start for a result, so the test does not race the click
        // that triggers it.
        waitUntil(type.getSimpleName() + " started for result", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        // Takes the pending start; its intent is used later to route the result back.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity(); // the same start, from the list next() reads
        // Fails if from started a different screen than the one expected.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, declared(started.intent)).setup().get();
        drive.accept(screen);
        // The screen must finish on its own after drive runs; an empty drive suits screens that
        // finish without input.
        waitUntil(type.getSimpleName() + " finished", screen::isFinishing);
        // Hands the screen's result code and intent to from as if the platform had delivered them.
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Clicks a menu item and runs the main looper's pending work, so whatever the click posted has
     * happened on return.
     */
    static void clickMenu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the positive button of the most recent dialog and runs the looper; fails first if no
     * dialog was shown.
     */
    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("dialog", dialog);
        dialog.findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Phone of the seeded teacher, user 3, whose phone is not verified yet.
     */
    static final String UNVERIFIED_PHONE = "13800000003";
    /**
     * Phone of the seeded parent, user 4, who has not activated.
     */
    static final String PRECREATED_PHONE = "13800000004";

    /**
     * Restarts the stand-in on this test's own copy of the seed, with two accounts a school
     * would have made: a teacher whose phone is not verified yet, and a parent of 张小红 who
     * has not activated the account.
     */
    void seedPrecreatedAccounts() throws Exception {
        seedPrecreatedAccounts(true);
    }

    /** The same, where the pre-created parent may have no child (parentHasChild false). */
    void seedPrecreatedAccounts(boolean parentHasChild) throws Exception {
        // The callback edits the seed JSON before the server restarts on it.
        restartServerWithSeed(db -> {
            JsonArray users = db.getAsJsonArray("users");
            // Activated but phone_verified false, so logging in leads to phone verification.
            users.add(JsonParser.parseString("{\"id\": 3, \"mobile_phone\": \"" + UNVERIFIED_PHONE + "\", \"password\": \"123456\", "
                    + "\"full_name\": \"陈老师\", \"first_name\": \"老师\", \"last_name\": \"陈\", \"gender\": \"female\", "
                    + "\"is_activated\": true, \"phone_verified\": false}"));
            // Not activated but already verified, so logging in leads to activation.
            users.add(JsonParser.parseString("{\"id\": 4, \"mobile_phone\": \"" + PRECREATED_PHONE + "\", \"password\": \"123456\", "
                    + "\"full_name\": \"张爸爸\", \"first_name\": \"爸爸\", \"last_name\": \"张\", \"gender\": \"M\", "
                    + "\"avatar_url\": \"http://kidjournal-photos.cdn.example/seed/u4.jpg\", \"is_activated\": false, \"phone_verified\": true}"));
            // Profiles give users 3 and 4 their roles, teacher and parent.
            db.getAsJsonArray("profiles").add(JsonParser.parseString("{\"id\": 3, \"user_id\": 3, \"role\": \"teacher\"}"));
            db.getAsJsonArray("profiles").add(JsonParser.parseString("{\"id\": 4, \"user_id\": 4, \"role\": \"parent\"}"));
            // The second seeded student becomes the pre-created parent's child.
            JsonObject child = db.getAsJsonArray("students").get(1).getAsJsonObject();
            child.addProperty("avatar_url", "http://kidjournal-photos.cdn.example/seed/s2.jpg");
            // Relation 1 is the starting relation that the activation test changes to 2.
            if (parentHasChild) child.getAsJsonArray("parents").add(JsonParser.parseString("{\"user_id\": 4, \"relation\": 1}"));
        });
    }

    @Test
    public void qqLoginOfUnboundAccountCreatesParentThenLogsInDirectly() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Starts the QQ login, which asks the OAuth screen for a result.
        click(login, R.id.qq_login);
        // The OAuth screen finishes with no input; for an unbound account its result leads to the
        // profile step.
        runForResult(login, DDStartOAuthActivity.class, oauth -> { });
        // Chooses the parent role and a name; completing creates the account.
        runForResult(login, SignupOauthProfileActivity.class, profile -> {
            click(profile, R.id.parent_role_tv);
            type(profile, R.id.user_name_et, "赵爸爸");
            click(profile, R.id.complete_button);
        });
        MainActivity home = next(login, MainActivity.class);
        // Role and name stored locally must match what the profile step entered.
        assertEquals("parent", DDUserProfile.getCurrentUserProfile(home).role);
        assertEquals("赵爸爸", DDUserProfile.getCurrentUserProfile(home).user.fullName);

        // The account is now bound: the next QQ login goes straight home.
        SettingsStore.setApiToken(home, null);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again, R.id.qq_login);
        // Bound now: after the OAuth step the login screen opens home with no profile step.
        runForResult(again, DDStartOAuthActivity.class, oauth -> { });
        next(again, MainActivity.class);
    }

    @Test
    public void phoneSignUpRegistersTeacherAndLogsIn() {
        String phone = "13900000009";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.signup);
        // Basic info: role and name, then the menu's next action.
        SignupBasicInfoActivity basic = next(login, SignupBasicInfoActivity.class);
        click(basic, R.id.teacher_role_tv);
        type(basic, R.id.user_name_et, "周老师");
        clickMenu(basic, R.id.signup_next_btn);
        SignupCellphoneNum cell = next(basic, SignupCellphoneNum.class);
        type(cell, R.id.cellphone_num_et, phone);
        clickMenu(cell, R.id.signup_next_btn);
        // The phone step shows a dialog that must be confirmed before it goes on.
        confirmDialog();
        UserSignUpActivity3 code = next(cell, UserSignUpActivity3.class);
        // Enters the code the test server recorded for this phone.
        type(code, R.id.phone_verification_et, server.lastSmsCode(phone));
        clickMenu(code, R.id.signup_next_btn);
        UserSignUpActivity4 password = next(code, UserSignUpActivity4.class);
        type(password, R.id.user_password_et, "abcdef");
        clickMenu(password, R.id.signup_next_btn);
        // After the password step the app goes straight home, logged in as the new teacher.
        MainActivity home = next(password, MainActivity.class);
        assertTrue("login closed by action_user_account_created", login.isFinishing());
        assertEquals("teacher", DDUserProfile.getCurrentUserProfile(home).role);
        assertEquals(phone, DDUserProfile.getCurrentUserProfile(home).user.mobilePhone);

        // Clearing the token forces logIn through the login screen, proving the chosen password
        // was stored on the server.
        SettingsStore.setApiToken(home, null);
        logIn(phone, "abcdef", MainActivity.class);
    }

    @Test
    public void wechatLoginOfUnboundAccountCreatesTeacher() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.wechat_login);
        runForResult(login, DDStartOAuthActivity.class, oauth -> { });
        runForResult(login, SignupOauthProfileActivity.class, profile -> {
            click(profile, R.id.teacher_role_tv);
            type(profile, R.id.user_name_et, "吴老师");
            click(profile, R.id.complete_button);
        });
        MainActivity home = next(login, MainActivity.class);
        assertEquals("teacher", DDUserProfile.getCurrentUserProfile(home).role);
        assertEquals("吴老师", DDUserProfile.getCurrentUserProfile(home).user.fullName);
    }

    @Test
    public void schoolPlatformLoginUsesThePlatformTokenAndOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.hejiaoyu_login);
        HejiaoyuLoginActivity platform = next(login, HejiaoyuLoginActivity.class);
        // Login stays disabled while the fields are empty.
        assertFalse(platform.findViewById(R.id.loginbutton).isEnabled());
        type(platform, R.id.usernameinput, TEACHER_PHONE);
        type(platform, R.id.passwordinput, PASSWORD);
        click(platform, R.id.loginbutton);
        // The platform screen was taken with next rather than runForResult, so its result is
        // handed back here by hand, using its own intent.
        waitUntil("platform screen closes", platform::isFinishing);
        shadowOf(login).receiveResult(platform.getIntent(), shadowOf(platform).getResultCode(), shadowOf(platform).getResultIntent());
        MainActivity home = next(login, MainActivity.class);
        assertEquals("teacher", DDUserProfile.getCurrentUserProfile(home).role);
    }

    @Test
    public void signUpWithWrongSmsCodeShowsErrorAndStays() {
        String phone = "13900000007";
        // Starts at the phone step directly, with the extras the earlier step would pass.
        SignupCellphoneNum cell = Robolectric.buildActivity(SignupCellphoneNum.class,
                new Intent().putExtra("extras_signup_user_type", false).putExtra("extras_signup_user_name", "孙妈妈")).setup().get();
        type(cell, R.id.cellphone_num_et, phone);
        clickMenu(cell, R.id.signup_next_btn);
        confirmDialog();
        UserSignUpActivity3 code = next(cell, UserSignUpActivity3.class);
        // Picks a code sure to differ from the one sent: 111111 if the sent code is 000000, else
        // 000000.
        String wrong = server.lastSmsCode(phone).equals("000000") ? "111111" : "000000";
        type(code, R.id.phone_verification_et, wrong);
        clickMenu(code, R.id.signup_next_btn);
        TextView error = (TextView) code.findViewById(R.id.error_tv);
        // The error must show this text and be visible.
        waitUntil("inline error", () -> "验证码错误".contentEquals(error.getText()) && error.getVisibility() == android.view.View.VISIBLE);
        // No next screen was started.
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void signUpWithRegisteredPhoneIsRefused() {
        SignupCellphoneNum cell = Robolectric.buildActivity(SignupCellphoneNum.class,
                new Intent().putExtra("extras_signup_user_type", false).putExtra("extras_signup_user_name", "孙妈妈")).setup().get();
        // PARENT_PHONE already has an account.
        type(cell, R.id.cellphone_num_et, PARENT_PHONE);
        clickMenu(cell, R.id.signup_next_btn);
        confirmDialog();
        waitUntil("already registered dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView title = d == null ? null : (TextView) d.findViewById(R.id.tv_title);
            return title != null && "该手机号码已注册，请登录".contentEquals(title.getText());
        });
        // The refused number never got an SMS code.
        assertNull(server.lastSmsCode(PARENT_PHONE));
    }

    /** Asks the reset screen for an SMS code for the parent's phone, up to the code screen. */
    private static void requestResetCode(ForgetPasswordActivity reset) {
        type(reset, R.id.editText_phone_number, PARENT_PHONE);
        click(reset, R.id.button_next_step_fp);
        // The reset screen swaps its content in place, so the code step is detected by its field
        // appearing.
        waitUntil("code screen", () -> reset.findViewById(R.id.editText_verification) != null);
    }

    /** Asks for a code and enters the one the server sent, up to the new password screen. */
    private void enterRightResetCode(ForgetPasswordActivity reset) {
        requestResetCode(reset);
        type(reset, R.id.editText_verification, server.lastSmsCode(PARENT_PHONE));
        click(reset, R.id.button_verification);
        // The same for the new password step after the right code.
        waitUntil("new password screen", () -> reset.findViewById(R.id.new_password) != null);
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgetpassword);
        ForgetPasswordActivity reset = next(login, ForgetPasswordActivity.class);
        enterRightResetCode(reset);
        type(reset, R.id.new_password, "654321");
        type(reset, R.id.new_password_confirm, "654321");
        click(reset, R.id.confirm_button);
        // A successful reset closes the screen and shows the success toast.
        waitUntil("reset screen closed", reset::isFinishing);
        assertEquals("密码更改成功", ShadowToast.getTextOfLatestToast());

        // The new password works for a real login.
        logIn(PARENT_PHONE, "654321", MainActivity.class);
    }

    @Test
    public void passwordResetRepliedAfterRotationKeepsNewPassword() {
        // The screen is recreated while the reset is on its way: the late reply does not crash the app, the new password holds.
        org.robolectric.android.controller.ActivityController<ForgetPasswordActivity> controller = Robolectric.buildActivity(
                ForgetPasswordActivity.class, new Intent().putExtra("method", "SMS")).setup();
        ForgetPasswordActivity reset = controller.get();
        enterRightResetCode(reset);
        type(reset, R.id.new_password, "654321");
        type(reset, R.id.new_password_confirm, "654321");
        // Clicked without running the looper, so the server's reply is still pending when the
        // screen is recreated.
        reset.findViewById(R.id.confirm_button).performClick(); // the main looper does not run the reply yet
        // Destroys and rebuilds the screen while the reset request is in flight.
        controller.recreate();
        // The server's code for the phone is gone once the reset is taken; the test waits on that.
        waitUntil("server took the new password", () -> server.lastSmsCode(PARENT_PHONE) == null);

        logIn(PARENT_PHONE, "654321", MainActivity.class);
    }

    @Test
    public void passwordResetWithWrongCodeIsRefused() {
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent().putExtra("method", "SMS")).setup().get();
        requestResetCode(reset);
        // The same choice of a surely wrong code as in the sign-up test.
        String wrong = server.lastSmsCode(PARENT_PHONE).equals("000000") ? "111111" : "000000";
        type(reset, R.id.editText_verification, wrong);
        click(reset, R.id.button_verification);
        waitUntil("wrong code dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "验证码错误, 请重试".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Still on the code step: the new password field never appeared.
        assertNull(reset.findViewById(R.id.new_password));
    }

    @Test
    public void refusedPasswordResetDoesNotStoreNewPassword() {
        // The server refuses the reset (a newer code replaced the checked one): the failure shows, the new password is not stored.
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent().putExtra("method", "SMS")).setup().get();
        enterRightResetCode(reset);
        // A second reset screen asks for a fresh code for the same phone, making the code the
        // first screen checked out of date.
        ForgetPasswordActivity again = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent().putExtra("method", "SMS")).setup().get();
        requestResetCode(again);
        // The first screen then submits a new password with its stale code.
        type(reset, R.id.new_password, "654321");
        type(reset, R.id.new_password_confirm, "654321");
        click(reset, R.id.confirm_button);
        waitUntil("refusal shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "更改密码失败".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // The screen stays open after the refusal, and the stored password is not the refused one.
        assertFalse(reset.isFinishing());
        assertNotEquals("654321", SettingsStore.getPassword(reset));
    }

    @Test
    public void passwordResetForUnknownPhoneSaysNotRegistered() {
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent().putExtra("method", "SMS")).setup().get();
        type(reset, R.id.editText_phone_number, "13912345678");
        click(reset, R.id.button_next_step_fp);
        // Expected message read from the app's resources.
        String notRegistered = reset.getString(R.string.error_phone_not_registered);
        waitUntil("not registered dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && notRegistered.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void unverifiedPhoneIsVerifiedAfterLogin() throws Exception {
        seedPrecreatedAccounts();
        // Login lands on phone verification for the unverified teacher.
        PhoneVerificationActivity verify = logIn(UNVERIFIED_PHONE, PASSWORD, PhoneVerificationActivity.class);
        // The verification screen sends the code itself; the test waits until the server has one.
        waitUntil("code sent", () -> server.lastSmsCode(UNVERIFIED_PHONE) != null);
        type(verify, R.id.editText_verification, server.lastSmsCode(UNVERIFIED_PHONE));
        click(verify, R.id.button_verification);
        MainActivity home = next(verify, MainActivity.class);
        // The local profile now shows the phone as verified.
        assertTrue(DDUserProfile.getCurrentUserProfile(home).isPhoneVerified());

        // The server keeps it: the next login goes straight home.
        SettingsStore.setApiToken(home, null);
        logIn(UNVERIFIED_PHONE, PASSWORD, MainActivity.class);
    }

    @Test
    public void precreatedParentActivatesAccount() throws Exception {
        seedPrecreatedAccounts();
        // Profile and phone steps done; the child step follows for a parent with a child.
        ActivationActivity activation = activateProfileAndPhone();
        waitUntil("child step", () -> activation.findViewById(R.id.relation) != null);
        click(activation, R.id.relation); // seeded as 爸爸, changed to 妈妈
        // The relation picker opens as a list dialog; item 1 is chosen.
        android.widget.ListView relations = ShadowAlertDialog.getLatestAlertDialog().getListView();
        relations.performItemClick(relations.getAdapter().getView(1, null, relations), 1, 1);
        click(activation, R.id.next);
        MainActivity home = setNewPasswordAndOpenHome(activation);
        assertTrue(DDUserProfile.getCurrentUserProfile(home).isActivated());
        // The server now stores relation code 2 for the child, read with a blocking call.
        assertEquals("2", ApiClient.getService(home).getParentChildren().toBlocking().first().children.get(0).relationCode);

        // Activated and with the new password on the server: the next login goes straight home.
        SettingsStore.setApiToken(home, null);
        // The new password 112233 now logs in straight to home.
        logIn(PRECREATED_PHONE, "112233", MainActivity.class);
    }

    @Test
    public void precreatedParentWithoutChildrenActivatesAccount() throws Exception {
        // Seeds the parent with no child link.
        seedPrecreatedAccounts(false);
        ActivationActivity activation = activateProfileAndPhone();
        // No child form: the password step follows.
        MainActivity home = setNewPasswordAndOpenHome(activation);
        assertTrue("activated on the server", DDUserProfile.getCurrentUserProfile(home).isActivated());

        SettingsStore.setApiToken(home, null);
        logIn(PRECREATED_PHONE, "112233", MainActivity.class);
    }

    /** Logs in to the pre-created parent and passes the profile and phone steps of activation. */
    private ActivationActivity activateProfileAndPhone() {
        // Logging in with the seeded password sends the pre-created parent into activation.
        ActivationActivity activation = logIn(PRECREATED_PHONE, PASSWORD, ActivationActivity.class);
        // Each step is detected by its first control appearing, as the steps replace each other in
        // one screen.
        waitUntil("profile step", () -> activation.findViewById(R.id.next) != null);
        click(activation, R.id.next);
        waitUntil("phone step", () -> activation.findViewById(R.id.verify_phone_btn) != null);
        click(activation, R.id.verify_phone_btn);
        return activation;
    }

    /** Sets the new password 112233 at activation's last step and follows the welcome screen home. */
    private MainActivity setNewPasswordAndOpenHome(ActivationActivity activation) {
        waitUntil("password step", () -> activation.findViewById(R.id.new_password) != null);
        type(activation, R.id.new_password, "112233");
        type(activation, R.id.new_password_confirm, "112233");
        click(activation, R.id.confirm_button);
        WelcomeEndActivity end = next(activation, WelcomeEndActivity.class);
        // Runs three seconds of main looper time so any delayed move home from the welcome screen
        // takes place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(end, MainActivity.class);
    }

    @Test
    public void signOutClearsLoginAndReturnsToLogin() {
        MainActivity home = logIn(TEACHER_PHONE, PASSWORD, MainActivity.class);
        // Home's settings entry opens the user settings screen.
        click(home, R.id.settings_container);
        UserSettingActivity settings = next(home, UserSettingActivity.class);
        click(settings, R.id.exit);
        // Confirms the sign-out dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Settings restarts home rather than opening the login screen itself.
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Sign-out has cleared the stored token.
        assertNull(SettingsStore.getApiToken(settings));

        home.onNewIntent(back); // the host hands the sign-out to the running home screen
        // Given that intent, home opens the login screen and finishes.
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
    }
}
