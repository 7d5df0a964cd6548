/*
 * Runs the email route of password reset. The button is enabled only while the field has text. A
 * tap trims and validates the address, then calls ApiClient.requestPasswordReset behind a
 * non-cancelable progress dialog. The reply's HTTP code chooses the outcome: 200 shows a toast and
 * finishes the activity, 404 reports the email as not registered, any other code reports an
 * unknown server error, and an exception reports a network error.
 */
package com.aldato.dududiary.activities.fragments.forgotpassword;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.aldato.dududiary.R;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

public class EmailResetFragment extends Fragment implements View.OnClickListener {

    private EditText emailInput;
    private TextView descriptionView;
    private Button resetButton;

    /**
     * Holds the trimmed address from the latest submit.
     */
    private String email;

    public static EmailResetFragment newInstance() {
        EmailResetFragment fragment = new EmailResetFragment();
        return fragment;
    }

    public EmailResetFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.login_fp_email_reset, container, false);

        DDUtils.setupView(getActivity(), rootView);
        emailInput = (EditText) rootView.findViewById(R.id.editText_emailAddress);
        descriptionView = (TextView) rootView.findViewById(R.id.textView_verify_description);
        resetButton = (Button) rootView.findViewById(R.id.button_email_reset_password);
        resetButton.setOnClickListener(this);

        emailInput.setHint("您的邮箱地址");
        emailInput.setTextColor(getResources().getColor(R.color.black));
        emailInput.setHintTextColor(getResources().getColor(R.color.gray));
        descriptionView.setText("请输入邮箱地址，然后进入邮箱重置嘟嘟养成记密码");
        resetButton.setText("完成");

        // Starts disabled when the field is empty; after that the watcher keeps the button in
        // sync.
        if (emailInput.getText().length() == 0) {
            resetButton.setEnabled(false);
        }

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button, even whitespace only. onClick trims the
                // text, so isValidEmail then rejects such input.
                if ((s != null) && (s.length() > 0)) {
                    resetButton.setEnabled(true);
                } else {
                    resetButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onResume() {
        super.onResume();

        updateTitle();
    }

    private void updateTitle() {
        // Set on every resume, so the title is restored when the fragment comes back to the front.
        getActivity().setTitle("邮箱找回密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_email_reset_password:
                // Trimmed before validation and sending, so surrounding spaces never reach the
                // server.
                email = emailInput.getText().toString().trim();

                if (!DDUtils.isValidEmail(email)) {
                    DDUtils.showErrorDialog(getActivity(), R.string.error_invalid_email_format);
                    return;
                }

                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getActivity().getString(R.string.saving));
                // Not cancelable, so the user cannot submit again while a request is pending.
                progressDialog.setCancelable(false);
                progressDialog.show();

                ApiClient.requestPasswordReset(getActivity(), email).setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        // If the fragment was detached before the reply arrived, it returns before
                        // touching the dialog or the activity.
                        if (getActivity() == null) {
                            return;
                        }
                        progressDialog.dismiss();

                        if (e == null) {
                            // Only the status code is read; the JSON body is ignored.
                            switch (result.getHeaders().code()) {
                                case 200:
                                    Toast.makeText(getActivity(), "请进入邮箱完成密码重置", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                    break;
                                case 404:
                                    DDUtils.showErrorDialog(getActivity(), R.string.error_email_not_registered);
                                    break;

                                default:
                                    DDUtils.showErrorDialog(getActivity(), R.string.server_error_unknown);
                                    break;
                            }
                        } else {
                            // Any exception from the request, with no response to inspect, is
                            // treated as a network error.
                            DDUtils.showErrorDialog(getActivity(), R.string.error_network_error);
                        }

                    }

                });
                break;
            default:
                break;
        }

    }

}
