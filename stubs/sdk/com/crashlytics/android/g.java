// Stand-in for the Crashlytics SDK (com.crashlytics.android) under the short name the code
// calls: g.b(id) names the user that later crash reports belong to. Kept and logged.
package com.crashlytics.android;

import android.util.Log;

public class g {

    private static String userIdentifier;

    public static void b(String identifier) {
        userIdentifier = identifier;
        Log.i("Crashlytics", "user identifier " + identifier);
    }
}
