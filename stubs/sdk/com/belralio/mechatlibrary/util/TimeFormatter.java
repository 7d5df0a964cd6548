// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): formats the text
// of a text message for its row; the text is shown as it is.
package com.belralio.mechatlibrary.util;

import android.content.Context;

public class TimeFormatter {

    private static TimeFormatter instance;

    private TimeFormatter() {
    }

    public static synchronized TimeFormatter getInstance(Context context) {
        if (instance == null) {
            instance = new TimeFormatter();
        }
        return instance;
    }

    public CharSequence format(String text) {
        return text;
    }
}
