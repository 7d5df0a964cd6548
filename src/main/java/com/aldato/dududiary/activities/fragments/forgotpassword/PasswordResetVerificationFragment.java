/*
 * Verification step of phone-based password reset: shows the number passed in the "number"
 * argument, collects the entered code and asks the server to match it. The verify button is
 * enabled only while the code field is non-empty. A response without an "errors" key replaces this
 * screen with ResetPasswordFragment, passing on the number and the trimmed code as "token". A
 * network exception or an error response shows one of two fixed dialogs.
 */
package com.aldato.dududiary.activities.fragments.forgotpassword;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

public class PasswordResetVerificationFragment extends Fragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate; it stays null when the fragment is created without
     * arguments.
     */
    private String phone;

    private EditText codeInput;
    private TextView phoneText;
    private Button verifyButton;

    /**
     * Stored in a field so replaceWithFragment forwards the same trimmed code that the server
     * matched.
     */
    private String verificationCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            phone = getArguments().getString("number");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.login_fp_pn_verification, container, false);
        DDUtils.setupView(getActivity(), view);

        phoneText = (TextView) view.findViewById(R.id.textView_phone_verification);
        codeInput = (EditText) view.findViewById(R.id.editText_verification);
        verifyButton = (Button) view.findViewById(R.id.button_verification);
        verifyButton.setOnClickListener(this);

        // With a null phone this would display the prefix followed by the text null.
        phoneText.setText("+86 " + phone);

        // Sets the initial state; the watcher below reacts only to later edits.
        if (codeInput.getText().length() == 0) {
            verifyButton.setEnabled(false);
        }

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables the button, including only spaces, even though
                // onClick trims the code before sending.
                if (editable != null && editable.length() > 0) {
                    verifyButton.setEnabled(true);
                } else {
                    verifyButton.setEnabled(false);
                }

            }
        });
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle();
    }

    private void setActivityTitle() {
        // Called from onResume so the title is set again each time this fragment resumes.
        getActivity().setTitle("手机短信重置密码");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_verification) {

            verificationCode = codeInput.getText().toString().trim();

            final PasswordResetVerificationFragment thisInstance = this;
            ApiClient.matchPhoneToken(getActivity(), phone, verificationCode).setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // The response can arrive after detach; without this check the transaction and
                    // dialogs would have no activity to use.
                    if (getActivity() == null) {
                        return;
                    }
                    if (e == null) {
                        // A reply can complete without an exception yet carry an errors key; that
                        // case gets the e == null dialog rather than the network-failure one.
                        if (result.get("errors") == null) {
                            ResetPasswordFragment resetFragment = new ResetPasswordFragment();
                            thisInstance.replaceWithFragment(resetFragment, phone);
                        } else {
                            showErrorDialog(e, result);
                        }
                    } else {
                        showErrorDialog(e, result);
                    }
                }
            });
        }
    }

    private void replaceWithFragment(Fragment to, String number) {
        Bundle args = new Bundle();
        args.putString("number", number);
        args.putString("token", verificationCode);
        to.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.f_enter, R.anim.f_exit, R.anim.f_pop_enter, R.anim.f_pop_exit);
        // Replaces whatever occupies the activity's root content view; addToBackStack lets Back
        // return to this verification step.
        transaction.replace(android.R.id.content, to);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void showErrorDialog(Exception e, JsonObject result) {
        // e == null means the server answered with errors, so a different fixed message is shown
        // than for an exception.
        if (e == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("发送失败");
            builder.setMessage("验证码错误, 请重试");
            builder.setPositiveButton("确定", null);
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("发送失败");
            builder.setMessage("网络错误, 请重试");
            builder.setPositiveButton("确定", null);
            builder.show();
        }
    }
}
