/*
 * Retrofit request interceptor that, before each request, hands the request and the stored Context
 * to ApiClient.addAuthHeader; instances come only from create, since the constructor is private.
 */
package com.aldato.dududiary.network;

import android.content.Context;

import retrofit.RequestInterceptor;

final class AuthHeaderInterceptor implements RequestInterceptor {
    private final Context context;

    private AuthHeaderInterceptor(Context context) {
        this.context = context;
    }

    public static RequestInterceptor create(Context context) {
        return new AuthHeaderInterceptor(context);
    }

    @Override public void intercept(RequestFacade req) {
        ApiClient.addAuthHeader(this.context, req);
    }
}
