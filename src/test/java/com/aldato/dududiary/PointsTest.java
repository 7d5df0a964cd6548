/*
 * Drives the point-record and point-category screens under Robolectric and checks what reaches the
 * home feed, the child's monthly counters and the stored category list. Screens only load after a
 * data sync, so the data-sync service starts the app requests are run by hand inside each wait.
 * home logs in and polls until a class or child is chosen. recordWithFirstCategory then walks from
 * category choice through compose to publish. The category tests reopen the editor to see what
 * storage holds after each add, rename or delete.
 */
package com.aldato.dududiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldato.dududiary.activities.EditPointCategoriesActivity;
import com.aldato.dududiary.activities.MyClassInfoActivity;
import com.aldato.dududiary.activities.PointCategoriesActivity;
import com.aldato.dududiary.activities.class_circle.NewPostActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.activities.parent.StudentActivity;
import com.aldato.dududiary.activities.teacher.StudentsActivity;
import com.aldato.dududiary.models.DDPointCategory;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.services.DataSyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22-24: point records and point categories. */
public class PointsTest extends AppTestCase {

    /**
     * Looks the field up only on the owner's runtime class, because getDeclaredField does not
     * search superclasses, and bypasses access checks. Any reflection failure becomes an
     * AssertionError, so a missing field fails the test rather than returning null.
     */
    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the data sync the app has started, as Android would run its IntentService. */
    static boolean sync() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Pulls every service start Robolectric has recorded since the last call. Each intent is
        // consumed once, so repeated calls only run requests made in between.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Only DataSyncService starts are run; intents for any other service are taken off the
            // queue and dropped.
            if (DataSyncService.class.getName().equals(intent.getComponent().getClassName())) {
                // Runs onCreate and onStartCommand with flags 0 and start id 1, executing the sync
                // synchronously on the test thread.
                Robolectric.buildService(DataSyncService.class, intent).create().startCommand(0, 1);
            }
        }
        // Always true so sync() can open a && chain in a waitUntil condition, making every poll
        // run pending syncs before checking the screen.
        return true;
    }

    /** Logs in and waits until home has synced and selected the class (teacher) or child (parent). */
    static MainActivity home(String phone) {
        MainActivity home = logIn(phone, PASSWORD, MainActivity.class);
        // A teacher login ends with currentClass set and a parent login with currentStudent set,
        // so either one being non-null is enough.
        waitUntil("class or child selected", () -> sync() && (field(home, "currentClass") != null
                || field(home, "currentStudent") != null));
        return home;
    }

    @Test
    public void teacherPraisesStudentWithCategoryAndComment() {
        MainActivity home = home(TEACHER_PHONE);
        click(home, R.id.fab_menu_stickers);
        StudentsActivity students = next(home, StudentsActivity.class);
        AbsListView grid = (AbsListView) students.findViewById(android.R.id.list);
        waitUntil("students listed", () -> sync() && grid.getAdapter().getCount() == 2);
        String name = ((DDStudent) grid.getAdapter().getItem(0)).fullName;
        // Clicking the first tile starts a selection action mode, which the activity stores in its
        // actionMode field; the next line reads it back.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ActionMode mode = (ActionMode) field(students, "actionMode");
        // The record_pos action opens the category screen that recordWithFirstCategory takes over.
        mode.getMenu().performIdentifierAction(R.id.record_pos, 0);

        String subject = recordWithFirstCategory(students, "今天睡得很好");
        // The home feed reloads and shows the record first.
        String body = "表扬：" + name + "，" + subject + "好\n\n今天睡得很好";
        // firstPost gives null while the feed is empty, so equals keeps the wait polling instead
        // of failing.
        waitUntil("record in the feed", () -> body.equals(firstPost(home)));
    }

    /** Picks the first category, types a comment and publishes; returns the category's subject. */
    static String recordWithFirstCategory(Activity from, String comment) {
        PointCategoriesActivity categories = next(from, PointCategoriesActivity.class);
        AbsListView list = (AbsListView) categories.findViewById(android.R.id.list);
        waitUntil("categories listed", () -> list.getAdapter().getCount() > 0);
        // The subject is read before the click so it names exactly the item that gets chosen; the
        // order of the list is not assumed.
        String subject = ((DDPointCategory) list.getAdapter().getItem(0)).subject;
        list.performItemClick(list.getChildAt(0), 0, 0);
        NewPostActivity post = next(categories, NewPostActivity.class);
        type(post, R.id.post_body, comment);
        shadowOf(post).clickMenuItem(R.id.action_publish);
        // Publishing finishes the compose screen; the RESULT_OK check below separates a successful
        // send from a cancel.
        waitUntil("record sent", post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        return subject;
    }

    @Test
    public void parentGivesNeedsWorkPointAndSeesMonthCount() {
        MainActivity home = home(PARENT_PHONE);
        click(home, R.id.fab_menu_stickers);
        StudentActivity child = next(home, StudentActivity.class);
        assertEquals("李小明", ((TextView) child.findViewById(R.id.student_name)).getText().toString());
        View negCount = child.findViewById(R.id.count_neg_tv);
        // A zero count for the month shows as INVISIBLE, not GONE.
        waitUntil("no points yet", () -> negCount.getVisibility() == View.INVISIBLE);
        // The needs-work button sets the record kind before the categories open, which gives the
        // other prefix and suffix expected below.
        click(child, R.id.button_neg);
        String subject = recordWithFirstCategory(child, "要多喝水");
        assertEquals("自己吃饭", subject);
        waitUntil("record in the feed", () -> ("需加油：李小明，自己吃饭需加油\n\n要多喝水").equals(firstPost(home)));

        // Opening the child screen again from home builds a fresh StudentActivity, which reloads
        // the counts, including the record just made.
        click(home, R.id.fab_menu_stickers);
        StudentActivity again = next(home, StudentActivity.class);
        TextView count = (TextView) again.findViewById(R.id.count_neg_tv);
        // After one needs-work record, the negative counter is visible and shows 1, while the
        // positive counter stays INVISIBLE.
        waitUntil("this month's count", () -> count.getVisibility() == View.VISIBLE && "1".equals(count.getText().toString()));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.count_pos_tv).getVisibility());
    }

    static List<String> subjects(AbsListView list) {
        List<String> names = new ArrayList<>();
        // Subjects come out in adapter order; any adapter item that is not a DDPointCategory makes
        // the cast fail.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((DDPointCategory) list.getAdapter().getItem(i)).subject);
        return names;
    }

    static EditPointCategoriesActivity editCategories(MyClassInfoActivity info) {
        // Each call opens a new editor instance, which loads the categories afresh; the tests rely
        // on this to see what was stored.
        shadowOf(info).clickMenuItem(R.id.action_edit_point_categories);
        EditPointCategoriesActivity edit = next(info, EditPointCategoriesActivity.class);
        AbsListView list = (AbsListView) edit.findViewById(R.id.point_categories_list);
        waitUntil("categories listed", () -> list.getAdapter().getCount() > 0);
        return edit;
    }

    /** Adds a category under the first main category through the add button; returns the dialog. */
    static void addCategory(EditPointCategoriesActivity edit, String name) {
        // The add button first shows a list of main categories. Choosing row 0 opens a second
        // dialog with a name field, which nameDialog fills and confirms.
        click(edit, R.id.new_point_category_btn);
        ListView mains = ShadowAlertDialog.getLatestAlertDialog().getListView();
        mains.performItemClick(mains.getAdapter().getView(0, null, mains), 0, 0);
        nameDialog(name);
    }

    static void nameDialog(String name) {
        // Takes the most recently shown dialog, so it must run right after the dialog it fills has
        // opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.point_category_name)).setText(name);
        // The result of the positive button arrives later, which is why callers wait for the list
        // to change.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void teacherAddsRenamesAndDeletesCategory() {
        MyClassInfoActivity info = ClassAndChildrenTest.classInfo(TEACHER_PHONE, 1, 2);
        EditPointCategoriesActivity edit = editCategories(info);
        AbsListView list = (AbsListView) edit.findViewById(R.id.point_categories_list);
        // Two seeded categories, in this order, before any change.
        assertEquals(Arrays.asList("按时睡觉", "认真听讲"), subjects(list));

        addCategory(edit, "排队");
        waitUntil("added", () -> subjects(list).contains("排队"));
        // The row is found by name, because the position of the new category in the list is not
        // assumed.
        int row = subjects(list).indexOf("排队");
        // Clicking an existing category opens the same name dialog, so nameDialog renames it here.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        nameDialog("安静排队");
        waitUntil("renamed", () -> subjects(list).contains("安静排队"));

        // What the server stored, as a fresh screen loads it; then delete there.
        EditPointCategoriesActivity again = editCategories(info);
        AbsListView list2 = (AbsListView) again.findViewById(R.id.point_categories_list);
        // A size of 3 shows that the rename replaced the added category instead of storing a
        // fourth one.
        waitUntil("stored", () -> subjects(list2).contains("安静排队") && subjects(list2).size() == 3);
        row = subjects(list2).indexOf("安静排队");
        list2.performItemClick(list2.getAdapter().getView(row, null, list2), row, 0);
        // The delete view inside the category dialog opens a confirmation dialog, which becomes
        // the latest one; its positive button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete_point_category).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("deleted", () -> !subjects(list2).contains("安静排队"));
        // A third editor reloads from storage and must show the original two categories in their
        // original order.
        assertEquals(Arrays.asList("按时睡觉", "认真听讲"), subjects((AbsListView) editCategories(info).findViewById(R.id.point_categories_list)));
    }

    @Test
    public void addingAnExistingCategoryNameIsRefused() {
        EditPointCategoriesActivity edit = editCategories(ClassAndChildrenTest.classInfo(TEACHER_PHONE, 1, 2));
        addCategory(edit, "按时睡觉");
        waitUntil("refused", () -> ShadowToast.getLatestToast() != null);
        // The refusal shows up as a toast with a custom view, so the text is read from its
        // toast_text child.
        assertEquals("已有同名的点评类别", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        // The list still has the two seeded entries, so the duplicate was not added locally
        // either.
        assertEquals(2, ((AbsListView) edit.findViewById(R.id.point_categories_list)).getAdapter().getCount());
    }

    static String firstPost(MainActivity home) {
        ListView feed = (ListView) home.findViewById(android.R.id.list);
        // Header and footer views count as adapter items, so a count no larger than both together
        // means the feed has no post and null is returned.
        if (feed.getAdapter().getCount() <= feed.getHeaderViewsCount() + feed.getFooterViewsCount()) return null;
        // The first real post sits at index headerCount, directly after the headers.
        return ((DDPost) feed.getAdapter().getItem(feed.getHeaderViewsCount())).getPostBody().toString();
    }
}
