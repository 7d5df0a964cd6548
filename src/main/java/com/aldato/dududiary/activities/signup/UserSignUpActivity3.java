/*
 * Checks the code sent to the phone number passed in from UserSignUpActivity2; a verified code
 * returns a security code that is forwarded with the other sign-up extras to UserSignUpActivity4.
 * onCreate starts a 60-second AttemptTask that keeps the resend button disabled and counting down,
 * then restores the resend and voice-call options. A resend restarts that countdown only after the
 * server accepts it, and the voice-call link requests a spoken code behind a fading loading
 * overlay. onDestroy cancels the timer and clears the shared handler so no countdown or delayed
 * reset runs after the screen is gone.
 */
package com.aldato.dududiary.activities.signup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDAlertDialog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserSignUpActivity3 extends DDActionBarActivity {
    private static final String TAG = "UserSignupActivity3";
    private static final String PAGE_NAME = "用户注册-验证码";

    /**
     * Package-visible fields hold the values read from the intent and are forwarded to the next
     * step.
     */
    boolean isTeacher;
    String phoneNumber;
    String userName;
    /**
     * Filled from the verify response and forwarded as the security-code extra.
     */
    String securityCode;

    @Bind(R.id.phone_verification_et)
    EditText mPhoneVerificationEditText;
    @Bind(R.id.error_tv)
    TextView mErrorTv;

    private TextView codeSentText;
    private TextView notReceivedText;
    private TextView notReceivedGrayText;
    private Button resendButton;
    private View loadingSpinnerWrapper;
    /**
     * The last code submitted from the menu; only its length is checked locally.
     */
    private String verificationCode;

    String avatarUri;
    /**
     * Replaced by each successful resend; onDestroy cancels the instance held here.
     */
    private AttemptTask countDownTimer;
    /**
     * Shared with AttemptTask so onDestroy can drop a pending resetResendState post in one call.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_signup_activity03);
        // Fills mPhoneVerificationEditText and mErrorTv through the generated ViewBinder; the
        // keyboard focus and text watcher below need them set.
        ButterKnife.bind(this);

        codeSentText = (TextView)findViewById(R.id.code_sent_text);
        resendButton = (Button)findViewById(R.id.phone_verification_btn);

        notReceivedText = (TextView)findViewById(R.id.code_not_received_text);
        notReceivedGrayText = (TextView)findViewById(R.id.code_not_received_gray_text);
        loadingSpinnerWrapper = findViewById(R.id.loading_spinner_wrapper);
        // Hidden at start; showLoading and hideLoading fade it in and out.
        loadingSpinnerWrapper.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();

        if (intent.hasExtra("extras_signup_user_type")) {
            // the previous step passes a UserType; a plain boolean is accepted as well
            Object userType = intent.getSerializableExtra("extras_signup_user_type");
            isTeacher = userType == UserSignUpActivity1.UserType.TEACHER || Boolean.TRUE.equals(userType);
        } else {
            isTeacher = false;
        }

        phoneNumber = intent.getStringExtra("extras_signup_user_phone");
        userName = intent.getStringExtra("extras_signup_user_name");
        avatarUri = intent.getStringExtra("extras_signup_user_avatar_uristring");

        setTitle(getString(R.string.enter_verification_code_title));
        // The phone number is appended on a new line after the fixed message.
        codeSentText.setText("我们已发送数字验证码短信到您的号码:\n" + phoneNumber);

        // 60 * 1000 ms with a 1000 ms tick: the button counts down about once per second before
        // resend is offered.
        countDownTimer = new AttemptTask(60 * 1000, 1000);
        countDownTimer.start();

        DDUtils.focusAndShowKeyboard(this, mPhoneVerificationEditText);

        mPhoneVerificationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows the missing-code message; any text hides the error,
                // including an earlier wrong-code message.
                if (mPhoneVerificationEditText.length() > 0) {
                    mErrorTv.setVisibility(View.INVISIBLE);
                } else {
                    mErrorTv.setText("您还未填写验证码");
                    mErrorTv.setVisibility(View.VISIBLE);
                }
            }
        });


        // Method references route clicks to the request helpers; the voice-call request uses the
        // phone number from the intent.
        resendButton.setOnClickListener(this::resendCodeClicked);
        notReceivedText.setOnClickListener(this::voiceCodeClicked);

    }


    void resendCodeClicked(View view) {
        requestSmsCode();
    }

    void voiceCodeClicked(View view) {
        requestVoiceCode(phoneNumber);
    }

    private void showLoading() {
        // Alpha is reset to 0 before the view becomes visible so it fades in, and clearing the
        // listener stops an earlier hideLoading end callback from hiding it again.
        loadingSpinnerWrapper.setAlpha(0f);
        loadingSpinnerWrapper.setVisibility(View.VISIBLE);
        loadingSpinnerWrapper.animate().setListener(null).alpha(1f);
    }

    void hideLoading() {
        // Visibility switches to INVISIBLE only when the fade ends, so the overlay disappears once
        // it is transparent.
        loadingSpinnerWrapper.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                loadingSpinnerWrapper.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once: the dialog asks first, and only the positive button calls
        // backClicked.
        DDAlertDialog dialog = new DDAlertDialog(this);
        dialog.setTitle("是否退出注册流程，直接返回到登录页面?");
        dialog.setPositiveButton("确定", this::backClicked);
        dialog.setNegativeButton("取消", view -> dismissExitDialog(dialog, view));
        dialog.show();
    }

    /**
     * Each instance runs once; onTick drives the countdown label and onFinish schedules the reset
     * through the activity's handler.
     */
    class AttemptTask extends CountDownTimer {
        public AttemptTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            // The reset runs 500 ms later through the shared handler, which onDestroy clears.
            handler.postDelayed(this::resetResendState, 500);
        }

        /**
         * Restores the resend label, enables the button and shows the not-received tip with the
         * voice-call link.
         */
        void resetResendState() {
            notReceivedGrayText.setText(R.string.verifcation_not_receive_sms_code_tips);
            notReceivedText.setText(R.string.verification_voice_call);

            resendButton.setText(getString(R.string.resend_verification_code));
            resendButton.setEnabled(true);
        }

        public void onTick(long millisUntilFinished) {
            resendButton.setEnabled(false);
            // Integer division truncates: with 42,700 ms left the label shows 42.
            resendButton.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }

    void backClicked(View view) {
        // super.onBackPressed runs the normal back behaviour without this class's confirmation
        // override, and finish closes the activity.
        super.onBackPressed();
        finish();
    }

    /**
     * Closes the confirmation dialog and keeps the user on this screen.
     */
    static void dismissExitDialog(DDAlertDialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * Sends the same mobile_phone parameter as the phone-number step.
     */
    private void requestSmsCode() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_phone", phoneNumber);
        ApiClient.getService(UserSignUpActivity3.this).sendSmsToken(params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // A fresh 60-second timer replaces the field on success, so the countdown restarts
                // only after the server accepts the request.
                countDownTimer = new AttemptTask(60 * 1000, 1000);
                countDownTimer.start();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the button is re-enabled with its resend label so the user can try
                // again.
                resendButton.setEnabled(true);
                resendButton.setText(getString(R.string.resend_verification_code));

                // Same error mapping as the phone-number step, except that a non-400 status also
                // shows the retry-later message.
                if (ApiClient.getHttpStatus(error) == HttpURLConnection.HTTP_BAD_REQUEST) {
                    switch (ApiClient.getErrorCode(error)) {
                        case ApiClient.PHONE_OCCUPIED_CODE: // error_phone_occupied
                            DDUtils.showResourceDialog(UserSignUpActivity3.this, R.string.error_failed_to_send_sms_token,
                                    R.string.error_phone_number_registered);
                            break;

                        case 52: // error_email_occupied;
                            DDUtils.showResourceDialog(UserSignUpActivity3.this, R.string.error_failed_to_send_sms_token,
                                    R.string.error_email_occupied);
                            break;

                        case 191: // error_send_token_fail_too_quickly:
                            DDUtils.showResourceDialog(UserSignUpActivity3.this, R.string.error_failed_to_send_sms_token,
                                    R.string.error_token_send_too_frequently);
                            break;

                        default:
                            DDUtils.showResourceDialog(UserSignUpActivity3.this, R.string.error_failed_to_send_sms_token,
                                    R.string.error_retry_later);
                    }
                } else {
                    DDUtils.showResourceDialog(UserSignUpActivity3.this, R.string.error_failed_to_send_sms_token,
                            R.string.error_retry_later);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_signup_activity, menu);
        // Next is always enabled here; the code is checked when it is tapped.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.signup_next_btn) {

            // Empty and wrong-length input are caught locally, and only a 6-character code reaches
            // the server; for example, 12345 shows the wrong-code message without a request.
            verificationCode = mPhoneVerificationEditText.getText().toString();
            if (verificationCode.length() == 0) {
                mErrorTv.setText("您还未填写验证码");
                mErrorTv.setVisibility(View.VISIBLE);
            } else if ((verificationCode.length() > 0) && (verificationCode.length() != 6)) {
                mErrorTv.setText("验证码错误");
                mErrorTv.setVisibility(View.VISIBLE);
            } else {
                verifyCode(phoneNumber, verificationCode);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void verifyCode(String phoneNumber, String token) {
        // The overlay is shown before the request and hidden in both callbacks.
        showLoading();

        ApiClient.getService(this).verifySmsToken(phoneNumber, token, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                hideLoading();

                // Only a 200 status counts as verified. The body must contain security_code, since
                // JsonObject.get returns null for a missing member and getAsString would then
                // throw.
                if (response.getStatus() == 200) {
                    securityCode = jsonObject.get("security_code").getAsString();

                    Intent intent = new Intent();
                    intent.setClass(UserSignUpActivity3.this, UserSignUpActivity4.class);

                    // The user type is forwarded as a boolean here, not as the UserType enum.
                    if (isTeacher) {
                        intent.putExtra("extras_signup_user_type", true);
                    } else {
                        intent.putExtra("extras_signup_user_type", false);
                    }

                    intent.putExtra("extras_signup_user_name", userName);
                    intent.putExtra("extras_signup_user_phone", phoneNumber);
                    intent.putExtra("extras_signup_user_avatar_uristring", avatarUri);
                    intent.putExtra("extras_signup_security_code", securityCode);

                    startActivity(intent);
                    overridePendingTransition(R.anim.f_enter, R.anim.hold);

                    // Closes this screen 500 ms after the next one is started, removing it from
                    // the back stack. It uses a new Handler, so onDestroy's clearing of the shared
                    // handler does not cancel it.
                    new Handler().postDelayed(this::finishActivity, 500);
                } else {
                    mErrorTv.setText("验证码错误");
                    mErrorTv.setVisibility(View.VISIBLE);
                }

            }

            // Declared on the anonymous callback so the method reference above can reach it.
            final void finishActivity() {
                UserSignUpActivity3.this.finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // Any failure, whatever its cause, is shown as a wrong code.
                hideLoading();

                mErrorTv.setText("验证码错误");
                mErrorTv.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * The parameter hides the field but receives the same value from voiceCodeClicked.
     */
    private void requestVoiceCode(String phoneNumber) {
        showLoading();

        ApiClient.getService(this).sendVoiceToken(phoneNumber, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                hideLoading();

                // On a 200 the tip and link text change to show that a call is in progress; other
                // statuses and failures show a toast.
                if (response.getStatus() == 200) {
                    notReceivedGrayText.setText("电话拨打中...请留意以下来电: ");
                    notReceivedText.setText("000-0000xxxx");
                } else {
                    DDUtils.showRedToast(UserSignUpActivity3.this,
                            getString(R.string.voice_verification_code_failed_message));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                DDUtils.showRedToast(UserSignUpActivity3.this,
                        getString(R.string.voice_verification_code_failed_message));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // cancel stops pending ticks and also keeps onFinish from running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Passing null removes every pending callback on the shared handler, including a
        // resetResendState posted by onFinish.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }
}
