/*
 * Robolectric tests drive the evaluation screens from the home screen's drawer, both as the
 * teacher of "小一班" and as the parent of 李小明. They cover task creation from templates, SMS
 * reminders, editing and deleting tasks, quizzes and their recorded results, health records and
 * artwork. Small static helpers find views, lay out lists and read their text, and larger helpers
 * such as teacherTasks, createTask, openTask and evaluateXiaoming build on them in that order, so
 * later tests can start from a created or filled-in task. Most clicks are followed by idling the
 * main looper or by a waitUntil condition, so posted and loaded work is visible before the next
 * assertion.
 */
package com.aldato.dududiary;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.activities.assessment.ChooseAssessmentCategoryActivity;
import com.aldato.dududiary.activities.assessment.ChooseEvaluationTemplatesActivity;
import com.aldato.dududiary.activities.assessment.EvaluationQuizActivity;
import com.aldato.dududiary.activities.assessment.EvaluationRecordResultActivity;
import com.aldato.dududiary.activities.assessment.ParentAssessmentListActivity;
import com.aldato.dududiary.activities.assessment.ParentEvaluationTaskProgressActivity;
import com.aldato.dududiary.activities.assessment.SetEvaluationDeadlineActivity;
import com.aldato.dududiary.activities.assessment.TeacherEvaluationTaskProgressActivity;
import com.aldato.dududiary.activities.assessment.TeacherAssessmentListActivity;
import com.aldato.dududiary.activities.evaluation.ArtWorkCollectionActivity;
import com.aldato.dududiary.activities.evaluation.ArtworkContentActivity;
import com.aldato.dududiary.activities.evaluation.EvaluationDashboard;
import com.aldato.dududiary.activities.evaluation.EvaluationHealthStep;
import com.aldato.dududiary.activities.evaluation.HealthEvaluationResultActivity;
import com.aldato.dududiary.activities.evaluation.HealthEvaluationStudentsListActivity;
import com.aldato.dududiary.activities.evaluation.UploadArtworkActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 40-46: evaluation tasks, quizzes and results, health records, artwork. */
public class EvaluationTest extends AppTestCase {

    /**
     * Computed once when the class loads, in the same yyyy-MM-dd form the deadline and upload
     * screens show, so those screens can be checked for defaulting to today.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Taps the drawer entry with this label. */
    static void drawer(MainActivity home, String label) {
        // Drawer rows are found by the text they show, so a label change in the menu breaks every
        // test that goes through here.
        ListView menu = (ListView) home.findViewById(R.id.drawer_menu_list);
        // Starting at the header count skips header rows, and p is still a position in the wrapped
        // adapter, which includes headers, so it can go straight to performItemClick.
        for (int p = menu.getHeaderViewsCount(); p < menu.getAdapter().getCount(); p++) {
            if (ArchiveAndNoticesTest.rowText(menu, p).contains(label)) {
                // The first row whose text contains the label wins, so a label that is a substring
                // of another entry picks whichever comes first.
                menu.performItemClick(menu.getAdapter().getView(p, null, menu), p, p);
                // Idling runs the work the click posted, such as starting the next screen, before
                // the caller looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row after the headers matched.
        fail("no drawer entry " + label);
    }

    /** Lays the list out as the screen would and returns the row at this position. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out; the fixed
        // 1080x1920 size stands in for a phone screen, so only rows that fit in that height get a
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // For a position outside the laid-out area the holder lookup gives null and this line
        // throws, so callers only ask for the first few rows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Joins the text of every TextView under v, each followed by '|', in depth-first child order;
     * a row showing only "李小明" yields "李小明|", which is how the student-name assertions are
     * written.
     */
    static String text(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // EditText is a TextView too, so typed text is collected along with labels.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collect(((ViewGroup) v).getChildAt(k), out);
        }
    }

    static int count(RecyclerView list) {
        // Gives -1 while no adapter is attached, so a wait for an empty list (count 0) does not
        // pass before the list has loaded at all.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The task list of one tab of the teacher's task screen ("MY_TASKS" or "PARENT_TASKS"). */
    static RecyclerView tasks(TeacherAssessmentListActivity screen, String tab) {
        // Idling first lets the pager attach its fragments and create their views before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, and the tab is told apart only by the
            // serializable "extras_key_task_list_tab" argument it was created with.
            if (f != null && f.getView() != null && tab.equals(f.getArguments().getSerializable("extras_key_task_list_tab"))) {
                return (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            }
        }
        // Thrown when no attached fragment carries the tab, for example a misspelt tab name.
        throw new AssertionError("no tab " + tab);
    }

    static void pressPositive(Dialog dialog) {
        // Platform and support AlertDialogs expose the positive button through getButton; any
        // other dialog is taken to be the app's own layout with a positive_button view.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            // Throws if the dialog has no such view, which surfaces a dialog type this helper does
            // not know.
            dialog.findViewById(R.id.positive_button).performClick();
        }
        // Idling runs whatever the button's listener posted, such as updating the screen behind
        // the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Teacher: drawer "班级评价" → dashboard → task list. */
    static TeacherAssessmentListActivity teacherTasks(MainActivity home) {
        // The teacher's drawer label is "班级评价"; the parent's is "宝贝评估".
        drawer(home, "班级评价");
        EvaluationDashboard dashboard = next(home, EvaluationDashboard.class);
        // The evaluation notes entry of the dashboard leads to the task list; the health and
        // artwork entries are reached through other container ids.
        click(dashboard, R.id.evaluation_note_container);
        // The list screen returned here is what createTask and openTask expect as their starting
        // point.
        return next(dashboard, TeacherAssessmentListActivity.class);
    }

    /** Teacher: "+" → category → first template → deadline screen, titled as given, "done". */
    static void createTask(TeacherAssessmentListActivity list, int categoryId, String title) {
        // categoryId chooses the kind of task: teacher_eval_container tasks land in the MY_TASKS
        // tab and parent_eval_container tasks in PARENT_TASKS, as the tests below assert.
        shadowOf(list).clickMenuItem(R.id.add_task);
        ChooseAssessmentCategoryActivity categories = next(list, ChooseAssessmentCategoryActivity.class);
        // Waiting until the in-progress counter has text starting with "正在进行" makes sure the
        // category screen has loaded before a category is picked.
        waitUntil("counters", () -> ((TextView) categories.findViewById(R.id.teacher_eval_in_progress)).getText().toString().startsWith("正在进行"));
        click(categories, categoryId);
        ChooseEvaluationTemplatesActivity templates = next(categories, ChooseEvaluationTemplatesActivity.class);
        ViewGroup rows = (ViewGroup) templates.findViewById(R.id.templates_container);
        // The fixture has exactly two templates per category; the wait fails if the count is ever
        // different, and the first one is used.
        waitUntil("templates", () -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        SetEvaluationDeadlineActivity deadline = next(templates, SetEvaluationDeadlineActivity.class);
        // A new task's deadline defaults to today, which is checked against TODAY.
        assertEquals(TODAY, ((TextView) deadline.findViewById(R.id.eval_deadline)).getText().toString());
        click(deadline, R.id.title_container);
        // The title dialog is the most recently shown dialog, so nothing else may open a dialog
        // between the click and this lookup.
        Dialog titleDialog = ShadowDialog.getLatestDialog();
        ((EditText) titleDialog.findViewById(R.id.edittext)).setText(title);
        pressPositive(titleDialog);
        // Confirms the dialog wrote the title back to the deadline screen before saving.
        assertEquals(title, ((TextView) deadline.findViewById(R.id.eval_title)).getText().toString());
        shadowOf(deadline).clickMenuItem(R.id.action_done);
        // The deadline screen finishing is taken as the sign that the task was saved; when the
        // save is refused, as in the duplicate test, the screen stays open and this wait fails.
        waitUntil("task created", deadline::isFinishing);
    }

    @Test
    public void teacherCreatesTaskFromTemplateAndListReloads() {
        MainActivity home = ArchiveAndNoticesTest.home(TEACHER_PHONE, "小一班");
        TeacherAssessmentListActivity list = teacherTasks(home);
        RecyclerView mine = tasks(list, "MY_TASKS");
        // Waiting for 0 rather than reading the count once also waits out the -1 given while no
        // adapter is attached.
        waitUntil("empty list", () -> count(mine) == 0);

        createTask(list, R.id.teacher_eval_container, "三月适应评估");
        // The list refreshes by itself after the deadline screen closes; nothing here asks it to
        // reload.
        waitUntil("list reloaded", () -> count(mine) == 1);
        String row = text(row(mine, 0));
        // "2人未完成" reflects the two students of 小一班 who have not been evaluated yet.
        assertTrue(row, row.contains("三月适应评估") && row.contains("发起人: 王老师老师") && row.contains("2人未完成"));
        // A teacher task must not show up in the parents' tab.
        assertEquals(0, count(tasks(list, "PARENT_TASKS")));
    }

    @Test
    public void dashboardHelpOpensRolePage() {
        MainActivity home = ArchiveAndNoticesTest.home(TEACHER_PHONE, "小一班");
        drawer(home, "班级评价");
        EvaluationDashboard dashboard = next(home, EvaluationDashboard.class);
        click(dashboard, R.id.ib_help);
        // The help button only starts the web screen, so its intent is read instead of building
        // the activity.
        Intent help = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DDWebViewActivity.class.getName(), help.getComponent().getClassName());
        // The role in the help link comes from the signed-in user, here the teacher.
        assertTrue(help.getStringExtra("extras_key_web_url").endsWith("/help/evaluation?role=teacher"));
    }

    /** The visible page of the quiz pager. */
    static View page(EvaluationQuizActivity quiz) {
        // Idling lets the pager create the fragment for the page it just moved to.
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) quiz.findViewById(R.id.pager);
        for (Fragment f : quiz.getSupportFragmentManager().getFragments()) {
            // The visible page is the fragment whose user-visible hint is set; the pager itself is
            // read only to name the page in the error.
            if (f != null && f.getView() != null && f.getUserVisibleHint()) return f.getView();
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    /** Opens the task at this position of a tab of the teacher's task list. */
    static TeacherEvaluationTaskProgressActivity openTask(TeacherAssessmentListActivity list, String tab, int position) {
        RecyclerView tasks = tasks(list, tab);
        // Waits until the tab has more rows than position, so the row exists before it is clicked.
        waitUntil("tasks", () -> count(tasks) > position);
        row(tasks, position).findViewById(R.id.item_container).performClick();
        TeacherEvaluationTaskProgressActivity progress = next(list, TeacherEvaluationTaskProgressActivity.class);
        // A non-empty title shows the task's details have loaded on the progress screen.
        waitUntil("task loaded", () -> ((TextView) progress.findViewById(R.id.task_title)).getText().length() > 0);
        return progress;
    }

    /** Names shown in a student grid of a task's progress screen. */
    static String students(Activity screen, int gridId) {
        // gridId picks the finished or unfinished grid; each row's text is appended in order, so
        // the result reads like "李小明|张小红|".
        RecyclerView grid = (RecyclerView) screen.findViewById(gridId);
        StringBuilder names = new StringBuilder();
        // Goes through row() for each position, so only rows that fit in the laid-out area can be
        // read.
        for (int k = 0; k < count(grid); k++) names.append(text(row(grid, k)));
        return names.toString();
    }

    @Test
    public void teacherRemindsParentsOnceADayEditsAndDeletesTask() {
        MainActivity home = ArchiveAndNoticesTest.home(TEACHER_PHONE, "小一班");
        TeacherAssessmentListActivity list = teacherTasks(home);
        createTask(list, R.id.parent_eval_container, "家庭习惯");
        TeacherEvaluationTaskProgressActivity progress = openTask(list, "PARENT_TASKS", 0);
        // "(1项)" is the item count of the chosen parent template, shown after the task title.
        assertEquals("家庭习惯(1项)", ((TextView) progress.findViewById(R.id.task_title)).getText().toString());
        // The SMS reminder box is shown for a parent task that still has unfinished students.
        assertEquals(View.VISIBLE, progress.findViewById(R.id.sms_alert_container).getVisibility());
        assertEquals("李小明|张小红|", students(progress, R.id.unfinished_list));
        // A second screen on the same task, opened before the reminder goes out.
        Intent sameTask = new Intent(progress.getIntent());
        TeacherEvaluationTaskProgressActivity stale = org.robolectric.Robolectric.buildActivity(TeacherEvaluationTaskProgressActivity.class, sameTask).setup().get();
        waitUntil("stale loaded", () -> ((TextView) stale.findViewById(R.id.task_title)).getText().length() > 0);

        // Sending the reminder hides the first screen's button, so the once-a-day rule can only be
        // reached through the stale screen.
        click(progress, R.id.sms_alert);
        waitUntil("reminded", () -> progress.findViewById(R.id.sms_alert).getVisibility() == View.GONE);
        assertTrue(((TextView) progress.findViewById(R.id.alert_text)).getText().toString().startsWith("短信已发送"));
        click(stale, R.id.sms_alert);
        // The refusal comes back as a toast, so the wait reads the latest toast text.
        waitUntil("once a day", () -> "今日您已经发送过短信提醒了，一天只能短信提醒一次哦！".equals(ShadowToast.getTextOfLatestToast()));

        // Editing reuses the deadline screen, opened from the progress screen's menu.
        shadowOf(progress).clickMenuItem(R.id.edit_task);
        SetEvaluationDeadlineActivity edit = next(progress, SetEvaluationDeadlineActivity.class);
        click(edit, R.id.title_container);
        Dialog titleDialog = ShadowDialog.getLatestDialog();
        ((EditText) titleDialog.findViewById(R.id.edittext)).setText("家庭习惯(三月)");
        pressPositive(titleDialog);
        shadowOf(edit).clickMenuItem(R.id.action_done);
        waitUntil("task updated", edit::isFinishing);
        RecyclerView parentTasks = tasks(list, "PARENT_TASKS");
        // The list opened earlier is still alive behind the progress screen and must show the new
        // title in its first row.
        waitUntil("list reloaded", () -> text(row(parentTasks, 0)).contains("家庭习惯(三月)"));

        shadowOf(progress).clickMenuItem(R.id.delete_task);
        // Deletion is confirmed with the app's own dialog layout, so its positive_button is
        // clicked directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("task deleted", progress::isFinishing);
        // A fresh list is opened from home to check that the deletion reached the stored data, not
        // only the open screen.
        TeacherAssessmentListActivity reopened = teacherTasks(home);
        RecyclerView after = tasks(reopened, "PARENT_TASKS");
        waitUntil("task gone", () -> count(after) == 0);
    }

    @Test
    public void editingOnlyTheDeadlineKeepsTheTasksOwnTitle() {
        // The task is titled "入园适应", its template "入园适应评估"; changing only the deadline keeps "入园适应".
        TeacherAssessmentListActivity list = teacherTasks(ArchiveAndNoticesTest.home(TEACHER_PHONE, "小一班"));
        createTask(list, R.id.teacher_eval_container, "入园适应");
        TeacherEvaluationTaskProgressActivity progress = openTask(list, "MY_TASKS", 0);
        shadowOf(progress).clickMenuItem(R.id.edit_task);
        SetEvaluationDeadlineActivity edit = next(progress, SetEvaluationDeadlineActivity.class);
        click(edit, R.id.deadline_container);
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) dateDialog.findViewById(R.id.datePicker)).updateDate(2030, 5, 15);
        pressPositive(dateDialog);
        // The chosen date is written back to the edit screen as yyyy-MM-dd before saving.
        assertEquals("2030-06-15", ((TextView) edit.findViewById(R.id.eval_deadline)).getText().toString());
        shadowOf(edit).clickMenuItem(R.id.action_done);
        waitUntil("task updated", edit::isFinishing);

        // Building a new progress screen from the old intent reloads the task instead of relying
        // on the open screen to refresh.
        TeacherEvaluationTaskProgressActivity reread = org.robolectric.Robolectric.buildActivity(TeacherEvaluationTaskProgressActivity.class, progress.getIntent()).setup().get();
        // The deadline view holds extra text before the date, so only its ending is compared.
        waitUntil("task reloaded", () -> ((TextView) reread.findViewById(R.id.task_deadline)).getText().toString().endsWith("2030-06-15"));
        // "(2项)" is the teacher template's item count, matching the two quiz questions elsewhere,
        // and the title stays the one typed at creation.
        assertEquals("入园适应(2项)", ((TextView) reread.findViewById(R.id.task_title)).getText().toString());
    }

    /** Teacher: creates a teacher evaluation and fills it in for 李小明 with a photo. */
    static TeacherEvaluationTaskProgressActivity evaluateXiaoming(TeacherAssessmentListActivity list) throws Exception {
        createTask(list, R.id.teacher_eval_container, "入园适应");
        TeacherEvaluationTaskProgressActivity progress = openTask(list, "MY_TASKS", 0);
        // Before anyone is evaluated the finished grid is hidden.
        assertEquals(View.GONE, progress.findViewById(R.id.finished_list_container).getVisibility());
        RecyclerView unfinished = (RecyclerView) progress.findViewById(R.id.unfinished_list);
        // Row 0 of the unfinished grid is 李小明, as the later assertions show.
        row(unfinished, 0).findViewById(R.id.item_container).performClick();
        // Peeking keeps the started intent available for next() and holds on to it so the quiz's
        // result can be delivered to the progress screen later.
        Intent quizIntent = shadowOf(progress).peekNextStartedActivity();
        EvaluationQuizActivity quiz = next(progress, EvaluationQuizActivity.class);
        // The quiz title shows the task title with the current question out of the total, here
        // question 1 of 2.
        assertEquals("入园适应(1/2)", quiz.getTitle().toString());

        ((ViewGroup) page(quiz).findViewById(R.id.options_container)).getChildAt(0).performClick();
        click(quiz, R.id.next_btn);
        // On the last page the next button turns into "完成", which submits the quiz when pressed.
        assertEquals("完成", ((TextView) quiz.findViewById(R.id.next_btn)).getText().toString());
        View textPage = page(quiz);
        ((EditText) textPage.findViewById(R.id.post_body)).setText("很开心");
        ((ViewGroup) textPage.findViewById(R.id.add_photos_area)).getChildAt(0).performClick();
        // The photo picker is not really run: its intent is taken and a result carrying one picked
        // photo under "extras_key_photos" is handed back to the quiz.
        Intent gallery = shadowOf(quiz).getNextStartedActivity();
        java.util.ArrayList<com.aldato.dududiary.imagechoose.ImageItem> picked = new java.util.ArrayList<>();
        picked.add(ArchiveAndNoticesTest.photo("quiz.jpg"));
        shadowOf(quiz).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("extras_key_photos", picked));

        click(quiz, R.id.next_btn);
        // Submitting asks for confirmation in the app's own dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("evaluation submitted", quiz::isFinishing);
        // The quiz and progress screens are not linked by the test framework, so the quiz's result
        // code is passed to the progress screen by hand; the following wait relies on that to
        // refresh its grids.
        shadowOf(progress).receiveResult(quizIntent, shadowOf(quiz).getResultCode(), null);
        waitUntil("progress updated", () -> progress.findViewById(R.id.finished_list_container).getVisibility() == View.VISIBLE);
        // After the evaluation 李小明 moves to the finished grid and 张小红 stays unfinished.
        assertEquals("李小明|", students(progress, R.id.finished_list));
        assertEquals("张小红|", students(progress, R.id.unfinished_list));
        return progress;
    }

    @Test
    public void teacherViewsAndModifiesResult() throws Exception {
        TeacherEvaluationTaskProgressActivity progress = evaluateXiaoming(teacherTasks(ArchiveAndNoticesTest.home(TEACHER_PHONE, "小一班")));
        // Opening a finished student's row shows that student's recorded answers.
        row((RecyclerView) progress.findViewById(R.id.finished_list), 0).findViewById(R.id.item_container).performClick();
        EvaluationRecordResultActivity result = next(progress, EvaluationRecordResultActivity.class);
        RecyclerView answers = (RecyclerView) result.findViewById(R.id.recycler_view);
        // Two answer rows, one per question of the template.
        waitUntil("record shown", () -> count(answers) == 2);
        assertEquals("评价人: 王老师", ((TextView) result.findViewById(R.id.evaluation_author)).getText().toString());
        assertTrue(text(row(answers, 1)), text(row(answers, 1)).contains("很开心"));
        // The photo added in evaluateXiaoming appears as the one image of the second answer.
        assertEquals(1, count((RecyclerView) row(answers, 1).findViewById(R.id.image_list)));

        shadowOf(result).clickMenuItem(R.id.action_edit);
        // Editing reopens the quiz with the earlier answers, so the choice on the first page is
        // already made and next can be pressed straight away.
        EvaluationQuizActivity quiz = next(result, EvaluationQuizActivity.class);
        click(quiz, R.id.next_btn);
        ((EditText) page(quiz).findViewById(R.id.post_body)).setText("适应得很好");
        click(quiz, R.id.next_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("record updated", quiz::isFinishing);

        // A fresh result screen built from the old intent proves the change was saved, not just
        // shown.
        EvaluationRecordResultActivity reread = org.robolectric.Robolectric.buildActivity(EvaluationRecordResultActivity.class, result.getIntent()).setup().get();
        RecyclerView updated = (RecyclerView) reread.findViewById(R.id.recycler_view);
        waitUntil("updated record shown", () -> count(updated) == 2 && text(row(updated, 1)).contains("适应得很好"));
    }

    @Test
    public void parentFollowsTaskAndFillsItIn() {
        // Two tasks of different kinds are created, each from a fresh teacher home screen, so the
        // parent list can be checked to hold only one of them.
        createTask(teacherTasks(ArchiveAndNoticesTest.home(TEACHER_PHONE, "小一班")), R.id.parent_eval_container, "家庭习惯");
        createTask(teacherTasks(ArchiveAndNoticesTest.home(TEACHER_PHONE, "小一班")), R.id.teacher_eval_container, "入园适应");

        MainActivity home = ArchiveAndNoticesTest.home(PARENT_PHONE, "李小明");
        drawer(home, "宝贝评估");
        EvaluationDashboard dashboard = next(home, EvaluationDashboard.class);
        click(dashboard, R.id.evaluation_note_container);
        ParentAssessmentListActivity list = next(dashboard, ParentAssessmentListActivity.class);
        RecyclerView tasks = (RecyclerView) list.findViewById(R.id.assessments_list);
        // Only the parent-type task reaches the parent's list.
        waitUntil("parent's tasks", () -> count(tasks) == 1);
        assertTrue(text(row(tasks, 0)), text(row(tasks, 0)).contains("家庭习惯"));

        row(tasks, 0).findViewById(R.id.item_container).performClick();
        ParentEvaluationTaskProgressActivity progress = next(list, ParentEvaluationTaskProgressActivity.class);
        waitUntil("task loaded", () -> ((TextView) progress.findViewById(R.id.task_title)).getText().length() > 0);
        assertEquals("家庭习惯(1项)", ((TextView) progress.findViewById(R.id.task_title)).getText().toString());
        click(progress, R.id.start_btn);
        EvaluationQuizActivity quiz = next(progress, EvaluationQuizActivity.class);
        ((ViewGroup) page(quiz).findViewById(R.id.options_container)).getChildAt(1).performClick();
        // This quiz has a single item, so it can be finished from the menu's done action without
        // paging.
        shadowOf(quiz).clickMenuItem(R.id.action_done);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("evaluation submitted", quiz::isFinishing);

        ParentEvaluationTaskProgressActivity again = org.robolectric.Robolectric.buildActivity(ParentEvaluationTaskProgressActivity.class, progress.getIntent()).setup().get();
        // After a submission the start button reads "修改评价", which shows the screen knows the
        // child's evaluation exists.
        waitUntil("task reloaded", () -> "修改评价".equals(((TextView) again.findViewById(R.id.start_btn)).getText().toString()));
        assertEquals("李小明|", students(again, R.id.finished_list));
    }

    /** Like next(), but hands back the controller, to take the screen through pause and resume. */
    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        // Waits for the start request itself, then checks it targets the expected screen before
        // building it.
        waitUntil(type.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Unlike next(), the controller is returned after setup so the caller can pause and resume
        // the screen around work done on other screens.
        return org.robolectric.Robolectric.buildActivity(type, declared(intent)).setup();
    }

    /** Adds a health record through the steps, typing only the haemoglobin, and comes back. */
    static void addHealthRecord(ActivityController<HealthEvaluationResultActivity> records, String hb) {
        // The add action starts the step screen, and the list is paused while the steps are in
        // front.
        shadowOf(records.get()).clickMenuItem(R.id.action_add);
        records.pause();
        EvaluationHealthStep steps = next(records.get(), EvaluationHealthStep.class);
        // Three presses pass the earlier steps with their default values, which show up as height
        // 110 and weight 25 in the tests below.
        for (int k = 0; k < 3; k++) click(steps, R.id.next_btn);
        // Confirms the fourth step is the haemoglobin one before typing into it.
        assertEquals("宝贝血色素?", ((TextView) steps.findViewById(R.id.step_title)).getText().toString());
        ((EditText) steps.findViewById(R.id.edit_hb)).setText(hb);
        click(steps, R.id.next_btn);
        // After the haemoglobin step the button reads "完成"; pressing it again saves the record.
        assertEquals("完成", ((TextView) steps.findViewById(R.id.next_btn)).getText().toString());
        click(steps, R.id.next_btn);
        waitUntil("record created", steps::isFinishing);
        // Resuming brings the record list back to the front; the callers then wait for the new row
        // to appear.
        records.resume();
    }

    @Test
    public void teacherRecordsHealthDataAndDeletesIt() {
        MainActivity home = ArchiveAndNoticesTest.home(TEACHER_PHONE, "小一班");
        drawer(home, "班级评价");
        EvaluationDashboard dashboard = next(home, EvaluationDashboard.class);
        click(dashboard, R.id.evaluation_health_container);
        HealthEvaluationStudentsListActivity students = next(dashboard, HealthEvaluationStudentsListActivity.class);
        android.widget.GridView grid = (android.widget.GridView) students.findViewById(R.id.gridview);
        // The class has two students, so the grid is waited on until both are shown; the first
        // cell is then picked.
        waitUntil("class students", () -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The controller is kept because addHealthRecord pauses and resumes this screen.
        ActivityController<HealthEvaluationResultActivity> records = nextController(students, HealthEvaluationResultActivity.class);
        ListView list = (ListView) records.get().findViewById(R.id.listview);
        // An empty list shows the empty view before any record is added.
        waitUntil("no records yet", () -> records.get().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        addHealthRecord(records, "100");
        waitUntil("record listed", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // 110 and 25 are the step screen's defaults that addHealthRecord leaves untouched; only
        // the haemoglobin was typed.
        assertEquals("110", ((TextView) row.findViewById(R.id.height)).getText().toString());
        assertEquals("25", ((TextView) row.findViewById(R.id.weight)).getText().toString());
        assertEquals("100", ((TextView) row.findViewById(R.id.hb)).getText().toString());
        // The age badge of a record entered by the teacher is drawn from the yellow decoration
        // resource; the parent test below expects the cyan one.
        assertEquals(R.drawable.health_evaluation_yellow_deco, shadowOf(row.findViewById(R.id.age).getBackground()).getCreatedFromResId());

        // Deleting from a list row asks for confirmation in the app's own dialog.
        row.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("record deleted", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void parentRecordsHealthDataAndSeesItInArchive() {
        MainActivity home = ArchiveAndNoticesTest.home(PARENT_PHONE, "李小明");
        drawer(home, "宝贝评估");
        EvaluationDashboard dashboard = next(home, EvaluationDashboard.class);
        click(dashboard, R.id.evaluation_health_container);
        ActivityController<HealthEvaluationResultActivity> records = nextController(dashboard, HealthEvaluationResultActivity.class);
        addHealthRecord(records, "120");
        ListView list = (ListView) records.get().findViewById(R.id.listview);
        waitUntil("record listed", () -> list.getAdapter().getCount() == 1);

        // The child's avatar on the home screen opens the student archive, which links to the same
        // health records.
        click(home, R.id.child_avatar_container);
        com.aldato.dududiary.activities.StudentArchiveActivity archive = next(home, com.aldato.dududiary.activities.StudentArchiveActivity.class);
        click(archive, R.id.health_record_btn);
        HealthEvaluationResultActivity fromArchive = next(archive, HealthEvaluationResultActivity.class);
        ListView archived = (ListView) fromArchive.findViewById(R.id.listview);
        waitUntil("record in archive", () -> archived.getAdapter().getCount() == 1);
        View row = archived.getAdapter().getView(0, null, archived);
        // A record entered by the parent shows the cyan decoration, and its delete button stays
        // visible in the archive.
        assertEquals(R.drawable.health_evaluation_cyan_deco, shadowOf(row.findViewById(R.id.age).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_btn).getVisibility());
    }

    @Test
    public void teacherCollectsArtworkAndAuthorDeletesIt() throws Exception {
        MainActivity home = ArchiveAndNoticesTest.home(TEACHER_PHONE, "小一班");
        drawer(home, "班级评价");
        EvaluationDashboard dashboard = next(home, EvaluationDashboard.class);
        click(dashboard, R.id.evaluation_artwork_container);
        // A controller is kept so the collection can be paused while the upload flow runs and
        // resumed afterwards.
        ActivityController<ArtWorkCollectionActivity> collection = nextController(dashboard, ArtWorkCollectionActivity.class);
        RecyclerView works = (RecyclerView) collection.get().findViewById(R.id.recyclerview);
        waitUntil("empty collection", () -> collection.get().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        shadowOf(collection.get()).clickMenuItem(R.id.action_add);
        collection.pause();
        // Adding artwork reuses the health student grid to choose whose work it is.
        HealthEvaluationStudentsListActivity students = next(collection.get(), HealthEvaluationStudentsListActivity.class);
        android.widget.GridView grid = (android.widget.GridView) students.findViewById(R.id.gridview);
        waitUntil("class students", () -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        UploadArtworkActivity upload = next(students, UploadArtworkActivity.class);
        // The upload date defaults to today.
        assertEquals(TODAY, ((TextView) upload.findViewById(R.id.date)).getText().toString());
        type(upload, R.id.title, "我的家");
        type(upload, R.id.background, "美术课");
        type(upload, R.id.comment, "色彩很丰富");
        shadowOf(upload).clickMenuItem(R.id.publish);
        // Publishing without a photo is refused with a toast and leaves the screen open, so the
        // same screen is used again below.
        assertEquals("请先选择照片!", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) upload.findViewById(R.id.add_photos_area)).getChildAt(0).performClick();
        Intent gallery = shadowOf(upload).getNextStartedActivity();
        java.util.ArrayList<com.aldato.dududiary.imagechoose.ImageItem> picked = new java.util.ArrayList<>();
        picked.add(ArchiveAndNoticesTest.photo("art.jpg"));
        // As in the quiz, the photo picker's result is handed back directly with one photo.
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("extras_key_photos", picked));
        shadowOf(upload).clickMenuItem(R.id.publish);
        waitUntil("artwork collected", upload::isFinishing);
        // Resuming brings the collection back to the front; the next wait relies on it reloading.
        collection.resume();
        waitUntil("collection reloaded", () -> count(works) == 1);
        // The artwork row names the student picked in the grid, 李小明.
        assertTrue(text(row(works, 0)), text(row(works, 0)).contains("李小明"));

        row(works, 0).findViewById(R.id.item_container).performClick();
        // The intent is peeked so the content screen's result can be delivered back to the
        // collection after deletion.
        Intent contentIntent = shadowOf(collection.get()).peekNextStartedActivity();
        ArtworkContentActivity content = next(collection.get(), ArtworkContentActivity.class);
        assertEquals("我的家", ((TextView) content.findViewById(R.id.artwork_title)).getText().toString());
        assertEquals("色彩很丰富", ((TextView) content.findViewById(R.id.artwork_comment)).getText().toString());
        // The content screen shows one image, the photo picked on upload.
        assertEquals(1, ((ViewGroup) content.findViewById(R.id.image_container)).getChildCount());
        shadowOf(content).clickMenuItem(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("artwork deleted", content::isFinishing);
        // The content screen's result is passed back by hand, which is what the collection must
        // react to before it shows no rows.
        shadowOf(collection.get()).receiveResult(contentIntent, shadowOf(content).getResultCode(), null);
        waitUntil("collection empty", () -> count(works) == 0);
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void sameTemplateTwiceInAClassShowsDuplicateDialog() {
        TeacherAssessmentListActivity list = teacherTasks(ArchiveAndNoticesTest.home(TEACHER_PHONE, "小一班"));
        createTask(list, R.id.parent_eval_container, "家庭习惯");
        shadowOf(list).clickMenuItem(R.id.add_task);
        ChooseAssessmentCategoryActivity categories = next(list, ChooseAssessmentCategoryActivity.class);
        // The counter now reads "正在进行: 1" for the parent task created just before, which also
        // shows the screen has loaded.
        waitUntil("counters", () -> "正在进行: 1".equals(((TextView) categories.findViewById(R.id.parent_eval_in_progress)).getText().toString()));
        click(categories, R.id.parent_eval_container);
        ChooseEvaluationTemplatesActivity templates = next(categories, ChooseEvaluationTemplatesActivity.class);
        ViewGroup rows = (ViewGroup) templates.findViewById(R.id.templates_container);
        waitUntil("templates", () -> rows.getChildCount() == 2);
        // The same first template is chosen again for the same class.
        rows.getChildAt(0).performClick();
        SetEvaluationDeadlineActivity deadline = next(templates, SetEvaluationDeadlineActivity.class);
        // The deadline and title are left at their defaults; only the template matters for the
        // duplicate check.
        shadowOf(deadline).clickMenuItem(R.id.action_done);
        // The dialog is looked for by its showing state and its "创建失败" title, since other dialogs
        // may have been shown earlier in the flow.
        waitUntil("duplicate dialog", () -> {
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            TextView title = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tv_title);
            return title != null && "创建失败".contentEquals(title.getText());
        });
        // A refused creation keeps the deadline screen open.
        assertTrue(!deadline.isFinishing());
    }

    @Test
    public void quizWithUnansweredQuestionIsNotSubmitted() {
        TeacherAssessmentListActivity list = teacherTasks(ArchiveAndNoticesTest.home(TEACHER_PHONE, "小一班"));
        createTask(list, R.id.teacher_eval_container, "入园适应");
        TeacherEvaluationTaskProgressActivity progress = openTask(list, "MY_TASKS", 0);
        row((RecyclerView) progress.findViewById(R.id.unfinished_list), 0).findViewById(R.id.item_container).performClick();
        EvaluationQuizActivity quiz = next(progress, EvaluationQuizActivity.class);
        ((ViewGroup) page(quiz).findViewById(R.id.options_container)).getChildAt(0).performClick();
        shadowOf(quiz).clickMenuItem(R.id.action_done);
        // The refusal is a dialog whose title view holds the message, not a toast.
        assertEquals("请在答完所有题之后再点“完成”哦！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // The quiz stays open, so nothing was submitted.
        assertTrue(!quiz.isFinishing());
    }

    @Test
    public void invalidHaemoglobinIsRejected() {
        MainActivity home = ArchiveAndNoticesTest.home(PARENT_PHONE, "李小明");
        drawer(home, "宝贝评估");
        EvaluationDashboard dashboard = next(home, EvaluationDashboard.class);
        click(dashboard, R.id.evaluation_health_container);
        // Plain next() is enough here because the list is never paused or resumed.
        HealthEvaluationResultActivity records = next(dashboard, HealthEvaluationResultActivity.class);
        shadowOf(records).clickMenuItem(R.id.action_add);
        EvaluationHealthStep steps = next(records, EvaluationHealthStep.class);
        // The same three presses as in addHealthRecord lead to the haemoglobin step.
        for (int k = 0; k < 3; k++) click(steps, R.id.next_btn);
        ((EditText) steps.findViewById(R.id.edit_hb)).setText("1,2");
        // Two presses follow: one past the haemoglobin step and one on the step that would
        // otherwise save the record.
        click(steps, R.id.next_btn);
        click(steps, R.id.next_btn);
        // The error is shown in a dialog using the platform's message view, so it is read through
        // android.R.id.message.
        assertEquals("血红蛋白数值不正确", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The step screen stays open, so no record was saved.
        assertTrue(!steps.isFinishing());
    }
}
