/*
 * Shows the queue of pending post jobs and a status header that reflects the upload service's
 * state. The loader fills mJobs, which is the same list the adapter draws. onStart binds to
 * PostJobUploadService, and onServiceConnected stores the service and sets mBound. Local job
 * broadcasts refresh the header only while bound. Header buttons carry integer tags that onClick
 * maps to service calls. When the loaded list is empty, the activity finishes itself after a short
 * delay.
 */
package com.aldato.dududiary.activities;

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

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.PostJobListAdapter;
import com.aldato.dududiary.provider.DAOLoader;
import com.aldato.dududiary.provider.dao.DDPostJob;
import com.aldato.dududiary.services.PostJobUploadService;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_post_jobs_list)
public class PostJobsListActivity extends DDActionBarActivity
        implements LoaderManager.LoaderCallbacks<ArrayList<DDPostJob>>, View.OnClickListener {

    private static final String TAG = "PostJobsListActivity";
    /**
     * Integer tags are set on the header buttons in setupHeaderView and read back in onClick to
     * pick the service call; two different buttons share the DISCARD tag.
     */
    private static final int BUTTON_TAG_FAILED_RETRY = 1;
    private static final int BUTTON_TAG_FAILED_DISCARD = 2;
    private static final int BUTTON_TAG_FAILED_RETRY_WITH_3G = 3;
    private static final int BUTTON_TAG_FAILED_RETRY_IGNORE_ASSET = 4;

    @InjectView(android.R.id.list) ListView mListView;
    /**
     * The status header is inflated once; the three fields below are its sub-panels, and
     * updateHeaderViewByStatus shows at most one of them at a time.
     */
    private View mHeaderStatus;
    private View mHeaderFailed;
    private View mHeaderPaused;
    private View mheaderMissingAsset;

    private Handler mHandler;
    private PostJobListAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so onLoadFinished must change it in place rather
     * than replace it.
     */
    private ArrayList<DDPostJob> mJobs = new ArrayList<DDPostJob>();
    private PostJobUploadService mPostService;
    /**
     * True only between onServiceConnected and onServiceDisconnected; it gates every use of
     * mPostService.
     */
    private boolean mBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Headers are added before setAdapter, which ListView requires on platform versions before
        // KitKat.
        setupHeaderView();

        mAdapter = new PostJobListAdapter(this, mJobs);
        mListView.setAdapter(mAdapter);

        // Loader id 0 uses this activity as callbacks, so results arrive in onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        mHandler = new Handler();
        PostJobUploadService.start(this);
    }

    private void setupHeaderView() {
        mHeaderStatus = LayoutInflater.from(this).inflate(R.layout.post_job_list_status_header, null);
        // Passing false makes the header non-selectable, so it does not act as a clickable list
        // item.
        mListView.addHeaderView(mHeaderStatus, null, false);

        // Each panel reuses the same child ids (status_msg, status_btn1, status_btn2), so lookups
        // are scoped to the panel view and not to the activity.
        mHeaderFailed = mHeaderStatus.findViewById(R.id.status_failed_network);
        ((TextView)mHeaderFailed.findViewById(R.id.status_msg)).setText("上传失败");
        Button retryBtn = (Button)mHeaderFailed.findViewById(R.id.status_btn1);
        retryBtn.setText("重新上传");
        retryBtn.setOnClickListener(this);
        retryBtn.setTag(BUTTON_TAG_FAILED_RETRY);
        Button discardBtn = (Button)mHeaderFailed.findViewById(R.id.status_btn2);
        discardBtn.setText("放弃发表");
        discardBtn.setTag(BUTTON_TAG_FAILED_DISCARD);
        discardBtn.setOnClickListener(this);

        mHeaderPaused =mHeaderStatus.findViewById(R.id.status_paused);
        ((TextView)mHeaderPaused.findViewById(R.id.status_msg)).setText("上传暂停 连接wifi后自动续传 或点击");
        Button uploadBtn = (Button)mHeaderPaused.findViewById(R.id.status_btn1);
        uploadBtn.setText("继续上传");
        uploadBtn.setTag(BUTTON_TAG_FAILED_RETRY_WITH_3G);
        uploadBtn.setOnClickListener(this);

        // The second button here reuses the DISCARD tag, so it behaves exactly like the discard
        // button in the failed panel.
        mheaderMissingAsset = mHeaderStatus.findViewById(R.id.status_failed_missing_asset);
        ((TextView)mheaderMissingAsset.findViewById(R.id.status_msg)).setText("部分照片无法上传");
        Button postWithMissingAsset = (Button)mheaderMissingAsset.findViewById(R.id.status_btn1);
        Button discardPost = (Button)mheaderMissingAsset.findViewById(R.id.status_btn2);
        postWithMissingAsset.setText("继续上传");
        postWithMissingAsset.setOnClickListener(this);
        postWithMissingAsset.setTag(BUTTON_TAG_FAILED_RETRY_IGNORE_ASSET);
        discardPost.setText("放弃发表");
        discardPost.setOnClickListener(this);
        discardPost.setTag(BUTTON_TAG_FAILED_DISCARD);
    }

    /**
     * Hides all panels first, then shows at most one; a status not named in the switch leaves the
     * header empty. For example, both StatusErrorFailed and StatusErrorNetwork show the failed
     * panel.
     */
    private synchronized void updateHeaderViewByStatus(PostJobUploadService.Status status) {
        mHeaderFailed.setVisibility(View.GONE);
        mHeaderPaused.setVisibility(View.GONE);
        mheaderMissingAsset.setVisibility(View.GONE);

        switch (status) {
            case StatusErrorFailed:
            case StatusErrorNetwork:
                mHeaderFailed.setVisibility(View.VISIBLE);
                break;
            case StatusPaused:
                mHeaderPaused.setVisibility(View.VISIBLE);
                break;
            case StatusErrorMissingAsset:
                mheaderMissingAsset.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * The action of the incoming intent is not used to branch: every registered broadcast triggers
     * a re-read of the service's static status.
     */
    private class PostJobListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();

            // Updates are skipped until binding completes; onServiceConnected does its own refresh
            // at that point.
            if (mBound) {
                PostJobUploadService.Status status = PostJobUploadService.getStatus();
                updateHeaderViewByStatus(status);
            }
        }
    }
    private PostJobListener mPostJobListener = new PostJobListener();

    @Override
    public void onStart() {
        super.onStart();
        // The receiver registered here is unregistered in onStop, so broadcasts are handled only
        // while the activity is started.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aldato.dududiary.action_post_job_succeed");
        filter.addAction("com.aldato.dududiary.action_post_job_failed");
        filter.addAction("com.aldato.dududiary.action_post_job_started");
        filter.addAction("com.aldato.dududiary.action_post_job_updated");
        LocalBroadcastManager.getInstance(this).registerReceiver(mPostJobListener, filter);

        Intent serviceIntent = new Intent(this, PostJobUploadService.class);
        // The binding is asynchronous, so mPostService is still unset right after this call;
        // BIND_AUTO_CREATE creates the service if it is not running.
        bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // Unbinding and unregistering mirror the two steps taken in onStart.
        unbindService(mConnection);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPostJobListener);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu.
        return false;
    }

    @Override
    public Loader<ArrayList<DDPostJob>> onCreateLoader(int id, Bundle args) {
        // Loads DDPostJob records through DAOLoader as a list.
        return new DAOLoader<>(this, DDPostJob.class);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<DDPostJob>> loader, ArrayList<DDPostJob> data) {
        // clear plus addAll keeps the adapter's reference to mJobs valid.
        mJobs.clear();
        mJobs.addAll(data);
        mAdapter.notifyDataSetChanged();

        if (mJobs.size() > 0) {
            // The first job's text is written into the service's static upload progress object.
            PostJobUploadService.getUploadProgress().currentText = mJobs.get(0).text;
        }
        // Once no jobs remain, the screen closes itself after a 200 ms delay posted on mHandler.
        if (mJobs.size() == 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish(); // Finish this activity
                }
            }, 200);
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<DDPostJob>> loader) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Click listener for status bar buttons
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        // Taps with no tag, or taps made before the service is bound, are ignored, because every
        // branch below calls mPostService.
        if (tag == null) return;
        if (!mBound) return;

        // Only the Integer tags set in setupHeaderView reach this cast.
        int errorStatus = (Integer)tag;
        switch (errorStatus) {
            case BUTTON_TAG_FAILED_RETRY:
                mPostService.startUpload();
                break;
            case BUTTON_TAG_FAILED_DISCARD:
                // Discard deletes only the first job in mJobs, then calls startUpload for whatever
                // remains.
                if (mJobs.size() > 0) {
                    DDPostJob firstJob = mJobs.get(0);
                    firstJob.delete(this);
                }
                mPostService.startUpload();
                break;
            case BUTTON_TAG_FAILED_RETRY_WITH_3G:
                mPostService.startUploadOnAnyNetwork();
                break;
            case BUTTON_TAG_FAILED_RETRY_IGNORE_ASSET:
                mPostService.startUploadIgnoringMissing();
                break;
        }
    }

    /** Defines callbacks for service binding, passed to bindService(). */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Cast the IBinder and get the PostJobUploadService instance
            PostJobUploadService.LocalBinder binder = (PostJobUploadService.LocalBinder) service;
            // A LocalBinder hands back the service object directly, so later calls run in-process.
            mPostService = binder.getService();
            mBound = true;

            // The header is refreshed on connect because broadcasts that arrived before binding
            // were ignored.
            PostJobUploadService.Status status = PostJobUploadService.getStatus();
            updateHeaderViewByStatus(status);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this on an unexpected loss of the connection, not on unbindService;
            // mPostService keeps its value, but mBound now blocks its use.
            mBound = false;
        }
    };

}
