package com.aldato.dududiary.network.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.aldato.dududiary.utilities.LogUtils;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public static final String TAG = LogUtils.getTag(SyncAdapter.class);

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        // This replaces the default handler for every thread in the process, not only sync
        // threads. Any thread without its own handler has its uncaught exception logged and then
        // passed to the previous handler. Each constructor call installs a fresh handler again.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Log uncaught exceptions, then hand them to the previous handler.
                LogUtils.error(TAG, "Uncaught sync exception, suppressing UI in release build.",
                        e);
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
    }

    /**
     * Set up the sync adapter, optionally allowing parallel syncs.
     */
    public SyncAdapter(
            Context context,
            boolean autoInitialize,
            boolean allowParallelSyncs) {
        // Passing allowParallelSyncs lets the framework run syncs for different accounts
        // concurrently.
        super(context, autoInitialize, allowParallelSyncs);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Log uncaught exceptions, then hand them to the previous handler.
                LogUtils.error(TAG, "Uncaught sync exception, suppressing UI in release build.",
                        e);
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
    }


    /**
     * The framework calls this on a background thread, not the main thread.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.i("morgan", "onPerformSync");
        Log.i("morgan", "authority:" + authority);
    }
}
