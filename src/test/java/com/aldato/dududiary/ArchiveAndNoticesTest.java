package com.aldato.dududiary;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldato.dududiary.activities.ArchivePostDetailActivity;
import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.activities.StudentArchiveActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.aldato.dududiary.activities.LoginActivity;
import com.aldato.dududiary.activities.PhotoGalleryActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.aldato.dududiary.activities.class_circle.SinglePostActivity;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.activities.new_home.NotificationActivity;
import com.aldato.dududiary.activities.new_home.ShowClassNotificationActivity;
import com.aldato.dududiary.activities.new_home.TeacherWriteNotificationActivity;
import com.aldato.dududiary.imagechoose.ImageItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import com.aldato.dududiary.services.DataSyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 36-39: growth archive, messages and class notices, publishing a notice, push taps. */
public class ArchiveAndNoticesTest extends AppTestCase {

    /** Items the archive list shows (the list's first row is its header placeholder). */
    private static int shown(StudentArchiveActivity archive) {
        ListView list = (ListView) archive.findViewById(R.id.archive_listView);
        // Position 0 of the adapter is the header placeholder, so it is subtracted; for example,
        // an adapter count of 2 with one header gives 1 shown post.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Logs in and waits until home shows the first class (teacher) or child (parent). */
    static MainActivity home(String phone, String shown) {
        MainActivity home = logIn(phone, PASSWORD, MainActivity.class);
        // Any phone other than the teacher's is treated as a parent, whose home names the child in
        // a different view.
        TextView name = (TextView) home.findViewById(phone.equals(TEACHER_PHONE) ? R.id.class_name : R.id.name_tv);
        // runServices always returns true, so it only drains the queued sync intents before each
        // label check; the label changes only after a sync has run.
        waitUntil(shown + " shown", () -> runServices() && shown.equals(name.getText().toString()));
        return home;
    }

    /** Runs the sync services the app started, as Android would. */
    static boolean runServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Every queued service intent is consumed, but only DataSyncService intents are run; all
        // others are dropped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (DataSyncService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(DataSyncService.class, intent).create().startCommand(0, 1);
            }
        }
        return true;
    }

    @Test
    public void parentBrowsesChildArchiveByTabAndMonth() {
        MainActivity home = home(PARENT_PHONE, "李小明");
        click(home, R.id.child_avatar_container);
        StudentArchiveActivity archive = next(home, StudentArchiveActivity.class);
        assertEquals("李小明", ((TextView) archive.findViewById(R.id.student_name)).getText().toString());
        // The archive loads asynchronously; the seed has one post in the current month.
        waitUntil("this month's posts", () -> shown(archive) == 1);

        click(archive, R.id.photo_button);
        // An empty tab must both show no rows and make the blank placeholder visible.
        waitUntil("photo tab empty", () -> shown(archive) == 0 && archive.findViewById(R.id.blankview).getVisibility() == android.view.View.VISIBLE);

        click(archive, R.id.all_button);
        waitUntil("all tab again", () -> shown(archive) == 1);
        ListView list = (ListView) archive.findViewById(R.id.archive_listView);
        // Position 1 is the first post because position 0 is the header; getView builds a fresh
        // row to pass as the clicked view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent post = shadowOf(archive).getNextStartedActivity();
        assertEquals(SinglePostActivity.class.getName(), post.getComponent().getClassName());
        // Post id 1 is the seed's welcome post.
        assertEquals(1, post.getIntExtra("extras_key_post_id", 0));
        // The month strip's buttons sit inside its first child; the button before the last one is
        // tapped, and the wait below expects no posts for that month.
        ViewGroup months = (ViewGroup) ((ViewGroup) archive.findViewById(R.id.month_slider)).getChildAt(0);
        months.getChildAt(months.getChildCount() - 2).performClick();
        waitUntil("last month empty", () -> shown(archive) == 0);
    }

    @Test
    public void teacherArchiveListsOwnPostsWithoutReportTab() {
        MainActivity home = home(TEACHER_PHONE, "小一班");
        click(home, R.id.teacher_avatar);
        StudentArchiveActivity archive = next(home, StudentArchiveActivity.class);
        assertEquals("王老师", ((TextView) archive.findViewById(R.id.student_name)).getText().toString());
        // A teacher's own archive hides the report tab.
        assertEquals(android.view.View.GONE, archive.findViewById(R.id.report_button).getVisibility());
        waitUntil("own posts", () -> shown(archive) == 1);
        click(archive, R.id.video_button);
        waitUntil("no videos", () -> shown(archive) == 0);
    }

    /** Adds a seed post (and student tags) before the test's server starts. */
    private void seedPost(String post, String tags) throws Exception {
        restartServerWithSeed(db -> {
            db.getAsJsonArray("posts").add(com.google.gson.JsonParser.parseString(post));
            // With null tags the seed's student_tags stay as they are; otherwise the whole array
            // is replaced, not appended to.
            if (tags != null) db.add("student_tags", com.google.gson.JsonParser.parseString(tags));
        });
    }

    @Test
    public void photoDetailFromChildArchiveKeepsItsPageWhenRecreated() throws Exception {
        // Post 2 carries photo 3, which tag 4 links to student 1, so the child's archive now lists
        // two posts.
        seedPost("{\"id\":2,\"author_id\":1,\"as_role\":\"teacher\",\"class_record_id\":1,\"text\":\"画画\","
                + "\"photos\":[{\"id\":3,\"remote_url\":\"http://kidjournal-photos.cdn.example/draw.jpg\"}]}",
                "[{\"id\":4,\"photo_id\":3,\"student_id\":1}]");
        MainActivity home = home(PARENT_PHONE, "李小明");
        click(home, R.id.child_avatar_container);
        StudentArchiveActivity archive = next(home, StudentArchiveActivity.class);
        waitUntil("this month's posts", () -> shown(archive) == 2);
        ListView list = (ListView) archive.findViewById(R.id.archive_listView);
        // The newly seeded post 2 is expected in the first row after the header.
        assertEquals(2, ((com.aldato.dududiary.models.DDPost) list.getAdapter().getItem(1)).remoteId);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent opened = shadowOf(archive).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ArchivePostDetailActivity> detail =
                Robolectric.buildActivity(ArchivePostDetailActivity.class, declared(opened)).setup();
        String title = detail.get().getTitle().toString();
        // The title ends with the photo's place, here page 1 of 1.
        assertTrue(title, title.endsWith(" (1/1)"));

        // Turning the phone recreates the screen, which still shows the photo and its title.
        detail.recreate();
        // recreate destroys and rebuilds the screen from the same intent and saved state; the
        // pager must still hold one page and the title must be unchanged.
        assertEquals(1, ((android.support.v4.view.ViewPager) detail.get().findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(title, detail.get().getTitle().toString());
    }

    @Test
    public void parentOpensMonthlyNoteInTeacherArchive() throws Exception {
        // A parent in the teacher's archive (no child) taps a note that mentions a child: its page opens.
        seedPost("{\"id\":2,\"author_id\":1,\"as_role\":\"teacher\",\"class_record_id\":1,\"type\":\"Posts::GeneralMonthlyNotePost\","
                + "\"text\":\"三月成长\",\"html_text\":\"<p>三月成长</p>\",\"photos\":[],"
                + "\"mentions\":[{\"id\":5,\"target_type\":\"Student\",\"target_id\":1,\"target_full_name\":\"李小明\"}],"
                + "\"meta\":{\"url\":\"http://staging.kidjournal.example/notes/2\",\"general_monthly_note_date\":\"2026-03-01\"}}", null);
        MainActivity home = FeedTest.home(PARENT_PHONE, 2);
        // The author avatar on feed row 1 opens a dialog whose teacher entry leads to the
        // teacher's archive, which the next line waits for.
        FeedTest.row(home, 1).findViewById(R.id.author_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.teacher).performClick();
        StudentArchiveActivity archive = next(home, StudentArchiveActivity.class);
        waitUntil("teacher's posts", () -> shown(archive) == 2);
        ListView list = (ListView) archive.findViewById(R.id.archive_listView);
        assertEquals(2, ((com.aldato.dududiary.models.DDPost) list.getAdapter().getItem(1)).remoteId);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent web = shadowOf(archive).getNextStartedActivity();
        assertEquals(DDWebViewActivity.class.getName(), web.getComponent().getClassName());
        // A monthly note post opens the web view on the URL from its meta field rather than the
        // single-post screen.
        assertEquals("http://staging.kidjournal.example/notes/2", web.getStringExtra("extras_key_web_url"));
    }

    /** The list of the notification screen's tab (0: class notices, 1: messages), once shown. */
    static ListView tab(NotificationActivity notices, int index) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) notices.findViewById(R.id.pager);
        // Idling after the switch lets the pager create and attach the tab's fragment before it is
        // searched for.
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : notices.getSupportFragmentManager().getFragments()) {
            // The tab is matched by the fragment's user-visible hint; a fragment without a view,
            // or a pager with no children yet, is skipped.
            if (f != null && f.getView() != null && pager.getChildCount() > 0 && f.getUserVisibleHint()) {
                return ((android.support.v4.app.ListFragment) f).getListView();
            }
        }
        // The tab is expected to hold a ListFragment; if no fragment qualifies, the test fails
        // here.
        throw new AssertionError("no list on tab " + index);
    }

    static String rowText(ListView list, int position) {
        // The row is built fresh from the adapter, so it reflects the adapter's current data
        // rather than what is on screen.
        android.view.View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        collectText(row, text);
        return text.toString();
    }

    private static void collectText(android.view.View v, StringBuilder out) {
        // Texts are appended depth-first, each followed by '|'; a row with a name view and then a
        // comment view yields name|comment|, which the prefix and infix checks further down rely
        // on.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collectText(((ViewGroup) v).getChildAt(k), out);
        }
    }

    /** A small JPEG in the app's files, as the gallery hands one back. */
    static ImageItem photo(String name) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 64x48 solid yellow bitmap is written as a JPEG into the cache dir, so the upload has a
        // real file to read.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem(Uri.fromFile(file));
        // The path and title are set by hand because only the URI is passed to the constructor.
        item.path = file.getPath();
        item.title = name;
        return item;
    }

    /** Presses OK on the confirmation dialog the screen just showed. */
    static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Teacher: bell, menu "write", title, body and one photo, send; returns the notice screen. */
    static NotificationActivity publishNotice(MainActivity home, String title, String body) throws Exception {
        click(home, R.id.drawer_header_notification);
        NotificationActivity notices = next(home, NotificationActivity.class);
        ListView classTab = tab(notices, 0);
        // The count before sending lets the final wait detect exactly one added notice.
        int before = classTab.getAdapter().getCount();
        shadowOf(notices).clickMenuItem(R.id.action_create_notification);
        // The intent is peeked before next consumes it, because the screen's result must later be
        // delivered against this same intent.
        Intent writeIntent = shadowOf(notices).peekNextStartedActivity();
        TeacherWriteNotificationActivity write = next(notices, TeacherWriteNotificationActivity.class);
        // Send stays disabled until a title and body are typed.
        assertFalse(write.findViewById(R.id.bt_send).isEnabled());
        type(write, R.id.et_notification_theme, title);
        type(write, R.id.et_notification_content, body);
        ((ViewGroup) write.findViewById(R.id.add_stu_photos_area)).getChildAt(0).performClick();
        // The first child of the photo area opens the gallery; its intent is consumed here so it
        // can be answered below.
        Intent gallery = shadowOf(write).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(photo("notice.jpg"));
        // The picked photo goes back under the extra key the gallery uses, as if the user had
        // chosen it.
        shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("extras_key_photos", picked));
        click(write, R.id.bt_send);
        // The write screen finishes once the server has accepted the notice.
        waitUntil("notice sent", write::isFinishing);
        // The write screen's result is forwarded to the notice screen, as Android does on return,
        // which makes it reload its list.
        shadowOf(notices).receiveResult(writeIntent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        waitUntil("list reloaded", () -> classTab.getAdapter().getCount() == before + 1);
        return notices;
    }

    @Test
    public void teacherPublishesNoticeSeesUnreceivedAndDeletesIt() throws Exception {
        MainActivity home = home(TEACHER_PHONE, "小一班");
        NotificationActivity notices = publishNotice(home, "明天春游", "请带好水杯");
        ListView classTab = tab(notices, 0);
        // The new notice is listed first.
        assertTrue(rowText(classTab, 0), rowText(classTab, 0).contains("明天春游"));

        classTab.performItemClick(classTab.getAdapter().getView(0, null, classTab), 0, 0);
        ShowClassNotificationActivity shown = next(notices, ShowClassNotificationActivity.class);
        assertEquals("请带好水杯", ((TextView) shown.findViewById(R.id.content)).getText().toString());
        // The one attached photo appears as one image.
        assertEquals(1, ((ViewGroup) shown.findViewById(R.id.images_container)).getChildCount());
        ViewGroup unreceived = (ViewGroup) shown.findViewById(R.id.not_received_info);
        StringBuilder names = new StringBuilder();
        collectText(unreceived, names);
        // A fresh notice lists the seeded parent as not having received it.
        assertTrue(names.toString(), names.toString().contains("李小明妈妈"));

        // The delete menu item must be visible for the teacher who wrote the notice.
        assertTrue(shadowOf(shown).getOptionsMenu().findItem(R.id.delete).isVisible());
        shadowOf(shown).clickMenuItem(R.id.delete);
        confirm();
        waitUntil("notice deleted", shown::isFinishing);
        // Deleting the only notice leaves the class tab empty.
        waitUntil("list empty", () -> classTab.getAdapter().getCount() == 0);
    }

    @Test
    public void parentReadsClassNoticeAndTeacherSeesItReceived() throws Exception {
        // The teacher publishes first within the same test, so the parent's login below sees the
        // notice.
        publishNotice(home(TEACHER_PHONE, "小一班"), "家长会", "周五下午三点");

        MainActivity home = home(PARENT_PHONE, "李小明");
        click(home, R.id.drawer_header_notification);
        NotificationActivity notices = next(home, NotificationActivity.class);
        ListView classTab = tab(notices, 0);
        waitUntil("notice listed", () -> classTab.getAdapter().getCount() == 1);
        assertTrue(rowText(classTab, 0), rowText(classTab, 0).contains("家长会"));
        classTab.performItemClick(classTab.getAdapter().getView(0, null, classTab), 0, 0);
        ShowClassNotificationActivity shown = next(notices, ShowClassNotificationActivity.class);
        assertEquals("周五下午三点", ((TextView) shown.findViewById(R.id.content)).getText().toString());
        // A parent's view of a notice has no "not received" section.
        assertEquals(android.view.View.GONE, shown.findViewById(R.id.not_received_info).getVisibility());

        MainActivity teacherHome = home(TEACHER_PHONE, "小一班");
        click(teacherHome, R.id.drawer_header_notification);
        NotificationActivity teacherNotices = next(teacherHome, NotificationActivity.class);
        ListView teacherTab = tab(teacherNotices, 0);
        waitUntil("notice listed", () -> teacherTab.getAdapter().getCount() == 1);
        teacherTab.performItemClick(teacherTab.getAdapter().getView(0, null, teacherTab), 0, 0);
        ShowClassNotificationActivity received = next(teacherNotices, ShowClassNotificationActivity.class);
        // Once the parent has opened the notice, the teacher's view of it shows everyone as having
        // received it.
        assertEquals(android.view.View.VISIBLE, received.findViewById(R.id.all_received_info).getVisibility());
    }

    @Test
    public void teacherOpensMessageMarksItReadAndClearsUnread() {
        // The parent comments twice on the teacher's welcome post (post 1 of the seed).
        MainActivity parentHome = home(PARENT_PHONE, "李小明");
        for (String text : new String[]{"谢谢老师", "辛苦了"}) {
            java.util.Map<String, String> comment = new java.util.HashMap<>();
            comment.put("text", text);
            comment.put("as_role", "parent");
            // A one-element array lets the callback set a flag that the lambda below can read.
            boolean[] done = {false};
            // The comments go straight to the API as the parent, so the teacher's messages tab has
            // entries to list.
            ApiClient.getService(parentHome).createComment(1, comment, new retrofit.Callback<com.aldato.dududiary.models.DDComment>() {
                public void success(com.aldato.dududiary.models.DDComment c, retrofit.client.Response r) { done[0] = true; }
                // A failed request is rethrown from the callback.
                public void failure(retrofit.RetrofitError e) { throw e; }
            });
            waitUntil("comment sent", () -> done[0]);
        }

        MainActivity home = home(TEACHER_PHONE, "小一班");
        click(home, R.id.drawer_header_notification);
        NotificationActivity notices = next(home, NotificationActivity.class);
        ListView messages = tab(notices, 1);
        // Each of the two comments becomes one message.
        waitUntil("messages listed", () -> messages.getAdapter().getCount() == 2);
        // The newest comment is listed first and its row starts with the parent's display name.
        assertTrue(rowText(messages, 0), rowText(messages, 0).startsWith("李妈妈|") && rowText(messages, 0).contains("|辛苦了|"));

        messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
        Intent opened = shadowOf(notices).getNextStartedActivity();
        assertEquals(SinglePostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("extras_key_post_id", 0));
        // Each poll builds a fresh row view, so the indicator reflects the read mark the adapter
        // received after the tap.
        waitUntil("marked read", () -> rowText(messages, 0) != null
                && messages.getAdapter().getView(0, null, messages).findViewById(R.id.unread_indicator).getVisibility() == android.view.View.INVISIBLE);

        shadowOf(notices).clickMenuItem(R.id.clear_unread_notifs);
        // This confirmation uses its own positive_button view rather than an AlertDialog button,
        // so confirm cannot be used here.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // Clearing unread messages empties the messages tab.
        waitUntil("unread cleared", () -> messages.getAdapter().getCount() == 0);
    }

    /** What the push SDK does when the user taps a notification carrying these extra fields. */
    static Intent tapPush(String key, String value) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        UMessage message = new UMessage();
        message.title = "新通知";
        message.extra.put(key, value);
        // The click handler the app registered with the push SDK is called directly, as the SDK
        // would call it on a tap.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, message);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Every handled tap is expected to start MainActivity; the intent is returned so tests can
        // hand it to a screen.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pushTapSwitchesTeacherToTheClassItNames() {
        MainActivity first = home(TEACHER_PHONE, "小一班");
        java.util.Map<String, String> fields = new java.util.HashMap<>();
        fields.put("name", "大二班");
        fields.put("grade", "3");
        int[] created = {0};
        ApiClient.getService(first).createClass(1, fields, new retrofit.Callback<com.google.gson.JsonObject>() {
            // The id of the new class is captured so the push below can name it.
            public void success(com.google.gson.JsonObject c, retrofit.client.Response r) { created[0] = c.get("id").getAsInt(); }
            public void failure(retrofit.RetrofitError e) { throw e; }
        });
        waitUntil("class created", () -> created[0] > 0);

        // A fresh home loads the class list, which now holds both classes, but still shows the
        // first one.
        org.robolectric.android.controller.ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = again.get();
        TextView className = (TextView) home.findViewById(R.id.class_name);
        waitUntil("home reloaded", () -> runServices() && "小一班".equals(className.getText().toString()));

        // newIntent hands the push intent to the running screen, as Android does for a screen
        // already on top; the class id travels as a string.
        again.newIntent(tapPush("class_id", "" + created[0]));
        waitUntil("switched to the pushed class", () -> "大二班".equals(className.getText().toString()));
        // The selected class must be switched as well as the displayed name.
        assertEquals(created[0], CurrentSelection.getCurrentClass(home).remoteId);
    }

    @Test
    public void pushTapWithoutStoredCredentialsOpensLogin() {
        // Android stops there: an activity that finishes in onCreate is neither started nor resumed.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, tapPush("student_id", "1")).create().get();
        // No login has happened in this test, so home finishes during creation.
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        // A finished home sends the user to the login screen instead.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
