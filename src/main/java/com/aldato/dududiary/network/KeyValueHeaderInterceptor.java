/*
 * Retrofit request interceptor holding a fixed key and value, which it passes with every request
 * to ApiClient.addBasicAuthHeader; it is built through create because the constructor is private.
 */
package com.aldato.dududiary.network;

import retrofit.RequestInterceptor;

final class KeyValueHeaderInterceptor implements RequestInterceptor {
    private final String key;
    private final String value;

    private KeyValueHeaderInterceptor(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static RequestInterceptor create(String key, String value) {
        return new KeyValueHeaderInterceptor(key, value);
    }

    @Override public void intercept(RequestFacade req) {
        ApiClient.addBasicAuthHeader(key, value, req);
    }
}
