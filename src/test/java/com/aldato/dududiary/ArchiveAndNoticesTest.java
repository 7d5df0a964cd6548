package com.aldato.dududiary;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldato.dududiary.activities.StudentArchiveActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.aldato.dududiary.activities.PhotoGalleryActivity;
import com.aldato.dududiary.activities.new_home.NotificationActivity;
import com.aldato.dududiary.activities.new_home.ShowClassNotificationActivity;
import com.aldato.dududiary.activities.new_home.TeacherWriteNotificationActivity;
import com.aldato.dududiary.imagechoose.ImageItem;
import org.robolectric.shadows.ShadowAlertDialog;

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
    @org.junit.Before public void debugLog() { org.robolectric.shadows.ShadowLog.stream = System.out; } // DEBUG

    /** Items the archive list shows (the list's first row is its header placeholder). */
    private static int shown(StudentArchiveActivity archive) {
        ListView list = (ListView) archive.findViewById(R.id.archive_listView);
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Logs in and waits until home shows the first class (teacher) or child (parent). */
    static MainActivity home(String phone, String shown) {
        MainActivity home = logIn(phone, PASSWORD, MainActivity.class);
        TextView name = (TextView) home.findViewById(phone.equals(TEACHER_PHONE) ? R.id.class_name : R.id.name_tv);
        waitUntil(shown + " shown", () -> runServices() && shown.equals(name.getText().toString()));
        return home;
    }

    /** Runs the sync services the app started, as Android would. */
    static boolean runServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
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
        waitUntil("this month's posts", () -> shown(archive) == 1);

        click(archive, R.id.photo_button);
        waitUntil("photo tab empty", () -> shown(archive) == 0 && archive.findViewById(R.id.blankview).getVisibility() == android.view.View.VISIBLE);

        click(archive, R.id.all_button);
        waitUntil("all tab again", () -> shown(archive) == 1);
        ViewGroup months = (ViewGroup) ((ViewGroup) archive.findViewById(R.id.month_slider)).getChildAt(0);
        months.getChildAt(months.getChildCount() - 2).performClick();
        waitUntil("last month empty", () -> shown(archive) == 0);
    }

    /** The list of the notification screen's tab (0: class notices, 1: messages), once shown. */
    static ListView tab(NotificationActivity notices, int index) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) notices.findViewById(R.id.pager);
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : notices.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getView() != null && pager.getChildCount() > 0 && f.getUserVisibleHint()) {
                return ((android.support.v4.app.ListFragment) f).getListView();
            }
        }
        throw new AssertionError("no list on tab " + index);
    }

    static String rowText(ListView list, int position) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        collectText(row, text);
        return text.toString();
    }

    private static void collectText(android.view.View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collectText(((ViewGroup) v).getChildAt(k), out);
        }
    }

    /** A small JPEG in the app's files, as the gallery hands one back. */
    static ImageItem photo(String name) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem(Uri.fromFile(file));
        item.path = file.getPath();
        item.title = name;
        return item;
    }

    /** Teacher: bell, menu "write", title, body and one photo, send; returns the notice screen. */
    static NotificationActivity publishNotice(MainActivity home, String title, String body) throws Exception {
        click(home, R.id.drawer_header_notification);
        NotificationActivity notices = next(home, NotificationActivity.class);
        ListView classTab = tab(notices, 0);
        int before = classTab.getAdapter().getCount();
        shadowOf(notices).clickMenuItem(R.id.action_create_notification);
        Intent writeIntent = shadowOf(notices).peekNextStartedActivity();
        TeacherWriteNotificationActivity write = next(notices, TeacherWriteNotificationActivity.class);
        assertFalse(write.findViewById(R.id.bt_send).isEnabled());
        type(write, R.id.et_notification_theme, title);
        type(write, R.id.et_notification_content, body);
        ((ViewGroup) write.findViewById(R.id.add_stu_photos_area)).getChildAt(0).performClick();
        Intent gallery = shadowOf(write).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(photo("notice.jpg"));
        shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("extras_key_photos", picked));
        click(write, R.id.bt_send);
        waitUntil("notice sent", write::isFinishing);
        shadowOf(notices).receiveResult(writeIntent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        waitUntil("list reloaded", () -> classTab.getAdapter().getCount() == before + 1);
        return notices;
    }

    @Test
    public void teacherPublishesNoticeSeesUnreceivedAndDeletesIt() throws Exception {
        MainActivity home = home(TEACHER_PHONE, "小一班");
        NotificationActivity notices = publishNotice(home, "明天春游", "请带好水杯");
        ListView classTab = tab(notices, 0);
        assertTrue(rowText(classTab, 0), rowText(classTab, 0).contains("明天春游"));

        classTab.performItemClick(classTab.getAdapter().getView(0, null, classTab), 0, 0);
        ShowClassNotificationActivity shown = next(notices, ShowClassNotificationActivity.class);
        assertEquals("请带好水杯", ((TextView) shown.findViewById(R.id.content)).getText().toString());
        assertEquals(1, ((ViewGroup) shown.findViewById(R.id.images_container)).getChildCount());
        ViewGroup unreceived = (ViewGroup) shown.findViewById(R.id.not_received_info);
        StringBuilder names = new StringBuilder();
        collectText(unreceived, names);
        assertTrue(names.toString(), names.toString().contains("李小明妈妈"));

        shadowOf(shown).clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("notice deleted", shown::isFinishing);
        waitUntil("list empty", () -> classTab.getAdapter().getCount() == 0);
    }
}
