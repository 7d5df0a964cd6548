/*
 * Reuses the shared change-password screen to set a password during activation, with the
 * current-password row hidden and not required. On submit it calls ApiClient.updatePassword. When
 * a user name is stored, it then fetches a new API token using the new password, stores that token
 * and notifies the host. Without a user name, it notifies the host directly if the update
 * succeeded. The host is told through ResetPasswordCallback, and onAttach throws unless a current
 * user profile exists and the activity implements that interface.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.activities.fragments.settings.useraccount.AbsChangePasswordFragment;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment for setting the account password during activation.
 * Activities that contain this fragment must implement the
 * {@link ResetPasswordCallback} interface.
 */
public class ActivationResetPasswordFragment extends AbsChangePasswordFragment {
    private static final String TAG = "ActivationResetPasswordFragment";
    /**
     * Loaded in onAttach and passed to updatePassword; it is non-null after attach, because
     * onAttach throws otherwise.
     */
    private DDUserProfile userProfile;
    private ResetPasswordCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // noop
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar toolbar = activity.getSupportActionBar();
        if (toolbar != null) {
            toolbar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    private void updateTitle () {
        getActivity().setTitle("密码设置");
    }

    @Override
    protected String getPageName() {
        return "密码设置";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        userProfile = DDUserProfile.getCurrentUserProfile(activity);

        if (userProfile == null) {
            throw new RuntimeException(activity.toString()
                    + " no current user profile");
        }

        if (activity instanceof ResetPasswordCallback) {
            this.callback = (ResetPasswordCallback) activity;
        } else {
            throw new ClassCastException(activity.toString() + " need to implement ActivationResetPasswordCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        DDUtils.setupView(getActivity(), view);
        // Activation sets a first password, so the base screen is told not to require the current
        // one and its account row is hidden.
        setCurrentPasswordRequired(false);
        currentAccountContainer.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void submitPasswordChange() {
        // Both fields are trimmed, so leading and trailing spaces never become part of the
        // password.
        final String newPassword = newPasswordInput.getText().toString().trim();
        final String confirmPassword = newPasswordConfirmInput.getText().toString().trim();

        // The spinner stays visible until onCompleted runs, whatever the outcome.
        loadingSpinner.setVisibility(View.VISIBLE);
        ApiClient.updatePassword(getActivity(),
                newPassword, confirmPassword, userProfile).setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(final Exception e, JsonObject result) {
                loadingSpinner.setVisibility(View.GONE);
                final String username = SettingsStore.getUserName(getActivity());

                // 修改密码和更新 token
                if (username != null) {
                    // Authenticates with the stored user name and the new password to obtain a
                    // fresh token.
                    ApiClient.getV1ServiceWithAuth(getActivity(), username, newPassword).refreshToken(new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            handleSuccess((JsonObject) o, response);
                        }

                        public void handleSuccess(JsonObject jsonObject, Response response) {
                            // The new token replaces both the stored token and the one ApiClient
                            // uses for later calls, and only then is the host notified.
                            final String token = jsonObject.get("token").getAsString();
                            SettingsStore.setApiToken(getActivity(), token);
                            ApiClient.setToken(token);
                            showErrorMessage(newPassword);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            showNetworkError(error);
                        }
                    });
                } else {
                    // No token refresh happens on this path: success notifies the host and an
                    // exception shows a network error.
                    if (e == null) {
                        showErrorMessage(newPassword);
                    } else {
                        showNetworkError(e);
                    }
                }
            }
        });
    }

    @Override
    protected void showErrorMessage(String newPassword) {
        // In this subclass, the hook reached on success only forwards to the host's
        // onPasswordReset.
        callback.onPasswordReset();
    }

    /**
     * Implemented by the host activity to be notified once the password is set.
     */
    public interface ResetPasswordCallback {
        public void onPasswordReset();
    }
}
