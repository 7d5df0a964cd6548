/*
 * Reads a JSON asset shaped as an object of objects of string arrays and answers lookups on it.
 * load must run first: it parses the whole asset with Gson into data, which stays null until then.
 * The getters copy results into fresh lists, so callers can change them without touching the
 * parsed map, and missing keys give empty lists.
 */
package com.aldato.dududiary.utilities;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class AssetMapLoader {
    private Context context;

    private Map<String, Map<String, ArrayList<String>>> data;

    private String assetName;

    public AssetMapLoader(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    public void load() throws IOException {
        AssetManager am = context.getResources().getAssets();
        InputStream is = am.open(assetName);
        // The reader uses the platform default charset; closing it in finally also closes the
        // asset stream, even when parsing throws.
        Reader reader = new InputStreamReader(is);
        try {
            Gson gson = new Gson();
            Type mapType = new TypeToken<Map<String, Map<String, ArrayList<String>>>>(){}.getType();
            data = gson.fromJson(reader, mapType);
        } finally {
            reader.close();
        }
    }

    public ArrayList<String> getKeys() {
        ArrayList<String> keys = new ArrayList<String>();
        keys.addAll(data.keySet());

        return keys;
    }

    public ArrayList<String> getSubKeys(String key) {
        ArrayList<String> subKeys = new ArrayList<String>();

        if (data.containsKey(key)) {
            subKeys.addAll(data.get(key).keySet());
        }

        return subKeys;
    }

    public ArrayList<String> getValues(String key, String subKey) {
        ArrayList<String> values = new ArrayList<String>();

        // Uses get rather than containsKey, so a key missing at either level ends in an empty
        // list.
        Map<String, ArrayList<String>> subKeysMap = data.get(key);

        if (subKeysMap != null) {
            ArrayList<String> allValues = subKeysMap.get(subKey);

            if (allValues != null) {
                values.addAll(allValues);
            }
        }

        return values;
    }
}
