/*
 * Fills in the parent form from two arguments: "number" is shown in the account field and "token"
 * authorises the reset. submitPasswordChange sends the new and confirm passwords with the token
 * through ApiClient.resetPasswordWithToken, with a spinner visible meanwhile. A reply with no
 * exception goes to onPasswordChanged, which leads to showErrorMessage storing the new password;
 * an exception goes to showNetworkError.
 */
package com.aldato.dududiary.activities.fragments.forgotpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.activities.fragments.settings.useraccount.AbsChangePasswordFragment;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

/**
 * Last reset step. It reuses the AbsChangePasswordFragment form without the current-password field
 * and sends the new password together with the token from the arguments.
 */
public class ResetPasswordFragment extends AbsChangePasswordFragment {

    private static final String TAG = "ResetPasswordFragment";

    private String phone;
    /**
     * Both stay null if the fragment was created without arguments.
     */
    private String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            phone = getArguments().getString("number");
            token = getArguments().getString("token");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Despite the name, this only sets the activity title.
        updateConfirmButtonState();
    }

    private void updateConfirmButtonState() {
        getActivity().setTitle("重置密码");
    }

    @Override
    protected String getPageName() {
        return "更改密码";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        DDUtils.setupView(getActivity(), rootView);
        // Runs after the parent inflates the form, so the current-password field is not required
        // here.
        setCurrentPasswordRequired(false);
        accountTextView.setText(phone);

        return rootView;
    }

    @Override
    protected void showErrorMessage(String newPassword) {
        // onPasswordChanged calls this only once the server accepted the new password.
        SettingsStore.setPassword(getActivity(), newPassword);
    }

    @Override
    protected void submitPasswordChange() {
        final String newPassword = newPasswordInput.getText().toString().trim();
        // Both values are trimmed and sent as they are; the shown code does not compare them.
        String confirmPassword = newPasswordConfirmInput.getText().toString().trim();

        loadingSpinner.setVisibility(View.VISIBLE);

        ApiClient.resetPasswordWithToken(getActivity(),
                newPassword, confirmPassword, token)
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // If detached, it returns before touching the spinner or calling
                        // onPasswordChanged.
                        if (getActivity() == null) {
                            return;
                        }
                        loadingSpinner.setVisibility(View.GONE);
                        if (e == null) {
                            onPasswordChanged(result, newPassword);
                        } else {
                            showNetworkError(e);
                        }
                    }
                });
    }

}
