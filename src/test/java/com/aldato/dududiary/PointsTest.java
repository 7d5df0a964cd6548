package com.aldato.dududiary;

import android.app.Activity;
import android.view.ActionMode;
import android.widget.AbsListView;
import android.widget.ListView;

import com.aldato.dududiary.models.DDPointCategory;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDStudent;

import com.aldato.dududiary.activities.PointCategoriesActivity;
import com.aldato.dududiary.activities.class_circle.NewPostActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.activities.teacher.StudentsActivity;
import com.aldato.dududiary.app.CurrentSelection;

import android.content.Intent;

import com.aldato.dududiary.services.DataSyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22-24: point records and point categories. */
public class PointsTest extends AppTestCase {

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
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (DataSyncService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(DataSyncService.class, intent).create().startCommand(0, 1);
            }
        }
        return true;
    }

    /** Logs in and waits until home has synced and selected the class (teacher) or child (parent). */
    static MainActivity home(String phone) {
        MainActivity home = logIn(phone, PASSWORD, MainActivity.class);
        waitUntil("class or child selected", () -> sync() && (CurrentSelection.getCurrentClass(home) != null
                || CurrentSelection.getCurrentStudent(home) != null));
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
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ActionMode mode = (ActionMode) field(students, "actionMode");
        mode.getMenu().performIdentifierAction(R.id.record_pos, 0);

        PointCategoriesActivity categories = next(students, PointCategoriesActivity.class);
        AbsListView list = (AbsListView) categories.findViewById(android.R.id.list);
        waitUntil("categories listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        String subject = ((DDPointCategory) list.getAdapter().getItem(0)).subject;
        list.performItemClick(list.getChildAt(0), 0, 0);

        NewPostActivity post = next(categories, NewPostActivity.class);
        type(post, R.id.post_body, "今天睡得很好");
        shadowOf(post).clickMenuItem(R.id.action_publish);
        waitUntil("record sent", post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        // The home feed reloads and shows the record first.
        String body = "表扬：" + name + subject + "好\n\n今天睡得很好";
        waitUntil("record in the feed", () -> { System.out.println("FIRST " + firstPost(home)); return body.equals(firstPost(home)); });
    }

    static String firstPost(MainActivity home) {
        ListView feed = (ListView) home.findViewById(android.R.id.list);
        if (feed.getAdapter().getCount() <= feed.getHeaderViewsCount() + feed.getFooterViewsCount()) return null;
        return ((DDPost) feed.getAdapter().getItem(feed.getHeaderViewsCount())).getPostBody().toString();
    }
}
