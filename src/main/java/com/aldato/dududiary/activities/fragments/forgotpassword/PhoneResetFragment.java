/*
 * Runs the SMS route of password reset. The button is enabled only while the phone field has text.
 * A tap validates the number and posts it as "mobile_phone" through the Retrofit service behind a
 * non-cancelable dialog. Success swaps the activity content for PasswordResetVerificationFragment,
 * with the number under "number" and the step on the back stack. Failure maps the HTTP status, and
 * for 400 also the API error code, to a dialog.
 */
package com.aldato.dududiary.activities.fragments.forgotpassword;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.aldato.dududiary.R;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDPreferenceItem;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PhoneResetFragment extends Fragment implements View.OnClickListener {

    private EditText phoneInput;
    private Button nextButton;
    private TextView areaCodeView;
    private DDPreferenceItem nationalItem;

    public static PhoneResetFragment newInstance() {
        PhoneResetFragment fragment = new PhoneResetFragment();
        return fragment;
    }

    public PhoneResetFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.login_fp_input_pn, container, false);

        DDUtils.setupView(getActivity(), rootView);
        areaCodeView = (TextView) rootView.findViewById(R.id.textView_area_code);
        phoneInput = (EditText) rootView.findViewById(R.id.editText_phone_number);
        nationalItem = (DDPreferenceItem)rootView.findViewById(R.id.national);
        nextButton = (Button) rootView.findViewById(R.id.button_next_step_fp);

        phoneInput.setHintTextColor(getResources().getColor(R.color.gray));
        nextButton.setOnClickListener(this);

        // Starts disabled; the watcher below enables it once any text is typed.
        if (phoneInput.getText().length() == 0) {
            nextButton.setEnabled(false);
        }

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Enabling depends only on length; format is checked in onClick by
                // isValidPhoneNumber.
                if ((s != null) && (s.length() > 0)) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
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
    public void onResume() {
        super.onResume();

        updateTitle();
    }

    private void updateTitle() {
        getActivity().setTitle("手机短信重置密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_next_step_fp:
                final String phone = phoneInput.getText().toString().trim();

                // Trimmed text is validated. An invalid number stops here, before any dialog or
                // request.
                if (!DDUtils.isValidPhoneNumber(phone)) {
                    DDUtils.showErrorDialog(getActivity(), R.string.error_invalid_phone_format);
                    return;
                }

                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getActivity().getString(R.string.saving));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The server expects the number under the "mobile_phone" key.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_phone", phone);
                ApiClient.getService(getActivity()).sendResetSmsToken(params, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        // The untyped Callback hands over the body as an Object, cast here to
                        // JsonObject. onSuccess is a plain helper, not an override.
                        onSuccess((JsonObject) o, response);
                    }

                    public void onSuccess(JsonObject json, Response response) {
                        PasswordResetVerificationFragment fragment =
                                new PasswordResetVerificationFragment();
                        // The transaction runs only while attached; the dialog is dismissed either
                        // way.
                        if (getActivity() != null) {
                            replaceWithFragment(fragment, phone);
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressDialog.dismiss();
                        Activity activity = getActivity();

                        if (activity != null) {
                            // Example: status 400 with error code 191 shows the
                            // send-too-frequently dialog, while 400 with any other code shows a
                            // network error. Status 404 means the number is not registered, and
                            // any other status is an unknown server error.
                            int status = ApiClient.getHttpStatus(error);

                            if (status == 400) {
                                switch (ApiClient.getErrorCode(error)) {
                                    case 191:
                                        DDUtils.showResourceDialog(
                                                getActivity(),
                                                R.string.error_failed_to_send_sms_token,
                                                R.string.error_token_send_too_frequently);
                                        break;

                                    default:
                                        DDUtils.showErrorDialog(getActivity(), R.string.error_network_error);
                                }
                            } else if (status == 404) {
                                DDUtils.showErrorDialog(getActivity(), R.string.error_phone_not_registered);
                            } else {
                                DDUtils.showErrorDialog(getActivity(), R.string.server_error_unknown);
                            }
                        }
                    }

                });
                break;
            default:
                break;
        }
    }

    /**
     * Passes the number under "number", the same key ResetPasswordFragment reads in onCreate.
     */
    private void replaceWithFragment(Fragment fragment, String phoneNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("number", phoneNumber);
        fragment.setArguments(bundle);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Separate enter, exit, pop-enter and pop-exit animations, so going back plays the reverse
        // transition.
        transaction.setCustomAnimations(R.anim.f_enter, R.anim.f_exit,
                R.anim.f_pop_enter, R.anim.f_pop_exit);
        // Replaces the whole activity content area rather than a container inside this fragment.
        transaction.replace(android.R.id.content, fragment);
        // Adding to the back stack lets Back return to the phone entry with its view state.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
