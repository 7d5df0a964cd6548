package com.aldato.dududiary;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aldato.dududiary.activities.LoginActivity;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.app.settings.DDSettings;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.services.DataSyncController;
import com.aldato.dududiary.services.PostJobUploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.DiaryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh server stand-in (seeded from stubs/server/seed.json) on the
 * address the hosts file gives the app's host names, and the app's static caches emptied, so
 * each test starts like a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String TEACHER_PHONE = "13800000001";
    public static final String PARENT_PHONE = "13800000002";
    public static final String PASSWORD = "123456";

    protected DiaryServer server;
    private static final String SEED = System.getProperty("stubserver.seed", "stubs/server/seed.json");

    @Before
    public void startServer() throws Exception {
        serve(SEED);
        ApiClient.clearToken();
        // Kept-alive connections to the previous test's server are closed; the first request must not take one.
        com.squareup.okhttp.ConnectionPool.getDefault().evictAll();
        if (Boolean.getBoolean("test.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        clearStatic(DDSettings.class, "sPreferences");
        clearStatic(SettingsStore.class, "prefs");
        clearStatic(com.aldato.dududiary.app.CurrentSelection.class, "currentStudent");
        clearStatic(com.aldato.dududiary.app.CurrentSelection.class, "currentClass");
        // Screens of an earlier test stay registered with the old LocalBroadcastManager.
        clearStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance");
        // Screens of an earlier test stay listening to the one data sync controller.
        java.lang.reflect.Field syncListeners = DataSyncController.class.getDeclaredField("listeners");
        syncListeners.setAccessible(true);
        ((java.util.Set<?>) syncListeners.get(DataSyncController.getInstance(RuntimeEnvironment.getApplication()))).clear();
        // A click on a view that never gets attached leaves ButterKnife's click debounce off.
        java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        DDUserProfile.notifyProfileUpdated(RuntimeEnvironment.getApplication());
        // The host hands bound services their binder, as Android does when a screen binds one.
        android.app.Application app = RuntimeEnvironment.getApplication();
        PostJobUploadService uploads = Robolectric.buildService(PostJobUploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, PostJobUploadService.class),
                uploads.onBind(new Intent(app, PostJobUploadService.class)));
    }

    /** Restarts the stand-in on this test's own copy of the seed, changed as the test needs. */
    protected void restartServerWithSeed(Consumer<JsonObject> change) throws Exception {
        JsonObject db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(db);
        Path copy = Files.createTempFile("seed", ".json");
        Files.write(copy, db.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        serve(copy.toString());
    }

    /** Starts a stand-in on the seed file, at the address the hosts file gives the app's host names. */
    private void serve(String seed) throws Exception {
        server = new DiaryServer();
        server.start(System.getProperty("stubserver.address", "127.0.0.1"), 80, seed);
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @After
    public void stopServer() {
        // Replies still on their way reach this test's screens, not the next test's.
        long settle = System.currentTimeMillis() + 300;
        waitUntil("requests to settle", () -> System.currentTimeMillis() > settle);
        server.stop();
    }

    /** Runs the main looper (and so the replies of background requests) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another one of the given type, and starts that one. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(type.getSimpleName() + " started", () -> {
            Intent peek = shadowOf(from).peekNextStartedActivity();
            return peek != null && peek.getComponent() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, declared(intent)).setup().get();
    }

    /** Fails, as Android does, when the manifest declares no screen for the started intent. */
    public static Intent declared(Intent intent) {
        assertNotNull("screen not in the manifest: " + intent.getComponent().getClassName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    /** Logs in through the login screen, as a user does, and returns the screen it opens next. */
    public static <T extends Activity> T logIn(String user, String password, Class<T> expected) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.usernameinput, user);
        type(login, R.id.passwordinput, password);
        login.findViewById(R.id.loginbutton).performClick();
        return next(login, expected);
    }

    public static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        assertNotNull("field " + id, field);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
