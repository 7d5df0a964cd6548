/*
 * Retrofit request interceptor that keeps a Context plus a header name and value, and on every
 * request passes all three with the request to ApiClient.addBasicAuthHeaderWithContext. The
 * constructor is private, so create is the only way to build one.
 */
package com.aldato.dududiary.network;

import android.content.Context;

import retrofit.RequestInterceptor;

final class NamedHeaderInterceptor implements RequestInterceptor {
    private final String name;
    private final String value;
    private final Context context;

    private NamedHeaderInterceptor(Context context, String name, String value){
        this.context = context;
        this.name = name;
        this.value = value;
    }

    public static RequestInterceptor create(Context context, String name, String value) {
        return new NamedHeaderInterceptor(context, name, value);
    }

    @Override public void intercept(RequestFacade req) {
        ApiClient.addBasicAuthHeaderWithContext(context, this.name, this.value, req);
    }
}
