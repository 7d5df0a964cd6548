/*
 * Shows the current user's stored mobile number and lets the user either request a verification
 * token for it or report that it is wrong. onAttach casts the host to PhoneVerificationListener
 * and loads the profile that supplies phoneNumber for display and both server calls. The token
 * request uses a Retrofit callback: success hands the number to the listener, and failure chooses
 * an error dialog from the HTTP status and the server's error code. Reporting opens an input
 * dialog and validates the entry; valid input is sent alongside the stored number, and invalid
 * input shows an error whose OK reopens the input dialog.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.fragments.BaseAnalyticsFragment;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.EditTextDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment to let user to enter phone verification code
 */
public class ActivationPhoneVerificationFragment extends BaseAnalyticsFragment {
    private static final String TAG = "ActivationPhoneVerificationFragment";

    /**
     * Set in onAttach and cleared in onDetach; network callbacks check it for null because
     * responses can arrive after detach.
     */
    private PhoneVerificationListener listener;
    private DDUserProfile userProfile;

    @Bind(R.id.phone_number_txt) TextView mPhoneNumberView;
    @Bind(R.id.report_wrong_phone_btn) Button mReportWrongPhoneBtn;
    @Bind(R.id.verify_phone_btn) Button mVerifyPhoneBtn;

    /**
     * Filled in onAttach, which runs before onCreateView, so it is already set when onViewCreated
     * displays it.
     */
    private String phoneNumber;

    public ActivationPhoneVerificationFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_activation_phone_verification, container, false);
        // Populates the @Bind fields, which onViewCreated relies on to show the number.
        ButterKnife.bind(this, view);
        DDUtils.setupView(getActivity(), view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPhoneNumberView.setText(phoneNumber);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time rather than
            // at the first callback.
            listener = (PhoneVerificationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // userProfile.user is dereferenced directly, so a current profile with a user must exist
        // when the fragment attaches.
        userProfile = DDUserProfile.getCurrentUserProfile(activity);
        phoneNumber = userProfile.user.mobilePhone;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @OnClick(R.id.verify_phone_btn)
    public void verifyPhoneBtn() {
        // Cancelable only hides the spinner; the request keeps running and its callback still
        // fires.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.show();
        ApiClient.getService(getActivity()).sendPhoneVerificationToken(userProfile.user.remoteId,
                phoneNumber, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject result, Response response) {
                        progressDialog.dismiss();
                        // After detach the listener is null, so a late success is dropped
                        // silently.
                        if (listener != null) {
                            listener.onPhoneNumberVerified(phoneNumber);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressDialog.dismiss();
                        int status = ApiClient.getHttpStatus(error);
                        // Only a 400 is inspected for an application error code; any other status
                        // goes straight to the generic load-failed message.
                        if (status == 400) {
                            // Dialogs need a live activity, so a failure arriving after detach is
                            // ignored.
                            if (getActivity() == null) {
                                return;
                            }
                            int code = ApiClient.getErrorCode(error);
                            // For example, a 400 carrying PHONE_OCCUPIED_CODE shows the
                            // already-registered message, 191 shows the too-frequent message, and
                            // any other code shows the generic error.
                            switch (code) {
                                case 191:
                                    DDUtils.showResourceDialog(getActivity(), R.string.error,
                                            R.string.error_token_send_too_frequently);
                                    break;
                                case ApiClient.PHONE_OCCUPIED_CODE:
                                    DDUtils.showResourceDialog(getActivity(), R.string.error,
                                            R.string.error_phone_number_registered);
                                    break;
                                default:
                                    DDUtils.showLoadFailedError((Context) getActivity());
                            }

                        } else {
                            if (getActivity() != null) {
                                DDUtils.showLoadFailedError((Context) getActivity());
                            }
                        }
                    }
                });
    }

    @OnClick(R.id.report_wrong_phone_btn)
    public void showReportPhoneNumberAlert() {

        // The positive lambda captures dialog so onReportPhoneNumber can read the typed text;
        // cancel does nothing further.
        final EditTextDialog dialog = EditTextDialog.create(getActivity());

        dialog.setTitleRes(R.string.input_your_phone)
                .setPositiveButton(android.R.string.ok,
                        (dialogInterface, which) -> onReportPhoneNumber(dialog, dialogInterface, which))
                .setNegativeButton(android.R.string.cancel,
                        ActivationPhoneVerificationFragment::doNothing)
                .show();
    }

    final void onReportPhoneNumber(EditTextDialog dialog,
                                   DialogInterface dialogInterface, int which) {
        String phone = dialog.getText();

        // On valid input both the stored number and the newly typed one are sent, and the outcome
        // is handled by onPhoneReportResult.
        if (DDUtils.isValidPhoneNumber(phone)) {
            ApiClient.reportWrongPhoneNumber(getActivity(),
                    phoneNumber, phone).setCallback(
                    this::onPhoneReportResult);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.error)
                    .setMessage(R.string.error_invalid_phone_format)
                    .setPositiveButton(android.R.string.ok,
                            this::retryReportAlert);
            builder.show();
        }
    }

    /**
     * Only failures reach the listener; a successful report produces no callback, and a failure
     * after detach is dropped.
     */
    final void onPhoneReportResult(Exception e, JsonObject result) {
        if (e != null && listener != null) {
            listener.onPhoneReportFailed();
        }
    }

    final void retryReportAlert(DialogInterface dialog, int which) {
        showReportPhoneNumberAlert();
    }

    /**
     * No-op cancel handler, written as a method so it can be passed as a method reference.
     */
    static void doNothing(DialogInterface dialog, int which) {
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface PhoneVerificationListener {
        /**
         * Invoked when reporting a corrected phone number fails.
         */
        public void onPhoneReportFailed();

        /**
         * Invoked once the server accepts the request to send a verification token to the stored
         * number, passing that number.
         */
        public void onPhoneNumberVerified(String phoneNumber);
    }


}
