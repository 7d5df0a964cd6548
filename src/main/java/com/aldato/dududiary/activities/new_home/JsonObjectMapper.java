/*
 * Shared Rx Func1 that turns a JsonObject into an unread count by delegating to
 * MainActivity.getUnreadCount; getInstance returns one stateless instance.
 */
package com.aldato.dududiary.activities.new_home;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class JsonObjectMapper implements Func1 {
    private static final JsonObjectMapper instance = new JsonObjectMapper();

    private JsonObjectMapper() {
    }

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object json) {
        return MainActivity.getUnreadCount((JsonObject) json);
    }
}
