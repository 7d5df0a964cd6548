/*
 * Stores any object as a Gson JSON string in the same SharedPreferences file that SettingsStore
 * uses, through its inherited putString and getPrefs. getObject returns null when the key was
 * never written; otherwise it parses the text into the given class.
 */
package com.aldato.dududiary.app.c;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class JsonSettings extends SettingsStore {

    public static <T> void putObject(Context context, final String key, final T object) {
        Gson gson = new Gson();
        String json = gson.toJson(object);
        putString(context, key, json);
    }

    public static <T> T getObject(Context context, final String key, Class<T> theClass) {
        SharedPreferences prefs = getPrefs(context);
        String json = prefs.getString(key, null);
        Gson gson = new Gson();
        return json != null ? gson.fromJson(json, theClass) : null;
    }

}
