/*
 * Retrofit callback that ignores success and, on a 403 failure, asks the v2 service for a new API
 * token and stores it through SettingsStore. The refresh starts only when both a user name and a
 * password are stored. It runs asynchronously through its own inner callback, and the original
 * failed request is not retried here.
 */
package com.aldato.dududiary.network;

import android.content.Context;

import com.google.gson.JsonObject;
import com.aldato.dududiary.app.DududiaryApp;
import com.aldato.dududiary.app.c.SettingsStore;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TokenRefreshCallback<T> implements Callback<T> {

    @Override
    public void success(T o, Response response) {

    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // The status comes from ApiClient.getHttpStatus; any code other than 403 is left
        // unhandled.
        int httpStatusCode = ApiClient.getHttpStatus(retrofitError);
        if (httpStatusCode == 403) {
            Context context = DududiaryApp.getAppContext();
            String userName = SettingsStore.getUserName(context);
            String password = SettingsStore.getPassword(context);
            if (userName != null && password != null) {
                ApiClient.getV2Service().refreshToken(new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        saveToken(jsonObject, response);
                    }

                    public void saveToken(JsonObject jsonObject, Response response) {
                        // Reads the token field of the response body as a string and saves it as
                        // the API token in settings.
                        String token = jsonObject.get("token").getAsString();
                        SettingsStore.setApiToken(context, token);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        int httpStatusCode = ApiClient.getHttpStatus(retrofitError);
                        if (httpStatusCode == 401) {
                        }

                    }
                });
            }
        }
    }
}
