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
        // threads. Any thread without its own handler has its uncaught exception logged instead of
        // raising the normal crash. Each constructor call installs a fresh handler again.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Only log uncaught exceptions instead of crashing.
                LogUtils.error(TAG, "Uncaught sync exception, suppressing UI in release build.",
                        e);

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
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Only log uncaught exceptions instead of crashing.
                LogUtils.error(TAG, "Uncaught sync exception, suppressing UI in release build.",
                        e);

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
