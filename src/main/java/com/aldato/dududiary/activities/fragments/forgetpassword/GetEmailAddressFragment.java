/*
 * Collects an email address, checks its format locally, asks the server to send a password-reset
 * email and reports the result. onCreateView enables the submit button only while the field has
 * text, and onResume sets the activity title. onClick sends the request behind a progress dialog.
 * Its callback either shows a toast and finishes the host activity, or shows an error dialog.
 */
package com.aldato.dududiary.activities.fragments.forgetpassword;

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
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Response;
import com.aldato.dududiary.R;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.utilities.DDUtils;

public class GetEmailAddressFragment extends Fragment implements View.OnClickListener {
	private Button changeEmail;
	private EditText editEmailAdress;
	private TextView verifyDescription;	
	/**
	 * Holds the trimmed address read when the button is clicked. It is set and used only inside
	 * onClick.
	 */
	private String mEmail;

	public static GetEmailAddressFragment newInstance() {
		GetEmailAddressFragment f = new GetEmailAddressFragment();
		return f;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.login_fp_email_reset, container, false);
		editEmailAdress = (EditText) v.findViewById(R.id.editText_emailAddress);
		verifyDescription = (TextView) v.findViewById(R.id.textView_verify_description);
		changeEmail = (Button) v.findViewById(R.id.button_email_reset_password);
		
		changeEmail.setOnClickListener(this);
		
		editEmailAdress.setHint("您的邮箱地址");
		editEmailAdress.setTextColor(getResources().getColor(R.color.black));
		editEmailAdress.setHintTextColor(getResources().getColor(R.color.gray));
		verifyDescription.setText("请输入邮箱地址，然后进入邮箱重置嘟嘟养成记密码");
		changeEmail.setText("完成");

		// A freshly inflated field is usually empty, so the button starts disabled. The watcher
		// below keeps it in step with later edits.
		if (editEmailAdress.getText().length() == 0) {
			changeEmail.setEnabled(false);
		}

		editEmailAdress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables the button, spaces included. onClick trims first, so
				// "  " passes this check and then fails isValidEmail.
				if (s == null || s.length() <= 0) {
					changeEmail.setEnabled(false);

				} else {
					changeEmail.setEnabled(true);
				}

			}
		});
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle();
	}
	
	private void setTitle() {
		String title = "邮箱找回密码";
		this.getActivity().setTitle(title);
	}
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_email_reset_password) {
			
			mEmail = editEmailAdress.getText().toString().trim();

	    	// An invalid format shows a dialog and returns before any progress dialog or request
	    	// is created.
	    	if (!DDUtils.isValidEmail(mEmail)) {
	    		DDUtils.showErrorDialog(getActivity(), R.string.error_invalid_email_format);
	            return;
	        } else {
	        	// 使用ProgressDialog
				final ProgressDialog progressDialog = new ProgressDialog(getActivity());
				// 设置等待框提示信息
				progressDialog.setMessage(getActivity().getString(R.string.saving));
				// The dialog cannot be cancelled, so no second request can start while one is
				// pending. Only the callback dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.show();   	
	        	
				DDApiClient.resetPasswordByEmail(getActivity(), mEmail).setCallback(new FutureCallback<Response<JsonObject>>(){

					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						// The callback can arrive after the fragment has been detached.
						// getActivity() is then null and every UI call below would fail.
						if (getActivity() == null) {
							return;
						}
						progressDialog.dismiss();
						 
						if (e == null) {
							
						    // The HTTP status from the response headers decides the outcome, not
						    // the JSON body. 200 shows a toast and finishes the activity, 404
						    // reports an unregistered address, and any other status gives a
						    // generic server error.
						    HeadersResponse  response = result.getHeaders();
						    int statusCode = response.code();
						    switch (statusCode) {
						    	case 200:
						    		Toast.makeText(getActivity(), "请进入邮箱完成密码重置", Toast.LENGTH_SHORT).show();
						    		getActivity().finish();
						    		break;
						    	case 404:
						    		DDUtils.showErrorDialog(getActivity(), R.string.error_email_not_registered);
						    		break;
						    	default:
						    		// 其他未知的服务器错误
						    		DDUtils.showErrorDialog(getActivity(), R.string.server_error_unknown);
						    		break;
						    }
						 
						} else {
							// A non-null exception means no response was obtained, and it is shown
							// as a network error.
							DDUtils.showErrorDialog(getActivity(), R.string.error_network_error);
						}
						
						
					}

		        }); 
	        }
		}
		
	}
}
