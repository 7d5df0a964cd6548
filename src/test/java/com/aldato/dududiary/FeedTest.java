/*
 * Robolectric tests of the app's home feed, run against a live staging API. Each test first acts
 * as other users through api() to create posts, comments or classes on the server. It then logs
 * this simulated phone in, drives the feed and its popups with taps, and checks what the list
 * shows. Sync work reaches the screen only through runServices(), which the tests chain into
 * waitUntil conditions so that each poll also drains any services started since the last one.
 * Several tests then build a fresh MainActivity to confirm that a change reached the server and
 * was not only applied locally.
 */
package com.aldato.dududiary;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldato.dududiary.activities.new_home.AddRoleGuideFragment;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.services.DataSyncService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11-16, 20, 21: the home feed and what is done to its posts. */
public class FeedTest extends AppTestCase {

    // ------------------------------------------------------------------ helpers

    /**
     * What another person does on another phone: a request to the server as that user (same API
     * the app uses), to set up what this phone then shows.
     */
    static JsonObject api(String phone, String method, String path, String json) {
        // When phone is null the request goes out with no Authorization header, as the signup
        // calls need. Otherwise every call first trades phone and PASSWORD for a new token, so
        // each call makes two requests and no token is kept between calls.
        try {
            String auth;
            if (phone == null) {
                auth = null;
            } else {
                HttpURLConnection login = (HttpURLConnection) new URL("http://staging.kidjournal.example/api/v2/auth/token").openConnection();
                // Basic credentials are "phone:password" in UTF-8, Base64-encoded, as the HTTP
                // Basic scheme requires.
                login.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((phone + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
                // The login reply must be a JSON object with a string "token" field; that value is
                // wrapped in the Token token="..." form and sent with the real request.
                auth = "Token token=\"" + JsonParser.parseString(read(login.getInputStream())).getAsJsonObject().get("token").getAsString() + "\"";
            }
            // path is relative to the same API root as the login, for example "posts/1/comments".
            HttpURLConnection c = (HttpURLConnection) new URL("http://staging.kidjournal.example/api/v2/" + path).openConnection();
            c.setRequestMethod(method);
            if (auth != null) c.setRequestProperty("Authorization", auth);
            // A body is sent only when json is given. setDoOutput must come before
            // getOutputStream, and the body must be written before getResponseCode, because
            // reading the status sends the request.
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For status 400 and above, getInputStream throws, so the body is read from the error
            // stream instead; that lets the failure message carry the server's explanation.
            String body = read(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream());
            // Any 4xx or 5xx reply fails the calling test, and the message includes the method,
            // path, status and body.
            assertTrue(method + " " + path + ": " + c.getResponseCode() + " " + body, c.getResponseCode() < 400);
            // An empty body or a JSON array yields an empty JsonObject, so callers that read a
            // field such as "id" only work with endpoints that answer with an object.
            return body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        } catch (java.io.IOException e) {
            // I/O failures are rethrown unchecked so the test methods need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Drains the stream fully into memory; the stream is not closed here.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        // All bytes are decoded at once, after the loop. A multi-byte UTF-8 character that
        // straddles two 4096-byte reads therefore still decodes correctly.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs the services the app started, as Android would: a new DataSyncService per start. */
    static boolean runServices() {
        // Robolectric only records service starts; it does not run them. getNextStartedService
        // removes each recorded intent as it returns it, so each start is handled once.
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Intents for any other service are consumed and dropped here.
            if (DataSyncService.class.getName().equals(intent.getComponent().getClassName())) {
                // create() followed by startCommand(0, 1) runs onStartCommand synchronously on
                // this thread, with flags 0 and startId 1.
                Robolectric.buildService(DataSyncService.class, intent).create().startCommand(0, 1);
            }
        }
        // Always true, so that it can sit first in an && condition and drain services on every
        // poll before the real check runs.
        return true;
    }

    static ListView feed(MainActivity home) {
        return (ListView) home.findViewById(android.R.id.list);
    }

    static int postCount(MainActivity home) {
        ListView list = feed(home);
        // The adapter count includes header and footer rows, so both are subtracted. For example,
        // 1 header, 3 posts and 1 footer give 5 − 1 − 1 = 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static DDPost post(MainActivity home, int index) {
        ListView list = feed(home);
        // Index 0 is the first post, after any headers. A non-post item at that position would
        // throw ClassCastException.
        return (DDPost) list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    /** The row view of a post, laid out as the list shows it. */
    static View row(MainActivity home, int index) {
        ListView list = feed(home);
        // No real window lays the list out, so it is measured and laid out by hand at 480×4000.
        // That creates child views for the rows that fit into those 4000 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Children are numbered from the first visible position. This maps an adapter position to
        // a child and gives null for a row outside the laid-out area.
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    static String text(View view, int id) {
        // The id must name a TextView inside view; if it is absent, findViewById returns null and
        // the cast call throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Logs in and waits until the feed shows at least count posts. */
    static MainActivity home(String phone, int count) {
        MainActivity home = logIn(phone, PASSWORD, MainActivity.class);
        // count is a minimum: the feed may hold more posts when the wait ends.
        waitUntil("feed loaded", () -> runServices() && postCount(home) >= count);
        return home;
    }

    /** Time passes on the device clock and on the wall clock together, so replies can arrive meanwhile. */
    static void pass(long millis) {
        // Steps of 20 ms; 3000 gives 150 steps. A value that is not a multiple of 20 rounds up, so
        // 30 runs two steps, which is 40 ms.
        for (long k = 0; k < millis; k += 20) {
            // idleFor advances the main looper's simulated clock and runs tasks that fall due. The
            // real sleep that follows gives network threads wall-clock time to deliver replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked exception.
                throw new RuntimeException(e);
            }
        }
    }

    /** The user pulls the list down and lets go. */
    static void pullToRefresh(ListView list) {
        // All events share down time t, and each event's time is offset by its y value in
        // milliseconds.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves run at y = 60, 110, … 610: twelve steps of 50 pixels, 600 pixels below the
        // touch-down at y = 10.
        for (int y = 60; y <= 610; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Release comes 700 ms after the down, at the last move's position, so the list sees a
        // full drag that ends in place.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    // ------------------------------------------------------------------ job 11

    @Test
    public void teacherSeesClassFeedBadgeAndPullsNewPosts() {
        // a parent comments on the class's post before the teacher opens the app
        api(PARENT_PHONE, "POST", "posts/1/comments", "{\"text\":\"谢谢老师\",\"as_role\":\"parent\"}");
        // The comment made before login should show up as a count of 1 on the post's comment
        // button.
        MainActivity home = home(TEACHER_PHONE, 1);
        // The class name lives in the screen header outside the list, so it is looked up from the
        // decor view.
        assertEquals("小一班", text(home.getWindow().getDecorView(), R.id.class_name));
        assertEquals("欢迎来到小一班!", text(row(home, 0), R.id.post_text));
        assertEquals("1", text(row(home, 0), R.id.comment_btn));
        // Polled rather than asserted at once, since the badge may appear only after login
        // finishes.
        waitUntil("unread badge", () -> home.findViewById(R.id.new_notification_badge).getVisibility() == View.VISIBLE);

        // This post is created after the feed has loaded, so only a refresh can bring it in.
        api(PARENT_PHONE, "POST", "posts", "{\"class_record_id\":1,\"as_role\":\"parent\",\"text\":\"今天去公园\"}");
        pullToRefresh(feed(home));
        // Gives the pull gesture's handling and the server reply time on both clocks before
        // polling.
        pass(3000);
        // Exactly two: the newer post must come first and the welcome post second.
        waitUntil("new post on top", () -> postCount(home) == 2);
        assertEquals("今天去公园", text(row(home, 0), R.id.post_text));
        assertEquals("欢迎来到小一班!", text(row(home, 1), R.id.post_text));
    }

    @Test
    public void parentSeesChildHeaderAndFeed() {
        // A parent's header shows the child's name together with the class.
        MainActivity home = home(PARENT_PHONE, 1);
        assertEquals("李小明", text(home.getWindow().getDecorView(), R.id.name_tv));
        assertEquals("小一班", text(home.getWindow().getDecorView(), R.id.class_name));
        assertEquals("欢迎来到小一班!", text(row(home, 0), R.id.post_text));
        // A gone top container means no guide fragment is shown to a user who has a class.
        assertEquals(View.GONE, home.findViewById(R.id.top_fragment_container).getVisibility());
    }

    @Test
    public void teacherWithoutClassGetsAddRoleGuide() {
        // Signs up a new teacher who has no class. Both calls pass a null phone, so they are
        // unauthenticated, and the signup token is the SMS code the test server recorded for that
        // number.
        api(null, "POST", "user_signup_tokens", "{\"mobile_phone\":\"13800000009\"}");
        api(null, "POST", "teachers", "{\"mobile_phone\":\"13800000009\",\"password\":\"" + PASSWORD
                + "\",\"full_name\":\"王老师\",\"signup_token\":\"" + server.lastSmsCode("13800000009") + "\"}");
        MainActivity home = logIn("13800000009", PASSWORD, MainActivity.class);
        // The guide container becomes visible only after the started services have run.
        waitUntil("guide shown", () -> runServices() && home.findViewById(R.id.top_fragment_container).getVisibility() == View.VISIBLE);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.top_fragment) instanceof AddRoleGuideFragment);
        assertEquals(0, postCount(home));
    }

    // ------------------------------------------------------------------ job 12

    @Test
    public void teacherSwitchesClassInDrawer() {
        // The reply's "id" names the new class; it is needed both for the post and for the final
        // selection check.
        JsonObject second = api(TEACHER_PHONE, "POST", "schools/1/classes", "{\"name\":\"中二班\",\"grade\":2,\"start_year\":2026,\"end_year\":2027}");
        int secondId = second.get("id").getAsInt();
        // A post that only the second class has, so the switch can be seen in the feed.
        api(TEACHER_PHONE, "POST", "posts", "{\"class_record_id\":" + secondId + ",\"as_role\":\"teacher\",\"text\":\"中二班的第一天\"}");
        MainActivity home = home(TEACHER_PHONE, 1);
        // The switcher grid fills asynchronously, so the test waits for both classes.
        waitUntil("both classes in switcher", () -> ((GridView) home.findViewById(R.id.class_switch_gridview)).getAdapter().getCount() == 2);

        GridView grid = (GridView) home.findViewById(R.id.class_switch_gridview);
        // The position is found by name because the test does not fix the grid's order. If no
        // entry matches, it stays -1 and getView fails.
        int position = -1;
        for (int k = 0; k < grid.getAdapter().getCount(); k++) {
            if ("中二班".equals(((com.aldato.dududiary.models.DDClassRecord) grid.getAdapter().getItem(k)).name)) position = k;
        }
        // The row view is built with getView so the click listener gets a real view; the position
        // doubles as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Waits until the feed holds exactly the one post of the new class.
        waitUntil("feed of 中二班", () -> postCount(home) == 1 && "中二班的第一天".equals(post(home, 0).getPostBody().toString()));
        assertEquals("中二班", text(home.getWindow().getDecorView(), R.id.class_name));
        // The switch must also change the stored current class, not only the list.
        assertEquals(secondId, CurrentSelection.getCurrentClass(home).remoteId);
    }

    // ------------------------------------------------------------------ job 13

    @Test
    public void likeAndUnlikePost() {
        MainActivity home = home(PARENT_PHONE, 1);
        // Like needs no confirmation; the post model's liked flag is the first sign that the tap
        // worked.
        row(home, 0).findViewById(R.id.like_btn).performClick();
        waitUntil("liked", () -> post(home, 0).liked);
        // The like button's text is the like count: "1" here, and "" once there are none.
        assertEquals("1", text(row(home, 0), R.id.like_btn));

        // A fresh activity built with setup() runs through create, start and resume on the saved
        // login and reloads the feed. The like must therefore have reached the server.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("feed reloaded", () -> runServices() && postCount(again) == 1);
        assertTrue(post(again, 0).liked);

        row(again, 0).findViewById(R.id.like_btn).performClick();
        waitUntil("unliked", () -> !post(again, 0).liked);
        assertEquals("", text(row(again, 0), R.id.like_btn));
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("feed reloaded", () -> runServices() && postCount(third) == 1);
        // Once the post is unliked, the server returns an empty likes list for it.
        assertEquals(0, post(third, 0).likes.size());
    }

    // ------------------------------------------------------------------ job 14

    /** The soft keyboard opens or closes: the window's content is resized above it (adjustResize). */
    static void keyboard(android.app.Activity activity, boolean shown) {
        View content = activity.findViewById(android.R.id.content);
        // Imitates adjustResize by reserving 250 pixels at the bottom of the content view; hiding
        // the keyboard sets the padding back to 0.
        content.setPadding(0, 0, 0, shown ? 250 : 0);
        content.requestLayout();
        // Idling runs the layout pass and anything that layout listeners post in response.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The topmost window of the screen that holds a view with the given id (a popup over it). */
    static View window(android.app.Activity activity, int id) {
        // A one-element array lets the lambda hand back the view it finds.
        View[] found = new View[1];
        waitUntil("window with " + id, () -> {
            // The shadow window manager lists root views in the order they were added, so scanning
            // from the end finds the most recent window first.
            java.util.List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                    org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager())).getViews();
            for (int k = views.size() - 1; k >= 0; k--) {
                // isShown skips windows that have been dismissed or hidden but are still listed.
                if (views.get(k).isShown() && views.get(k).findViewById(id) != null) {
                    found[0] = views.get(k);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The comment lines under a post, as shown. */
    static TextView commentLine(MainActivity home, int postIndex, int line) {
        // comments_container holds one ViewGroup per comment in display order, and the text view
        // is the first child of each; line is zero-based.
        android.view.ViewGroup comments = (android.view.ViewGroup) row(home, postIndex).findViewById(R.id.comments_container);
        return (TextView) ((android.view.ViewGroup) comments.getChildAt(line)).getChildAt(0);
    }

    /** Taps the part of a text that shows the given words (a link in it). */
    static void tapText(TextView view, String words) {
        // The text must be a Spanned; plain text would throw ClassCastException.
        android.text.Spanned text = (android.text.Spanned) view.getText();
        // Only the first occurrence of words is used.
        int at = text.toString().indexOf(words);
        assertTrue(words + " in " + text, at >= 0);
        // Exactly one clickable span must cover the words, so an ambiguous tap fails instead of
        // picking a span at random.
        android.text.style.ClickableSpan[] spans = text.getSpans(at, at + words.length(), android.text.style.ClickableSpan.class);
        assertEquals(1, spans.length);
        // Calls the span's handler directly rather than sending touch events, then idles the
        // looper to run whatever the handler posts.
        spans[0].onClick(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sendComment(MainActivity home, String words) {
        // The keyboard is shown first, and the input popup is looked for only after that.
        keyboard(home, true);
        View popup = window(home, R.id.editText_comments);
        ((TextView) popup.findViewById(R.id.editText_comments)).setText(words);
        popup.findViewById(R.id.button_comments_send).performClick();
        // Closing the keyboard afterwards puts the layout back for the row lookups that follow.
        keyboard(home, false);
    }

    @Test
    public void commentReplyAndDeleteOwnComment() {
        // The teacher's comment exists before login, so it is the first line under the post.
        api(TEACHER_PHONE, "POST", "posts/1/comments", "{\"text\":\"明天带水杯\",\"as_role\":\"teacher\"}");
        MainActivity home = home(PARENT_PHONE, 1);
        // The comment button opens the input that sendComment fills in.
        row(home, 0).findViewById(R.id.comment_btn).performClick();
        sendComment(home, "宝贝很开心");
        waitUntil("comment shown", () -> post(home, 0).comments.size() == 2);
        assertEquals("2", text(row(home, 0), R.id.comment_btn));
        // A comment line reads "author: text"; the parent's new comment is the second line.
        assertEquals("李妈妈: 宝贝很开心", commentLine(home, 0, 1).getText().toString());

        // tapping the teacher's comment replies to her
        tapText(commentLine(home, 0, 0), "明天带水杯");
        sendComment(home, "好的");
        waitUntil("reply shown", () -> post(home, 0).comments.size() == 3);
        // A reply line puts the replier, 回复 and the person replied to before the colon.
        assertEquals("李妈妈回复王老师: 好的", commentLine(home, 0, 2).getText().toString());

        // tapping one's own comment offers to delete it
        tapText(commentLine(home, 0, 1), "宝贝很开心");
        // Tapping one's own comment brings up a confirm dialog, and its positive button deletes
        // the comment.
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Back to two comments: the teacher's and the reply.
        waitUntil("comment deleted", () -> post(home, 0).comments.size() == 2);

        // After the reload the deleted comment is gone, so the reply moves up to the second line.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("feed reloaded", () -> runServices() && postCount(again) == 1);
        assertEquals("王老师: 明天带水杯", commentLine(again, 0, 0).getText().toString());
        assertEquals("李妈妈回复王老师: 好的", commentLine(again, 0, 1).getText().toString());
        assertEquals(2, post(again, 0).comments.size());
    }

    // ------------------------------------------------------------------ job 15

    /** Opens a post's "more" menu and picks the entry with the given title. */
    static void moreMenu(MainActivity home, int postIndex, String title) {
        // The more button opens a popup window holding a list of titles.
        row(home, postIndex).findViewById(R.id.more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike window(), this takes the last added root view without waiting or an isShown
        // check. The popup must therefore exist right after the click and idle.
        java.util.List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(home.getWindowManager())).getViews();
        ListView menu = findList(views.get(views.size() - 1));
        for (int k = 0; k < menu.getAdapter().getCount(); k++) {
            // Entries are matched on the item's string form, String.valueOf, which calls toString.
            if (title.equals(String.valueOf(menu.getAdapter().getItem(k)))) {
                menu.performItemClick(menu.getAdapter().getView(k, null, menu), k, menu.getAdapter().getItemId(k));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when the menu lacks the title.
        throw new AssertionError("no menu entry " + title);
    }

    /** The titles the "more" menu of a post offers. */
    static java.util.List<String> moreMenuTitles(MainActivity home, int postIndex) {
        row(home, postIndex).findViewById(R.id.more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(home.getWindowManager())).getViews();
        ListView menu = findList(views.get(views.size() - 1));
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int k = 0; k < menu.getAdapter().getCount(); k++) titles.add(String.valueOf(menu.getAdapter().getItem(k)));
        View popup = views.get(views.size() - 1);
        // A back key down and up sent to the popup's root dismiss it, so the next more-menu call
        // finds a fresh popup on top.
        popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the popup really closed before the titles are returned.
        assertTrue(!popup.isShown());
        return titles;
    }

    static ListView findList(View view) {
        // Searches depth-first, parent before children, and returns the first ListView found, or
        // null if there is none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int k = 0; k < group.getChildCount(); k++) {
                ListView found = findList(group.getChildAt(k));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void teacherSharesOwnPost() {
        MainActivity home = home(TEACHER_PHONE, 1);
        // Opens the share entry of the teacher's own post.
        moreMenu(home, 0, "分享");
        // The share choice opens a board in its own window; the test waits for it.
        View board = window(home, R.id.btn_wechat);
        board.findViewById(R.id.btn_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean sharedLink = false;
        // Success is judged from log entries under that tag. Any single entry naming the share
        // platform together with post 1's shared-page address sets the flag.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("UMSocialService")) {
            sharedLink |= item.msg.contains("postShare WEIXIN") && item.msg.contains("url=http://staging.kidjournal.example/posts/1/shared");
        }
        assertTrue(sharedLink);
    }

    // ------------------------------------------------------------------ job 16

    @Test
    public void teacherEditsThenDeletesOwnPost() {
        MainActivity home = home(TEACHER_PHONE, 1);
        // The edit entry starts an editor, and next obtains the activity it started.
        moreMenu(home, 0, "修改");
        com.aldato.dududiary.activities.class_circle.EditPostActivity edit =
                next(home, com.aldato.dududiary.activities.class_circle.EditPostActivity.class);
        assertEquals("欢迎来到小一班!", text(edit.getWindow().getDecorView(), R.id.post_body));
        type(edit, R.id.post_body, "欢迎新同学!");
        // Publishing goes through the editor's options menu item.
        shadowOf(edit).clickMenuItem(R.id.action_publish);
        waitUntil("saved", edit::isFinishing);
        // Robolectric does not carry results between activities by itself. This hands the editor's
        // result code and intent to home, which then updates the row in place.
        shadowOf(home).receiveResult(new Intent(home, edit.getClass()), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("欢迎新同学!", text(row(home, 0), R.id.post_text));

        // A fresh activity confirms the edit was saved on the server.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("feed reloaded", () -> runServices() && postCount(again) == 1);
        assertEquals("欢迎新同学!", text(row(again, 0), R.id.post_text));

        moreMenu(again, 0, "删除");
        // Deleting asks for confirmation first; the positive button goes ahead.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("post removed", () -> postCount(again) == 0);
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no posts left, a fresh activity shows the guide page layout.
        waitUntil("feed reloaded", () -> runServices() && third.findViewById(R.id.class_circle_guide_page_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, postCount(third));
    }

    @Test
    public void teacherHidesParentPostAndParentKeepsIt() {
        // The parent's post is newer, so it is first in the teacher's feed.
        api(PARENT_PHONE, "POST", "posts", "{\"class_record_id\":1,\"as_role\":\"parent\",\"text\":\"小明会系鞋带了\"}");
        MainActivity home = home(TEACHER_PHONE, 2);
        // For a parent's post the teacher is offered exactly these two entries, in this order.
        // moreMenuTitles closes the popup so that moreMenu can open it again.
        assertEquals(java.util.Arrays.asList("删除", "设为私密"), moreMenuTitles(home, 0));
        moreMenu(home, 0, "设为私密");
        // Confirms the action in the dialog that follows.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The hidden post leaves the teacher's feed, so the count drops from two to one.
        waitUntil("post hidden", () -> postCount(home) == 1);
        assertEquals("欢迎来到小一班!", text(row(home, 0), R.id.post_text));

        // The parent still sees both posts, with their own post at the top.
        MainActivity parentHome = home(PARENT_PHONE, 2);
        assertEquals("小明会系鞋带了", text(row(parentHome, 0), R.id.post_text));
    }

    @Test
    public void parentCannotDeleteTeachersPost() {
        MainActivity home = home(PARENT_PHONE, 1);
        // The baseline count lets the test notice only a toast raised by this attempt.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        moreMenu(home, 0, "删除");
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal shows up only as a toast.
        waitUntil("refusal shown", () -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
        // The row stays in the feed after the failed delete.
        assertEquals("欢迎来到小一班!", text(row(home, 0), R.id.post_text));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A reload still finds the post, so nothing was deleted on the server either.
        waitUntil("feed reloaded", () -> runServices() && postCount(again) == 1);
    }

    @Test
    public void longPressCopiesPostText() {
        MainActivity home = home(PARENT_PHONE, 1);
        // A long press on the post text opens a dialog list whose first item copies the text.
        row(home, 0).findViewById(R.id.post_text).performLongClick();
        android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) home.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The first item of the clipboard's primary clip must hold the full post text.
        assertEquals("欢迎来到小一班!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ------------------------------------------------------------------ job 20

    /** A small JPEG, as a phone camera would save it. */
    static byte[] jpeg() {
        try {
            // 64×48 RGB, filled with one colour and written as JPEG through ImageIO. The download
            // test calls it again to compare lengths and bytes, so each call must produce the same
            // bytes.
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(java.awt.Color.ORANGE);
            g.fillRect(0, 0, 64, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Another phone uploads a photo to the photo host and gets its address on the photo CDN. */
    static String uploadPhoto(String key) {
        try {
            // nanoTime makes the boundary differ from call to call.
            String boundary = "----b" + System.nanoTime();
            HttpURLConnection c = (HttpURLConnection) new URL("http://upload.qiniu.com/").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = c.getOutputStream()) {
                // The key field comes first, then the file part with its headers, with CRLF
                // separators. ISO-8859-1 maps each header character to one byte, so a key with
                // characters outside Latin-1 would be sent as '?'.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n--" + boundary
                        + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                // The same JPEG bytes are uploaded whatever the key, including the video keys.
                out.write(jpeg());
                // The closing boundary ends with "--" after it, as multipart requires.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            // Only 200 counts as success here.
            assertEquals(200, c.getResponseCode());
            // The returned address is built from the key, not read from the upload reply.
            return "http://kidjournal-photos.cdn.example/" + key;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The teacher's phone posts one photo to the class; the parent opens it from the feed. */
    static com.aldato.dududiary.activities.ImageDetailActivity openPhotoAsParent() {
        // The photo is uploaded first so the post can point to it.
        String url = uploadPhoto("photos/park.jpg");
        api(TEACHER_PHONE, "POST", "posts", "{\"class_record_id\":1,\"as_role\":\"teacher\",\"text\":\"公园里\",\"photos\":[{\"remote_url\":\"" + url + "\"}]}");
        // Two posts: the welcome post and the new photo post at the top.
        MainActivity home = home(PARENT_PHONE, 2);
        android.widget.ImageView photo = (android.widget.ImageView) ((android.view.ViewGroup) row(home, 0).findViewById(R.id.images_container)).getChildAt(0);
        // The image loads asynchronously; a BitmapDrawable shows that it has been decoded and set.
        waitUntil("photo loaded", () -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        photo.performClick();
        return next(home, com.aldato.dududiary.activities.ImageDetailActivity.class);
    }

    @Test
    public void parentTagsChildOnPhotoThenUntags() {
        com.aldato.dududiary.activities.ImageDetailActivity detail = openPhotoAsParent();
        TextView tag = (TextView) detail.findViewById(R.id.tag_btn);
        // The tag button appears only once the detail screen has loaded, and its text switches
        // between the tag and untag phrases.
        waitUntil("tag button", () -> tag.getVisibility() == View.VISIBLE);
        assertEquals("这是李小明", tag.getText().toString());
        tag.performClick();
        waitUntil("tagged", () -> "这不是李小明".equals(tag.getText().toString()));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("feed reloaded", () -> runServices() && postCount(again) == 2);
        // The reload shows that the tag reached the server: the first photo's first tag names the
        // child.
        assertEquals("李小明", post(again, 0).photos.get(0).photoTags.get(0).student.fullName);

        tag.performClick();
        waitUntil("untagged", () -> "这是李小明".equals(tag.getText().toString()));
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("feed reloaded", () -> runServices() && postCount(third) == 2);
        // After untagging, the reload finds no tags on the photo.
        assertEquals(0, post(third, 0).photos.get(0).photoTags.size());
    }

    @Test
    public void longPressOnPhotoDownloadsIt() throws Exception {
        com.aldato.dududiary.activities.ImageDetailActivity detail = openPhotoAsParent();
        // The image view sits in the topmost window that holds it.
        com.davemorrissey.labs.subscaleview.ScaleImageView image = (com.davemorrissey.labs.subscaleview.ScaleImageView)
                window(detail, R.id.imageView).findViewById(R.id.imageView);
        // The scaling view becomes ready only after measuring, layout and drawing, so each poll
        // renders a fresh 320×400 frame.
        waitUntil("large photo shown", () -> {
            // the screen draws a frame
            image.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            image.layout(0, 0, 320, 400);
            image.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 400, android.graphics.Bitmap.Config.ARGB_8888)));
            return image.isReady();
        });
        // the user keeps a finger on the photo
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // 800 ms on the looper clock is longer than the platform's default long-press timeout, so
        // the long press fires before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 100, 0));
        // The long press opens a board with a download button.
        View board = window(detail, R.id.btn_download);
        board.findViewById(R.id.btn_download).performClick();
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DuduDiary");
        // Waits for exactly one file in the folder with the JPEG's length, then compares it byte
        // for byte.
        waitUntil("photo saved", () -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() == jpeg().length);
        assertTrue(java.util.Arrays.equals(jpeg(), java.nio.file.Files.readAllBytes(dir.listFiles()[0].toPath())));
    }

    @Test
    public void videoPostOpensFullScreen() {
        // the teacher's phone posts a video; this phone has no storage mounted, so nothing is downloaded
        String video = uploadPhoto("videos/park.mp4");
        api(TEACHER_PHONE, "POST", "posts", "{\"class_record_id\":1,\"as_role\":\"teacher\",\"text\":\"公园里\",\"video\":\"" + video
                + "\",\"video_thumbnail\":\"" + uploadPhoto("videos/park.jpg") + "\"}");
        MainActivity home = home(PARENT_PHONE, 2);
        android.widget.ImageView preview = (android.widget.ImageView) row(home, 0).findViewById(R.id.video_preview);
        // The row shows the thumbnail as the video preview and loads it asynchronously.
        waitUntil("video preview loaded", () -> preview.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        preview.performClick();
        com.aldato.dududiary.activities.ImageDetailActivity detail = next(home, com.aldato.dududiary.activities.ImageDetailActivity.class);
        // the video page: a square as wide as the screen, no download progress or end-of-playback tip yet
        View videoView = detail.findViewById(R.id.video_view);
        // The player is a square as wide as the screen.
        assertEquals(detail.getResources().getDisplayMetrics().widthPixels, videoView.getLayoutParams().width);
        assertEquals(videoView.getLayoutParams().width, videoView.getLayoutParams().height);
        assertEquals(View.GONE, detail.findViewById(R.id.progress_view).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.quit_tip_text).getVisibility());

        // With storage mounted, the video is downloaded to the cache and plays from there.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        preview.performClick();
        // A second tap opens another detail activity, and next returns that newer one.
        android.widget.VideoView player = (android.widget.VideoView) next(home, com.aldato.dududiary.activities.ImageDetailActivity.class).findViewById(R.id.video_view);
        // The shadow records a video path only once playback is set up from the downloaded file.
        waitUntil("video downloaded and playing", () -> shadowOf(player).getVideoPath() != null);
        assertTrue(new java.io.File(shadowOf(player).getVideoPath()).length() > 0);
    }

    // ------------------------------------------------------------------ job 21

    @Test
    public void parentOpensTeacherArchiveFromAuthor() {
        MainActivity home = home(PARENT_PHONE, 1);
        // Tapping an author's avatar opens a dialog with the author's name and, for a teacher, a
        // visible teacher button.
        row(home, 0).findViewById(R.id.author_avatar).performClick();
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("王老师", text(popup.getWindow().getDecorView(), R.id.textView_user_name));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.teacher).getVisibility());
        popup.findViewById(R.id.teacher).performClick();
        com.aldato.dududiary.activities.StudentArchiveActivity archive = next(home, com.aldato.dududiary.activities.StudentArchiveActivity.class);
        // The archive intent carries the teacher as a serialized user, along with a flag marking
        // the teacher case.
        assertEquals("王老师", ((com.aldato.dududiary.models.DDUser) archive.getIntent().getSerializableExtra("extras_key_teacher")).fullName);
        assertTrue(archive.getIntent().getBooleanExtra("extras_key_is_teacher", false));
    }

    @Test
    public void teacherSeesParentsChildrenAndOpensArchive() {
        api(PARENT_PHONE, "POST", "posts", "{\"class_record_id\":1,\"as_role\":\"parent\",\"text\":\"小明会系鞋带了\"}");
        MainActivity home = home(TEACHER_PHONE, 2);
        row(home, 0).findViewById(R.id.author_avatar).performClick();
        // For a parent author, the dialog lists the parent's children asynchronously; the test
        // waits until exactly one row is listed.
        waitUntil("children listed", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.stulistview) != null
                && ((ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.stulistview)).getAdapter().getCount() == 1);
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("李妈妈", text(popup.getWindow().getDecorView(), R.id.textView_user_name));
        ListView children = (ListView) popup.findViewById(R.id.stulistview);
        assertEquals("李小明", ((com.aldato.dududiary.models.DDStudent) children.getAdapter().getItem(0)).fullName);
        // Clicking the child's row opens that student's archive.
        children.performItemClick(children.getAdapter().getView(0, null, children), 0, 0);
        com.aldato.dududiary.activities.StudentArchiveActivity archive = next(home, com.aldato.dududiary.activities.StudentArchiveActivity.class);
        // The student travels wrapped with Parceler, so it is unwrapped before its remote id is
        // checked.
        com.aldato.dududiary.models.DDStudent student = org.parceler.Parcels.unwrap(archive.getIntent().getParcelableExtra("extras_key_student"));
        assertEquals(1, student.remoteId);
    }
}
