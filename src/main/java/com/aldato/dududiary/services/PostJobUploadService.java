/*
 * Started service built on IntentService's pattern: onStartCommand posts each intent to a
 * HandlerThread, whose handler runs onHandleIntent and then stopSelf with that start id. Requests
 * are therefore handled one at a time, off the main thread. Each run reloads all queued post jobs
 * from the content provider and checks the network against the Wi-Fi-only flag. It then uploads
 * the jobs in rounds through ApiClient, deleting each after it uploads, until a reload finds none
 * or an upload fails. Progress and status live in static fields that callers read through the
 * static getters, while local broadcasts and a notification report each state.
 */
package com.aldato.dududiary.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.UploadPostJobFailedException;
import com.aldato.dududiary.provider.dao.DDPostJob;
import com.aldato.dududiary.provider.dao.DDPostJobPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostJobUploadService extends Service {

    /**
     * Gives a bound client in the same process this instance, so it can call startUpload and the
     * other public methods directly.
     */
    public class LocalBinder extends Binder {
        public PostJobUploadService getService() {
            return PostJobUploadService.this;
        }
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // stopSelf with a start id stops the service only if that id matches the most recent
            // start request, so intents that arrive later still run.
            onHandleIntent((Intent) msg.obj);
            stopSelf(msg.arg1);
        }
    }

    private NotificationManager notificationManager;

    /**
     * Filled by loadJobs and cleared before each reload; during a run only the handler thread
     * touches it.
     */
    private ArrayList<DDPostJob> jobs = new ArrayList<DDPostJob>();
    private volatile Looper looper;
    private volatile ServiceHandler handler;
    private final IBinder binder = new LocalBinder();
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Defaults for the next run. onHandleIntent overwrites both from its intent extras, and a
     * fully successful run resets them to these values.
     */
    private boolean wifiOnly = true;
    private boolean ignoreMissingAsset = false;

    private String name;
    private boolean redeliverIntent;

    private int currentJobIndex = -1;

    public PostJobUploadService(String name) {
        this.name = name;
    }

    public PostJobUploadService() {
        this("PostJobUploadService");
    }

    public void setRedeliverIntent(boolean redeliverIntent) {
        this.redeliverIntent = redeliverIntent;
    }

    public static final String EXTRA_WIFI_ONLY = "wifi_only";
    public static final String EXTRA_IGNORE_MISSING_ASSET = "ignore_missing_asset";
    private static final int NOTIFICATION_ID = 1000;


    private static final String TAG = "PostJobUploadService";

    public static class UploadProgress {
        public String currentText;
        public int totalCount = -1;
        public int currentIndex = -1;
        public int remainingCount = -1;

    }
    /**
     * Shared static snapshot read through getUploadProgress; each field stays -1 until a run finds
     * at least one job.
     */
    public static UploadProgress uploadProgress = new UploadProgress();

    private ProgressBroadcaster broadcaster;

    /**
     * Keyed by photo id and by job id. loadJobs seeds each entry with 1.0 for items that already
     * have a remote URL and 0.0 otherwise, and the listener only ever raises a value.
     */
    private static Map<Long, Float> progressById = new HashMap<Long, Float>();
    private static Map<Long, Float> videoProgressById = new HashMap<Long, Float>();

    private ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onStarted(long id) {

        }

        @Override
        public void onProgress(long id, float progress) {
            // Only a value above the stored one is saved and broadcast, so a repeated or lower
            // report, such as 0.4 after 0.6, is dropped.
            double lastRecord = progressById.get(id);
            Log.i(TAG,id + "");
            Log.i(TAG,progress + "");
            if (progress > lastRecord) {
                progressById.put(id, progress);
                broadcaster.broadcastPhotoProgress(id, progress);
            }
        }

        @Override
        public void onFinished(long id, float progress) {
            double lastRecord = videoProgressById.get(id);
            Log.i(TAG,id + "");
            Log.i(TAG,progress + "");
            if(progress > lastRecord) {
                videoProgressById.put(id, progress);
                broadcaster.broadcastVideoProgress(id, progress);
            }
        }
    };

    public enum Status {
        StatusNoStart,
        StatusPaused,
        StatusUploading,
        StatusErrorFailed,
        StatusErrorMissingAsset,
        StatusErrorNetwork,
        StatusSucceed,
    }

    /**
     * Static so it outlives the service instance; getStatus returns it even when the service is
     * not running.
     */
    private static Status status = Status.StatusNoStart;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = new ProgressBroadcaster(this);
        // The thread name follows the IntentService convention, using the name passed to the
        // constructor.
        HandlerThread thread = new HandlerThread("IntentService[" + name + "]");
        thread.start();
        notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        enqueue(intent, startId);
        // redeliverIntent is false unless setRedeliverIntent was called, so by default a killed
        // service is not restarted with its pending intents.
        return redeliverIntent ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the worker thread and discards any messages still queued.
        looper.quit();
    }


    /**
     * Each run starts from a clean state: status, flags, both progress maps and the job list are
     * reset and reloaded, so a request queued behind a previous run sees the latest jobs.
     */
    protected synchronized void onHandleIntent(Intent intent) {
        status = Status.StatusNoStart;
        ignoreMissingAsset = intent.getBooleanExtra(EXTRA_IGNORE_MISSING_ASSET, false);
        // A missing extra means Wi-Fi only; the intent from NetworkChangeListener has no extras,
        // so that run uploads only on Wi-Fi.
        wifiOnly =  intent.getBooleanExtra(EXTRA_WIFI_ONLY, true);
        progressById.clear();
        videoProgressById.clear();
        jobs.clear();
        currentJobIndex = -1;
        loadJobs();
        // With no jobs, status stays StatusNoStart and nothing is broadcast.
        if (jobs.size() == 0) {
            return;
        }
        uploadProgress.totalCount = jobs.size();
        uploadProgress.remainingCount = jobs.size();
        uploadProgress.currentIndex = 0;
        uploadProgress.currentText = jobs.get(0).text;

        // No connection fails with StatusErrorNetwork, while a mobile connection in Wi-Fi-only
        // mode pauses. Both send the same failed action, so receivers tell them apart through
        // getStatus.
        if (hasNetwork() != true) {
            status = Status.StatusErrorNetwork;
            broadcast("com.aldato.dududiary.action_post_job_failed");
        } else if (wifiOnly && isOnMobile()) {
            status = Status.StatusPaused;
            broadcast("com.aldato.dududiary.action_post_job_failed");
        } else {
            uploadJobs();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PostJobUploadService.class);
        context.startService(intent);
    }

    /**
     * Runs on the caller's thread but only posts a message, so the upload happens later on the
     * handler thread, after any requests already queued.
     */
    private void enqueue(Intent intent, int startId) {
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    /**
     * Called on a bound instance obtained through LocalBinder; the bare intent is handed straight
     * to the handler and keeps the current flags.
     */
    public void startUpload() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_WIFI_ONLY, wifiOnly);
        intent.putExtra(EXTRA_IGNORE_MISSING_ASSET, ignoreMissingAsset);
        enqueue(intent, 0);
    }

    /**
     * Same as startUpload, but clears the Wi-Fi-only flag for this run so mobile data is allowed.
     */
    public void startUploadOnAnyNetwork() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_WIFI_ONLY, false);
        intent.putExtra(EXTRA_IGNORE_MISSING_ASSET, ignoreMissingAsset);
        enqueue(intent, 0);
    }

    /**
     * Same as startUpload, but sets the flag that ignores missing assets.
     */
    public void startUploadIgnoringMissing() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IGNORE_MISSING_ASSET, true);
        intent.putExtra(EXTRA_WIFI_ONLY, wifiOnly);
        enqueue(intent, 0);
    }

    private void uploadJobs() {
        status = Status.StatusUploading;
        broadcast("com.aldato.dududiary.action_post_job_started");
        showStartedNotification();
        boolean stopProcess = false;
        // Upload each job in jobs. Jobs queued meanwhile are picked up
        // by reloading the list after each round; if there are any,
        // do another round.
        while (jobs.size() > 0 && !stopProcess) {
            for (DDPostJob job : jobs) {
                try {
                    // indexOf finds the job's position in the list; for example, the third job of
                    // five sets currentIndex to 2.
                    uploadProgress.currentIndex = jobs.indexOf(job);
                    uploadProgress.currentText = job.text;
                    currentJobIndex = jobs.indexOf(job);
                    ApiClient.uploadPostJob(this, job, progressListener, wifiOnly, ignoreMissingAsset);
                    // The job is deleted only after uploadPostJob returns without throwing, so a
                    // failed job stays queued for the next run.
                    job.delete(this);
                } catch (UploadPostJobFailedException e) {
                    e.printStackTrace();
                    stopProcess = true;
                    // Error codes map to status as follows: 1 is a missing asset, 2 is a network
                    // error, and 3 and 4 are generic failures. Any other code still stops the run
                    // but leaves status at StatusUploading.
                    switch (e.getError()) {
                        case 1:
                            status = Status.StatusErrorMissingAsset;
                            break;
                        case 2:
                            status = Status.StatusErrorNetwork;
                            break;
                        case 3:
                        case 4:
                            status = Status.StatusErrorFailed;
                            break;
                        default:
                            break;
                    }
                }

                if (stopProcess) break;

                // If the network switched to mobile during a Wi-Fi-only run, this sets
                // StatusPaused and broadcasts the failed action after the current job; stopProcess
                // stays false here.
                if (wifiOnly && isOnMobile()) {
                    uploadProgress.remainingCount -= 1;
                    status = Status.StatusPaused;
                    broadcast("com.aldato.dududiary.action_post_job_failed");
                } else {
                    uploadProgress.remainingCount -= 1;
                    // No updated action follows the last job of a round; with 3 jobs, updates go
                    // out after the first and second only, and the reload then decides between
                    // success and another round.
                    if (uploadProgress.remainingCount != 0) {
                        broadcast("com.aldato.dududiary.action_post_job_updated");
                    }
                }
            }
            if (!stopProcess) {
                // Reloading picks up jobs added during the round. An empty result ends the while
                // loop as a success and resets the flags to Wi-Fi only with missing assets not
                // ignored.
                jobs.clear();
                loadJobs();
                uploadProgress.totalCount = jobs.size();
                uploadProgress.remainingCount = jobs.size();
                if (jobs.size() == 0) {
                    showSucceededNotification();
                    status = Status.StatusSucceed;
                    ignoreMissingAsset = false;
                    wifiOnly = true;
                    broadcast("com.aldato.dududiary.action_post_job_succeed");
                }
            } else {
                // stopProcess is true here, so the while loop exits; the failed job and those
                // after it stay in the provider.
                showFailedNotification();
                broadcast("com.aldato.dududiary.action_post_job_failed");
            }
        }
    }

    private void broadcast(String action) {
        Intent intent = new Intent(action);
        localBroadcastManager.sendBroadcast(intent);
    }

    private ArrayList<DDPostJob> loadJobs() {
        // Queries every post job row with no selection or sort order, restores each into a
        // DDPostJob, and seeds both progress maps. It appends to jobs, so callers clear the list
        // first.
        Cursor cursor = getContentResolver().query(DDPostJob.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    DDPostJob job = new DDPostJob();
                    job.restore(this, cursor);
                    jobs.add(job);
                    if (job.remoteVideoUrl != null) {
                            videoProgressById.put(job.mId, 1.0f);
                    } else {
                        videoProgressById.put(job.mId, 0.0f);
                    }
                    for (DDPostJobPhoto photo : job.photos) {
                        if (photo.remoteUrl != null) {
                            progressById.put(photo.mId, 1.0f);
                        } else {
                            progressById.put(photo.mId, 0.0f);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return jobs;
    }

    private void showStartedNotification() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("嘟嘟养成记")
                .setContentText("开始上传新鲜事...")
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    private void showSucceededNotification() {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("嘟嘟养成记")
                .setContentText("上传新鲜事成功")
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        // Posts to the main looper so the success notification is removed 5000 ms later, even
        // though this method runs on the worker thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notificationManager.cancel(NOTIFICATION_ID);
                                }
                            }, 5 * 1000);
    }

    private void showFailedNotification() {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("嘟嘟养成记")
                .setContentText("上传新鲜事失败")
                .setContentIntent(pendingIntent);
        // The failure notification shares NOTIFICATION_ID, so it replaces the started one, and it
        // is not cancelled automatically.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * A photo with a remote URL counts as finished: its map entry is set to 1.0 and 1.0 is
     * returned. Otherwise the last recorded value is returned, or 0.0 if there is none.
     */
    public static float getPhotoProgress(DDPostJobPhoto photo) {
        float progress = 0.0f;
        if (photo.remoteUrl != null) {
            // already finished
            progressById.put(photo.mId, 1.0f);
            progress = 1.0f;
        } else {
            Float p = progressById.get(photo.mId);
            progress = p == null ? 0.0f : p;
        }
        return progress;
    }

    /**
     * Applies the same rule to a job's video, using remoteVideoUrl and the video map.
     */
    public static float getJobProgress(DDPostJob job) {
        float progress = 0.0f;
        if (job.remoteVideoUrl != null) {
            videoProgressById.put(job.mId, 1.0f);
            progress = 1.0f;
        } else {
            Float p = videoProgressById.get(job.mId);
            progress = p == null ? 0.0f : p;
        }
        return progress;
    }

    public static Status getStatus() {
        return status;
    }

    public static UploadProgress getUploadProgress() {
        return uploadProgress;
    }


    /**
     * Assigned in onCreate; the three network checks below depend on onCreate having run.
     */
    ConnectivityManager connectivityManager;

    public boolean hasNetwork() {

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isConnected = true;
        }
        return isConnected;
    }

    public boolean isOnWifi() {

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isWifiConn = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isWifiConn = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return isWifiConn;
    }

    /**
     * Only TYPE_MOBILE counts, so a connection of another type, such as Ethernet, is not treated
     * as mobile and passes the Wi-Fi-only check.
     */
    public boolean isOnMobile() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isOnMobile = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isOnMobile = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return isOnMobile;
    }


}
