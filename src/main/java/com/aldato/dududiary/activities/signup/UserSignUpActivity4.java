/*
 * Final step of user sign-up: it collects a password, then registers a teacher or a parent from
 * the name, phone, avatar path and security code passed in by the previous step. Network callbacks
 * do not touch the UI directly. They post a message code to mHandler, and handleMessage dismisses
 * the progress dialog and either shows an error alert or opens the next screen. The chain runs in
 * a fixed order: a valid password from the menu item, registration, login with the phone and
 * password on status 201, then a profile fetch on status 200. The back button asks for
 * confirmation before leaving the sign-up flow.
 */
package com.aldato.dududiary.activities.signup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.activation.ActivationActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.activities.settings.PhoneVerificationActivity;
import com.aldato.dududiary.models.DDCreateUser;
import com.aldato.dududiary.models.DDTeacher;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDAlertDialog;

import java.io.File;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements Handler.Callback so that results from network callbacks reach handleMessage through
 * mHandler, which is created in onCreate on the UI thread.
 */
public class UserSignUpActivity4 extends DDActionBarActivity implements Handler.Callback {
    @Bind(R.id.user_password_et) EditText mUserPassword;
    @Bind(R.id.error_tv) TextView mErrorTv;
    @Bind(R.id.pwd_vis_toggle_iv) ImageView mPwdVisToggle;
    private Handler mHandler;
    private static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * Stays false unless the start intent carries this extra set to true, and chooses between the
     * teacher and parent registration calls.
     */
    private boolean mIsTeacherSignUp;
    private String mUserName;
    private String mUserPhone;
    /**
     * Used as a file path for the avatar upload; null means the user is created without an avatar.
     */
    private String mAvatarUriString;
    private String mSecurityCode;
    /**
     * Values of Message.what that the network callbacks send to handleMessage.
     */
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_WRONG_CREDENTIALS = 1;
    private static final int MSG_NETWORK_ERROR = 2;

    /**
     * Created only in submitSignUp and dismissed in handleMessage, so a message must never arrive
     * before a submission has started.
     */
    private ProgressDialog mProgressDialog;
    private View mLoadingSpinnerWrapper;
    private final static String TAG = "UserSignupActivity4";
    private final static String SCREEN_NAME_PASSWORD = "用户注册-密码";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_signup_activity04);
        ButterKnife.bind(this);

        mLoadingSpinnerWrapper = findViewById(R.id.loading_spinner_wrapper);
        mLoadingSpinnerWrapper.setVisibility(View.INVISIBLE);

        Intent startIntent = getIntent();

        // Set variables with intent extras
        if (startIntent.hasExtra("extras_signup_user_type")) {
            mIsTeacherSignUp = startIntent.getBooleanExtra("extras_signup_user_type", false);
        }
        mUserName = startIntent.getStringExtra("extras_signup_user_name");
        mUserPhone = startIntent.getStringExtra("extras_signup_user_phone");
        mAvatarUriString = startIntent.getStringExtra("extras_signup_user_avatar_uristring");
        mSecurityCode = startIntent.getStringExtra("extras_signup_security_code");

        setTitle(getString(R.string.set_password_activity_title));

        mHandler = new Handler(this);

        // show the icon matching the current password visibility
        if ((mUserPassword.getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            mPwdVisToggle.setImageDrawable(getResources().getDrawable(R.drawable.pwd_vis_show_ic));
        } else {
            mPwdVisToggle.setImageDrawable(getResources().getDrawable(R.drawable.pwd_vis_hide_ic));
        }
        // The icon set above must match the input type, because togglePasswordVisibility switches
        // the input type and the icon together.
        mPwdVisToggle.setOnClickListener(this::togglePasswordVisibility);



        DDUtils.focusAndShowKeyboard(this, mUserPassword);

        mUserPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    void togglePasswordVisibility(View v) {
        // The visible-password variation includes every bit of the password variation, so it has
        // to be tested first; with the checks the other way round, a visible field would also
        // match the hidden-password test.
        if ((mUserPassword.getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            mUserPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable editable = mUserPassword.getEditableText();
            // Puts the cursor back at the end of the text after the input type has been replaced.
            Selection.setSelection(editable, editable.length());
            mPwdVisToggle.setImageDrawable(getResources().getDrawable(R.drawable.pwd_vis_hide_ic));
        } else if ((mUserPassword.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            mUserPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Editable editable = mUserPassword.getEditableText();
            Selection.setSelection(editable, editable.length());
            mPwdVisToggle.setImageDrawable(getResources().getDrawable(R.drawable.pwd_vis_show_ic));
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_signup_activity, menu);
        // Reuses the shared sign-up menu and relabels its next item, because this is the last
        // step.
        menu.findItem(R.id.signup_next_btn).setTitle(getString(R.string.done));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Because && short-circuits, the password is validated only for the next item, and a
        // failed check leaves its error text on screen.
        if (id == R.id.signup_next_btn  && validatePassword()) {
            DDCreateUser user = new DDCreateUser();
            // The single name entered earlier is split into given and family parts by DDUtils.
            user.first_name = DDUtils.getGivenName(mUserName);
            user.last_name = DDUtils.getFamilyName(mUserName);
            user.password = mUserPassword.getText().toString();
            user.mobile_phone = mUserPhone;
            // No avatar URL or email is sent; an avatar, when present, goes as a File built from
            // the stored path.
            user.avatar_url = null;
            user.email = null;

            if (mAvatarUriString != null) {
                user.avatar = new File(mAvatarUriString);
            } else {
                user.avatar = null;
            }

            // The full name is passed as the signUpType argument.
            submitSignUp(user, mSecurityCode, mUserName);
        }

        // The superclass still handles every item, including the next item after a submission.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks that the password is 6 to 12 characters long and shows an error otherwise.
     * @return true if the password is valid
     */
    private boolean validatePassword() {
        boolean returnValue = false;
        // The length is measured after trimming, so "  abc  " counts as 3 and is rejected, and a
        // whitespace-only entry falls into the empty case below.
        if (mUserPassword.getText().toString().trim().length() >= MIN_PASSWORD_LENGTH
                && mUserPassword.getText().toString().trim().length() <= 12){
            returnValue = true;
        }else if (mUserPassword.getText().toString().trim().length() == 0){
            mErrorTv.setText("您还未输入密码");
            mErrorTv.setVisibility(View.VISIBLE);
        }else{
            mErrorTv.setText("密码必须为6-12位，请重新输入");
            mErrorTv.setVisibility(View.VISIBLE);
        }

        return returnValue;
    }

    /**
     * respond to the physical device back button event
     */
    @Override public void onBackPressed() {
        // The positive button leaves the flow through exitSignUp, and the negative button only
        // closes the dialog.
        DDAlertDialog alertDialog = new DDAlertDialog(UserSignUpActivity4.this);
        alertDialog.setTitle("是否退出注册流程，直接返回到登录页面?");
        alertDialog.setPositiveButton("确定", this::exitSignUp);
        alertDialog.setNegativeButton("取消", view -> dismissDialog(alertDialog, view));
        alertDialog.show();
    }

    void exitSignUp(View view){
       // Calls the superclass handler directly, because calling onBackPressed on this class would
       // open the confirmation dialog again.
       super.onBackPressed();
       finish();
    }


    /**
     * Registers the user and, once created, logs in with the new credentials.
     */
    private void submitSignUp(DDCreateUser user, String securityCode, String signUpType) {
        // The mobile phone number doubles as the login username once registration succeeds.
        String username = user.mobile_phone;
        String password = user.password;
        ArrayList<DDTeacher> teachers = new ArrayList<DDTeacher>();

        mProgressDialog = new ProgressDialog(UserSignUpActivity4.this);
        // The dialog cannot be cancelled, so it stays on screen until handleMessage receives a
        // result.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // Teachers are registered with user type 0 and an empty teacher list; parents go through a
        // separate endpoint. Both routes end in the same private handleSignUpResult.
        if (mIsTeacherSignUp) {
            Integer userType = 0;
            ApiClient.registerTeacherWithSecurityCode(this, userType, teachers, user, securityCode, signUpType)
                    .setCallback((e, statusCode) -> relaySignUpResult(username, password, e, statusCode));
        } else {
            ApiClient.registerParentWithSecurityCode(this, user, securityCode, signUpType)
                    .setCallback((e, statusCode) -> handleSignUpResult(username, password, e, statusCode));
        }

    }

    /**
     * Receives the teacher registration callback and reorders its arguments for the shared
     * handler.
     */
    final void relaySignUpResult(String username, String password, Exception ex, Integer statusCode) {
        handleSignUpResult(ex, statusCode, username, password);
    }

    /**
     * Receives the parent registration callback; it differs from relaySignUpResult only in its
     * parameter names and modifiers.
     */
    void handleSignUpResult(final String username, final String password, Exception ex, Integer statusCode) {
        handleSignUpResult(ex, statusCode, username, password);
    }

    /**
     * Only status 201 counts as a created account. Any other status, or any exception, becomes
     * MSG_NETWORK_ERROR, so a rejected registration is reported as a network error.
     */
    private void handleSignUpResult(Exception ex, Integer statusCode, String username, String password) {

        if (ex == null) {
            // The Integer is unboxed here, so when ex is null the status code must not be null.
            switch (statusCode) {
                case 201:
                    // Logs in at once with the new credentials; the result continues in
                    // handleLoginResponse.
                    ApiClient.login(this, username, password)
                            .setCallback(this::handleLoginResponse);
                    break;
            default:
                Message m = Message.obtain();
                m.what = MSG_NETWORK_ERROR;
                mHandler.sendMessage(m);
                break;
            }
        } else {
            Message m = Message.obtain();
            m.what = MSG_NETWORK_ERROR;
            mHandler.sendMessage(m);

        }
    }

    /**
     * Results are passed to the handler so that dialogs are shown on the main thread.
     */
    void handleLoginResponse(Exception ex, Integer statusCode) {
        if (ex == null) {
            switch (statusCode) {
                // A successful login still needs the profile list before the flow can route
                // onward; if that fetch fails, it is reported as a network error.
                case 200:
                    ApiClient.getService(this).getUserProfiles(new Callback<ArrayList<DDUserProfile>>() {
                        @Override
                        public void success(ArrayList<DDUserProfile> ddUserProfiles, Response response) {
                            // The profiles are saved before MSG_SUCCESS is sent, so they are
                            // stored by the time handleMessage looks up the current profile.
                            DDUserProfile.saveUserProfiles(UserSignUpActivity4.this, ddUserProfiles);
                            Message m = Message.obtain();
                            m.what = MSG_SUCCESS;
                            mHandler.sendMessage(m);
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            Message m = Message.obtain();
                            m.what = MSG_NETWORK_ERROR;
                            mHandler.sendMessage(m);
                        }
                    });
                    break;
                // Only status 401 produces the wrong-credentials alert; every other non-200 status
                // is reported as a network error.
                case 401:
                    Message wrongCredentialsMessage = Message.obtain();
                    wrongCredentialsMessage.what = MSG_WRONG_CREDENTIALS;
                    mHandler.sendMessage(wrongCredentialsMessage);
                    break;
                default:
                    Message networkErrorMessage = Message.obtain();
                    networkErrorMessage.what = MSG_NETWORK_ERROR;
                    mHandler.sendMessage(networkErrorMessage);
                    break;
            }
        } else {
            Message m = Message.obtain();
            m.what = MSG_NETWORK_ERROR;
            mHandler.sendMessage(m);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message code, including unknown ones, dismisses the progress dialog first.
        mProgressDialog.dismiss();
        switch (msg.what) {
            case MSG_SUCCESS:
                // broadcast event
                Intent broadcastIntent = new Intent();
                // The account-created broadcast goes out even when the activity is already
                // finishing.
                broadcastIntent.setAction("com.aldato.dududiary.action_user_account_created");
                sendBroadcast(broadcastIntent);

                // Checks whether the activity is finishing so that no screen is started and no
                // alert is shown from an activity that is closing; the two error cases repeat this
                // check.
                if (this.isFinishing()) {
                    return false;
                }
                // else, proceed
                DDUserProfile currentUserProfile = DDUserProfile.getCurrentUserProfile(this);
                // Routing order: phone verification comes first, but only when a phone number is
                // on record; activation comes next; otherwise the main screen opens.
                if ((!currentUserProfile.isPhoneVerified()) && currentUserProfile.user.mobilePhone != null){
                    Intent phoneVerificationIntent = new Intent();
                    phoneVerificationIntent.setClass(UserSignUpActivity4.this, PhoneVerificationActivity.class);
                    startActivity(phoneVerificationIntent);
                    // Finishing is delayed by 500 ms so that the next activity is started before
                    // this one closes.
                    mHandler.postDelayed(this::finishFromPhoneVerification, 500);
                } else if (!currentUserProfile.isActivated()){
                    Intent welcomeIntent = new Intent();
                    welcomeIntent.setClass(UserSignUpActivity4.this, ActivationActivity.class);
                    startActivity(welcomeIntent);
                    mHandler.postDelayed(this::finishFromWelcome, 500);
                } else {
                    Intent mainIntent = new Intent();
                    mainIntent.setClass(UserSignUpActivity4.this, MainActivity.class);
                    startActivity(mainIntent);
                    mHandler.postDelayed(this::finishFromMain, 500);

                }
                break;
            case MSG_WRONG_CREDENTIALS:
                if (this.isFinishing()) {
                    break;
                }
                DDUtils.showAlertDialog(UserSignUpActivity4.this,
                        getString(R.string.failed_to_login_error_message),
                        getString(R.string.wrong_username_or_password_error));
                break;
            case MSG_NETWORK_ERROR:
                if (this.isFinishing()) {
                    Log.i(TAG, "logging");
                    break;
                }
                DDUtils.showAlertDialog(UserSignUpActivity4.this,
                        getString(R.string.failed_to_login_error_message),
                        getString(R.string.network_error_message));
                break;
            default:
                break;
        }
        // Always returns false, whichever message code was handled.
        return false;
    }

    @Override
    public String getScreenName() {
        return SCREEN_NAME_PASSWORD;
    }

    /**
     * Posted with a delay from handleMessage; finishFromWelcome and finishFromMain do the same for
     * the other two routes.
     */
    final void finishFromPhoneVerification() {
        this.finish();
    }

    final void finishFromWelcome() {
        this.finish();
    }

    final void finishFromMain() {
        this.finish();
    }

    /**
     * The clicked view is ignored; the parameter is there only so the method fits the button click
     * listener's signature.
     */
    static void dismissDialog(DDAlertDialog dialog, View view) {
        dialog.dismiss();
    }
}
