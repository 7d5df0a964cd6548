/*
 * Robolectric tests that drive the settings, account, role, support, web page, update and
 * announcement flows and check what each leaves behind: views on screen, the stored profile,
 * started intents and services, and the server's data. Helpers open the settings screen from home,
 * pick drawer entries by title, search view trees depth first, and pick out update or announcement
 * dialogs. Each update test reseeds the server with an app_versions row before home starts.
 * Several tests log in again after a change so that the value comes back from the server and not
 * from local state. After a click that posts work, the main looper is idled before views are read.
 */
package com.aldato.dududiary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldato.dududiary.activities.DDStartOAuthActivity;
import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.activities.DDWebViewActivityNoPortait;
import com.aldato.dududiary.activities.WriteDiscoveryPostActivity;
import com.aldato.dududiary.activities.class_circle.NewPostActivity;
import com.aldato.dududiary.activities.class_circle.SocialStreamActivity;
import com.aldato.dududiary.activities.fragments.settings.SettingsAboutFragment;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.activities.settings.MCConversationActivity;
import com.aldato.dududiary.activities.settings.UserSettingActivity;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.services.PostJobUploadService;
import com.aldato.dududiary.services.ApkAutoDownloadService;
import com.aldato.dududiary.services.NetworkChangeListener;
import com.aldato.dududiary.views.DDPreferenceItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 48-56: settings, account, role, support, web pages, updates and announcements. */
public class SettingsAndWebTest extends AppTestCase {

    /**
     * Clicks the settings row on the home screen and returns the UserSettingActivity that the
     * click started; callers read its views straight away.
     */
    private static UserSettingActivity settings(MainActivity home) {
        click(home, R.id.settings_container);
        return next(home, UserSettingActivity.class);
    }

    /** Taps the drawer menu entry with the given title. */
    private static void menu(MainActivity home, String title) throws Exception {
        // Drawer items are read through reflection: only items whose class simple name is
        // MenuEntry are matched, using their private title field.
        ListView list = (ListView) home.findViewById(R.id.drawer_menu_list);
        for (int i = 0; i < list.getCount(); i++) {
            Object entry = list.getItemAtPosition(i);
            // Skips null items and items of any other class, since they have no title field to
            // read.
            if (entry == null || !entry.getClass().getSimpleName().equals("MenuEntry")) continue;
            // getDeclaredField throws if a MenuEntry has no title field, which is why the method
            // declares throws Exception.
            java.lang.reflect.Field field = entry.getClass().getDeclaredField("title");
            field.setAccessible(true);
            if (title.equals(field.get(entry))) {
                // Clicks with a null view and an id equal to the position, which is all the list's
                // item click listener is given here.
                list.performItemClick(null, i, i);
                // Idling runs the dialog or activity start that the click posted, so the caller
                // can look for it as soon as this returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when no MenuEntry carries the title, rather than clicking nothing.
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * Idles first so that pending fragment transactions commit, then returns whatever fragment now
     * fills the content frame. Because it idles each time, it also works as a polling condition.
     */
    private static Fragment shown(UserSettingActivity host) {
        shadowOf(Looper.getMainLooper()).idle();
        return host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void editOwnNameSavesProfile() {
        MainActivity home = HostEntryTest.home(TEACHER_PHONE);
        UserSettingActivity host = settings(home);
        click(host, R.id.user_profile);
        shown(host);
        // The information view is the value text of the full name preference row.
        TextView name = ((DDPreferenceItem) host.findViewById(R.id.fullname)).getInformationView();
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("王老师", name.getText().toString());
        click(host, R.id.fullname);
        // The latest alert dialog is the name editor opened by the click above.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The editor's EditText is found by walking the dialog's decor view by type.
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("王丽丽");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The stored profile and the row's text are waited for one after the other, so a row that
        // is only refreshed after the save still passes.
        waitUntil("profile saved", () -> "王丽丽".equals(DDUserProfile.getCurrentUserProfile(host).fullName));
        waitUntil("saved name shown", () -> "王丽丽".equals(name.getText().toString()));
        // The server keeps it: a new login loads the profile with the new name.
        logIn(TEACHER_PHONE, PASSWORD, MainActivity.class);
        assertEquals("王丽丽", DDUserProfile.getCurrentUserProfile(host).fullName);
    }

    /** The first view of the given type in the tree. */
    private static <T extends View> T find(View view, Class<T> type) {
        // A predicate that accepts every view, so the first view of the type wins.
        return find(view, type, any -> true);
    }

    /** The first view of the given type in the tree that passes the test. */
    private static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<T> test) {
        // Preorder depth first: the view itself is tested before its children, and children are
        // tried in index order. The first match is returned, or null when the subtree has none.
        if (type.isInstance(view) && test.test(type.cast(view))) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        MainActivity home = HostEntryTest.home(TEACHER_PHONE);
        UserSettingActivity host = settings(home);
        click(host, R.id.user_account);
        shown(host);
        assertEquals(TEACHER_PHONE, ((TextView) host.findViewById(R.id.mobile_phone_info)).getText().toString());
        click(host, R.id.password_container);
        shown(host);
        type(host, R.id.current_password, PASSWORD);
        type(host, R.id.new_password, "654321");
        type(host, R.id.new_password_confirm, "654321");
        click(host, R.id.confirm_button);
        // The password screen finishing is the sign of success; the login that follows needs the
        // new password to be accepted.
        waitUntil("password changed", host::isFinishing);
        logIn(TEACHER_PHONE, "654321", MainActivity.class);
    }

    @Test
    public void wrongCurrentPasswordIsRefused() {
        MainActivity home = HostEntryTest.home(TEACHER_PHONE);
        UserSettingActivity host = settings(home);
        click(host, R.id.user_account);
        shown(host);
        click(host, R.id.password_container);
        shown(host);
        type(host, R.id.current_password, "000000");
        type(host, R.id.new_password, "654321");
        type(host, R.id.new_password_confirm, "654321");
        click(host, R.id.confirm_button);
        // A refused change shows the error as the dialog title and leaves the screen open.
        assertEquals("当前密码不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(host.isFinishing());
    }

    @Test
    public void setEmailOnAccount() {
        MainActivity home = HostEntryTest.home(TEACHER_PHONE);
        UserSettingActivity host = settings(home);
        click(host, R.id.user_account);
        shown(host);
        click(host, R.id.email_container);
        shown(host);
        // An address with no dot after the @ is rejected in the app, with a message dialog, before
        // anything is saved.
        type(host, R.id.editText_emailAddress, "wang@school");
        click(host, R.id.button_change_email_address);
        assertEquals("邮箱格式不正确，请重试！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The same field is retyped with a valid address, and the second submit finishes the
        // screen.
        type(host, R.id.editText_emailAddress, "wang@school.cn");
        click(host, R.id.button_change_email_address);
        waitUntil("email saved", host::isFinishing);
        logIn(TEACHER_PHONE, PASSWORD, MainActivity.class);
        assertEquals("wang@school.cn", DDUserProfile.getCurrentUserProfile(host).user.email);
    }

    @Test
    public void changePhoneNumberWithSmsCode() {
        MainActivity home = HostEntryTest.home(TEACHER_PHONE);
        UserSettingActivity host = settings(home);
        click(host, R.id.user_account);
        shown(host);
        click(host, R.id.mobile_phone_container);
        shown(host);
        click(host, R.id.button_change_phone);
        shown(host);
        type(host, R.id.editText_phone_number, "13800000009");
        click(host, R.id.button_next_step);
        // Polls until the verification fragment fills the content frame, which happens only after
        // the server has taken the number.
        waitUntil("code sent", () -> shown(host) instanceof com.aldato.dududiary.activities.fragments.settings.useraccount.PhoneNumberVerification);
        // The code is read from the server's record of the last SMS it sent to that number.
        type(host, R.id.editText_verification, server.lastSmsCode("13800000009"));
        click(host, R.id.button_verification);
        waitUntil("phone verified", host::isFinishing);
        assertEquals("13800000009", DDUserProfile.getCurrentUserProfile(host).user.mobilePhone);
        logIn("13800000009", PASSWORD, MainActivity.class);
    }

    @Test
    public void bindWechatAccount() {
        MainActivity home = HostEntryTest.home(TEACHER_PHONE);
        UserSettingActivity host = settings(home);
        click(host, R.id.user_account);
        shown(host);
        TextView wechat = (TextView) host.findViewById(R.id.wechat_account_info);
        assertEquals("尚未绑定", wechat.getText().toString());
        click(host, R.id.wechat_container);
        // Confirms the binding prompt; the idle then lets the OAuth activity start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent oauth = shadowOf(host).getNextStartedActivity();
        assertEquals(DDStartOAuthActivity.class.getName(), oauth.getComponent().getClassName());
        // The consent screen is built from the started intent and run until it finishes. Its
        // result code and data are then handed back to the settings screen as if the system had
        // delivered them.
        DDStartOAuthActivity consent = Robolectric.buildActivity(DDStartOAuthActivity.class, declared(oauth)).setup().get();
        waitUntil("consent given", consent::isFinishing);
        shadowOf(host).receiveResult(oauth, shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());
        waitUntil("bound", () -> "已绑定".equals(wechat.getText().toString()));
        // The bound account is also kept in SettingsStore under the WECHAT type.
        assertNotNull(SettingsStore.getOauthAccount(host, com.aldato.dududiary.models.DDOauthAccount.AccountType.WECHAT));
    }

    @Test
    public void teacherAddsParentRoleAndSwitches() {
        MainActivity home = HostEntryTest.home(TEACHER_PHONE);
        UserSettingActivity host = settings(home);
        // For a teacher, the role row offers to add a parent role; the click finishes the screen
        // once the role exists.
        assertEquals("添加家长身份", ((TextView) host.findViewById(R.id.add_role_text)).getText().toString());
        click(host, R.id.add_another_role);
        waitUntil("role added", host::isFinishing);
        assertTrue(DDUserProfile.getCurrentUserProfile(host).isParent());
        assertTrue(DDUserProfile.hasMultipleProfile(host));

        // Switching back gives the teacher profile the user already has.
        int teacherId = DDUserProfile.getUserProfileForRole(host, DDUserProfile.UserRole.ROLE_TEACHER).remoteId;
        // A fresh settings screen opened from the same home now offers to switch back to the
        // teacher role.
        UserSettingActivity again = settings(home);
        assertEquals("转换为老师身份", ((TextView) again.findViewById(R.id.add_role_text)).getText().toString());
        click(again, R.id.add_another_role);
        waitUntil("role switched", again::isFinishing);
        assertTrue(DDUserProfile.getCurrentUserProfile(again).isTeacher());
        // An equal remoteId shows that the switch reused the existing teacher profile rather than
        // creating a new one.
        assertEquals(teacherId, DDUserProfile.getCurrentUserProfile(again).remoteId);
    }

    @Test
    public void parentWithoutVerifiedPhoneCannotAddRole() {
        MainActivity home = HostEntryTest.home(PARENT_PHONE);
        DDUserProfile me = DDUserProfile.getCurrentUserProfile(home);
        // Marks the phone as unverified and saves the profile, so the settings screen reads that
        // state.
        me.user.phoneVerified = false;
        DDUserProfile.saveUserProfile(home, me);
        UserSettingActivity host = settings(home);
        click(host, R.id.add_another_role);
        // The refused click keeps the screen open, shows the title dialog, and leaves the current
        // role as parent.
        assertFalse(host.isFinishing());
        assertEquals("您还未绑定手机号", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertTrue(DDUserProfile.getCurrentUserProfile(host).isParent());
        // The server holds no teacher profile for the user.
        for (DDUserProfile held : ClassAndChildrenTest.<java.util.ArrayList<DDUserProfile>>call(cb -> com.aldato.dududiary.network.ApiClient.getService(host).getUserProfiles(cb))) {
            assertEquals("parent", held.role);
        }
    }

    @Test
    public void recommendRateAboutAndUpdate() throws Exception {
        // The release seeded is 2.4.0, with oldest allowed 2.0.0, so an update is offered but not
        // forced.
        seedRelease("2.0.0");
        MainActivity home = HostEntryTest.home(TEACHER_PHONE);
        UserSettingActivity host = settings(home);
        click(host, R.id.recommend);
        // Recommending opens a popup window rather than starting an activity.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // A market app is registered for MAIN with the APP_MARKET category, so the rate click
        // resolves to it and targets that package.
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.qihoo.appstore";
        market.activityInfo.name = "com.qihoo.appstore.Main";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.MAIN").addCategory("android.intent.category.APP_MARKET"), market);
        click(host, R.id.rate_our_app);
        Intent rate = shadowOf(host).getNextStartedActivity();
        assertEquals("com.qihoo.appstore", rate.getPackage());

        // A newer release: 检查更新 shows its changelog, and 获取 opens the market.
        click(host, R.id.check_update);
        // The update dialog is titled with the new_version string, and its message is the seeded
        // changelog.
        AlertDialog offer = updateDialog(host.getString(R.string.new_version));
        assertEquals("新增成长档案", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the same registered market package.
        assertEquals("com.qihoo.appstore", shadowOf(host).getNextStartedActivity().getPackage());

        click(host, R.id.about);
        assertTrue(shown(host) instanceof SettingsAboutFragment);
    }

    @Test
    public void checkUpdateComparesVersionsByNumber() throws Exception {
        // 2.3.10 is newer than this 2.3.3, though it sorts before it as text.
        seedRelease("2.3.10", "2.0.0");
        // With oldest allowed 2.0.0, nothing is forced; the check only compares 2.3.10 with this
        // version.
        UserSettingActivity host = settings(HostEntryTest.home(TEACHER_PHONE));
        click(host, R.id.check_update);
        String[] answer = new String[1];
        // The answer is taken from whichever is current: the showing dialog's title, or else the
        // text of the latest toast. The one-slot array lets the lambda store it. Polling stops
        // once the answer is no longer the checking_update text.
        waitUntil("update check answered", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            android.widget.Toast toast = ShadowToast.getLatestToast();
            answer[0] = dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getTitle())
                    : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
            return !host.getString(R.string.checking_update).equals(answer[0]);
        });
        // Compared part by part, 2.3.10 beats 2.3.3 because 10 is greater than 3. As text,
        // "2.3.1..." would sort first, since '1' comes before '3', and the answer would not be
        // new_version.
        assertEquals(host.getString(R.string.new_version), answer[0]);
    }

    @Test
    public void newerReleaseShowsUpdateHintInCheckUpdateRow() throws Exception {
        // With a newer release on the server, the 检查更新 row shows 有新版本.
        seedRelease("2.0.0");
        UserSettingActivity host = settings(HostEntryTest.home(TEACHER_PHONE));
        View row = host.findViewById(R.id.check_update);
        // Searches only the check_update row's subtree for a visible TextView that shows the hint.
        waitUntil("有新版本 shown", () -> find(row, TextView.class,
                text -> text.getVisibility() == View.VISIBLE && "有新版本".contentEquals(text.getText())) != null);
    }

    /** Clicks the text in the tree that shows the given word. */
    private static void tap(View tree, String word) {
        // Matches by the text the view shows, so the choices need no ids; the assertion message
        // names the missing word.
        TextView view = find(tree, TextView.class, text -> word.contentEquals(text.getText()));
        assertNotNull("no view shows " + word, view);
        view.performClick();
    }

    @Test
    public void supportDialogDialsOrOpensChat() throws Exception {
        MainActivity home = HostEntryTest.home(PARENT_PHONE);
        menu(home, "客服与支持");
        // The choices are found by the words they show.
        View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Without the chat app installed, the first choice only shows a toast.
        tap(choices, "QQ客服");
        assertEquals("请先安装手机QQ!", ShadowToast.getTextOfLatestToast());
        tap(choices, "电话客服");
        // The phone choice starts an ACTION_CALL intent.
        assertEquals(Intent.ACTION_CALL, shadowOf(home).getNextStartedActivity().getAction());
        // The menu is opened again to get a fresh dialog for the third choice.
        menu(home, "客服与支持");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "在线客服");
        assertEquals(MCConversationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The chat gets the user's name, phone and role.
        java.util.Map<String, String> handed = com.belralio.mechatlibrary.MCClient.getInstance().getUserInfo();
        assertEquals("李妈妈", handed.get("realName"));
        assertEquals(PARENT_PHONE, handed.get("tel"));
        assertEquals("家长", handed.get("当前用户身份"));
    }

    @Test
    public void discoverPageLoadsWithBridgeAndStartsPosts() {
        MainActivity home = HostEntryTest.home(TEACHER_PHONE);
        click(home, R.id.drawer_header_discovery);
        DDWebViewActivity web = next(home, DDWebViewActivity.class);
        WebView view = find(web.getWindow().getDecorView(), WebView.class);
        // The page loads DISCOVERY_URL, and the activity itself is registered as the
        // DDAndroidBridge JavaScript interface.
        assertEquals(MainActivity.DISCOVERY_URL, shadowOf(view).getLastLoadedUrl());
        assertSame(web, shadowOf(view).getJavascriptInterface("DDAndroidBridge"));
        // The cookie for that URL must carry token= followed by the stored API token, so the page
        // is signed in.
        assertTrue(CookieManager.getInstance().getCookie(MainActivity.DISCOVERY_URL).contains("token=" + SettingsStore.getApiToken(web)));

        // The page asks for a new class post; once it is sent, the class stream opens.
        web.startNewPost("{\"text\":\"春游照片\"}");
        Intent post = shadowOf(web).getNextStartedActivity();
        assertEquals(NewPostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("春游照片", post.getStringExtra("extras_key_post_text"));
        // A RESULT_OK result from the post screen makes the web activity open the social stream.
        shadowOf(web).receiveResult(post, android.app.Activity.RESULT_OK, new Intent());
        assertEquals(SocialStreamActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // The page asks for a discovery post; once it is created, the page reloads.
        web.createDiscoveryPost("{\"topicId\":\"3\",\"userId\":\"1\"}");
        WriteDiscoveryPostActivity write = next(web, WriteDiscoveryPostActivity.class);
        type(write, R.id.content_et, "我们班的种植角");
        // The options menu item submits the post, and the writer finishes with RESULT_OK.
        shadowOf(write).clickMenuItem(R.id.create_discovery_post);
        waitUntil("discovery post created", write::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(write).getResultCode());
        // Feeding the writer's result back to the web activity makes it reload the WebView exactly
        // once.
        shadowOf(web).receiveResult(write.getIntent(), android.app.Activity.RESULT_OK, shadowOf(write).getResultIntent());
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void photoBookOpensRotatableWebPageForTheRole() throws Exception {
        MainActivity home = HostEntryTest.home(PARENT_PHONE);
        menu(home, "制作纪念册");
        DDWebViewActivityNoPortait book = next(home, DDWebViewActivityNoPortait.class);
        WebView view = find(book.getWindow().getDecorView(), WebView.class);
        // The URL is PHOTO_BOOK_URL with the role name appended, which is parent for this user.
        assertEquals(MainActivity.PHOTO_BOOK_URL + "parent", shadowOf(view).getLastLoadedUrl());
        assertSame(book, shadowOf(view).getJavascriptInterface("DDAndroidBridge"));
    }

    /** Restarts the stand-in with release 2.4.0 published, and this version (2.3.3) allowed from oldestAllowed on. */
    private void seedRelease(String oldestAllowed) throws Exception {
        // Publishes 2.4.0; only oldestAllowed changes between tests.
        seedRelease("2.4.0", oldestAllowed);
    }

    private void seedRelease(String version, String oldestAllowed) throws Exception {
        // Restarts the server with one app_versions row built from these strings, carrying the
        // changelog that the dialogs show.
        restartServerWithSeed(db -> db.add("app_versions", com.google.gson.JsonParser.parseString("[{\"id\":1,\"version\":34,"
                + "\"versionShort\":\"" + version + "\",\"changelog\":\"新增成长档案\",\"oldest_allowed\":\"" + oldestAllowed + "\"}]")));
    }

    /** Waits for the home screen's update check to be handled (its time is then stored). */
    private static void versionChecked(MainActivity home) {
        // A stored last check time above 0 means the home screen's check has been handled.
        waitUntil("version checked", () -> SettingsStore.getLastVersionCheck(home).getTime() > 0);
    }

    /** The update dialog with this title, once it shows. */
    private static AlertDialog updateDialog(String title) {
        // Requires a showing dialog with the exact title; the dialog is looked up again on return,
        // so it is the one that matched.
        waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static java.io.File download(String name) {
        // The path is external storage, then the Download_path_string01 resource, then Download/
        // and the name. The parent folders are made so that createNewFile can succeed.
        java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory()
                + RuntimeEnvironment.getApplication().getString(R.string.Download_path_string01) + "Download/" + name);
        file.getParentFile().mkdirs();
        return file;
    }

    @Test
    public void homeStartAfterTwelveHoursForcesUpdateBelowOldestAllowedVersion() throws Exception {
        // The newest release is downloaded, and the app server no longer allows this version.
        seedRelease("2.4.0");
        // An existing file with the finished download's name makes home offer to install it
        // instead of downloading.
        java.io.File apk = download("DUDU2.4.0.apk");
        apk.createNewFile();
        MainActivity first = HostEntryTest.home(TEACHER_PHONE);
        AlertDialog firstOffer = updateDialog("最新版已下载就绪，请点击升级");
        versionChecked(first);
        // The last check is set back 13 hours, which is 46,800,000 ms and more than twelve hours
        // (43,200,000 ms), so the next home start checks again.
        first.getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit()
                .putLong("last_version_check", System.currentTimeMillis() - 13 * 3600 * 1000L).apply();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for a dialog other than the first offer, so the second check's dialog is the one
        // examined.
        waitUntil("checked again", () -> ShadowAlertDialog.getLatestAlertDialog() != firstOffer);
        AlertDialog dialog = updateDialog("最新版已下载就绪，请点击升级");
        assertTrue(shadowOf(dialog).getMessage().toString().contains("新增成长档案"));
        // A gone negative button leaves no way to dismiss the forced update.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(home).getNextStartedActivity();
        // The install intent has the APK MIME type and points at the downloaded file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void wifiResumesApkDownloadAndHomeOffersInstall() throws Exception {
        seedRelease("2.0.0");
        // A download of that release that was cut off left its partial file.
        download("DUDU2.4.0.apkm").createNewFile();
        // The service is built with the intent that the Wi-Fi broadcast produced, then started
        // with flags 0 and start id 1.
        Robolectric.buildService(ApkAutoDownloadService.class, wifiStartsApkDownload()).create().startCommand(0, 1);
        java.io.File apk = download("DUDU2.4.0.apk");
        waitUntil("apk downloaded", apk::exists);
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(apk)) {
            // The finished file must be a real APK archive that contains assets/version.txt.
            assertNotNull(zip.getEntry("assets/version.txt"));
        }

        // The next home start offers it, and this version may still be kept (取消).
        HostEntryTest.home(TEACHER_PHONE);
        AlertDialog dialog = updateDialog("最新版已下载就绪，请点击升级");
        // Since 2.0.0 still allows this version, the offer keeps its cancel button.
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void wifiStartsApkDownloadWithoutEarlierPart() throws Exception {
        seedRelease("2.0.0");
        // The download service is told which version to fetch, taken from the seeded release.
        assertEquals("2.4.0", wifiStartsApkDownload().getStringExtra("extras_key_version_name"));
    }

    /** Wi-Fi comes up; returns the start of the apk download service it leads to. */
    private static Intent wifiStartsApkDownload() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network is set to connected Wi-Fi before the connectivity broadcast, so the
        // receiver sees it.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Intent[] started = new Intent[1];
        waitUntil("download service started", () -> {
            // Drains every started service and keeps the last one aimed at ApkAutoDownloadService,
            // skipping others such as upload services. The array lets the lambda store it.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (ApkAutoDownloadService.class.getName().equals(intent.getComponent().getClassName())) started[0] = intent;
            }
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void failedServerVersionCheckLeavesHomeRunning() throws Exception {
        MainActivity first = HostEntryTest.home(TEACHER_PHONE);
        versionChecked(first);
        // Resetting the last check to 0 makes the next home start check again.
        first.getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().putLong("last_version_check", 0).apply();
        // The app server stops answering; the version service still does.
        java.lang.reflect.Field http = stubserver.DiaryServer.class.getDeclaredField("server");
        http.setAccessible(true);
        ((com.sun.net.httpserver.HttpServer) http.get(server)).stop(0);
        // Logs are cleared so that only this start's ForceUpdate entries count.
        org.robolectric.shadows.ShadowLog.clear();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("check failed", () -> !org.robolectric.shadows.ShadowLog.getLogsForTag("ForceUpdate").isEmpty());
        // The failure is only logged under ForceUpdate, and home keeps running.
        assertFalse(home.isFinishing());
    }

    @Test
    public void wifiConnectionStartsUploads() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // Drains services started earlier, so the next one read comes from this receiver call.
        while (shadowOf(app).getNextStartedService() != null) { }
        new NetworkChangeListener().onReceive(app, new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(PostJobUploadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // On a mobile connection the same broadcast starts no service.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
        new NetworkChangeListener().onReceive(app, new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The showing dialog of this screen (a screen of an earlier test may still get late replies). */
    private static AlertDialog announcement(MainActivity home) {
        // Picks the showing alert dialog that has a view_btn and whose context wraps this home.
        // Dialog contexts are wrappers, so the base context is compared, which skips dialogs of
        // earlier screens.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && dialog.findViewById(R.id.view_btn) != null
                    && ((android.content.ContextWrapper) dialog.getContext()).getBaseContext() == home) return (AlertDialog) dialog;
        }
        return null;
    }

    @Test
    public void serverAnnouncementShowsDialogThatOpensItsPage() throws Exception {
        // Announcements the server holds (the app only reads them), in a copy of the seed: one for parents,
        // one for another class, one for this teacher's class.
        restartServerWithSeed(db -> db.add("popups", com.google.gson.JsonParser.parseString("[{\"id\":1,\"title\":\"家长会\",\"as_role\":\"parent\"},"
                + "{\"id\":2,\"title\":\"大二班春游\",\"class_id\":2},{\"id\":3,\"title\":\"新学期快乐\",\"as_role\":\"teacher\",\"class_id\":1,"
                + "\"content\":\"新功能上线\",\"action_type\":\"ViewWebPage\",\"action_content\":\"http://staging.kidjournal.example/news\"}]")));
        MainActivity home = HostEntryTest.home(TEACHER_PHONE);
        waitUntil("announcement", () -> announcement(home) != null);
        AlertDialog dialog = announcement(home);
        // The title shows that only the teacher-role announcement for class 1 is chosen.
        assertEquals("新学期快乐", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.view_btn).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        while (page != null && !DDWebViewActivity.class.getName().equals(page.getComponent().getClassName())) page = shadowOf(home).getNextStartedActivity();
        // The web page URL is the announcement's action_content.
        assertEquals("http://staging.kidjournal.example/news", page.getStringExtra("extras_key_web_url"));

        // Once read, it is not shown again.
        FeedTest.pullToRefresh(FeedTest.feed(home));
        FeedTest.pass(3000);
        assertNull(announcement(home));
    }
}
