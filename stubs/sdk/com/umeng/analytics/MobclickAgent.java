// Stand-in for the umeng analytics SDK (com.umeng.analytics): page, session and event counts.
// Nothing is sent anywhere; every call is logged under the tag "MobclickAgent".
// The served com.umeng.sdk:analytics:7.5.3 (a jar) was tried: it calls com.umeng.commonsdk, which
// it neither holds nor names as a dependency; com.umeng.sdk:common:1.5.3, the version it asks for,
// holds it, but the JVM rejects most of its classes (Java 7 class files without stack map frames:
// VerifyError at the first onPageStart under Robolectric), so this stand-in stays.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String page) {
        Log.i(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "onPageEnd " + page);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }
}
