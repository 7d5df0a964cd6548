/*
 * Lists pending post upload jobs loaded through a DAOLoader and lets the user retry, resume or
 * discard the upload. onCreate sets up the list with a status header, starts the loader and starts
 * PostJobUploadService; onStart binds to that service and registers a local broadcast receiver for
 * job actions, and onStop undoes both. The header shows one of three status panels chosen from the
 * service's Status, refreshed when the service connects and on each job broadcast. Button taps
 * reach the service only while it is bound, and when the loader reports no jobs the page closes
 * after a short delay.
 */
package com.aldato.dududiary.activities.class_circle;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.PostJobListAdapter;
import com.aldato.dududiary.provider.DAOLoader;
import com.aldato.dududiary.provider.dao.DDPostJob;
import com.aldato.dududiary.services.PostJobUploadService;

import java.util.ArrayList;

/**
 * Shows a list of all post jobs.
 * Provides user the ability to delete or attempt a job.
 */
public class PostJobsListActivity extends DDActionBarActivity
    implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    private static final String LOG_TAG = "PostJobsListActivity";

    @Bind(android.R.id.list)
    ListView mListView;

    private PostJobListAdapter adapter;
    /**
     * Filled in place by onJobsLoaded; the adapter holds this same list, so it is cleared and
     * refilled rather than replaced.
     */
    private ArrayList<DDPostJob> jobs = new ArrayList<>();
    /**
     * Set by the service connection callbacks; onClick and the receiver check it before using
     * uploadService.
     */
    private boolean isServiceBound;
    private PostJobUploadService uploadService;

    private View statusHeader;
    private View failedNetworkStatus;
    private View pausedStatus;
    private View missingAssetsStatus;

    /**
     * Tags stored on the header buttons and switched on in onClick; TAG_DISCARD is shared by the
     * network-failure and missing-asset panels.
     */
    private static final int TAG_RETRY = 1;
    private static final int TAG_DISCARD = 2;
    private static final int TAG_RESUME = 3;
    private static final int TAG_RESUME_MISSING_ASSETS = 4;

    private PostJobReceiver receiver = new PostJobReceiver();
    /**
     * Created in onCreate and used only to delay finish once the job list is empty.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_jobs_list);

        // The header is added before setAdapter, since older ListView versions reject
        // addHeaderView once an adapter is set.
        initStatusHeader();

        adapter = new PostJobListAdapter(this, jobs);

        mListView.setAdapter(adapter);

        // Loader id 0 with no arguments; results arrive in onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        handler = new Handler();

        // start the post job upload service
        PostJobUploadService.start(this);
    }

    private void initStatusHeader() {
        // Inflated without a parent and added as a non-selectable header, so job rows start at
        // list position 1.
        statusHeader = LayoutInflater.from(this).inflate(R.layout.post_job_list_status_header, null);
        mListView.addHeaderView(statusHeader, null, false);

        failedNetworkStatus = statusHeader.findViewById(R.id.status_failed_network);
        TextView errorMessage = (TextView)failedNetworkStatus.findViewById(R.id.status_msg);
        errorMessage.setText("上传失败");
        Button btn = (Button)failedNetworkStatus.findViewById(R.id.status_btn1);
        btn.setText("重新上传");
        // Every header button goes to the same onClick, which tells them apart only by tag.
        btn.setOnClickListener(this);
        btn.setTag(TAG_RETRY);

        Button btn2 = (Button)failedNetworkStatus.findViewById(R.id.status_btn2);
        btn2.setText("放弃发表");
        btn2.setTag(TAG_DISCARD);
        btn2.setOnClickListener(this);

        pausedStatus = statusHeader.findViewById(R.id.status_paused);
        TextView pauseMsg = (TextView)pausedStatus.findViewById(R.id.status_msg);
        pauseMsg.setText("上传暂停 连接wifi后自动续传 或点击");
        Button pauseBtn = (Button)pausedStatus.findViewById(R.id.status_btn1);
        pauseBtn.setText("继续上传");
        pauseBtn.setTag(TAG_RESUME);
        pauseBtn.setOnClickListener(this);

        missingAssetsStatus = statusHeader.findViewById(R.id.status_failed_missing_asset);
        TextView missingMessage = (TextView)missingAssetsStatus.findViewById(R.id.status_msg);
        missingMessage.setText("部分照片无法上传");
        Button missingBtn1 = (Button)missingAssetsStatus.findViewById(R.id.status_btn1);
        Button missingBtn2 = (Button)missingAssetsStatus.findViewById(R.id.status_btn2);
        missingBtn1.setText("继续上传");
        missingBtn1.setOnClickListener(this);
        missingBtn1.setTag(TAG_RESUME_MISSING_ASSETS);
        missingBtn2.setText("放弃发表");
        missingBtn2.setOnClickListener(this);
        missingBtn2.setTag(TAG_DISCARD);

    }

    /**
     * Hides all three panels first so at most one is visible; any Status without a case below
     * leaves the whole header empty.
     */
    private synchronized void updateStatusViews(PostJobUploadService.Status status) {

        failedNetworkStatus.setVisibility(View.GONE);
        pausedStatus.setVisibility(View.GONE);
        missingAssetsStatus.setVisibility(View.GONE);

        switch (status) {
            case StatusPaused: {
                pausedStatus.setVisibility(View.VISIBLE);
                break;
            }
            case StatusErrorMissingAsset: {
                missingAssetsStatus.setVisibility(View.VISIBLE);
                break;
            }
            // Both failure statuses share the network-failure panel with its retry and discard
            // buttons.
            case StatusErrorFailed:
            case StatusErrorNetwork:
            {
                failedNetworkStatus.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // register the receiver and listen to upload job actions
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aldato.dududiary.action_post_job_succeed");
        filter.addAction("com.aldato.dududiary.action_post_job_failed");
        filter.addAction("com.aldato.dududiary.action_post_job_started");
        filter.addAction("com.aldato.dududiary.action_post_job_updated");
        // Registered in onStart and unregistered in onStop, so broadcasts refresh the header only
        // while the page is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        Intent intent = new Intent(this, PostJobUploadService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection callback then
        // fills uploadService.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        unbindService(serviceConnection);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown on this page.
        return false;
    }

    @Override
    public Loader<ArrayList<DDPostJob>> onCreateLoader(int id, Bundle args) {
        // The loader yields an ArrayList of DDPostJob; onLoadFinished casts it back because the
        // callbacks are declared with raw types.
        return new DAOLoader<>(this, DDPostJob.class);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        //noinspection unchecked
        onJobsLoaded(loader, (ArrayList<DDPostJob>) data);
    }

    public void onJobsLoaded(Loader<ArrayList<DDPostJob>> loader, ArrayList<DDPostJob> posts) {
        // Example: the loader returns 3 jobs, the list becomes those 3, and the first job's text
        // becomes the service's progress title if the service is already connected.
        jobs.clear();
        jobs.addAll(posts);
        adapter.notifyDataSetChanged();

        if (jobs.size() > 0 && uploadService != null) {
            // also set the progress title to it
            uploadService.getUploadProgress().currentText = jobs.get(0).text;
        }

        if (jobs.size() == 0) {
            // nothing left to upload, close the page
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            PostJobUploadService.LocalBinder binder = (PostJobUploadService.LocalBinder) service;
            // The cast relies on the service running in this process and returning its
            // LocalBinder.
            uploadService =  binder.getService();
            isServiceBound = true;

            // update the status
            PostJobUploadService.Status status = uploadService.getStatus();
            updateStatusViews(status);

            // also set the progress title if the jobs were loaded before the service connected
            if (jobs.size() > 0) {
                uploadService.getUploadProgress().currentText = jobs.get(0).text;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the service's process goes away unexpectedly, not after
            // unbindService.
            isServiceBound = false;
        }
    };


    private class PostJobReceiver extends BroadcastReceiver {

        // refresh the status header on every upload job action
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Every action is handled alike: the header is redrawn from the service's current
            // Status, and nothing happens before the service is bound.
            if (isServiceBound) {

                PostJobUploadService.Status status = uploadService.getStatus();
                updateStatusViews(status);
            }

        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Taps are ignored until the service is bound; the tags are Integers boxed from the TAG
        // constants and unboxed by the int cast.
        if (tag == null || !isServiceBound)
            return;

        switch ((int)tag) {
            case TAG_RETRY: {
                // retry posting the job
                uploadService.startUpload();
                break;
            }
            case TAG_DISCARD: {
                // discard posting the job
                if (jobs.size() > 0) {
                    // Only the first job, the one used as the progress title, is deleted, and
                    // uploading then restarts with the jobs that remain.
                    DDPostJob job = jobs.get(0);
                    job.delete(this);
                }
                uploadService.startUpload();
                break;
            }
            case TAG_RESUME: {
                // Resumes a paused upload through startUploadOnAnyNetwork instead of waiting for
                // the service's own network condition.
                uploadService.startUploadOnAnyNetwork();
                break;
            }
            case TAG_RESUME_MISSING_ASSETS: {
                // Continues past the missing-asset error through startUploadIgnoringMissing.
                uploadService.startUploadIgnoringMissing();
                break;
            }
        }
    }
}
