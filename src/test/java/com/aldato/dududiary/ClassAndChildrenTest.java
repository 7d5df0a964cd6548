/*
 * Robolectric tests that drive the class, class-member, invitation, class-joining and child
 * screens through their views, menus and dialogs, then check the outcome against what the server
 * reports through ApiClient. Static helpers find and tap rows of grids and lists, buttons of the
 * latest dialog and rows of wheel dialogs, and they idle the main looper so posted work runs
 * before the next assertion. Set-up helpers send raw HTTP requests, with a token fetched by Basic
 * authentication, so another user can change server data before the screen under test opens.
 * newClassForm and chooseClass walk the address, school and class pickers in order, and they hand
 * each finished picker's result back to the class form with forward. The tests rely on seeded
 * data: a teacher, a parent, and class 1 holding two students.
 */
package com.aldato.dududiary;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aldato.dududiary.activities.MyClassInfoActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDTeacher;

import android.app.Activity;
import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.aldato.dududiary.activities.ShowClassInfoActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDSchool;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.views.WheelView;

import android.widget.DatePicker;

import com.aldato.dududiary.activities.parent.ParentAddChildActivity;

import android.widget.Button;

import com.aldato.dududiary.activities.parent.ParentChildInfoActivity;

import com.aldato.dududiary.activities.TransferClassAdminActivity;

import com.aldato.dududiary.activities.new_home.InviteRelativesActivity;
import com.aldato.dududiary.views.InviteDialog;

import com.aldato.dududiary.activities.join_class.ClassInfoConfirmationActivity;
import com.aldato.dududiary.activities.join_class.ConfirmCreatingClassActivity;
import com.aldato.dududiary.activities.join_class.SameStudentsExistInClassActivity;
import com.aldato.dududiary.activities.join_class.CreateClassInCityActivity;
import com.aldato.dududiary.activities.join_class.CreateNewClassActivity;
import com.aldato.dududiary.activities.join_class.SelectAddressActivity;
import com.aldato.dududiary.activities.join_class.SelectClassActivity;
import com.aldato.dududiary.activities.join_class.SelectSchoolActivity;

import com.aldato.dududiary.activities.parent.ParentAddChildToClassActivity;
import com.aldato.dududiary.activities.teacher.TeacherCreateClassCompleteActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25-35: class members, class details, invitations, creating and joining classes, children. */
public class ClassAndChildrenTest extends AppTestCase {

    static String text(View root, int id) {
        // Casts the found view to TextView, so a missing id throws a NullPointerException and a
        // view of another kind throws a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Names of the students a grid shows (its header rows hold no student). */
    static List<String> students(AdapterView<?> grid) {
        List<String> names = new ArrayList<>();
        // Reads rows through the adapter rather than the visible children, so rows scrolled out of
        // view are counted too.
        ListAdapter adapter = (ListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only DDStudent items are kept; header items are skipped, so the result has one entry
            // per student row, in adapter order.
            if (adapter.getItem(i) instanceof DDStudent) names.add(((DDStudent) adapter.getItem(i)).fullName);
        }
        return names;
    }

    /** Clicks a button of the latest DDAlertDialog. */
    static void dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Looks the id up inside the latest dialog only, so an earlier dialog still on screen is
        // never clicked.
        dialog.findViewById(id).performClick();
        waitUntil("dialog handled", () -> true);
    }

    /** Home of the seeded teacher, then its class screen with members loaded. */
    static MyClassInfoActivity classInfo(String phone, int teachers, int students) {
        MainActivity home = PointsTest.home(phone);
        click(home, R.id.class_info);
        MyClassInfoActivity info = next(home, MyClassInfoActivity.class);
        AdapterView<?> grid = (AdapterView<?>) info.findViewById(android.R.id.list);
        // The teacher grid sits in the same window as the student grid, so it is found from that
        // grid's root view rather than from the activity.
        GridView teacherGrid = (GridView) grid.getRootView().findViewById(R.id.teacher_list);
        // Returns only once the sync check passes and both grids show the expected counts, so
        // callers never assert against half-loaded members.
        waitUntil("members listed", () -> PointsTest.sync() && teacherGrid.getAdapter().getCount() == teachers
                && students(grid).size() == students);
        return info;
    }

    @Test
    public void teacherViewsClassMembers() {
        MyClassInfoActivity info = classInfo(TEACHER_PHONE, 1, 2);
        View root = info.getWindow().getDecorView();
        // Relies on the seeded school and class, which classInfo has already loaded into the
        // header views.
        assertEquals("阳光幼儿园", text(root, R.id.school_name));
        assertEquals("小一班 (2026-2027)", text(root, R.id.class_name));
        GridView teacherGrid = (GridView) root.findViewById(R.id.teacher_list);
        // Index 0 of the teacher grid is the seeded teacher, the only teacher in a one-teacher
        // class.
        assertEquals("王老师", ((DDTeacher) teacherGrid.getAdapter().getItem(0)).fullName);
        assertTrue(students((AdapterView<?>) info.findViewById(android.R.id.list)).contains("张小红"));
    }

    /** Picks a row of the latest wheel dialog and confirms it. */
    static void wheel(int index) {
        // The wheel helper assumes the latest AlertDialog is the wheel dialog just opened by the
        // caller's click.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) dialog.findViewById(R.id.wheel_view_wv)).setSeletion(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the callbacks the positive button posted, so the chosen
        // value is shown before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DDClassRecord storedClass(Activity screen, int id) {
        // toBlocking().first() blocks until the first reply is emitted; returns null when no class
        // has the given remoteId.
        for (DDClassRecord c : ApiClient.getService(screen).getTeacherClasses().toBlocking().first().classes) {
            if (c.remoteId == id) return c;
        }
        return null;
    }

    @Test
    public void teacherEditsClassDetails() {
        MyClassInfoActivity info = classInfo(TEACHER_PHONE, 1, 2);
        shadowOf(info).clickMenuItem(R.id.action_edit_class_info);
        ShowClassInfoActivity edit = next(info, ShowClassInfoActivity.class);
        assertEquals("王老师", text(edit.getWindow().getDecorView(), R.id.class_admin));

        click(edit, R.id.class_name_container);
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) nameDialog.findViewById(R.id.edittext)).setText("小二班");
        // Confirms the new name; the grade and year wheels below are changed before anything is
        // saved.
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(edit, R.id.class_grade_container);
        // Wheel row 1 is saved as grade 2 (asserted below), so the stored grade is one more than
        // the row index.
        wheel(1);
        click(edit, R.id.class_year_container);
        wheel(2);
        // For a current year Y, wheel row 2 is expected to give a school year starting at Y+1, so
        // the label must read "(Y+1)-(Y+2)学年".
        int start = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        assertEquals(start + "-" + (start + 1) + "学年", text(edit.getWindow().getDecorView(), R.id.class_year));

        shadowOf(edit).clickMenuItem(R.id.action_done);
        // The toast shown after saving marks the reply as handled, so the stored class is read
        // only after the save finished.
        waitUntil("saved", () -> ShadowToast.getLatestToast() != null);
        DDClassRecord stored = storedClass(edit, 1);
        assertEquals("小二班", stored.name);
        assertEquals(2, stored.grade);
        // Start and end years are stored as two numbers one apart, matching the label checked
        // above.
        assertEquals(start, stored.startYear);
        assertEquals(start + 1, stored.endYear);
    }

    /** Taps the grid row showing the named student. */
    static void tapStudent(AdapterView<?> grid, String name) {
        ListAdapter adapter = (ListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches by full name among DDStudent items only, so header rows with the same text
            // are never tapped.
            if (adapter.getItem(i) instanceof DDStudent && name.equals(((DDStudent) adapter.getItem(i)).fullName)) {
                // getView with a null convertView builds a fresh row view; the row position
                // doubles as the item id.
                grid.performItemClick(adapter.getView(i, null, grid), i, i);
                return;
            }
        }
        // Fails the test when no row holds the name, instead of passing silently without a tap.
        throw new AssertionError("no student " + name);
    }

    @Test
    public void teacherSeesParentsAndRemovesStudentAndTeacher() throws Exception {
        // The second teacher must exist on the server before classInfo loads, hence the count of 2
        // teachers.
        parentJoinsAsSecondTeacher();
        MyClassInfoActivity info = classInfo(TEACHER_PHONE, 2, 2);
        AdapterView<?> grid = (AdapterView<?>) info.findViewById(android.R.id.list);
        tapStudent(grid, "李小明");
        waitUntil("parents dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.parent_list) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.ViewGroup parents = (android.view.ViewGroup) dialog.findViewById(R.id.parent_list);
        assertEquals("李妈妈", text(parents, R.id.name));
        assertEquals(PARENT_PHONE, text(parents, R.id.phone_number));

        // The first positive button in the parents dialog leads to a removal confirmation; the
        // second press confirms it.
        dialogButton(R.id.positive_button);
        assertEquals("移除宝贝", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
        dialogButton(R.id.positive_button);
        // Only the other seeded student may remain, and the server's student list for class 1 is
        // then checked to hold exactly one.
        waitUntil("student removed", () -> students(grid).equals(java.util.Collections.singletonList("张小红")));
        assertEquals(1, ApiClient.getService(info).getClassStudents(1).toBlocking().first().students.size());

        // The admin (listed first) removes the other teacher.
        GridView teacherGrid = (GridView) grid.getRootView().findViewById(R.id.teacher_list);
        assertEquals("王老师", ((DDTeacher) teacherGrid.getAdapter().getItem(0)).fullName);
        // Position 1 is the non-admin teacher, since position 0 was just asserted to be the admin.
        teacherGrid.performItemClick(teacherGrid.getAdapter().getView(1, null, teacherGrid), 1, 1);
        assertEquals("移出班级", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.positive_button)).getText().toString());
        dialogButton(R.id.positive_button);
        assertEquals("移除老师", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
        dialogButton(R.id.positive_button);
        waitUntil("teacher removed", () -> teacherGrid.getAdapter().getCount() == 1);
        // The server, queried through the callback helper, must agree with the grid that one
        // teacher is left.
        assertEquals(1, storedTeachers(info).size());
    }

    /** The parent's children as the server now lists them, by name. */
    static DDStudent storedChild(Activity screen, String name) {
        // Reads the children freshly from the server on each call, so renames and deletions show
        // without reopening any screen.
        for (DDStudent child : ApiClient.getService(screen).getParentChildren().toBlocking().first().children) {
            if (name.equals(child.fullName)) return child;
        }
        return null;
    }

    @Test
    public void parentAddsChild() {
        MainActivity home = PointsTest.home(PARENT_PHONE);
        // Built directly rather than through the home screen; the home is only needed later as a
        // context for the server query.
        ParentAddChildActivity add = Robolectric.buildActivity(ParentAddChildActivity.class).setup().get();
        int[] hints = {R.id.tv_name_input_hint, R.id.tv_relations_hint, R.id.tv_gender_input_hint, R.id.tv_dob_hint};
        // Before any submit, every validation hint is hidden.
        for (int hint : hints) assertEquals(View.INVISIBLE, add.findViewById(hint).getVisibility());
        // Submitting the empty form must show all four hints at once, one per required field.
        click(add, R.id.done);
        for (int hint : hints) assertEquals(View.VISIBLE, add.findViewById(hint).getVisibility());

        type(add, R.id.student_name, "李小华");
        click(add, R.id.ct_child_sex_female);
        click(add, R.id.student_birthday);
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(2022, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date dialog's posted callback so the chosen date reaches the form before
        // submitting.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> relations = (AdapterView<?>) add.findViewById(R.id.relations_grid);
        // Relation row 1 is checked below as the stored relation.
        relations.performItemClick(relations.getAdapter().getView(1, null, relations), 1, 1);
        click(add, R.id.done);

        next(add, MainActivity.class);
        assertEquals("李小华宝贝创建成功!", ShadowToast.getTextOfLatestToast());
        DDStudent child = storedChild(home, "李小华");
        assertEquals("2022-01-05", child.dateOfBirth);
        assertEquals("F", child.gender);
        assertEquals("妈妈", child.relation);
    }

    /** Taps the drawer menu entry with the given title. */
    static void drawer(MainActivity home, String title) {
        AdapterView<?> menu = (AdapterView<?>) home.findViewById(R.id.drawer_menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object entry = menu.getItemAtPosition(i);
            // Skips null entries and DDStudent entries (children listed in the drawer) and
            // compares the entry's title field, read through PointsTest.field.
            if (entry != null && !(entry instanceof DDStudent) && title.equals(PointsTest.field(entry, "title"))) {
                // A null view is passed; the click is dispatched by position alone.
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void parentRenamesThenDeletesChild() {
        MainActivity home = PointsTest.home(PARENT_PHONE);
        drawer(home, "我的宝贝");
        ParentChildInfoActivity info = next(home, ParentChildInfoActivity.class);
        click(info, R.id.fullname);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.edittext)).setText("李明明");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the server rather than the screen, and the next line checks the old name is
        // gone, so the rename replaced rather than added a child.
        waitUntil("saved", () -> storedChild(info, "李明明") != null);
        assertEquals(null, storedChild(info, "李小明"));

        Button delete = (Button) info.findViewById(R.id.delete_btn);
        assertEquals("删除小孩", delete.getText().toString());
        delete.performClick();
        // Confirms the delete dialog; the screen finishing marks that the delete reply arrived.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("deleted", info::isFinishing);
        assertEquals(null, storedChild(info, "李明明"));
    }

    /** Waits for a Retrofit callback's result (the app's callbacks run on the main looper). */
    static <T> T call(java.util.function.Consumer<retrofit.Callback<T>> request) {
        // A one-element array lets the anonymous callback store its result; null means no reply
        // yet, so a success whose body is null does not end the wait.
        Object[] result = new Object[1];
        request.accept(new retrofit.Callback<T>() {
            @Override public void success(T t, retrofit.client.Response response) { result[0] = t; }
            @Override public void failure(retrofit.RetrofitError error) { result[0] = error; }
        });
        waitUntil("reply", () -> result[0] != null);
        // A failure reply is stored as the RetrofitError itself and turned into an AssertionError,
        // so the test fails with the request's error.
        if (result[0] instanceof retrofit.RetrofitError) throw new AssertionError(result[0]);
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /** A request to the stand-in as another user (set-up only): returns the reply's body. */
    static String request(String method, String path, String auth, String form) throws Exception {
        // Builds the URL from a fixed API base plus the given path; each call opens a new
        // connection.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://staging.kidjournal.example/api/v2/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", auth);
        // A null form sends no body; an empty form still marks the request as a form post, with a
        // body of zero bytes.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // Any status other than 200 fails the set-up before the body is read.
        assertEquals(200, c.getResponseCode());
        return new String(org.apache.commons.io.IOUtils.toByteArray(c.getInputStream()), "UTF-8");
    }

    static String tokenOf(String phone) throws Exception {
        // Basic credentials are "phone:PASSWORD", encoded as UTF-8 and then Base64.
        String basic = "Basic " + java.util.Base64.getEncoder().encodeToString((phone + ":" + PASSWORD).getBytes("UTF-8"));
        // Parses the JSON reply and takes its token field; a reply without that field throws here.
        String token = new com.google.gson.JsonParser().parse(request("GET", "auth/token", basic, null)).getAsJsonObject().get("token").getAsString();
        // Returns a complete Authorization header value, ready to pass to request.
        return "Token token=\"" + token + "\"";
    }

    /** Set-up: the seeded parent takes the teacher role and joins class 1 with its passcode. */
    static void parentJoinsAsSecondTeacher() throws Exception {
        String token = tokenOf(PARENT_PHONE);
        // The parent takes the teacher role first; joining as a teacher follows in the next
        // request.
        request("POST", "teachers/parent_become_teacher", token, "");
        request("POST", "teachers/join_class", token, "class_id=1&phone_part=0001");
    }

    static List<DDTeacher> storedTeachers(Activity screen) {
        // Adapts the callback-style teacher query for class 1 into a plain return value through
        // call.
        return call(cb -> ApiClient.getService(screen).getClassTeachers(1, cb));
    }

    @Test
    public void adminTransfersAdminAndLeavesClass() throws Exception {
        parentJoinsAsSecondTeacher();
        MyClassInfoActivity info = classInfo(TEACHER_PHONE, 2, 2);
        // With a second teacher in the class, quitting as admin leads to the transfer screen after
        // the dialog is confirmed.
        shadowOf(info).clickMenuItem(R.id.action_quit_class);
        dialogButton(R.id.positive_button);
        TransferClassAdminActivity transfer = next(info, TransferClassAdminActivity.class);
        AdapterView<?> teachers = (AdapterView<?>) transfer.findViewById(R.id.teacher_gv);
        // The order in the transfer grid is not fixed, so the non-admin teacher is located by
        // name: index 0 if it is the first item, otherwise 1.
        int other = "李妈妈".equals(((DDTeacher) teachers.getAdapter().getItem(0)).fullName) ? 0 : 1;
        teachers.performItemClick(teachers.getAdapter().getView(other, null, teachers), other, other);
        click(transfer, R.id.quit_btn);
        // Returning to the home screen marks that the transfer and the quit both finished.
        next(transfer, MainActivity.class);

        List<DDTeacher> stored = storedTeachers(transfer);
        assertEquals(1, stored.size());
        assertEquals("李妈妈", stored.get(0).fullName);
        // The only teacher left must now hold the admin flag.
        assertTrue(stored.get(0).classAdmin);
    }

    @Test
    public void parentTakesChildOutOfClass() {
        MyClassInfoActivity info = classInfo(PARENT_PHONE, 1, 2);
        shadowOf(info).clickMenuItem(R.id.action_quit_class);
        // A parent's quit dialog is titled for leaving the class; confirming it takes the child
        // out.
        assertEquals("退出班级", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
        dialogButton(R.id.positive_button);
        waitUntil("left", info::isFinishing);
        // After the parent quits, the seeded child belongs to no class on the server.
        assertEquals(0, storedChild(info, "李小明").classes.size());
    }

    /** Taps the button with the given text in the latest dialog. */
    static void dialogChoice(String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Collects every view in the latest dialog whose text contains the label.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match; with no match, get(0) throws and the test fails.
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void teacherInvitesTeacherBySmsWithClassCode() {
        MyClassInfoActivity info = classInfo(TEACHER_PHONE, 1, 2);
        shadowOf(info).clickMenuItem(R.id.action_invite_teacher);
        dialogChoice("短信");
        // The SMS choice starts an activity, whose intent is captured by Robolectric instead of
        // being launched.
        android.content.Intent sms = shadowOf(info).getNextStartedActivity();
        String text = sms.getStringExtra(android.content.Intent.EXTRA_TEXT);
        // The text is the assertion message, so a failure shows the whole SMS body.
        assertTrue(text, text.contains("246810") && text.contains("和我一起做小一班的老师"));
    }

    @Test
    public void parentInvitesFatherThroughWechat() {
        MainActivity home = PointsTest.home(PARENT_PHONE);
        drawer(home, "召集亲友");
        InviteRelativesActivity relatives = next(home, InviteRelativesActivity.class);
        // Waits until the screen's relationFilled flag at index 2 is set before tapping avatars.
        waitUntil("relatives loaded", () -> ((boolean[]) PointsTest.field(relatives, "relationFilled"))[2]);
        click(relatives, R.id.mother_avatar); // the mother follows already: nothing to invite
        // Holds whether the latest dialog is some other dialog or none at all, since instanceof is
        // false for null.
        assertFalse(ShadowDialog.getLatestDialog() instanceof InviteDialog);
        click(relatives, R.id.father_avatar);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteDialog);
        dialogChoice("微信");
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMSocialService")) {
            // The share is checked through the UMSocialService log lines, which must name the
            // WeChat target and carry the invitation text.
            sent |= item.msg.contains("postShare WEIXIN") && item.msg.contains("以爸爸的身份和我一起关注李小明");
        }
        assertTrue(sent);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void forward(Activity from, Activity child) {
        // Passes the child's intent, result code and result data to the parent screen as if the
        // child had finished.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling lets the parent's result handling update its fields before they are asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row with the given text in the list the fragment or screen shows. */
    static void pick(android.widget.ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // School and class rows are matched by their name; any other row (such as an address
            // entry) by its String.valueOf text.
            String name = item instanceof DDSchool ? ((DDSchool) item).name : item instanceof DDClassRecord ? ((DDClassRecord) item).name : String.valueOf(item);
            if (label.equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails when no row matches, so a picker with changed contents stops the test here.
        throw new AssertionError("no row " + label);
    }

    static android.widget.ListView shownList(android.support.v4.app.FragmentActivity screen) {
        // Expects a support ListFragment in the content_view container; without one, the cast or
        // the call that follows throws.
        android.support.v4.app.ListFragment f = (android.support.v4.app.ListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_view);
        return f.getListView();
    }

    static void editTextDialog(String text) {
        // Assumes the latest AlertDialog is the text-entry dialog opened by the caller.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Through the class form: address (located, then picked), a school of that city, and a new class. */
    static CreateNewClassActivity newClassForm(String province, String city, String district, String school) {
        CreateClassInCityActivity create = createClassScreen(null);
        waitUntil("located", () -> "北京市".equals(PointsTest.field(create, "city")));
        click(create, R.id.class_city);
        SelectAddressActivity address = next(create, SelectAddressActivity.class);
        // Province, city and district are picked from the same shown list, which is looked up
        // again before each pick.
        pick(shownList(address), province);
        pick(shownList(address), city);
        pick(shownList(address), district);
        // The address picker's result must be forwarded before the form's city field changes.
        forward(create, address);
        assertEquals(city, PointsTest.field(create, "city"));

        click(create, R.id.class_scholl);
        SelectSchoolActivity schools = next(create, SelectSchoolActivity.class);
        android.widget.ListView schoolList = (android.widget.ListView) schools.findViewById(R.id.school_listview);
        waitUntil("schools listed", () -> schoolList.getAdapter().getCount() > 0);
        boolean listed = false;
        // Scans every school row, so listed ends true when any row carries the name.
        for (int i = 0; i < schoolList.getAdapter().getCount(); i++) listed |= school.equals(((DDSchool) schoolList.getAdapter().getItem(i)).name);
        if (listed) {
            pick(schoolList, school);
        } else { // not listed: searched for, then added through the add-school dialog
            ((android.widget.SearchView) schools.findViewById(R.id.school_searchview)).setQuery(school, false);
            waitUntil("add school shown", () -> schools.findViewById(R.id.add_School).getVisibility() == View.VISIBLE);
            click(schools, R.id.add_School);
            editTextDialog(school);
            waitUntil("school added", schools::isFinishing);
        }
        // Either branch must leave the school picker finishing, as that is when its result can be
        // forwarded.
        assertTrue(schools.isFinishing());
        forward(create, schools);

        click(create, R.id.class_name);
        SelectClassActivity classes = next(create, SelectClassActivity.class);
        click(classes, R.id.add_class);
        // The new-class form is opened from the class picker's add button, once school and address
        // are set.
        return next(classes, CreateNewClassActivity.class);
    }

    @Test
    public void teacherCreatesClassInSchool() {
        PointsTest.home(TEACHER_PHONE);
        CreateNewClassActivity form = newClassForm("北京市", "北京市", "海淀区", "星星幼儿园");
        click(form, R.id.class_name_container);
        editTextDialog("大一班");
        click(form, R.id.class_grade_container);
        // Wheel row 2 is stored as grade 3, asserted below.
        wheel(2);
        click(form, R.id.done_btn);
        ConfirmCreatingClassActivity confirm = next(form, ConfirmCreatingClassActivity.class);
        assertEquals("星星幼儿园", text(confirm.getWindow().getDecorView(), R.id.school_name));
        click(confirm, R.id.done_btn);
        next(confirm, MainActivity.class);
        // The success toast names the new class.
        assertEquals("大一班班级创建成功!", ShadowToast.getTextOfLatestToast());

        // Stays null when no class has the name, and the assertion below then throws.
        DDClassRecord stored = null;
        for (DDClassRecord c : ApiClient.getService(confirm).getTeacherClasses().toBlocking().first().classes) {
            if ("大一班".equals(c.name)) stored = c;
        }
        assertEquals("星星幼儿园", stored.schoolName);
        assertEquals(3, stored.grade);
    }

    /** The class form, opened with the given intent (null: a bare one), as Android opens it: only if the manifest declares it. */
    static CreateClassInCityActivity createClassScreen(android.content.Intent start) {
        // Defaults to an explicit intent aimed at the class form.
        if (start == null) start = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), CreateClassInCityActivity.class);
        return Robolectric.buildActivity(CreateClassInCityActivity.class, declared(start)).setup().get();
    }

    /** From the class form (located city) through the school to the class list, then one class. */
    static ClassInfoConfirmationActivity chooseClass(android.content.Intent start, String className) {
        CreateClassInCityActivity create = createClassScreen(start);
        waitUntil("located", () -> "北京市".equals(PointsTest.field(create, "city")));
        click(create, R.id.class_scholl);
        SelectSchoolActivity schools = next(create, SelectSchoolActivity.class);
        android.widget.ListView schoolList = (android.widget.ListView) schools.findViewById(R.id.school_listview);
        waitUntil("schools listed", () -> schoolList.getAdapter().getCount() > 0);
        // Picks the seeded school, whose classes are then listed in the class picker.
        pick(schoolList, "阳光幼儿园");
        forward(create, schools);
        click(create, R.id.class_name);
        SelectClassActivity classes = next(create, SelectClassActivity.class);
        android.widget.ListView classList = (android.widget.ListView) classes.findViewById(R.id.class_listview);
        // The class list is filled by a server reply, so the pick waits for at least one row.
        waitUntil("classes listed", () -> classList.getAdapter().getCount() > 0);
        pick(classList, className);
        return next(classes, ClassInfoConfirmationActivity.class);
    }

    @Test
    public void teacherJoinsClassWithPasscode() throws Exception {
        // Set-up: the parent becomes the class's other teacher, and the seeded teacher leaves it.
        parentJoinsAsSecondTeacher();
        request("POST", "classes_teachers/destroy", tokenOf(TEACHER_PHONE), "teacher_id=3&class_id=1");
        MainActivity home = logIn(TEACHER_PHONE, PASSWORD, MainActivity.class);

        ClassInfoConfirmationActivity confirm = chooseClass(null, "小一班");
        // After the set-up the parent is the class admin, shown on the confirmation screen.
        assertEquals("李妈妈", text(confirm.getWindow().getDecorView(), R.id.class_admin));
        View error = confirm.findViewById(R.id.error_tv);
        assertEquals(View.GONE, error.getVisibility());
        // "0001" is rejected here for the teacher, and "0002" is accepted below.
        type(confirm, R.id.passcode_et, "0001");
        click(confirm, R.id.done);
        waitUntil("wrong code shown", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("口令错误，请重新输入", text(confirm.getWindow().getDecorView(), R.id.error_tv));
        // Counts the classes the teacher has; still 0 after the rejected passcode.
        assertEquals(0, storedTeachersCount(home));

        type(confirm, R.id.passcode_et, "0002");
        click(confirm, R.id.done);
        MainActivity joined = next(confirm, MainActivity.class);
        // The joined class reaches the home screen as a serializable intent extra.
        assertEquals("小一班", ((DDClassRecord) joined.getIntent().getSerializableExtra("extras_key_class")).name);
        assertEquals(1, storedTeachersCount(home));
    }

    static int storedTeachersCount(Activity screen) {
        // Returns the number of classes in the teacher-classes reply, not the number of teachers.
        return ApiClient.getService(screen).getTeacherClasses().toBlocking().first().classes.size();
    }

    @Test
    public void creatingAClassWithATakenNameOffersToJoinIt() {
        PointsTest.home(TEACHER_PHONE);
        CreateNewClassActivity form = newClassForm("北京市", "北京市", "海淀区", "阳光幼儿园");
        click(form, R.id.class_name_container);
        editTextDialog("小一班");
        click(form, R.id.done_btn);
        ConfirmCreatingClassActivity confirm = next(form, ConfirmCreatingClassActivity.class);
        click(confirm, R.id.done_btn);
        // A taken class name leads to the join-confirmation screen instead of creating the class.
        ClassInfoConfirmationActivity join = next(confirm, ClassInfoConfirmationActivity.class);
        assertEquals("小一班", text(join.getWindow().getDecorView(), R.id.class_name));
        // The teacher still has only one class, so no new class was created.
        assertEquals(1, storedTeachersCount(join));
    }

    /** The parent asks for 小一班 with the passcode for the given child, who is named like a student there. */
    private static SameStudentsExistInClassActivity joinWithChild(MainActivity home, DDStudent own) {
        // Starts the class form in parent mode, carrying the child to be placed in the class.
        android.content.Intent start = new android.content.Intent(home, CreateClassInCityActivity.class)
                .putExtra("extras_current_is_parent", true).putExtra("extras_key_student", own);
        ClassInfoConfirmationActivity confirm = chooseClass(start, "小一班");
        // With a student of the same name in the class, the passcode leads to the same-students
        // screen.
        type(confirm, R.id.passcode_et, "0001");
        click(confirm, R.id.done);
        return next(confirm, SameStudentsExistInClassActivity.class);
    }

    @Test
    public void parentJoinsClassByFollowingSameNameChild() throws Exception {
        // Set-up: the parent has a second child, not in any class, named like a student of 小一班.
        request("POST", "children", tokenOf(PARENT_PHONE), "full_name=%E5%BC%A0%E5%B0%8F%E7%BA%A2&gender=F&relation=2");
        MainActivity home = logIn(PARENT_PHONE, PASSWORD, MainActivity.class);
        DDStudent own = storedChild(home, "张小红");
        // The new child must start in no class, so joining is the only way it gains one.
        assertEquals(0, own.classes.size());

        SameStudentsExistInClassActivity same = joinWithChild(home, own);
        assertEquals("是否是您家宝贝？", text(same.getWindow().getDecorView(), R.id.choose_child_hint_text));
        click(same, R.id.done);
        // Waits until the latest dialog has a title view, which marks the follow reply.
        waitUntil("followed", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
        assertEquals("关注成功", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
        // Records how many dialogs were shown so far; the delete must add exactly one more.
        int shown = ShadowDialog.getShownDialogs().size();
        dialogButton(R.id.positive_button); // delete the old child now
        waitUntil("old child deleted", () -> ShadowDialog.getShownDialogs().size() > shown);
        long settle = System.currentTimeMillis() + 500;
        // Keeps polling for half a second after the first new dialog, so a late second reply would
        // be counted.
        waitUntil("replies settled", () -> System.currentTimeMillis() > settle);
        // One delete request, so one confirmation (and no failure dialog).
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog done = ShadowDialog.getLatestDialog();
        // The confirmation reports that the earlier child's data was deleted.
        assertEquals("已为您删除之前的宝贝数据!", text(done.getWindow().getDecorView(), android.R.id.message));
        ((android.support.v7.app.AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(same, MainActivity.class);

        int followed = 0;
        for (DDStudent child : ApiClient.getService(home).getParentChildren().toBlocking().first().children) {
            // Every remaining child must differ from the deleted one by remoteId.
            assertTrue("old child deleted", child.remoteId != own.remoteId);
            // The followed child is the one named like the student and now in exactly one class.
            if ("张小红".equals(child.fullName) && child.classes.size() == 1) followed = child.remoteId;
        }
        // Asserts the followed child's remoteId is 2.
        assertEquals(2, followed);
    }

    @Test
    public void parentJoinsClassWithOwnChildNamedLikeAStudent() throws Exception {
        // Set-up: the parent's second child, in no class, is named like a student of 小一班.
        request("POST", "children", tokenOf(PARENT_PHONE), "full_name=%E5%BC%A0%E5%B0%8F%E7%BA%A2&gender=F&relation=2");
        MainActivity home = logIn(PARENT_PHONE, PASSWORD, MainActivity.class);
        DDStudent own = storedChild(home, "张小红");
        SameStudentsExistInClassActivity same = joinWithChild(home, own);
        // Choosing "not my child" keeps the parent's own child and places it in the class.
        click(same, R.id.not_my_child_text); // 不是我家宝贝: the own child joins the class
        next(same, MainActivity.class);
        assertEquals("小一班", storedChild(home, "张小红").classes.get(0).name);
        // The class grows from its two seeded students to three.
        assertEquals(3, ApiClient.getService(home).getClassStudents(1).toBlocking().first().students.size());
    }

    @Test
    public void parentAddsNewChildToClass() throws Exception {
        MainActivity home = logIn(PARENT_PHONE, PASSWORD, MainActivity.class);
        // Takes the first class of the seeded child as the class to add to.
        DDClassRecord classRecord = storedChild(home, "李小明").classes.get(0);
        ParentAddChildToClassActivity add = Robolectric.buildActivity(ParentAddChildToClassActivity.class,
                new android.content.Intent().putExtra("extras_key_class", classRecord)).setup().get();
        // The avatar editor's result (the camera and the editor are outside the app's code under test).
        java.io.File avatar = new java.io.File(add.getCacheDir(), "avatar.jpg");
        // Writes an 8x8 JPEG at quality 90 into the cache directory as the edited avatar file.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(avatar)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers request code 3 with RESULT_OK and the file path to the fragment in
        // android.R.id.content, as if the avatar editor had returned.
        add.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(3, Activity.RESULT_OK,
                new android.content.Intent().putExtra("extras_cliped_file_path", avatar.getPath()));

        click(add, R.id.fullname);
        editTextDialog("王小虎");
        click(add, R.id.gender);
        AlertDialog gender = ShadowAlertDialog.getLatestAlertDialog();
        // Selects row 0 of the gender list dialog, then confirms it.
        gender.getListView().performItemClick(gender.getListView().getAdapter().getView(0, null, gender.getListView()), 0, 0);
        gender.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(add, R.id.birthday);
        // Confirms the birthday dialog with its default date.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(add, R.id.relation);
        // Relation wheel row 1; the stored relation is asserted below.
        wheel(1);
        click(add, R.id.done_button);
        // A successful add ends on the completion screen.
        next(add, TeacherCreateClassCompleteActivity.class);

        DDStudent child = storedChild(home, "王小虎");
        // The new child must already belong to the class passed in the intent.
        assertEquals("小一班", child.classes.get(0).name);
        assertEquals("妈妈", child.relation);
    }
}
