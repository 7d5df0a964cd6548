/*
 * Robolectric tests that check the manifest exposes the launcher activity, the upload service and
 * the content provider, by asking the PackageManager to resolve them, and that drive the
 * join-class and avatar screens by building them straight from intents. The static home helper
 * logs in and then runs by hand each DataSyncService start that Robolectric records. It then waits
 * until MainActivity holds a selected class or child, read by reflection. MonthlyNotesTest reuses
 * home, so a change to the fields it reads affects both files.
 */
package com.aldato.dududiary;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import com.aldato.dududiary.activities.ChooseDuduAvatarActivity;
import com.aldato.dududiary.activities.SplashActivity;
import com.aldato.dududiary.activities.StudentSummaryActivity;
import com.aldato.dududiary.activities.join_class.JoinClassActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.activities.parent.ParentAddChildToClassActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDTeacher;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.provider.DDContentProvider;
import com.aldato.dududiary.services.DataSyncService;
import com.aldato.dududiary.services.PostJobUploadService;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, upload service and provider found through the manifest, and the screens the host starts by intent (jobs 57, 58). */
public class HostEntryTest extends AppTestCase {

    @Test
    public void launcherServiceAndProviderAreFoundThroughTheManifest() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();

        // setPackage limits the query to this app's activities, so exactly one launcher entry must
        // match and it must be the splash screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        // An explicit component only resolves if the service is declared; otherwise resolveService
        // gives null and the chained serviceInfo read fails the test.
        Intent upload = new Intent().setComponent(new ComponentName(app, PostJobUploadService.class));
        assertEquals(PostJobUploadService.class.getName(), pm.resolveService(upload, 0).serviceInfo.name);

        // The authority string has to match the provider authority declared in the manifest, or
        // the lookup gives null and the next line fails.
        ProviderInfo provider = pm.resolveContentProvider("com.aldato.dududiary.provider", 0);
        assertEquals(DDContentProvider.class.getName(), provider.name);
    }

    /** Logs in and runs the data sync home starts, until the class (teacher) or child (parent) is selected. */
    static MainActivity home(String phone) {
        MainActivity home = logIn(phone, PASSWORD, MainActivity.class);
        android.app.Application app = RuntimeEnvironment.getApplication();
        waitUntil("class or child selected", () -> {
            // Robolectric records startService calls instead of running them; each
            // getNextStartedService call removes one recorded intent, so the loop drains the queue
            // until null. The loop sits inside the waited condition, so syncs started while
            // waiting are drained as well.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (DataSyncService.class.getName().equals(intent.getComponent().getClassName())) {
                    // Only DataSyncService intents are run, through a built service with flags 0
                    // and start id 1; other recorded services are dropped.
                    Robolectric.buildService(DataSyncService.class, intent).create().startCommand(0, 1);
                }
            }
            // A teacher login ends with a class selected, a parent login with a child, so either
            // non-null field ends the wait.
            return selected(home, "currentClass") || selected(home, "currentStudent");
        });
        return home;
    }

    private static boolean selected(MainActivity home, String field) {
        try {
            // A renamed or removed field becomes an AssertionError, so the test fails loudly
            // instead of waiting until timeout.
            java.lang.reflect.Field f = MainActivity.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(home) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private JoinClassActivity joinScreen(boolean parent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinClassActivity.class)
                .putExtra("extras_current_is_parent", parent);
        // The boolean extra picks the parent or the teacher flow of the join screen; setup runs
        // the lifecycle up to a visible activity.
        return Robolectric.buildActivity(JoinClassActivity.class, intent).setup().get();
    }

    @Test
    public void parentFindsClassByCodeThenAddsChild() {
        logIn(PARENT_PHONE, PASSWORD, MainActivity.class);
        JoinClassActivity join = joinScreen(true);
        // Code 246810 is the seeded class with remote id 1, which the extra checked below must
        // carry.
        type(join, R.id.class_code, "246810");
        assertTrue(join.findViewById(R.id.join_class_btn).isEnabled());
        click(join, R.id.join_class_btn);
        ParentAddChildToClassActivity addChild = next(join, ParentAddChildToClassActivity.class);
        // The found class travels to the add-child screen as a Serializable extra under this key.
        DDClassRecord found = (DDClassRecord) addChild.getIntent().getSerializableExtra("extras_key_class");
        assertEquals(1, found.remoteId);
        assertEquals("小一班", found.name);
    }

    @Test
    public void unknownCodeShowsErrorAndStays() {
        logIn(PARENT_PHONE, PASSWORD, MainActivity.class);
        JoinClassActivity join = joinScreen(true);
        type(join, R.id.class_code, "999999");
        click(join, R.id.join_class_btn);
        // The ProgressDialog check keeps the loading spinner from satisfying the wait, so only the
        // error dialog ends it.
        waitUntil("error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        // No activity may have been started, so the screen stays on the join form.
        assertNull(shadowOf(join).getNextStartedActivity());
    }

    @Test
    public void teacherJoinsClassByCode() throws Exception {
        // A teacher outside class 1: the seeded parent takes the teacher role.
        ClassAndChildrenTest.request("POST", "teachers/parent_become_teacher", ClassAndChildrenTest.tokenOf(PARENT_PHONE), "");
        MainActivity home = logIn(PARENT_PHONE, PASSWORD, MainActivity.class);
        DDUserProfile.switchRole(home, DDUserProfile.UserRole.ROLE_TEACHER);
        // Before joining, the stored teacher list has one entry; joining adds a second, and the
        // name check reads index 1.
        assertEquals(1, ClassAndChildrenTest.storedTeachers(home).size());
        JoinClassActivity join = joinScreen(false);
        type(join, R.id.class_code, "246810");
        click(join, R.id.join_class_btn);
        // The join screen finishes with RESULT_OK once the server accepts the code.
        waitUntil("joined", join::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(join).getResultCode());
        List<DDTeacher> teachers = ClassAndChildrenTest.storedTeachers(join);
        assertEquals(2, teachers.size());
        assertEquals("李妈妈", teachers.get(1).fullName);
    }

    @Test
    public void pickedCartoonAvatarIsSavedForTheChild() throws Exception {
        home(PARENT_PHONE);
        DDStudent child = CurrentSelection.getCurrentStudent(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseDuduAvatarActivity.class)
                .putExtra("extras_key_current_student", Parcels.wrap(child));
        ChooseDuduAvatarActivity choose = Robolectric.buildActivity(ChooseDuduAvatarActivity.class, intent).setup().get();
        GridView grid = (GridView) choose.findViewById(R.id.gridView_dudu_avatar);
        waitUntil("avatars", () -> grid.getAdapter().getCount() > 0);
        // Clicking position 0 picks the first avatar; the screen finishes once the choice is
        // saved.
        grid.performItemClick(null, 0, 0);
        waitUntil("saved", choose::isFinishing);
        java.lang.reflect.Field pending = StudentSummaryActivity.class.getDeclaredField("pendingStudent");
        pending.setAccessible(true);
        // pendingStudent is static, so it is read with a null receiver; it holds the student
        // handed on to the summary screen.
        DDStudent handedOn = (DDStudent) pending.get(null);
        assertEquals(child.remoteId, handedOn.remoteId);
        assertEquals("http://kidjournal-photos.cdn.example/dudu/1_m.png", handedOn.duduAvatarUrlMedium);
        // The server keeps the avatar on the child: the app's next read of the children shows it.
        DDStudent reread = ApiClient.getService(choose).getParentChildren().toBlocking().first().children.get(0);
        assertEquals("http://kidjournal-photos.cdn.example/dudu/1_m.png", reread.duduAvatarUrlMedium);
    }
}
