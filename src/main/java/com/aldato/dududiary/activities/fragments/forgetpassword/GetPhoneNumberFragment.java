/*
 * This is the mobile-number step of password recovery, and it uses Retrofit's two-method Callback
 * rather than a future. A text watcher enables the next-step button only for non-empty input.
 * onClick checks the trimmed number and posts it under mobile_phone while a progress dialog is
 * shown. On success the callback pushes the verification fragment; on failure it turns the HTTP
 * status and error body into a dialog. The number is passed forward in the arguments under
 * "number", the same key ResetPasswordFragment reads.
 */
package com.aldato.dududiary.activities.fragments.forgetpassword;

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
import com.aldato.dududiary.activities.fragments.forgotpassword.PasswordResetVerificationFragment;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.network.models.DDError;
import com.aldato.dududiary.network.models.DDErrors;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDPreferenceItem;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Step that takes a mobile number, asks the server to send an SMS code, and on success moves on to
 * PasswordResetVerificationFragment carrying that number.
 */
public class GetPhoneNumberFragment extends Fragment implements View.OnClickListener {
	private EditText numberEdit;
	private Button nextStep;
	private TextView aeraCode;
	private DDPreferenceItem national;

	public static GetPhoneNumberFragment newInstance() {
		GetPhoneNumberFragment f = new GetPhoneNumberFragment();
		return f;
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
		View v = inflater.inflate(R.layout.login_fp_input_pn, container, false);
		aeraCode = (TextView) v.findViewById(R.id.textView_area_code);
		numberEdit = (EditText) v.findViewById(R.id.editText_phone_number);
		national = (DDPreferenceItem) v.findViewById(R.id.national);
		nextStep = (Button) v.findViewById(R.id.button_next_step_fp);
		
		numberEdit.setHintTextColor(getResources().getColor(R.color.gray));
		
		nextStep.setOnClickListener(this);
		
		// The button starts disabled while the field is empty, and the watcher below updates it
		// after each edit.
		if (numberEdit.getText().length() == 0) {
			nextStep.setEnabled(false);
		}

		numberEdit.addTextChangedListener(new TextWatcher() {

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
				// Whitespace-only text still enables the button. onClick trims the input and then
				// rejects it through isValidPhoneNumber.
				if (s == null || s.length() <= 0) {
					nextStep.setEnabled(false);

				} else {
					nextStep.setEnabled(true);
				}

			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle();
	}
	
	private void setTitle() {
		String title = "手机短信重置密码";
		this.getActivity().setTitle(title);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_next_step_fp) {
	        // It is final so the anonymous callback can capture it and pass it to openFragment.
	        final String phoneNumber = numberEdit.getText().toString().trim();
	        if (!DDUtils.isValidPhoneNumber(phoneNumber)) {
	        	DDUtils.showErrorDialog(getActivity(), R.string.error_invalid_phone_format);
	            return;
	        } else {
		    	// 使用ProgressDialog
	            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
				// 设置等待框提示信息
	            progressDialog.setMessage(getActivity().getString(R.string.saving));
	            progressDialog.setCancelable(false);
	            progressDialog.show();

	            // The request body is a single-entry map holding the trimmed number under
	            // mobile_phone.
	            Map<String, String> params = new HashMap<String, String>();
	            params.put("mobile_phone", phoneNumber);
	            //根据手机号码重设密码
	            DDApiClient.getRestService(getActivity()).resetPasswordByPhone(params, new Callback<JsonObject>() {
	            	// 根据手机号重设密码成功
					@Override
					public void success(JsonObject jsonObject,
							Response response) {
						// The fragment only navigates while still attached to its activity. The
						// progress dialog is dismissed after the transaction is committed, whether
						// or not it navigated.
						Fragment f = new PasswordResetVerificationFragment();
						if (getActivity() != null) {
							openFragment(f,phoneNumber);
						}
						progressDialog.dismiss();
					}
	
					// 根据手机号重设密码，失败
					@Override
					public void failure(RetrofitError error) {
						progressDialog.dismiss();
						// The dialog is dismissed before the attachment check, so a detached
						// fragment still closes it.
						if (getActivity() == null) {
							return;
						}
						// 没有服务器响应时视为网络错误
						if (error.getResponse() == null) {
							DDUtils.showErrorDialog(getActivity(), R.string.error_network_error);
							return;
						}
						// The status decides the message. 400 examines the error body, 404 reports
						// an unregistered number, and any other status gives a generic server
						// error.
						int statusCode = error.getResponse().getStatus();
						if (statusCode == 400) {
							DDErrors errors = null;
							// getBodyAs can throw when the body does not parse as DDErrors. That
							// case is treated like an absent body, so a fallback dialog still
							// appears.
							try {
								errors = (DDErrors) error.getBodyAs(DDErrors.class);
							} catch (RuntimeException e) {
								errors = null;
							}
							// Only the first listed error is examined. An empty or missing list,
							// or a first code other than 39, falls back to the network-error
							// dialog. For example, a 400 whose errors list codes 39 then 12 gets
							// the dedicated SMS dialog.
							if (errors != null && errors.errors != null && errors.errors.size() > 0){
								DDError err = errors.errors.get(0);
								if (err.code == 39) {  //验证码发送过于频繁
									DDUtils.showResourceDialog(getActivity(), R.string.error_failed_to_send_sms_token, R.string.error_token_send_too_frequently); 
								} else {
									DDUtils.showErrorDialog(getActivity(), R.string.error_network_error);
								}
							} else {
								DDUtils.showErrorDialog(getActivity(), R.string.error_network_error);
							}
						} else if (statusCode == 404) {
							DDUtils.showErrorDialog(getActivity(), R.string.error_phone_not_registered);
						} else {
							// 其他未知的服务器错误
				    		DDUtils.showErrorDialog(getActivity(), R.string.server_error_unknown);
						}
					}            	
	            	
	            	
	            });
	        }
		}
	}
	
	// Replace the current Fragment
    private void openFragment(Fragment f, String phoneNumber) {
    	// The arguments are attached before commit, so the new fragment can read "number" during
    	// its own onCreate.
    	Bundle bundle = new Bundle();
        bundle.putString("number", phoneNumber);
        f.setArguments(bundle);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The first two animations apply to this replace. The last two play when Back reverses it.
		ft.setCustomAnimations(R.anim.f_enter, R.anim.f_exit, R.anim.f_pop_enter, R.anim.f_pop_exit);
		// This replaces whatever fills the activity's content root, not a container inside this
		// fragment's layout.
		ft.replace(android.R.id.content, f);
		// The back-stack entry lets Back return to this number step instead of closing the
		// activity.
		ft.addToBackStack(null);
		ft.commit();
    }

}
