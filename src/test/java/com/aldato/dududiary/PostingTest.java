/*
 * Tests posting photos, a video and plain text from the home screen, and the upload queue that
 * sends media posts. Before each test, a content provider registered under the media authority
 * lists two JPEGs written into the camera folder. Wi-Fi is set as the active network, and the
 * upload service is listed as running and bound once into the static uploads field. pickPhotos
 * drives the gallery to a compose screen, and returnResult hands each finished screen's result to
 * its caller by hand. deliverUploadStarts passes queued starts to the bound service inside waits
 * that poll the feed through FeedTest helpers.
 */
package com.aldato.dududiary;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.aldato.dududiary.activities.PhotoGalleryActivity;
import com.aldato.dududiary.activities.class_circle.NewPostActivity;
import com.aldato.dududiary.activities.class_circle.PostJobsListActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.services.PostJobUploadService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.aldato.dududiary.FeedTest.home;
import static com.aldato.dududiary.FeedTest.jpeg;
import static com.aldato.dududiary.FeedTest.post;
import static com.aldato.dududiary.FeedTest.postCount;
import static com.aldato.dududiary.FeedTest.row;
import static com.aldato.dududiary.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17-19: posting photos, a video, text; the upload queue. */
public class PostingTest extends AppTestCase {

    /** The phone's photo library (the system media store): the photos the camera saved. */
    public static class PhoneGallery extends ContentProvider {
        /**
         * Static so the provider Robolectric creates and the test code share one list. phone()
         * clears and refills it before each test, and the index order is the order the photos were
         * added.
         */
        static final List<File> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any URI outside the external images URI gets an empty cursor that still has the
            // requested columns.
            if (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) return cursor;
            // Walks from the last photo added to the first, so the newest comes first. With the
            // two camera photos, IMG_0002 (k=1) is row 0 and IMG_0001 (k=0) is row 1.
            for (int k = photos.size() - 1; k >= 0; k--) {
                File photo = photos.get(k);
                // The bucket id is the decimal string of the hashCode of the lower-cased parent
                // folder path. Both camera photos therefore share one bucket.
                String bucket = String.valueOf(photo.getParentFile().getAbsolutePath().toLowerCase().hashCode());
                // Only a selection that starts with the bucket-id column filters rows, keeping
                // photos whose bucket equals args[0]. Any other selection is ignored and every
                // photo is returned.
                if (selection != null && selection.startsWith(MediaStore.Images.Media.BUCKET_ID) && !bucket.equals(args[0])) continue;
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        // Ids are index plus one, so IMG_0001 gets 1 and IMG_0002 gets 2.
                        case MediaStore.Images.Media._ID: row[c] = k + 1; break;
                        case MediaStore.Images.Media.DATA: row[c] = photo.getAbsolutePath(); break;
                        case MediaStore.Images.Media.BUCKET_ID: row[c] = bucket; break;
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[c] = photo.getParentFile().getName(); break;
                        // File length in bytes, which File.length reports as 0 once the file is
                        // deleted.
                        case MediaStore.Images.Media.SIZE: row[c] = photo.length(); break;
                        // Any other requested column receives the file name.
                        default: row[c] = photo.getName();
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the JPEG type, whatever it points to.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update change nothing; only the test edits the photo list.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void phone() throws Exception {
        // The list is static, so without this clear it would keep the files of the previous test.
        PhoneGallery.photos.clear();
        // Registering under the media authority sends MediaStore queries made through the resolver
        // to PhoneGallery.
        Robolectric.setupContentProvider(PhoneGallery.class, "media");
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (String name : new String[]{"IMG_0001.jpg", "IMG_0002.jpg"}) {
            File photo = new File(camera, name);
            Files.write(photo.toPath(), jpeg());
            PhoneGallery.photos.add(photo);
        }
        // Wi-Fi is the default; the mobile-data tests call network again before logging in.
        network(ConnectivityManager.TYPE_WIFI);
        // the upload service the host started is listed as running (requests made for it check this)
        Application app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PostJobUploadService.class);
        running.started = true;
        // The shadow ActivityManager now reports exactly one running service, the started upload
        // service.
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(java.util.Collections.singletonList(running));
        // Binds once per test and keeps the instance in the static field that deliverUploadStarts
        // hands start requests to.
        uploads = findUploads();
        // Discards every start intent queued so far, so later calls to deliverUploadStarts see
        // only starts caused by the test's own actions.
        while (shadowOf(app).getNextStartedService() != null) {
            // binding is not a start request
        }
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected, available network of the given type with subtype 0; the upload
        // pause on mobile data depends on this type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The upload service the host created and hands to screens that bind it. */
    static PostJobUploadService uploads;

    static PostJobUploadService findUploads() {
        Application app = RuntimeEnvironment.getApplication();
        PostJobUploadService[] found = new PostJobUploadService[1];
        app.bindService(new Intent(app, PostJobUploadService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The LocalBinder gives the service object itself, so the test calls it directly.
                found[0] = ((PostJobUploadService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Idling the main looper delivers onServiceConnected; without it found[0] would still be
        // null on return.
        shadowOf(Looper.getMainLooper()).idle();
        return found[0];
    }

    /** Hands the start requests of the upload service to the running service, as Android does. */
    static boolean deliverUploadStarts() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // At most 20 intents are handled per call, so the loop ends even if handling one start
        // keeps queueing another.
        for (int k = 0; k < 20 && (intent = shadowOf(app).getNextStartedService()) != null; k++) {
            if (PostJobUploadService.class.getName().equals(intent.getComponent().getClassName())) {
                // The start goes to the one bound instance with flags 0 and start id 1, so queue
                // state stays in the same service object across calls.
                uploads.onStartCommand(intent, 0, 1);
            } else {
                // A start for any other service triggers FeedTest.runServices instead.
                FeedTest.runServices();
            }
        }
        // Always true so the call can open a && chain in a waitUntil condition.
        return true;
    }

    /** Delivers the result the finished screen set to the screen that started it. */
    static void returnResult(Activity from, Activity to) {
        // A result is only delivered after the screen has finished itself.
        assertTrue(from.isFinishing());
        // Passes the finished screen's own intent as the request, together with its result code
        // and data, to the caller's onActivityResult.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Picks photos in the gallery the home screen's photo button opens, and writes the post. */
    static NewPostActivity pickPhotos(MainActivity home, int count) {
        home.findViewById(R.id.fab_menu_photo).performClick();
        PhotoGalleryActivity gallery = next(home, PhotoGalleryActivity.class);
        GridView grid = (GridView) gallery.findViewById(android.R.id.list);
        // The grid has one cell more than there are photos, at position 0. With two photos it
        // waits for 3.
        waitUntil("gallery photos", () -> grid.getAdapter().getCount() == 1 + PhoneGallery.photos.size());
        // Photos start at position 1, so the first count photos are chosen newest first, following
        // the provider's row order.
        for (int k = 1; k <= count; k++) {
            grid.performItemClick(grid.getAdapter().getView(k, null, grid), k, k);
        }
        gallery.findViewById(R.id.done).performClick();
        // The gallery's result goes back to home, which opens the compose screen taken next.
        returnResult(gallery, home);
        return next(home, NewPostActivity.class);
    }

    // ------------------------------------------------------------------ job 17

    @Test
    public void teacherPostsTwoPhotosThroughUploadQueue() {
        MainActivity home = home(TEACHER_PHONE, 1);
        NewPostActivity compose = pickPhotos(home, 2);
        type(compose, R.id.post_body, "今天画画");
        shadowOf(compose).clickMenuItem(R.id.action_publish);
        // Returning the compose result to home opens the upload queue screen.
        returnResult(compose, home);

        PostJobsListActivity queue = next(home, PostJobsListActivity.class);
        // Each poll hands any pending upload starts to the service. Two posts means the one
        // already in the feed plus the new one.
        waitUntil("job uploaded and post in feed", () -> deliverUploadStarts() && postCount(home) == 2);
        assertEquals("今天画画", text(row(home, 0), R.id.post_text));
        assertEquals(2, post(home, 0).photos.size());
        // Lets 500 units of FeedTest's time pass so the queue screen can close once it is empty.
        FeedTest.pass(500);
        assertTrue("queue closes when empty", queue.isFinishing());

        // A newly built MainActivity loads the feed afresh, showing that the post and both photos
        // were stored, not only shown locally.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("feed reloaded", () -> FeedTest.runServices() && postCount(again) == 2);
        assertEquals(2, post(again, 0).photos.size());
        assertTrue(post(again, 0).photos.get(0).getThumbUrl().startsWith("http://kidjournal-photos.cdn.example/"));
    }

    static View taggedWith(View view, Class<?> tagType) {
        // Depth-first search that checks each view before its children and returns the first view
        // whose tag is an instance of tagType, or null if none is.
        if (tagType.isInstance(view.getTag())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int k = 0; k < group.getChildCount(); k++) {
                View found = taggedWith(group.getChildAt(k), tagType);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void postWithoutPhotosIsSentAtOnce() {
        MainActivity home = home(TEACHER_PHONE, 1);
        NewPostActivity compose = pickPhotos(home, 1);
        // the user removes the picked photo again
        taggedWith(compose.findViewById(R.id.photos_area), com.aldato.dududiary.imagechoose.ImageItem.class).performClick();
        // Clicking the picked photo opens EditPhotoActivity, whose delete action asks for
        // confirmation.
        com.aldato.dududiary.activities.EditPhotoActivity edit = next(compose, com.aldato.dududiary.activities.EditPhotoActivity.class);
        shadowOf(edit).clickMenuItem(R.id.action_delete);
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the confirm click posted, so the edit screen has finished before its
        // result is returned.
        shadowOf(Looper.getMainLooper()).idle();
        returnResult(edit, compose);

        type(compose, R.id.post_body, "明天放假");
        shadowOf(compose).clickMenuItem(R.id.action_publish);
        waitUntil("sent", compose::isFinishing);
        // A false extras_start_postjob tells home to start no upload job. The default of true
        // makes a missing extra fail this check.
        assertTrue(!shadowOf(compose).getResultIntent().getBooleanExtra("extras_start_postjob", true));
        returnResult(compose, home);
        // The post reaches the feed without deliverUploadStarts, since no upload job takes part.
        waitUntil("post in feed", () -> postCount(home) == 2);
        assertEquals("明天放假", text(row(home, 0), R.id.post_text));
        assertEquals(0, post(home, 0).photos.size());
    }

    // ------------------------------------------------------------------ job 18

    @Test
    public void teacherRecordsAndPostsVideo() throws Exception {
        // what the camera films: the recorder stand-in copies this file into its draft
        File filmed = new File(RuntimeEnvironment.getApplication().getCacheDir(), "filmed.mp4");
        Files.write(filmed.toPath(), "ftypmp42 video frames".getBytes("UTF-8"));
        File settings = File.createTempFile("sdk-stub", ".properties");
        // The settings file maps the recorder's video key to the filmed file.
        Files.write(settings.toPath(), ("qupai.video=" + filmed.getAbsolutePath() + "\n").getBytes("UTF-8"));
        // The previous value is kept so the finally block can restore it.
        String before = System.getProperty(sdkstub.StubSettings.FILE_PROPERTY);
        System.setProperty(sdkstub.StubSettings.FILE_PROPERTY, settings.getAbsolutePath());
        java.lang.reflect.Field cached = sdkstub.StubSettings.class.getDeclaredField("properties");
        cached.setAccessible(true);
        // Clearing the static properties cache makes StubSettings read the new file the next time
        // it is used.
        cached.set(null, null);

        try {
            MainActivity home = home(TEACHER_PHONE, 1);
            home.findViewById(R.id.fab_menu_video).performClick();
            Activity recorder = next(home, com.duanqu.qupai.sdk.android.QupaiRecordActivity.class);
            // The recorder has already finished with a result whose bundle holds the path of its
            // draft copy.
            String video = shadowOf(recorder).getResultIntent().getBundleExtra("qupai.edit.result").getString("path");
            // Registers 12500 ms as the duration of that path with ShadowMediaPlayer, with a
            // preparation delay of 0.
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                    org.robolectric.shadows.util.DataSource.toDataSource(video), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(12500, 0));
            returnResult(recorder, home);

            NewPostActivity compose = next(home, NewPostActivity.class);
            // 12500 ms arrives as 12 seconds, so the extra carries whole seconds with the fraction
            // dropped.
            assertEquals(12, compose.getIntent().getIntExtra("extras_key_video_duration", 0));
            type(compose, R.id.post_body, "小朋友唱歌");
            shadowOf(compose).clickMenuItem(R.id.action_publish);
            returnResult(compose, home);
            next(home, PostJobsListActivity.class);
            waitUntil("video uploaded and post in feed", () -> deliverUploadStarts() && postCount(home) == 2);
            assertEquals("小朋友唱歌", text(row(home, 0), R.id.post_text));
            assertEquals(View.VISIBLE, row(home, 0).findViewById(R.id.video_container).getVisibility());

            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil("feed reloaded", () -> FeedTest.runServices() && postCount(again) == 2);
            assertTrue(post(again, 0).video.remoteUrl.startsWith("http://kidjournal-photos.cdn.example/"));
            // The stored video keeps the same 12-second duration.
            assertEquals(12, post(again, 0).video.duration);
        } finally {
            // The settings are the JVM's: the next tests read the default file again.
            if (before == null) System.clearProperty(sdkstub.StubSettings.FILE_PROPERTY);
            else System.setProperty(sdkstub.StubSettings.FILE_PROPERTY, before);
            cached.set(null, null);
        }
    }

    // ------------------------------------------------------------------ job 19

    static View statusPanel(PostJobsListActivity queue, int id) {
        // Each queue state has its own panel, looked up by id in the queue screen.
        return queue.findViewById(id);
    }

    @Test
    public void uploadPausedOnMobileShowsStatusThenResumes() {
        // Mobile data is set before login, so the upload pauses instead of sending.
        network(ConnectivityManager.TYPE_MOBILE);
        MainActivity home = home(TEACHER_PHONE, 1);
        NewPostActivity compose = pickPhotos(home, 1);
        type(compose, R.id.post_body, "今天画画");
        shadowOf(compose).clickMenuItem(R.id.action_publish);
        returnResult(compose, home);
        PostJobsListActivity queue = next(home, PostJobsListActivity.class);

        View paused = statusPanel(queue, R.id.status_paused);
        waitUntil("paused on mobile data", () -> deliverUploadStarts() && paused.getVisibility() == View.VISIBLE);
        // The home screen's status message names the post's text and the number of jobs still
        // waiting.
        assertEquals("“今天画画”已暂停，还剩1条", text(home.getWindow().getDecorView(), R.id.status_msg));
        // While the job is paused, the feed still holds only the existing post.
        assertEquals(1, postCount(home));

        // The first button on the paused panel resumes the upload even though the network is still
        // mobile data.
        paused.findViewById(R.id.status_btn1).performClick();
        waitUntil("uploaded after resume", () -> deliverUploadStarts() && postCount(home) == 2);
        assertEquals("今天画画", text(row(home, 0), R.id.post_text));
        FeedTest.pass(500);
        assertTrue("queue closes when empty", queue.isFinishing());
        // Once the queue is empty, the home status message is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.status_msg).getVisibility());
    }

    @Test
    public void missingPhotoShownAndJobDiscarded() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        MainActivity home = home(TEACHER_PHONE, 1);
        NewPostActivity compose = pickPhotos(home, 1);
        type(compose, R.id.post_body, "今天画画");
        shadowOf(compose).clickMenuItem(R.id.action_publish);
        returnResult(compose, home);
        PostJobsListActivity queue = next(home, PostJobsListActivity.class);
        waitUntil("paused on mobile data", () -> deliverUploadStarts() && statusPanel(queue, R.id.status_paused).getVisibility() == View.VISIBLE);

        // the photo is deleted from the phone meanwhile
        for (File photo : PhoneGallery.photos) photo.delete();
        statusPanel(queue, R.id.status_paused).findViewById(R.id.status_btn1).performClick();
        View missing = statusPanel(queue, R.id.status_failed_missing_asset);
        waitUntil("missing photo reported", () -> deliverUploadStarts() && missing.getVisibility() == View.VISIBLE);
        assertEquals("部分照片无法上传", text(missing, R.id.status_msg));

        // The second button on the missing-photo panel discards the job.
        missing.findViewById(R.id.status_btn2).performClick();
        // Time passes, then starts are delivered, then time passes again, so the discard reaches
        // the service and the queue screen can close.
        FeedTest.pass(1000);
        deliverUploadStarts();
        FeedTest.pass(1000);
        assertTrue("queue closes when empty", queue.isFinishing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The reloaded feed still shows only the original post, because nothing from the discarded
        // job was stored.
        waitUntil("feed reloaded", () -> FeedTest.runServices() && postCount(again) == 1);
        // A further pass followed by the same count shows that no late upload adds the post.
        FeedTest.pass(500);
        assertEquals(1, postCount(again));
    }
}
