// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): the chat's log.
package com.belralio.mechatlibrary.util;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
