/*
 * Wraps one SharedPreferences file named by PREFS_NAME, opened lazily and cached in a static
 * field, with typed getters and setters for login data, the API token, guide and hint flags,
 * notification markers and the last version check time. Public methods build a key and pass it to
 * private helpers, which read with a default or write through an Editor finished with apply.
 * Per-user flags append the user id to a base key, and per-class notification ids append the class
 * record's remoteId. clearPreferences removes only the username, password and last seen
 * notification date.
 */
package com.aldato.dududiary.app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.aldato.dududiary.models.DDClassRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DDSettings {
    public final static String PREFS_NAME = "DDSettings";
    
    private final static String TAG = "DDSettings";
    
    private final static String KEY_LAST_SEEN_NOTIFICATION = "last_seen_notification";
    private final static String KEY_USER_NAME = "user_name";
    private final static String KEY_PASSWORD = "password";
    private final static String KEY_API_TOKEN = "api_token";
    private final static String KEY_LAST_VERSION_CHECK = "last_version_check";
    private final static String KEY_SHOW_GUIDE_DIALOG = "show_guide_dialog";
    private final static String KEY_SHOW_SWIPE_GUIDE = "show_swipe_guide";
    private final static String KEY_RECORD_HINT_SHOW = "record_hint_show";
    private final static String KEY_USER_GUIDE_SHOW = "user_guide_show";
    private final static String KEY_GUIDE_SHOW = "guide_show";
    private final static String KEY_LAST_READ_NOTIFICATIION_ID = "last_read_notification_id";
    
    /**
     * One cached instance serves every method and subclass; it is opened from whichever Context is
     * passed first.
     */
    private static SharedPreferences sPreferences;
    
    /**
     * The key is the base plus the decimal user id, so user 42 reads guide_show42; an unset key
     * reads as false.
     */
    public static boolean getIsClassGuidedForKey(Context c, int userId) {
        return getBooleanValueForKey(c, KEY_GUIDE_SHOW + userId);
    }
    
    public static void saveIsClassGuidedShowValue(Context c, int userId, boolean isGuided) {
        saveValueForKey(c, KEY_GUIDE_SHOW + userId, isGuided);
    }
    
    public static boolean getIsMenuGuidedForKey(Context c, int userId) {
        return getBooleanValueForKey(c, KEY_USER_GUIDE_SHOW + userId);
    }
    
    public static void saveIsMenuGuidedValue(Context c, int userId, boolean isGuided) {
        saveValueForKey(c, KEY_USER_GUIDE_SHOW + userId, isGuided);
    }
    
    /**
     * Defaults to true, so the hint shows until false has been saved.
     */
    public static boolean shouldShowRecordHint(Context c) {
        return getBooleanValueForKey(c, KEY_RECORD_HINT_SHOW, true);
    }

    public static void saveShouldShowRecordHint(Context c, boolean isGuided) {
        saveValueForKey(c, KEY_RECORD_HINT_SHOW, isGuided);
    }
    
    /**
     * Per-user key such as show_swipe_guide7, defaulting to true when never saved.
     */
    public static boolean shouldShowSwipeGuide(Context c, int userId) {
        return getBooleanValueForKey(c, KEY_SHOW_SWIPE_GUIDE + userId, true);
    }

    public static void saveShouldShowSwipeGuide(Context c, int userId, boolean isGuided) {
        saveValueForKey(c, KEY_SHOW_SWIPE_GUIDE + userId, isGuided);
    }
    
    public static boolean shouldShowGuideDialog(Context c) {
        return getBooleanValueForKey(c, KEY_SHOW_GUIDE_DIALOG, true);
    }

    public static void saveShouldShowGuideDialog(Context c, boolean isGuided) {
        saveValueForKey(c, KEY_SHOW_GUIDE_DIALOG, isGuided);
    }
    
    public static String getApiToken(Context c) {
        return getStringValueForKey(c, KEY_API_TOKEN);
    }
    
    public static void saveApiToken(Context c, String token) {
        saveValueForKey(c, KEY_API_TOKEN, token);
    }
    
    public static String getUsername(Context c) {
        return getStringValueForKey(c, KEY_USER_NAME);
    }
    
    public static String getPassword(Context c) {
        return getStringValueForKey(c, KEY_PASSWORD);
    }
    
    public static void savePassword(Context c, String password) {
        saveValueForKey(c, KEY_PASSWORD, password);
    }

    public static void saveUsernameAndPassword(Context c, String username, String password) {
        saveValueForKey(c, KEY_USER_NAME, username);
        savePassword(c, password);
    }
    
    /**
     * Parses text stored in the yyyy/MM/dd HH:mm:ss pattern using the default locale and time
     * zone; returns null when nothing is stored or the text does not parse.
     */
    public static Date getLastSeenNotificationDate(Context c) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = null;
        String value = getStringValueForKey(c, KEY_LAST_SEEN_NOTIFICATION);
        if (!TextUtils.isEmpty(value)) {
            try {
                date = format.parse(value);
            } catch (ParseException p) {
            }
        }
        return date;
    }
    
    /**
     * Must use the same pattern that getLastSeenNotificationDate parses, or saved values come back
     * as null.
     */
    public static void saveLastSeenNotificationDate(Context c, Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String value = format.format(date);
        saveValueForKey(c, KEY_LAST_SEEN_NOTIFICATION, value);
    }

    private static void clearUsernameAndPassword(Context c) {
        clearValueForKey(c, KEY_USER_NAME);
        clearValueForKey(c, KEY_PASSWORD);
    }
    
    private static void clearLastSeenNotificationDate(Context c) {
        clearValueForKey(c, KEY_LAST_SEEN_NOTIFICATION);
    }
    
    /**
     * Leaves the API token, guide flags, version check time and notification ids in place.
     */
    public static void clearPreferences(Context c) {
        clearLastSeenNotificationDate(c);
        clearUsernameAndPassword(c);
    }
    
    /**
     * After the first call the Context argument is ignored.
     */
    protected static SharedPreferences getSharedPreferences(Context c) {
        if (sPreferences == null) {
            sPreferences = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return sPreferences;
    }
    
    private static String getStringValueForKey(Context c, String key) {
        return getSharedPreferences(c).getString(key, null);
    }
    
    /**
     * Protected so that DDLocalCache can store its JSON strings; apply updates the in-memory
     * values at once and writes to disk in the background.
     */
    protected static void saveValueForKey(Context c, String key, String value) {
        SharedPreferences sp = getSharedPreferences(c);
        Editor e = sp.edit();
        e.putString(key, value);
        e.apply();
    }
    
    private static void saveValueForKey(Context c, String key, long value) {
        SharedPreferences sp = getSharedPreferences(c);
        Editor e = sp.edit();
        e.putLong(key, value);
        e.apply();
    }

    private static void clearValueForKey(Context c, String key) {
        SharedPreferences sp = getSharedPreferences(c);
        Editor e = sp.edit();
        e.remove(key);
        e.apply();
    }
    
    /**
     * Stores the date as epoch milliseconds in a long entry, unlike the last seen notification
     * date, which is stored as formatted text.
     */
    private static void saveDateForKey(Context c, String key, Date date) {
        long datetime = date.getTime();
        saveValueForKey(c, key, datetime);
    }
    
    /**
     * An unset key gives a Date at epoch zero, not null, so a caller comparing it with now sees a
     * very old check.
     */
    private static Date getDateForKey(Context c, String key) {
        long time = getSharedPreferences(c).getLong(key, 0);
        Date t = new Date();
        t.setTime(time);
        return t;
    }
    
    public static void updateVersionCheckDate(Context c) {
        Date t = new Date();
        saveDateForKey(c, KEY_LAST_VERSION_CHECK, t);
    }
    
    public static Date getVersionCheckDate(Context c) {
        return getDateForKey(c, KEY_LAST_VERSION_CHECK);
    }
    
    /**
     * Unset keys read as false.
     */
    private static boolean getBooleanValueForKey(Context c, String key) {
        return getSharedPreferences(c).getBoolean(key, false);
    }
    
    private static boolean getBooleanValueForKey(Context c, String key, boolean defaultV) {
        SharedPreferences sp = getSharedPreferences(c);
        return sp.getBoolean(key, defaultV);
    }
    
    private static void saveValueForKey(Context c, String key, boolean value) {
        SharedPreferences sp = getSharedPreferences(c);
        Editor e = sp.edit();
        e.putBoolean(key, value);
        e.apply();
    }

    /**
     * Returns -1 when no id has been stored for this class record.
     */
    public static int lastReadNotificationId(Context c, DDClassRecord classRecord) {
        SharedPreferences sp = getSharedPreferences(c);
        return sp.getInt(lastReadNotificationKey(classRecord), -1);
    }
    
    /**
     * Overwrites any earlier id stored for the same remoteId.
     */
    public static void saveLastReadNotificationId(Context c, DDClassRecord classRecord, int notiId) {
        SharedPreferences sp = getSharedPreferences(c);
        Editor e = sp.edit();
        e.putInt(lastReadNotificationKey(classRecord), notiId);
        e.apply();
    }
    
    /**
     * For example, a record with remoteId 5 maps to last_read_notification_id_5.
     */
    public static String lastReadNotificationKey(DDClassRecord classRecord) {
        return KEY_LAST_READ_NOTIFICATIION_ID + "_" + classRecord.remoteId;
    }
}
