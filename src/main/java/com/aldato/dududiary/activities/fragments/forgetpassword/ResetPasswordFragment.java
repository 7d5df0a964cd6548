/*
 * This is the last recovery step. It reuses the AbsChangePasswordFragment screen with the current
 * password not required, and submits the new password together with a token. The phone number and
 * token arrive in the arguments under "number" and "token". onCreate stores them before
 * onCreateView puts the number in the account field.
 */
package com.aldato.dududiary.activities.fragments.forgetpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.activities.fragments.settings.useraccount.AbsChangePasswordFragment;
import com.aldato.dududiary.network.DDApiClient;

public class ResetPasswordFragment extends AbsChangePasswordFragment{
	private static final String TAG = "ResetPasswordFragment";
	private String mPhoneNumberStr;
	private String mToken;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null. The account field is then blank and a null
        // token is sent.
        if (getArguments() != null) {
        	mPhoneNumberStr = getArguments().getString("number");
        	mToken = getArguments().getString("token");
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		setTitle();
	}
	
	private void setTitle() {
		getActivity().setTitle("重置密码");
	}
	
	@Override
	protected String getPageName() {
		return "更改密码";
	}

	//return the child View from the superclass
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
        setCurrentPasswordRequired(false);
        accountTextView.setText(mPhoneNumberStr);
		return v;
	}

	@Override
	protected void showErrorMessage(String passwordString) {
		
	}

	@Override
	protected void submitPasswordChange() {
        // Both inputs are trimmed, so leading or trailing spaces never reach the request. The
        // token from the arguments goes with them.
        final String newPassword = newPasswordInput.getText().toString().trim();
        String confirmPassword = newPasswordConfirmInput.getText().toString().trim();
        loadingSpinner.setVisibility(View.VISIBLE);
        DDApiClient.resetPasswordForForget(getActivity(), newPassword, confirmPassword, mToken).setCallback(new FutureCallback<JsonObject>() {
			
			@Override
			public void onCompleted(Exception e, JsonObject result) {
				// The spinner is hidden on either outcome. A result goes to the inherited
				// onPasswordChanged with the new password, and an exception goes to
				// showNetworkError.
				loadingSpinner.setVisibility(View.GONE);
	            if (e == null) {
	               onPasswordChanged(result, newPassword);
	            } else {
	                showNetworkError(e);
	            }	
				
			}
		});
		
	}


}
