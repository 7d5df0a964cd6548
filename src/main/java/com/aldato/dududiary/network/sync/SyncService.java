/*
 * An Android service that gives the system the binder of one SyncAdapter, kept in a static field
 * and shared by every instance of the service. onCreate builds the adapter once under a lock, and
 * onBind then returns its binder, which relies on onCreate having run first.
 */
package com.aldato.dududiary.network.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.aldato.dududiary.utilities.LogUtils;

public class SyncService extends Service {

    public static final String TAG = LogUtils.getTag(SyncService.class);

    private static final Object LOCK = new Object();
    private static SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        Log.i("morgan", "sync service on create()");
        // threadsafe create sync adapter
        synchronized (LOCK) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), false);
                LogUtils.debug(TAG, "morgan create sync adapter");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
