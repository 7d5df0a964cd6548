package com.aldato.dududiary.activities.new_home;

import com.google.gson.JsonObject;

import rx.functions.Func2;

/**
 * Stateless and shared. Both arguments must be JsonObject. The result comes from
 * MainActivity.sumUnreadCounts.
 */
final class JsonMergeFunction implements Func2 {
    private static final JsonMergeFunction INSTANCE = new JsonMergeFunction();

    private JsonMergeFunction() {
    }

    public static Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object first, Object second) {
        return MainActivity.sumUnreadCounts((JsonObject) first, (JsonObject) second);
    }
}
