// Stand-in for the Fabric SDK (io.fabric.sdk.android): the error log of the crash reporter,
// written to the Android log.
package io.fabric.sdk.android;

import android.util.Log;

public class Logger {

    Logger() {
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }
}
