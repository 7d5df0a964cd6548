/*
 * Robolectric tests for the monthly-notes screens. On the teacher side, helpers go from home's
 * note button to the review list, find the seeded student's row by scanning adapter items and open
 * that month. Each test then writes a note or sticker and waits for the screens to reload from the
 * server. On the parent side, a note is either first published through the API by
 * teacherPublishesNote or left absent, and the child's month screen is checked for its labels and
 * where a tap leads. One test reseeds the server before navigating. texts flattens a view tree
 * into one string for text checks.
 */
package com.aldato.dududiary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldato.dududiary.activities.monthly_note.AddMorePointActivity;
import com.aldato.dududiary.activities.monthly_note.MonthDetailActivity;
import com.aldato.dududiary.activities.monthly_note.MonthPointDetailActivity;
import com.aldato.dududiary.activities.monthly_note.MonthlyReviewActivity;
import com.aldato.dududiary.activities.monthly_note.NewMonthlyReviewActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;

import android.content.Intent;

import com.aldato.dududiary.activities.monthly_note.MonthlyPostsActivity;
import com.aldato.dududiary.activities.monthly_note.MonthlyReviewForChildActivity;
import com.aldato.dududiary.activities.monthly_note.MonthlyReviewNote;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDRequestMonthlyNotes;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 47 (teacher writes monthly notes, reviews a month) and job 59 (parent reads them). */
public class MonthlyNotesTest extends AppTestCase {

    /** From home's note button to the month of 李小明, with its notes and stickers loaded. */
    private MonthDetailActivity monthOfXiaoming() {
        return monthOfXiaoming(reviewList());
    }

    /** From home's note button to the review list, with its students loaded. */
    private MonthlyReviewActivity reviewList() {
        MainActivity home = HostEntryTest.home(TEACHER_PHONE);
        home.findViewById(R.id.fab_menu_note).performClick();
        MonthlyReviewActivity review = next(home, MonthlyReviewActivity.class);
        AbsListView list = (AbsListView) review.findViewById(android.R.id.list);
        // The seeded class has two students; waiting for both rows keeps the row lookup from
        // running on a partly loaded list.
        waitUntil("students listed", () -> list.getAdapter().getCount() == 2);
        return review;
    }

    private static int rowOfXiaoming(AbsListView list) {
        // The scan starts at row 0 and stops at the first row whose note's student has the
        // expected full name, so it relies on that student being among the loaded rows.
        int row = 0;
        while (!"李小明".equals(((com.aldato.dududiary.models.DDMonthlyNote) list.getAdapter().getItem(row)).student.fullName)) row++;
        return row;
    }

    private MonthDetailActivity monthOfXiaoming(MonthlyReviewActivity review) {
        AbsListView list = (AbsListView) review.findViewById(android.R.id.list);
        int row = rowOfXiaoming(list);
        // The row index is passed as both position and id; no row view is needed for the click.
        list.performItemClick(null, row, row);
        MonthDetailActivity detail = next(review, MonthDetailActivity.class);
        // The sticker button becoming visible and the latest dialog being closed together mark the
        // month's notes and stickers as loaded.
        waitUntil("month loaded", () -> detail.findViewById(R.id.open_point_detail).getVisibility() == View.VISIBLE
                && !ShadowDialog.getLatestDialog().isShowing());
        return detail;
    }

    private static String texts(View view) {
        // A TextView gives its own text; a ViewGroup gives each child's text followed by '|',
        // recursively; any other view gives an empty string. For example, a group holding
        // TextViews "a" and "b" yields "a|b|".
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
        }
        return all.toString();
    }

    @Test
    public void teacherWritesNoteAndItShowsInTheMonth() {
        MonthDetailActivity detail = monthOfXiaoming();
        click(detail, R.id.add_note);
        // The latest popup is the sheet opened by add_note; its option tagged 0 leads to the
        // teacher-comment editor, as the title check confirms.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewWithTag(0).performClick();
        NewMonthlyReviewActivity editor = next(detail, NewMonthlyReviewActivity.class);
        assertEquals("老师评语", ((TextView) editor.findViewById(R.id.title_view)).getText().toString());
        type(editor, R.id.post_body, "本月进步很大");
        shadowOf(editor).clickMenuItem(R.id.action_publish);
        waitUntil("note published", editor::isFinishing);
        // The month reloads from the server on the editor's update broadcast.
        waitUntil("note shown", () -> texts(detail.findViewById(R.id.comments)).contains("[老师评语]本月进步很大"));
    }

    @Test
    public void listMarksStudentReviewedAfterNoteWrittenInDetail() {
        // Back from the month where a note was written, the list reloads and marks the student reviewed.
        MonthlyReviewActivity review = reviewList();
        AbsListView list = (AbsListView) review.findViewById(android.R.id.list);
        int row = rowOfXiaoming(list);
        // Passing a null convertView builds a fresh row, so the badge reflects the adapter's
        // current data; before any note it is GONE.
        assertEquals(View.GONE, list.getAdapter().getView(row, null, list).findViewById(R.id.student_monthly_reviewed).getVisibility());
        MonthDetailActivity detail = monthOfXiaoming(review);
        click(detail, R.id.add_note);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(0).performClick();
        NewMonthlyReviewActivity editor = next(detail, NewMonthlyReviewActivity.class);
        type(editor, R.id.post_body, "本月进步很大");
        shadowOf(editor).clickMenuItem(R.id.action_publish);
        waitUntil("note published", editor::isFinishing);
        // Back finishes the detail screen, which the next line confirms.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // Robolectric does not return results by itself, so the detail screen's result code and
        // intent are handed to the list, which then reloads.
        shadowOf(review).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The row is looked up again after the reload, because the reloaded list can hold its rows
        // in a different order.
        waitUntil("student marked reviewed", () -> list.getAdapter().getView(rowOfXiaoming(list), null, list)
                .findViewById(R.id.student_monthly_reviewed).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyNoteIsNotSent() {
        MonthDetailActivity detail = monthOfXiaoming();
        click(detail, R.id.add_note);
        // The option tagged 1 opens the editor for a different note kind; publishing with an empty
        // body shows a dialog and keeps the editor open.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(1).performClick();
        NewMonthlyReviewActivity editor = next(detail, NewMonthlyReviewActivity.class);
        shadowOf(editor).clickMenuItem(R.id.action_publish);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void teacherAddsPointFromMonthAndChartCounts() {
        MonthDetailActivity detail = monthOfXiaoming();
        // The seeded month has no stickers, so the count reads zero before one is added.
        assertEquals("(共0枚贴纸)", ((TextView) detail.findViewById(R.id.point_count)).getText().toString());
        click(detail, R.id.open_point_detail);
        MonthPointDetailActivity points = next(detail, MonthPointDetailActivity.class);
        ExpandableListView list = (ExpandableListView) points.findViewById(R.id.expandable_listView);
        // getGroupView with a null convertView builds group 0's header, whose add button opens the
        // sticker screen.
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        group.findViewById(R.id.add_point).performClick();
        AddMorePointActivity add = next(points, AddMorePointActivity.class);
        GridView categories = (GridView) add.findViewById(R.id.point_categories_list_grid);
        // Position 0 picks the first category shown in the grid.
        categories.performItemClick(null, 0, 0);
        type(add, R.id.post_body, "按时睡觉");
        shadowOf(add).clickMenuItem(R.id.action_publish);
        waitUntil("point saved", add::isFinishing);
        // The month's chart reloads once the sticker is saved and the count goes from zero to one.
        waitUntil("chart refreshed", () -> "(共1枚贴纸)".equals(((TextView) detail.findViewById(R.id.point_count)).getText().toString()));
    }

    @Test
    public void monthWithSixPointCategoriesShowsAndReloadsThem() throws Exception {
        // Six main categories (one more than the screens have colours), a sticker in the sixth.
        restartServerWithSeed(db -> {
            String[] subjects = {"礼貌", "运动", "艺术", "卫生"};
            // Each pass adds main category 3+k and one default teacher category 7+k under it with
            // class_id 0, so k = 3 gives main 6 and category 10. Six groups are expected
            // afterwards, so the seed already holds two main categories.
            for (int k = 0; k < subjects.length; k++) {
                JsonObject main = new JsonObject();
                main.addProperty("id", 3 + k);
                main.addProperty("subject", subjects[k]);
                db.getAsJsonArray("point_main_categories").add(main);
                JsonObject cat = new JsonObject();
                cat.addProperty("id", 7 + k);
                cat.addProperty("subject", subjects[k] + "好");
                cat.addProperty("main_category_id", 3 + k);
                cat.addProperty("class_id", 0);
                cat.addProperty("whose", "teacher");
                cat.addProperty("points", 1);
                cat.addProperty("default", true);
                db.getAsJsonArray("point_categories").add(cat);
            }
            JsonObject point = new JsonObject();
            point.addProperty("id", 20);
            point.addProperty("author_id", 1);
            point.addProperty("as_role", "teacher");
            point.addProperty("class_record_id", 1);
            point.addProperty("student_id", 1);
            // Category 10 sits under main 6, the last of the four added, so the sticker lands in
            // the sixth group.
            point.addProperty("point_category_id", 10);
            point.addProperty("positive", true);
            point.addProperty("comment", "勤洗手");
            com.google.gson.JsonArray points = new com.google.gson.JsonArray();
            points.add(point);
            // db.add sets "points" to this new array, leaving this one sticker for student 1 in
            // class 1.
            db.add("points", points);
        });
        MonthDetailActivity detail = monthOfXiaoming();
        assertEquals("(共1枚贴纸)", ((TextView) detail.findViewById(R.id.point_count)).getText().toString());
        click(detail, R.id.open_point_detail);
        MonthPointDetailActivity points = next(detail, MonthPointDetailActivity.class);
        ExpandableListView list = (ExpandableListView) points.findViewById(R.id.expandable_listView);
        assertEquals(6, list.getExpandableListAdapter().getGroupCount());
        // Group index 5 is the sixth; its label is the subject, two spaces and the sticker count
        // in brackets.
        View sixth = list.getExpandableListAdapter().getGroupView(5, false, null, list);
        assertEquals("卫生  (1)", texts(sixth.findViewById(R.id.main_point_name)));
        // A sticker added there reloads the detail screen's six categories from the server.
        sixth.findViewById(R.id.add_point).performClick();
        AddMorePointActivity add = next(points, AddMorePointActivity.class);
        ((GridView) add.findViewById(R.id.point_categories_list_grid)).performItemClick(null, 0, 0);
        type(add, R.id.post_body, "饭前洗手");
        shadowOf(add).clickMenuItem(R.id.action_publish);
        waitUntil("point saved", add::isFinishing);
        // The detail screen reloads from the server, so the sixth group's count goes from 1 to 2.
        waitUntil("detail reloaded", () -> "卫生  (2)".equals(texts(list.getExpandableListAdapter()
                .getGroupView(5, false, null, list).findViewById(R.id.main_point_name))));
    }

    /** The teacher's app publishes a note for 李小明 this month, as NewMonthlyReviewActivity sends it. */
    private void teacherPublishesNote(String title, String text) {
        // Signs in as the teacher the way the app re-checks a password, without opening home.
        com.koushikdutta.async.future.Future<Integer> login = ApiClient.login(RuntimeEnvironment.getApplication(), TEACHER_PHONE, PASSWORD);
        waitUntil("teacher signed in", login::isDone);
        // The login future yields the HTTP status; 200 means the teacher's session is set for the
        // service call below.
        assertEquals(Integer.valueOf(200), login.tryGet());
        DDRequestMonthlyNotes note = new DDRequestMonthlyNotes();
        Calendar now = Calendar.getInstance();
        note.year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1–12 month the request carries;
        // March, for instance, reads 2 and is sent as 3.
        note.month = now.get(Calendar.MONTH) + 1;
        note.title = title;
        note.text = text;
        note.published = true;
        // Student 1 is the seeded student whose month the parent opens later.
        note.student_ids = new ArrayList<>(Collections.singletonList(1));
        // The flag is set from the Retrofit callback, so an AtomicBoolean carries it to the
        // waiting test thread.
        AtomicBoolean sent = new AtomicBoolean();
        ApiClient.getVersionedService(RuntimeEnvironment.getApplication(), 2).createMonthlyNotes(1, note, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject o, Response response) {
                sent.set(true);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request rethrows the RetrofitError from the callback, so sent is never
                // set.
                throw error;
            }
        });
        waitUntil("note sent", sent::get);
    }

    @Test
    public void parentSeesReviewedMonthAndReadsTheNote() {
        teacherPublishesNote("老师评语", "小明很爱笑");
        MainActivity home = HostEntryTest.home(PARENT_PHONE);
        DDStudent child = CurrentSelection.getCurrentStudent(home);
        Intent intent = new Intent(home, MonthlyReviewForChildActivity.class).putExtra("extras_key_class", child.classRecord);
        org.robolectric.android.controller.ActivityController<MonthlyReviewForChildActivity> opening =
                Robolectric.buildActivity(MonthlyReviewForChildActivity.class, intent).create();
        MonthlyReviewForChildActivity month = opening.get();
        // The notes are asked for in onCreate; until they load, neither label shows.
        assertEquals(View.GONE, month.findViewById(R.id.student_monthly_reviewed).getVisibility());
        assertEquals(View.GONE, month.findViewById(R.id.student_monthly_reviewing).getVisibility());
        // The remaining lifecycle steps are run one by one to make the screen visible.
        opening.start().postCreate(null).resume().visible();
        assertEquals("李小明", ((TextView) month.findViewById(R.id.student_name)).getText().toString());
        waitUntil("reviewed", () -> month.findViewById(R.id.student_monthly_reviewed).getVisibility() == View.VISIBLE);
        long settle = System.currentTimeMillis() + 300;
        // After the reviewed label shows, the test waits a further 300 ms of wall time; the next
        // assertion then checks that a later load has not hidden the label again.
        waitUntil("loads done", () -> System.currentTimeMillis() > settle);
        assertEquals(View.VISIBLE, month.findViewById(R.id.student_monthly_reviewed).getVisibility());
        click(month, R.id.child_large_avatar);
        MonthlyReviewNote note = next(month, MonthlyReviewNote.class);
        assertEquals("老师评语", ((TextView) note.findViewById(R.id.monthly_review_title)).getText().toString());
        assertEquals("小明很爱笑", ((TextView) note.findViewById(R.id.monthly_review_text)).getText().toString());
    }

    @Test
    public void monthWithoutNoteShowsNoLabel() throws Exception {
        MainActivity home = HostEntryTest.home(PARENT_PHONE);
        DDStudent child = CurrentSelection.getCurrentStudent(home);
        Intent intent = new Intent(home, MonthlyReviewForChildActivity.class).putExtra("extras_key_class", child.classRecord);
        MonthlyReviewForChildActivity month = Robolectric.buildActivity(MonthlyReviewForChildActivity.class, intent).setup().get();
        // Both labels start hidden, so the wait is for the reply, which sets the month's note.
        java.lang.reflect.Field note = MonthlyReviewForChildActivity.class.getDeclaredField("noteContent");
        note.setAccessible(true);
        waitUntil("loaded", () -> {
            try {
                return note.get(month) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(View.GONE, month.findViewById(R.id.student_monthly_reviewing).getVisibility());
        assertEquals(View.GONE, month.findViewById(R.id.student_monthly_reviewed).getVisibility());
        // With no published note, tapping the child opens the editor for that child.
        click(month, R.id.child_large_avatar);
        NewMonthlyReviewActivity editor = next(month, NewMonthlyReviewActivity.class);
        // The editor opened from the parent's month carries the boolean extra "parent" set to
        // true.
        assertTrue(editor.getIntent().getBooleanExtra("parent", false));
    }

    @Test
    public void monthlyPostsShowsTheChildsPostsOfTheMonth() {
        MainActivity home = HostEntryTest.home(PARENT_PHONE);
        DDStudent child = CurrentSelection.getCurrentStudent(home);
        Calendar now = Calendar.getInstance();
        Intent intent = new Intent(home, MonthlyPostsActivity.class)
                .putExtra("mCurrentYear", now.get(Calendar.YEAR)).putExtra("mCurrentMonth", now.get(Calendar.MONTH))
                .putExtra("mStudent", Parcels.wrap(child)).putExtra("mClassRecord", child.classRecord);
        MonthlyPostsActivity posts = Robolectric.buildActivity(MonthlyPostsActivity.class, intent).setup().get();
        // Idling the main looper runs pending fragment transactions, so the fragment in
        // android.R.id.content exists before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View review = posts.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        android.widget.ListView list = (android.widget.ListView) review.findViewById(android.R.id.list);
        waitUntil("posts of the month", () -> list.getAdapter().getCount() > 0);
        // The first post row holds the seeded class's welcome text.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("欢迎来到小一班!"));
    }
}
