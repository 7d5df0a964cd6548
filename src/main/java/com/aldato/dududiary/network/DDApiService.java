/*
 * Bare Android Service with no work of its own; onBind returns null, so clients cannot bind to it.
 */
package com.aldato.dududiary.network;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DDApiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
