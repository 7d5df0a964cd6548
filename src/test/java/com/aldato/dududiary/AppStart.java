package com.aldato.dududiary;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as Android would, against the server stand-in, and shows each screen it
 * reaches (class and visible texts on stdout, a PNG under the build dir's screens/). Not part of
 * the default test run; start it with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestCase {
    private final File screens = new File(buildDir(), "screens");
    private int shown;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName());
        // The launcher, as the manifest names it (MAIN / LAUNCHER).
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = show(build(launch));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // A fresh install shows the intro; swipe to its last page and tap start.
        Activity intro = show(follow(splash));
        ViewPager pager = intro.findViewById(R.id.pager);
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        show(intro);
        click(intro, R.id.start_btn);

        // Log in as the seeded teacher; the home screen shows the class feed once it has loaded.
        Activity login = show(follow(intro));
        type(login, R.id.usernameinput, TEACHER_PHONE);
        type(login, R.id.passwordinput, PASSWORD);
        login.findViewById(R.id.loginbutton).performClick();
        Activity home = follow(login);
        ListView feed = home.findViewById(android.R.id.list);
        waitUntil("the feed", () -> runStartedServices() && feed.getAdapter() != null
                && feed.getAdapter().getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(home);
    }

    /** Waits for the activity the app starts next and builds it from that intent. */
    private static Activity follow(Activity from) throws Exception {
        waitUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return build(shadowOf(from).getNextStartedActivity());
    }

    /** Runs the services the app has started, as Android would (an IntentService works on its own thread). */
    @SuppressWarnings("unchecked")
    private static boolean runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Activity build(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, declared(intent)).setup().get();
    }

    /** Prints the screen's class and visible texts and saves a PNG of it. */
    private Activity show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap)); // drawing also ends scrolls (a pager's swipe)
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        String name = String.format("%02d-%s", ++shown, activity.getClass().getSimpleName());
        System.out.println("== Screen " + name + " (" + activity.getClass().getName() + ")");
        for (String text : texts) System.out.println("   " + text);
        screens.mkdirs();
        File png = new File(screens, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + png);
        return activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add((view instanceof android.widget.Button ? "[" : "") + ((TextView) view).getText()
                    + (view instanceof android.widget.Button ? "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The build dir: the parent of test-classes (target/, or -Dbuild.dir). */
    private static File buildDir() {
        try {
            File self = new File(AppStart.class.getResource("AppStart.class").toURI());
            return self.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        } catch (Exception e) {
            return new File("target");
        }
    }
}
