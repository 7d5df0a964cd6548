/*
 * Collects a phone number, asks the user to confirm it, requests an SMS token from the server and,
 * on success, forwards the user type, phone, name and avatar URI to UserSignUpActivity3. onCreate
 * reads the extras from the earlier step, prefills the number from the SIM line number when it
 * parses, and registers a receiver that finishes this screen when an account-created broadcast
 * arrives. The text watcher sets nextButtonDisabled and invalidates the menu, so
 * onCreateOptionsMenu runs again and enables Next only for 11-character input. The destroyed flag,
 * set in onDestroy, makes late network callbacks return without touching the screen.
 */
package com.aldato.dududiary.activities.signup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserSignUpActivity2 extends DDActionBarActivity {
    private static final String TAG = "UserSignupActivity2";
    private static final String PAGE_NAME = "用户注册-手机号";
    private EditText phoneEditText;
    private View loadingSpinnerWrapper;

    /**
     * Derived from the user-type extra; it decides whether TEACHER or PARENT is passed on to the
     * next step.
     */
    private boolean isTeacher;
    /**
     * Starts true and is read by onCreateOptionsMenu; only the text watcher changes it.
     */
    private boolean nextButtonDisabled;

    /**
     * Created with the activity so that onCreate registers and onDestroy unregisters the same
     * instance.
     */
    private AccountCreatedReceiver accountCreatedReceiver = new AccountCreatedReceiver();

    /**
     * Set in onDestroy; the SMS callbacks check it so a late response does not dismiss a dialog or
     * start an activity from a finished screen.
     */
    private boolean destroyed;

    /**
     * Package-visible because the generated ViewBinder assigns it directly.
     */
    @Bind(R.id.country_code)
    TextView mCountryCode;
    /**
     * Carried through from the earlier step and forwarded unchanged; getStringExtra gives null
     * when the extra is absent.
     */
    private String userName;
    private String avatarUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_signup_activity02);

        // Next starts disabled; prefilling the field below fires the text watcher, which
        // re-evaluates this flag.
        nextButtonDisabled = true;

        phoneEditText = (EditText) findViewById(R.id.user_phone_et);
        DDUtils.focusAndShowKeyboard(this, phoneEditText);
        loadingSpinnerWrapper = findViewById(R.id.loading_spinner_wrapper);
        loadingSpinnerWrapper.setVisibility(View.INVISIBLE);

        final Intent intent = getIntent();
        // Only the TEACHER enum value makes this a teacher; any other value or a missing extra
        // means parent. Enum constants keep their identity through serialization, so the ==
        // comparison works.
        if (intent.hasExtra("extras_signup_user_type")) {
            Object userType = intent.getSerializableExtra("extras_signup_user_type");
            isTeacher = (userType == UserSignUpActivity1.UserType.TEACHER) ? true : false;
        } else {
            isTeacher = false;
        }

        setTitle(getString(R.string.enter_cellphone_number_activity_title));

        // Lets a later step close this screen: when the account-created action is broadcast,
        // onReceive finishes this activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aldato.dududiary.action_user_account_created");
        registerReceiver(accountCreatedReceiver, filter);

        userName = intent.getStringExtra("extras_signup_user_name");
        avatarUri = intent.getStringExtra("extras_signup_user_avatar_uristring");

        // Only afterTextChanged does any work; the other two callbacks are required by the
        // interface.
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is only enabled once 11 digits have been entered
                if (s.toString().length() == 11) {
                    // invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which
                    // is where the flag reaches the Next item. For example, typing the 11th
                    // character clears the flag, and deleting one back to 10 sets it again.
                    nextButtonDisabled = false;
                    invalidateOptionsMenu();
                } else {
                    nextButtonDisabled = true;
                    invalidateOptionsMenu();
                }
            }
        });

        // getLine1Number can return null when the SIM does not expose a number, and then the field
        // stays empty.
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumberString = telephonyManager.getLine1Number();
        if (phoneNumberString != null) {
            Locale locale = Locale.getDefault();
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                // The default locale's country is the region used for numbers written without a
                // leading +. The parsed result gives the national part for the field and the
                // country code for the label; for example, +86 followed by 11 digits fills the
                // field with the 11 digits and the label with +86.
                Phonenumber.PhoneNumber to = phoneUtil.parse(phoneNumberString, locale.getCountry());
                phoneEditText.setText("" + to.getNationalNumber());
                // Moves the cursor to the end of the prefilled digits.
                phoneEditText.setSelection(("" + to.getNationalNumber()).length());
                mCountryCode.setText("+" + to.getCountryCode());
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set first so any callback arriving during teardown is ignored.
        destroyed = true;
        unregisterReceiver(accountCreatedReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_signup_activity, menu);
        MenuItem nextBtn = menu.findItem(R.id.signup_next_btn);
        // The menu is inflated afresh on every call, so the item's enabled state follows the
        // current flag.
        nextBtn.setEnabled(!nextButtonDisabled);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Next item opens the confirmation; every item still reaches the superclass
        // below.
        if (item.getItemId() == R.id.signup_next_btn) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this);
            // The message ends with the typed number so the user can check it before a token is
            // sent.
            builder.setTitle(getString(R.string.confirm_cellphone_num_text))
                    .setMessage(getString(R.string.send_verification_sms_text)
                            + phoneEditText.getText().toString());

            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Read again at confirmation time and held final for use inside the
                            // callbacks.
                            final String phoneNumber = phoneEditText.getText().toString();

                            final ProgressDialog progressDialog = new ProgressDialog(UserSignUpActivity2.this);
                            // Not cancelable, so the user cannot act while the request is in
                            // flight; only the callbacks dismiss it.
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            Map<String, String> params = new HashMap<>();
                            // The server gets the number exactly as typed, without the country
                            // code shown in the label.
                            params.put("mobile_phone", phoneNumber);
                            ApiClient.getService(UserSignUpActivity2.this).sendSmsToken(params, new Callback<JsonObject>() {
                                @Override
                                public void success(JsonObject jsonObject, Response response) {
                                    if (destroyed) {
                                        return;
                                    }
                                    progressDialog.dismiss();

                                    // The user type goes on as the UserType enum, which
                                    // UserSignUpActivity3 compares against TEACHER.
                                    Intent intent = new Intent();
                                    intent.setClass(UserSignUpActivity2.this, UserSignUpActivity3.class);

                                    if (isTeacher) {
                                        intent.putExtra("extras_signup_user_type", UserSignUpActivity1.UserType.TEACHER);
                                    } else {
                                        intent.putExtra("extras_signup_user_type", UserSignUpActivity1.UserType.PARENT);
                                    }

                                    intent.putExtra("extras_signup_user_phone", phoneNumber);
                                    intent.putExtra("extras_signup_user_name", userName);
                                    intent.putExtra("extras_signup_user_avatar_uristring", avatarUri);
                                    // This activity is not finished here; it stays behind
                                    // UserSignUpActivity3 and closes on the account-created
                                    // broadcast.
                                    startActivity(intent);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    if (destroyed) {
                                        return;
                                    }
                                    progressDialog.dismiss();

                                    // A 400 response carries an application error code that picks
                                    // the message; any other status is shown as a network error.
                                    if (ApiClient.getHttpStatus(error) == HttpURLConnection.HTTP_BAD_REQUEST) {
                                        switch (ApiClient.getErrorCode(error)) {
                                            case ApiClient.PHONE_OCCUPIED_CODE: // error_phone_occupied
                                                DDUtils.showResourceDialog(UserSignUpActivity2.this, R.string.error_failed_to_send_sms_token,
                                                        R.string.error_phone_number_registered);
                                                break;

                                            case 52: // error_email_occupied;
                                                DDUtils.showResourceDialog(UserSignUpActivity2.this, R.string.error_failed_to_send_sms_token,
                                                        R.string.error_email_occupied);
                                                break;

                                            case 191: // error_send_token_fail_too_quickly:
                                                DDUtils.showResourceDialog(UserSignUpActivity2.this, R.string.error_failed_to_send_sms_token,
                                                        R.string.error_token_send_too_frequently);
                                                break;

                                            // Unrecognized codes under a 400 fall back to a
                                            // generic retry-later message.
                                            default:
                                                DDUtils.showResourceDialog(UserSignUpActivity2.this, R.string.error_failed_to_send_sms_token,
                                                        R.string.error_retry_later);
                                        }
                                    } else {
                                        DDUtils.showResourceDialog(UserSignUpActivity2.this, R.string.error_failed_to_send_sms_token,
                                                R.string.error_network_error);
                                    }

                                }
                            });
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only closes the dialog; no request is sent.
                            dialog.cancel();
                        }
                    });
            builder.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishing here removes this step from the back stack once the account-created action is
     * broadcast.
     */
    private class AccountCreatedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserSignUpActivity2.this.finish();
        }
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }
}
