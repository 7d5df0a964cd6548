package com.aldato.dududiary.activities.settings;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.activation.ActivationActivity;
import com.aldato.dududiary.activities.fragments.settings.useraccount.PhoneNumberVerification;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends a code to the account's phone after login or sign-up and asks for it, then goes on as a login
 * does: to the activation when the account is not activated yet, else home.
 */
public class PhoneVerificationActivity extends DDActionBarActivity
        implements PhoneNumberVerification.PhoneVerificationCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DDUserProfile profile = DDUserProfile.getCurrentUserProfile(this);
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content,
                        PhoneNumberVerification.newInstance(profile.user.mobilePhone))
                .commit();
        // The code to type is sent to the account's phone when the screen opens.
        ApiClient.getService(this).sendPhoneVerificationToken(profile.user.remoteId, profile.user.mobilePhone,
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject result, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DDUtils.showErrorDialog(PhoneVerificationActivity.this, R.string.error_network_error);
                    }
                });
    }

    @Override
    public void onPhoneVerified() {
        DDUserProfile profile = DDUserProfile.getCurrentUserProfile(this);
        Intent intent = new Intent(this,
                profile.isActivated() ? MainActivity.class : ActivationActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected String getPageName() {
        return "手机验证页面";
    }
}
