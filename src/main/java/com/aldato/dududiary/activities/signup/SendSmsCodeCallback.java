/*
 * Handles the result of the request that asks the server to text a verification code to a phone
 * number. On success it launches the next signup screen with the phone number and the user details
 * held by the calling activity, then closes that activity. On failure it turns the HTTP status and
 * the server's error code into a dialog. The progress dialog passed in is dismissed in both paths.
 */
package com.aldato.dududiary.activities.signup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDAlertDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class SendSmsCodeCallback implements Callback {
    /**
     * The screen that issued the request; its fields supply the extras for the next screen, and
     * its handler and finish() are used to close it.
     */
    final SignupCellphoneNum cellphoneNumActivity;
    final ProgressDialog dialog;
    /**
     * The trimmed number that was posted, forwarded unchanged to the next screen.
     */
    final String phoneNumber;

    SendSmsCodeCallback(SignupCellphoneNum cellphoneNumActivity, ProgressDialog dialog, String phoneNumber) {
        super();
        this.cellphoneNumActivity = cellphoneNumActivity;
        this.dialog = dialog;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void success(Object o, Response response) {
                // The cast assumes the response converter yields a JsonObject; any other body type
                // throws ClassCastException here.
                final JsonObject responseObj = (JsonObject) o;
                this.onSmsSent(responseObj, response);
            }

    public void onSmsSent(JsonObject responseObj, Response response) {
                this.dialog.dismiss();

                Intent intent = new Intent();
                intent.setClass(cellphoneNumActivity, UserSignUpActivity3.class);

                // Writes the flag explicitly either way, so the next screen always finds the
                // extra, false included.
                if (cellphoneNumActivity.signupUserType) {
                    intent.putExtra("extras_signup_user_type", true);
                } else {
                    intent.putExtra("extras_signup_user_type", false);
                }
                intent.putExtra("extras_signup_user_phone", this.phoneNumber);

                intent.putExtra("extras_signup_user_name", this.cellphoneNumActivity.userName);
                intent.putExtra("extras_signup_user_avatar_uristring", this.cellphoneNumActivity.userAvatarUri);
                cellphoneNumActivity.startActivity(intent);
                cellphoneNumActivity.overridePendingTransition(R.anim.f_enter, R.anim.hold);
                // The finish is not called here but posted to the activity's handler with a 500 ms
                // delay; once it runs, Back from the next screen cannot return to this one.
                cellphoneNumActivity.handler.postDelayed(this::closeActivity, 500);
            }

    final void closeActivity() {
                cellphoneNumActivity.finish();
            }

    @Override
    public void failure(RetrofitError error) {
                this.dialog.dismiss();
                // Only a 400 is inspected for a server error code; any other status falls through
                // to the network-error message.
                if (ApiClient.getHttpStatus(error) == 400) {
                    switch (ApiClient.getErrorCode(error)) {
                        // An already registered number gets a two-button prompt: the positive
                        // button closes the signup screen, the negative one only dismisses the
                        // prompt.
                        case ApiClient.PHONE_OCCUPIED_CODE:
                            DDAlertDialog conflictPrompt = new DDAlertDialog(cellphoneNumActivity);
                            conflictPrompt.setTitle("该手机号码已注册，请登录");
                            conflictPrompt.setPositiveButton(cellphoneNumActivity.getString(R.string.alert_phonenum_occupied_positive_btn),
                                    this::closeActivityOnClick);
                            conflictPrompt.setNegativeButton(android.R.string.cancel,
                                    v -> dismissPopup(conflictPrompt, v));
                            conflictPrompt.show();
                            break;

                        case 191:
                            DDUtils.showResourceDialog(cellphoneNumActivity,
                                    R.string.error_failed_to_send_sms_token,
                                    R.string.error_token_send_too_frequently);
                            break;
                        case 52:
                            DDUtils.showResourceDialog(cellphoneNumActivity,
                                    R.string.error_failed_to_send_sms_token,
                                    R.string.error_email_occupied);
                            break;
                        // Any other error code under a 400 gets the generic retry-later message.
                        default:
                            DDUtils.showResourceDialog(cellphoneNumActivity,
                                    R.string.error_failed_to_send_sms_token,
                                    R.string.error_retry_later);
                    }
                } else {
                    DDUtils.showResourceDialog(cellphoneNumActivity,
                            R.string.error_failed_to_send_sms_token,
                            R.string.error_network_error);
                }
            }

    final void closeActivityOnClick(View v) {
        cellphoneNumActivity.finish();
    }

    /**
     * Static, so the negative-button lambda needs no instance; the clicked view is ignored.
     */
    static void dismissPopup(DDAlertDialog alert, View v) {
        alert.dismiss();
    }
}
