/*
 * Collects a new phone number, checks its format, and asks the server to start changing the
 * account's phone to it. On success the trimmed number goes to the host activity through
 * InputPhoneNumberFragmentCallback, and the host decides the next step. onAttach needs the
 * activity to implement that interface and throws otherwise. A loading cover view stays visible
 * while the request is in flight. Failures with HTTP 400 are mapped by server error code to
 * specific dialogs.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDPreferenceItem;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InputPhoneNumberFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "InputPhoneNumberFragment";
    /**
     * The host activity, cast in onAttach; it receives the number after the server accepts the
     * request.
     */
    private InputPhoneNumberFragmentCallback callback;

    private TextView areaCodeView;
    private EditText phoneNumberEditText;
    private DDPreferenceItem nationalItem;
    private Button nextStepButton;
    /**
     * Overlay shown during the change request and hidden again in both callbacks.
     */
    private View loadingCoverView;

    /**
     * Supplies user.remoteId for the change request.
     */
    private DDUserProfile userProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        userProfile = DDUserProfile.getCurrentUserProfile(activity);
        // The host cast is checked here, so a wrong host fails at attach time rather than on the
        // first successful request.
        if (activity instanceof InputPhoneNumberFragmentCallback) {
            callback = (InputPhoneNumberFragmentCallback) activity;
        } else {
            throw new RuntimeException(activity.toString() +
                    " should implement InputPhoneNumberFragmentCallback");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_number_input,container, false);
        DDUtils.setupView(getActivity(), view);
        areaCodeView = (TextView) view.findViewById(R.id.textView_area_code);
        phoneNumberEditText = (EditText) view.findViewById(R.id.editText_phone_number);
        nationalItem = (DDPreferenceItem) view.findViewById(R.id.national);
        nextStepButton = (Button) view.findViewById(R.id.button_next_step);
        loadingCoverView = view.findViewById(R.id.cover_loading_view);
        phoneNumberEditText.setHintTextColor(getResources().getColor(R.color.gray));
        nextStepButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    private void updateTitle() {
        getActivity().setTitle("更换手机号");
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.button_next_step: {
                /**
                 * 更换手机号
                 */
                final String phoneNumber = phoneNumberEditText.getText().toString().trim();

                // The soft keyboard is hidden on every click, before validation, so it is already
                // gone whether an error dialog or the loading cover appears next.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phoneNumberEditText.getWindowToken(), 0);
                if (!DDUtils.isValidPhoneNumber(phoneNumber)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("错误");
                    builder.setMessage(R.string.error_invalid_phone_format);
                    builder.setPositiveButton("确定", null);
                    builder.show();
                    // Leaves the switch without sending a request; the user can correct the number
                    // and press again.
                    break;
                }
                loadingCoverView.setVisibility(View.VISIBLE);
                ApiClient.getService(getActivity()).requestPhoneNumberChange(userProfile.user.remoteId,
                    phoneNumber, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject result, Response response){
                        onPhoneSaved(result, response);
                    }

                    public void onPhoneSaved(JsonObject result, Response response){
                        loadingCoverView.setVisibility(View.GONE);
                        // The number captured at click time is passed on, not the current field
                        // text, so later edits do not change what the host receives.
                        callback.onPhoneNumberEntered(phoneNumber);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loadingCoverView.setVisibility(View.GONE);
                        // Only status 400 is decoded by error code. PHONE_OCCUPIED_CODE shows the
                        // already-registered dialog, 191 shows the sent-too-frequently dialog, and
                        // any other code shows the generic error. Non-400 failures show the
                        // generic error only while the fragment is still attached.
                        if (ApiClient.getHttpStatus(error) == 400) {
                            switch (ApiClient.getErrorCode(error)) {
                                case ApiClient.PHONE_OCCUPIED_CODE:
                                    DDUtils.showResourceDialog(getActivity(), R.string.error,
                                            R.string.error_phone_number_registered);
                                    break;
                                case 191:
                                    DDUtils.showResourceDialog(getActivity(), R.string.error,
                                            R.string.error_token_send_too_frequently);
                                    break;
                                default:
                                    DDUtils.showLoadFailedError(getActivity());
                                    break;
                            }
                            return;
                        } else if(getActivity() != null) {
                            DDUtils.showLoadFailedError(getActivity());
                        }
                        return;
                    }
                });
                break;
            }
        }
    }

    /**
     * Must be implemented by the host activity. onPhoneNumberEntered receives the trimmed number
     * once the server has accepted the change request.
     */
    public interface InputPhoneNumberFragmentCallback {
        void onPhoneNumberEntered(String phoneNumber);
    }
}
