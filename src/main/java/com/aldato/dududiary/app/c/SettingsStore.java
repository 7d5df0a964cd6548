/*
 * Persists app settings as key-value pairs in one private SharedPreferences file, with every
 * access going through the cached instance from getPrefs. Guide and first-use flags, login
 * credentials and tokens, third-party account fields, a server host and notification or version
 * times each map to a fixed key, or to a key built from a base string plus a number, an account
 * type or a class id. Each write opens its own editor and calls apply(), so the value shows in
 * memory at once and reaches disk in the background.
 */
package com.aldato.dududiary.app.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDOauthAccount;
import com.aldato.dududiary.network.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SettingsStore {
    /**
     * File name passed to getSharedPreferences in getPrefs; being public, other code can open the
     * same file.
     */
    public static final String PREFS_NAME = "DDSettings";
    private static final String SETTINGS_FILE = "DDSettings";
    private static final String KEY_API_TOKEN = "api_token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD= "password";
    /**
     * Per-account keys join this prefix, accountType.toString() and one of the three suffixes,
     * giving an id, token and union-id key for each type.
     */
    private static final String OAUTH_ACCOUNT_PREFIX = "oauth_account_";
    private static final String OAUTH_ID_SUFFIX = "_oauth_id";
    private static final String ACCESS_TOKEN_SUFFIX = "_access_token";
    private static final String UNION_ID_SUFFIX = "_union_id";

    private static final String KEY_SERVER_HOST = "server_host";
    /**
     * Holds a date as formatted text, not as a long.
     */
    private static final String KEY_LAST_SEEN_NOTIFICATION = "last_seen_notification";
    private static final String KEY_LAST_VERSION_CHECK = "last_version_check";
    /**
     * Base for numbered keys: isGuideShown appends the page, so page 3 uses "guide_show3"; the
     * user-guide and swipe keys work the same way with a type or an index.
     */
    private static final String KEY_GUIDE_SHOW = "guide_show";
    private static final String KEY_USER_GUIDE_SHOW = "user_guide_show";
    private static final String KEY_RECORD_HINT_SHOWN = "record_hint_show";
    private static final String KEY_SWIPE_GUIDE_SHOWN = "show_swipe_guide";
    private static final String KEY_LAST_READ_NOTIFICATION_ID = "last_read_notification_id";
    private static final String KEY_GUIDE_DIALOG_SHOWN = "show_guide_dialog";
    private static final String KEY_IS_FIRST_USE = "is_first_use";
    private static final String KEY_IS_CLASS_MANAGEMENT_GUIDED = "is_class_management_guided";
    private static final String KEY_IS_DISCOVERY_GUIDED = "is_discovery_guided";
    private static final String KEY_IS_NOTIFICATIONS_GUIDED = "is_notifications_guided";
    private static final String KEY_IS_FIRST_RECORD = "key_is_first_record";
    private static final String KEY_IS_FIRST_VIDEO_RECORD = "key_is_first_video_record";
    private static final String KEY_IS_NEW_INDICATOR_SHOWED = "key_is_new_indicator_showed";
    private static final String KEY_HEJIAOYU_USERNAME = "hejiaoyu_username";
    private static final String KEY_LAST_LOGIN_TYPE = "last_login_type";

    /**
     * Filled by the first getPrefs call and reused afterwards, including by JsonSettings.
     */
    private static SharedPreferences prefs;




    public static void setClassManagementGuided(Context context, boolean guided) {
        putBoolean(context, KEY_IS_CLASS_MANAGEMENT_GUIDED, guided);
    }

    /**
     * Reads false when the key is absent, like every flag read through getBoolean.
     */
    public static boolean isClassManagementGuided(Context context) {
        return getBoolean(context, KEY_IS_CLASS_MANAGEMENT_GUIDED);
    }

    public static void setDiscoveryGuided(Context context, boolean guide) {
        putBoolean(context, KEY_IS_DISCOVERY_GUIDED, guide);
    }

    public static boolean isDiscoveryGuided(Context context) {
        return getBoolean(context, KEY_IS_DISCOVERY_GUIDED);
    }

    public static void setNotificationsGuided(Context context, boolean guide) {
        putBoolean(context, KEY_IS_NOTIFICATIONS_GUIDED, guide);
    }

    public static boolean isNotificationsGuided(Context context) {
        return getBoolean(context, KEY_IS_NOTIFICATIONS_GUIDED);
    }

    public static void setFirstRecord(Context context, boolean isFirstRecord) {
        putBoolean(context, KEY_IS_FIRST_RECORD, isFirstRecord);
    }

    /**
     * Defaults to true when the key is absent, so this reports a first record until false is
     * stored; isFirstVideoRecord and isFirstUse follow the same rule.
     */
    public static boolean isFirstRecord(Context context) {
        return getPrefs(context).getBoolean(KEY_IS_FIRST_RECORD, true);
    }

    public static void setFirstVideoRecord(Context context, boolean isFirstVideoRecord) {
        putBoolean(context, KEY_IS_FIRST_VIDEO_RECORD, isFirstVideoRecord);
    }

    public static boolean isFirstVideoRecord(Context context) {
        return getPrefs(context).getBoolean(KEY_IS_FIRST_VIDEO_RECORD, true);
    }

    public static void setNewIndicatorShowed(Context context, boolean showed) {
        putBoolean(context, KEY_IS_NEW_INDICATOR_SHOWED, showed);
    }

    public static boolean isNewIndicatorShowed(Context context) {
        return getBoolean(context, KEY_IS_NEW_INDICATOR_SHOWED);
    }

    public static void setFirstUse(Context context, boolean isFirstUse) {
        putBoolean(context, KEY_IS_FIRST_USE, isFirstUse);
    }

    public static boolean isFirstUse(Context context) {
        return getPrefs(context).getBoolean(KEY_IS_FIRST_USE, true);
    }

    /**
     * Each page has its own flag, e.g. "guide_show0" and "guide_show1" are set and read
     * independently.
     */
    public static boolean isGuideShown(Context context, int page) {
        return getBoolean(context, KEY_GUIDE_SHOW + page);
    }

    public static void setGuideShown(Context context, int page, boolean shown) {
        putBoolean(context, KEY_GUIDE_SHOW + page, shown);
    }

    public static boolean isUserGuideShown(Context context, int type) {
        return getBoolean(context, KEY_USER_GUIDE_SHOW + type);
    }

    public static void setUserGuideShown(Context context, int type, boolean shown) {
        putBoolean(context, KEY_USER_GUIDE_SHOW + type, shown);
    }

    /**
     * Absence reads as true here, so this reports shown until false is stored; the swipe-guide and
     * guide-dialog flags share this default.
     */
    public static boolean isRecordHintShown(Context context) {
        return getBooleanWithDefault(context, KEY_RECORD_HINT_SHOWN, true);
    }

    public static void setRecordHintShown(Context context, boolean shown) {
        putBoolean(context, KEY_RECORD_HINT_SHOWN, shown);
    }

    public static boolean isSwipeGuideShown(Context context, int index) {
        return getBooleanWithDefault(context, KEY_SWIPE_GUIDE_SHOWN + index, true);
    }

    public static void setSwipeGuideShown(Context context, int index, boolean shown) {
        putBoolean(context, KEY_SWIPE_GUIDE_SHOWN + index, shown);
    }

    public static boolean isGuideDialogShown(Context context) {
        return getBooleanWithDefault(context, KEY_GUIDE_DIALOG_SHOWN, true);
    }

    public static void setGuideDialogShown(Context context, boolean shown) {
        putBoolean(context, KEY_GUIDE_DIALOG_SHOWN, shown);
    }

    public static String getApiToken(Context context) {
        return getString(context, KEY_API_TOKEN);
    }

    /**
     * Writes the token, then calls ApiClient.clearToken() on every call; a null token removes the
     * key.
     */
    public static void setApiToken(Context context, String token) {
        putString(context, KEY_API_TOKEN, token);
        ApiClient.clearToken();
    }

    public static String getUserName(Context context) {
        return getString(context, KEY_USER_NAME);
    }

    /**
     * True when both a username and a password are stored, or when at least one account type has a
     * stored oauth id; either condition alone is enough.
     */
    public static boolean isLoggedIn(Context context) {
        String userName = getUserName(context);
        String password = getPassword(context);
        return (userName != null && password != null) || hasOauthAccounts(context);
    }

    public static boolean hasOauthAccounts(Context context) {
        return !getOauthAccounts(context).isEmpty();
    }

    /**
     * account and its oauthType must be non-null, since the keys come from oauthType.toString().
     * The id is always written, but the token only when non-null, so a null token leaves any
     * earlier token for that type in place.
     */
    public static void saveOauthAccount(Context context, DDOauthAccount account) {
        putString(context, oauthIdKey(account.oauthType), account.oauthId);
        if (account.accessToken != null)
            putString(context, accessTokenKey(account.oauthType), account.accessToken);
        // Only WECHAT accounts write a union-id key; other types leave theirs untouched.
        if (account.oauthType.equals(DDOauthAccount.AccountType.WECHAT)) {
            putString(context, unionIdKey(account.oauthType), account.unionId);
        }
    }

    /**
     * 清除所有第三方账号
     * @param context
     */
    public static void clearOauthAccounts(Context context) {
        // Goes through AccountType.values(), removing the keys for each type whether or not
        // anything was stored for it.
        for (DDOauthAccount.AccountType accountType :DDOauthAccount.AccountType.values()) {
            clearOauthAccount(context, accountType);
        }
    }

    /**
     * Removes all three keys for the type, including the union-id key for non-WECHAT types;
     * removing an absent key changes nothing.
     */
    public static void clearOauthAccount(Context context, DDOauthAccount.AccountType accountType) {
        removeKey(context, oauthIdKey(accountType));
        removeKey(context, accessTokenKey(accountType));
        removeKey(context, unionIdKey(accountType));
    }

    /**
     * Saves in list order; two accounts of the same type share keys, so the later one wins for the
     * id and for any non-null token.
     */
    public static void saveOauthAccounts(Context context, ArrayList<DDOauthAccount> oauthAccounts) {
        for (DDOauthAccount account : oauthAccounts) {
            saveOauthAccount(context, account);
        }
    }

    /**
     * A type has an account only if its oauth id key is present; otherwise null is returned even
     * when a token or union id is still stored.
     */
    public static DDOauthAccount getOauthAccount(Context context, DDOauthAccount.AccountType accountType) {
        DDOauthAccount result = null;
        if (getOauthId(context, accountType) != null) {
            result = new DDOauthAccount(accountType);
            result.oauthId = getOauthId(context, accountType);
            result.accessToken = getAccessToken(context, accountType);
            // The union id is read back only for WECHAT, matching what saveOauthAccount writes.
            if (accountType == DDOauthAccount.AccountType.WECHAT) {
                result.unionId = getUnionId(context, accountType);
            }
        }
        return result;
    }

    /**
     * Follows the order of AccountType.values() and is empty, never null, when no type has a
     * stored id.
     */
    public static ArrayList<DDOauthAccount> getOauthAccounts(Context context) {
        ArrayList<DDOauthAccount> accounts = new ArrayList<>();
        for (DDOauthAccount.AccountType accountType : DDOauthAccount.AccountType.values()) {
            DDOauthAccount account = getOauthAccount(context, accountType);
            if (account != null) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    /**
     * The three key helpers differ only in the suffix after "oauth_account_" and the type.
     */
    private static String unionIdKey(DDOauthAccount.AccountType accountType) {
        return OAUTH_ACCOUNT_PREFIX + accountType.toString() + UNION_ID_SUFFIX;
    }

    private static String oauthIdKey(DDOauthAccount.AccountType accountType) {
        return OAUTH_ACCOUNT_PREFIX + accountType.toString() + OAUTH_ID_SUFFIX;
    }

    private static String accessTokenKey(DDOauthAccount.AccountType accountType) {
        return OAUTH_ACCOUNT_PREFIX + accountType.toString() + ACCESS_TOKEN_SUFFIX;
    }

    public static String getOauthId(Context context, DDOauthAccount.AccountType accountType) {
        return getString(context, oauthIdKey(accountType));
    }

    public static String getAccessToken(Context context, DDOauthAccount.AccountType accountType) {
        return getString(context, accessTokenKey(accountType));
    }

    public static String getUnionId(Context context, DDOauthAccount.AccountType accountType) {
        return getString(context, unionIdKey(accountType));
    }

    public static String getPassword(Context context) {
        return getString(context, KEY_PASSWORD);
    }

    public static void setPassword(Context context, String password) {
        putString(context, KEY_PASSWORD, password);
    }

    /**
     * Writes the two values in separate apply() calls; a null username or password removes that
     * key, leaving isLoggedIn to rely on the oauth check.
     */
    public static void saveCredentials(Context context,
                                       String username,
                                       String password) {
        putString(context, KEY_USER_NAME, username);
        setPassword(context, password);
    }

    public static void setServerHost(Context context, String serverHost) {
        putString(context, KEY_SERVER_HOST, serverHost);
    }

    public static String getServerHost(Context context) {
        return getString(context, KEY_SERVER_HOST);
    }

    /**
     * Returns null when nothing is stored, when the text is empty, or when the text does not match
     * the pattern.
     */
    public static Date getLastSeenNotification(Context context) {
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String dateString = getString(context, KEY_LAST_SEEN_NOTIFICATION);
        if (!TextUtils.isEmpty(dateString)) {
            try {
                // A ParseException is caught and ignored, so unreadable text leaves date null.
                date = formatter.parse(dateString);
            } catch (ParseException e) {
            }
        }
        return date;
    }

    /**
     * date must be non-null. The pattern has no time zone, so the text is written and read back in
     * the device's default zone.
     */
    public static void setLastSeenNotification(Context context, Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        putString(context, KEY_LAST_SEEN_NOTIFICATION, formatter.format(date));
    }

    public static String getHejiaoyuUsername(Context context) {
        return getString(context, KEY_HEJIAOYU_USERNAME);
    }

    public static void setHejiaoyuUsername(Context context, String hejiaoyuUsername) {
        putString(context, KEY_HEJIAOYU_USERNAME, hejiaoyuUsername);
    }

    public static String getLastLoginType(Context context) {
        return getString(context, KEY_LAST_LOGIN_TYPE);
    }

    public static void setLastLoginType(Context context, String type) {
        putString(context, KEY_LAST_LOGIN_TYPE, type);
    }

    /**
     * Removes only the username and password; oauth keys and the API token stay.
     */
    private static void clearCredentials(Context context) {
        removeKey(context, KEY_USER_NAME);
        removeKey(context, KEY_PASSWORD);
    }

    private static void clearLastSeenNotification(Context context) {
        removeKey(context, KEY_LAST_SEEN_NOTIFICATION);
    }

    /**
     * Empties the whole file in one edit, so every key, including JSON written by JsonSettings and
     * all account keys, goes; the cached instance stays usable.
     */
    public static void clearAll(Context context) {
        getPrefs(context)
                .edit()
                .clear()
                .apply();
    }


    /**
     * Caches the instance from the first context passed in, and later contexts are ignored;
     * MODE_PRIVATE keeps the file private to the app.
     */
    protected static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = getPrefs(context);
        return sp.getString(key, null);
    }

    /**
     * Passing null as value removes the key.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putString(key, value);
        edit.apply();
    }

    private static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public static void removeKey(Context context, String key) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * value must be non-null; stores its milliseconds since the epoch.
     */
    private static void putDate(Context context, String key, Date value) {
        putLong(context, key, value.getTime());
    }

    /**
     * Never returns null: an absent key reads as 0, giving a Date at the epoch, so a check that
     * never happened looks like a very old one.
     */
    private static Date getDate(Context context, String key) {
        long time = getPrefs(context).getLong(key, 0);
        Date date = new Date();
        date.setTime(time);
        return date;
    }

    public static void setLastVersionCheck(Context context) {
        putDate(context, KEY_LAST_VERSION_CHECK, new Date());
    }

    public static Date getLastVersionCheck(Context context) {
        return getDate(context, KEY_LAST_VERSION_CHECK);
    }

    private static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    /**
     * Lets the caller choose what an absent key reads as; the "shown" flags above pass true.
     */
    private static boolean getBooleanWithDefault(Context context, String key,
                                                 boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    /**
     * Public accessors for callers with their own keys; an absent key returns defaultValue.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns -1 when no id has been stored for this class.
     */
    public static int getLastReadNotificationId(Context context, DDClassRecord classRecord) {
        SharedPreferences sp = getPrefs(context);
        return sp.getInt(lastReadNotificationKey(classRecord), -1);
    }

    public static void setLastReadNotificationId(Context context, DDClassRecord classRecord, int id) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(lastReadNotificationKey(classRecord), id);
        editor.apply();
    }

    /**
     * One key per class, e.g. remoteId 42 gives "last_read_notification_id_42"; classRecord must
     * be non-null.
     */
    public static String lastReadNotificationKey(DDClassRecord classRecord) {
        return KEY_LAST_READ_NOTIFICATION_ID + "_" + classRecord.remoteId;
    }
}
