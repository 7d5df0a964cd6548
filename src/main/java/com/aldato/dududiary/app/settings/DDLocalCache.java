/*
 * Saves any object as a Gson JSON string in the shared preferences inherited from DDSettings, and
 * reads it back by key and target class.
 */
package com.aldato.dududiary.app.settings;

import android.content.Context;

import com.google.gson.Gson;

public class DDLocalCache extends DDSettings {
    public static <T> void saveObjectForKey(Context c, String key, T data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        saveValueForKey(c, key, json);
    }
    
    public static <T> T getObjectForKey(Context c, String key, Class<T> tclass) {
        // A key that was never saved yields null without calling Gson.
        String json = getSharedPreferences(c).getString(key, null);
        Gson gson = new Gson();
        T data = null;
        if (json != null) {
            data = gson.fromJson(json, tclass);
        }
        return data;
    }
}
