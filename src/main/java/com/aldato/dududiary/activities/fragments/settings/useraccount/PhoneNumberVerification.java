/*
 * Verifies the phone number passed to newInstance by sending the code the user types to the
 * server. A success sets the profile's phone and verified flag, saves the profile and tells the
 * host activity through PhoneVerificationCallback. onAttach throws unless a current profile exists
 * and the activity implements the callback.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Phone number verification fragment.
 *
 * Use the {@link PhoneNumberVerification#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class PhoneNumberVerification extends Fragment {
  private static final String TAG = "PhoneNumberVerification";
  private DDUserProfile userProfile;
  private PhoneVerificationCallback callback;

  @Bind(R.id.textView_phone_number) TextView mPhoneNumberTextView;
  @Bind(R.id.editText_verification) EditText mVerificationCodeEditText;
  @Bind(R.id.button_verification) Button mSubmitBtn;

  // arguments
  private static final String ARG_NUMBER = "number";
  private String phoneNumber;


  /**
   * The host activity implements this; onPhoneVerified runs only after a verified result has been
   * saved.
   */
  public interface PhoneVerificationCallback {
    void onPhoneVerified();
  }

  /**
   * The number is kept in the arguments Bundle, so onCreate reads it back even when the system
   * recreates the fragment.
   */
  public static PhoneNumberVerification newInstance(String phoneNumber) {
    PhoneNumberVerification fragment = new PhoneNumberVerification();
    Bundle args = new Bundle();
    args.putString(ARG_NUMBER, phoneNumber);
    fragment.setArguments(args);
    return fragment;
  }

  public PhoneNumberVerification() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      phoneNumber = getArguments().getString(ARG_NUMBER);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.fragment_phone_number_verification,
        container, false);
    ButterKnife.bind(this, rootView);
    mVerificationCodeEditText.requestFocus();
    // The button starts disabled and afterTextChanged enables it once the input has text.
    mSubmitBtn.setEnabled(false);
    // The +86 prefix is only shown; phoneNumber itself is saved without it.
    mPhoneNumberTextView.setText("+86 " + phoneNumber);
    return rootView;
  }

  @OnTextChanged(value = R.id.editText_verification, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  public void afterTextChanged() {
    // Whitespace counts as text here: typing "  " enables the button, yet verifyUserPhoneNumber
    // sends "" after trimming.
    if (TextUtils.isEmpty(mVerificationCodeEditText.getText())) {
      mSubmitBtn.setEnabled(false);
    } else {
      mSubmitBtn.setEnabled(true);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    userProfile = DDUserProfile.getCurrentUserProfile(activity);
    if (userProfile == null) {
      throw new RuntimeException(activity.toString()
          + " no current user profile");
    }

    if (!(activity instanceof PhoneVerificationCallback)) {
      throw new RuntimeException(activity.toString()
          + " should implement PhoneVerificationCallback");
    }

    callback = (PhoneVerificationCallback) activity;

  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void handleVerificationResult(JsonObject obj) {
    String errMsg = ApiClient.getErrorMessage(getActivity(), obj);
    // An empty error message from ApiClient.getErrorMessage means the server accepted the code.
    if (TextUtils.isEmpty(errMsg)) {// ok
      userProfile.user.mobilePhone = phoneNumber;
      userProfile.user.phoneVerified = true;
      DDUserProfile.saveUserProfile(getActivity(), userProfile);

      DDUtils.showGreenToast(getActivity(), R.string.phone_verification_succeed);

      callback.onPhoneVerified();

    } else {
      DDUtils.showRedToast(getActivity(), errMsg);
    }
  }

  @OnClick(R.id.button_verification)
  public void verifyUserPhoneNumber() {
    final ProgressDialog progressDialog = new ProgressDialog(getActivity());
    // A non-cancelable dialog blocks input until a callback dismisses it.
    progressDialog.setCancelable(false);
    progressDialog.show();

    String verificationCode = mVerificationCodeEditText.getText().toString().trim();
    // The activity is captured here so the success callback can still save the profile if the
    // fragment has detached by then.
    final Activity activity = getActivity();

    ApiClient.getService(getActivity())
             .verifyPhoneNumber(verificationCode, new Callback<JsonObject>() {
               @Override
               public void success(JsonObject object, Response response) {
                 progressDialog.dismiss();

                 // When detached, the profile is still updated and saved on success, but no toast
                 // or callback is shown.
                 if (getActivity() == null) {
                   if (TextUtils.isEmpty(ApiClient.getErrorMessage(activity, object))) {
                     userProfile.user.mobilePhone = phoneNumber;
                     userProfile.user.phoneVerified = true;
                     DDUserProfile.saveUserProfile(activity, userProfile);
                   }
                   return;
                 }
                 handleVerificationResult(object);
               }

               @Override
               public void failure(RetrofitError error) {
                 progressDialog.dismiss();

                 // After detaching, a network failure is dropped silently because there is no
                 // activity to host the error dialog.
                 if (getActivity() == null) {
                   return;
                 }
                 DDUtils.showErrorDialog(getActivity(), R.string.error_network_error);
               }
             });
  }
}
