/*
 * Screen where a user enters a mobile number to start signup. It reads the user type, name and
 * avatar URI from its launching intent, and pre-fills the field from the SIM's line number when
 * that can be parsed. On the menu's next button it validates the length, asks for confirmation,
 * posts the number and hands the reply to SendSmsCodeCallback. That callback reads signupUserType,
 * userName, userAvatarUri and handler, so these fields are package-private. A broadcast receiver
 * registered in onCreate and removed in onDestroy closes the screen once an account is created.
 */
package com.aldato.dududiary.activities.signup;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDAlertDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SignupCellphoneNum extends DDActionBarActivity {

    private static final String TAG = "SignupCellphoneNum";
    private static final String PAGE_NAME = "用户注册-手机号";

    @Bind(R.id.error_tv) TextView mErrorTv;

    private EditText cellphoneEdit;
    private View loadingSpinnerWrapper;
    private AccountCreatedReceiver accountCreatedReceiver = new AccountCreatedReceiver();
    /**
     * False unless the launching intent carries the user-type extra; the SMS callback passes it on
     * to the next screen.
     */
    boolean signupUserType;
    private TextView userAgreementView;
    /**
     * Created in onCreate on the main thread; the SMS callback posts this screen's delayed finish
     * to it.
     */
    Handler handler;

    /**
     * May be null when the launching intent lacks these extras; copied as-is into the next
     * screen's intent.
     */
    String userName;
    String userAvatarUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_cellphonenum);
        ButterKnife.bind(this);

        cellphoneEdit = (EditText) findViewById(R.id.cellphone_num_et);
        userAgreementView = (TextView)findViewById(R.id.user_agreement);

        userAgreementView.setOnClickListener(
                this::openUserAgreement);
        loadingSpinnerWrapper = findViewById(R.id.loading_spinner_wrapper);
        loadingSpinnerWrapper.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        if (intent.hasExtra("extras_signup_user_type")) {
            signupUserType = intent.getBooleanExtra("extras_signup_user_type", false);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aldato.dududiary.action_user_account_created");
        // Must be matched by the unregisterReceiver call in onDestroy, or the receiver stays
        // registered after the activity is gone.
        registerReceiver(accountCreatedReceiver, filter);
        userName = intent.getStringExtra("extras_signup_user_name");
        userAvatarUri =intent.getStringExtra("extras_signup_user_avatar_uristring");

        DDUtils.focusAndShowKeyboard(this, cellphoneEdit);

        cellphoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the error as soon as any character is present and shows the empty-input
                // message when the field is cleared; the length is not checked here.
                if (s.toString().length() > 0) {
                    mErrorTv.setVisibility(TextView.INVISIBLE);
                } else {
                    mErrorTv.setText("您还未输入手机号");
                    mErrorTv.setVisibility(TextView.VISIBLE);
                }
            }
        });
        handler = new Handler();

        //手机号填入功能
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // May return null, in which case the field stays empty.
        String number = telephonyManager.getLine1Number();
        if(number!=null) {
            Locale locale = Locale.getDefault();
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // The device locale's country serves as the default region for numbers without a
                // country prefix. For example, +8613800000000 parses to the national number
                // 13800000000, which is written into the field with the cursor placed after its 11
                // digits.
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, locale.getCountry());
                cellphoneEdit.setText(phoneNumber.getNationalNumber() + "");
                cellphoneEdit.setSelection((phoneNumber.getNationalNumber() + "").length());
            } catch (NumberParseException e) {
                // An unparseable number is only logged; the field is left as it was.
                e.printStackTrace();
            }
        }
    }

    void openUserAgreement(View v) {
        Intent intent = new Intent();
        intent.setClass(this, DDWebViewActivity.class);

        intent.putExtra("extras_key_web_url", "http://www.signup-host.example/term_of_service");
        intent.putExtra("extras_key_title", getString(R.string.title_activity_term_of_service));
        intent.putExtra("extras_key_popup", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(accountCreatedReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once: a confirmation prompt appears, and only its positive button
        // runs exitSignup.
        DDAlertDialog confirmPrompt = new DDAlertDialog(this);
        confirmPrompt.setTitle("是否退出注册流程，直接返回到登录页面?");
        confirmPrompt.setPositiveButton("确定", this::exitSignup);
        confirmPrompt.setNegativeButton("取消", v -> dismissPrompt(confirmPrompt, v));
        confirmPrompt.show();
    }

    void exitSignup(View v) {
        // Runs the default Back handling that this class's override suppresses, followed by an
        // explicit finish.
        super.onBackPressed();
        finish();
    }

    static void dismissPrompt(DDAlertDialog confirmPrompt, View view) {
        confirmPrompt.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_signup_activity, menu);
        menu.findItem(R.id.signup_next_btn).setEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.signup_next_btn) {
            // Validation uses the trimmed text, so surrounding spaces are ignored but inner ones
            // count: "138 0000 0000" has length 13 and is rejected. Only exactly 11 characters
            // pass, and the characters are not checked to be digits.
            int len = cellphoneEdit.getText().toString().trim().length();
            if (len == 0) {
                mErrorTv.setText("您还未输入手机号");
                mErrorTv.setVisibility(TextView.VISIBLE);
            } else if (len > 0 && len != 11){
                mErrorTv.setText("请输入正确的手机号码");
                mErrorTv.setVisibility(TextView.VISIBLE);
            } else {
                DDAlertDialog confirmPrompt = new DDAlertDialog(this);
                confirmPrompt.setTitle(getString(R.string.confirm_cellphone_num_text));
                confirmPrompt.setMessage(getString(R.string.send_verification_sms_text) + cellphoneEdit.getText().toString());
                confirmPrompt.setPositiveButton("好", v -> sendVerificationSms(confirmPrompt, v));
                confirmPrompt.setNegativeButton("取消", v -> dismissAlert(confirmPrompt, v));
                confirmPrompt.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    final void sendVerificationSms(DDAlertDialog confirmPrompt, View view) {
        confirmPrompt.dismiss();
        // Trimmed the same way as in the validation; this value is both posted and handed to the
        // callback for the next screen.
        String phoneNumber = cellphoneEdit.getText().toString().trim();
        final ProgressDialog dialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the request is in flight;
        // SendSmsCodeCallback dismisses it on both success and failure.
        dialog.setCancelable(false);
        dialog.show();

        Map<String, String> postBody = new HashMap<>();
        // The request body holds just this one field.
        postBody.put("mobile_phone", phoneNumber);

        ApiClient.getService(this).sendSmsCode(postBody,
                new SendSmsCodeCallback(this, dialog, phoneNumber));
    }

    // Closes this screen once the account has been created further along the signup flow.
    private class AccountCreatedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    static void dismissAlert(DDAlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    @Override
    public String getPageName() { return PAGE_NAME; }
}
