package com.aldato.dududiary.utilities;

import android.util.Log;

/**
 * Logging for the sync service and screens, with tags made from class names.
 */
public class LogUtils {

    private static final int MAX_LOG_TAG_LENGTH = 23;

    /** The class's simple name, cut to the 23 characters Android allows for a tag. */
    public static String getTag(Class<?> cls) {
        String tag = cls.getSimpleName();
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }
}
