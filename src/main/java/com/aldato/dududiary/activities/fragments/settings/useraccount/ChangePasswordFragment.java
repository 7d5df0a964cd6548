/*
 * Standalone password change screen for a logged-in user, not built on the base change-password
 * fragment. onAttach loads the current profile, and onCreateView uses it to show the account as
 * the phone number or, if that is empty, the email. A confirm click validates the inputs locally,
 * sends the update, then logs in again with the stored user name and the new password. Only a
 * successful login leads to onPasswordChanged, which closes the activity or shows the server
 * error.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import org.apache.http.HttpStatus;

/**
 * 默认情况下Layout文件中包含输入当前密码的控件
 * 并且用户需要有账号, 此Fragment才能显示
 * 
 * 此Fragment继承自Fragment, 不是BaseAnalyticsFragment.
 */

public class ChangePasswordFragment extends Fragment
	implements View.OnClickListener{

	private static final String TAG = "ChangePasswordFragment";
	private EditText currentPasswordInput;
	private EditText newPasswordInput;
	private EditText newPasswordConfirmInput;
	private Button confirmButton;
	private ProgressBar loadingSpinner;
	private DDUserProfile userProfile;
	private TextView accountTextView;
	
	public ChangePasswordFragment(){}

	@Override
	public void onResume() {
		super.onResume();
		updateTitle();
	}
	
	private void updateTitle(){
		getActivity().setTitle("更改密码");
	}
	
	public String getPageName() {
		return "账号管理-密码";
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Fails fast when there is no current profile, since onCreateView uses userProfile without
		// a check; onAttach runs before onCreateView, so the field is set by then.
		userProfile = DDUserProfile.getCurrentUserProfile(activity);
		if (userProfile == null) {
			throw new RuntimeException(activity.toString()
					+ " no current user profile");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_change_password, container, false);
		DDUtils.setupView(getActivity(), view);
		accountTextView = (TextView) view.findViewById(R.id.account_textview);
		currentPasswordInput = (EditText) view.findViewById(R.id.current_password);
		newPasswordInput = (EditText) view.findViewById(R.id.new_password);
		newPasswordConfirmInput = (EditText) view.findViewById(R.id.new_password_confirm);
		confirmButton = (Button) view.findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);
		loadingSpinner = (ProgressBar) view.findViewById(R.id.loading_spinner);
		loadingSpinner.setVisibility(View.GONE);
		
		if(TextUtils.isEmpty(userProfile.user.mobilePhone)){
			accountTextView.setText(userProfile.user.email);
		} else {
			accountTextView.setText(userProfile.user.mobilePhone);
		}

		
		return  view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.confirm_button) {
			String currentPassword = this.currentPasswordInput.getText().toString().trim();
			final String newPassword = newPasswordInput.getText().toString().trim();
			String confirmPassword = newPasswordConfirmInput.getText().toString().trim();
			
			
			// All three fields must be non-blank after trimming, or a single empty-password alert
			// is shown. After that, in order: current must equal the password in SettingsStore,
			// new must differ from current, and confirm must equal new.
			if(!TextUtils.isEmpty(currentPassword)
					&& !TextUtils.isEmpty(newPassword)
					&& !TextUtils.isEmpty(confirmPassword)){
				if(!currentPassword.equals(SettingsStore.getPassword(getActivity()))){
					showAlert("当前密码不正确", "当前密码不正确，请输入正确的密码。");
				} else {
					if(newPassword.equals(currentPassword)){
						showAlert("新密码不能与旧密码相同", "新密码不能与旧密码相同，请重新输入。");
					} else {
						if(!newPassword.equals(confirmPassword)){
							showAlert("两次输入的密码不一致", "两次输入的密码不一致，请重新输入。");
						} else {

							// The spinner covers only the update request; it is hidden as soon as
							// that request completes, before the login check starts.
							loadingSpinner.setVisibility(View.VISIBLE);
							ApiClient.updatePassword(getActivity(), newPassword, confirmPassword, userProfile)
							.setCallback(new FutureCallback<JsonObject>() {

								@Override
								public void onCompleted(Exception error, final JsonObject result) {
									loadingSpinner.setVisibility(View.GONE);

									if (error == null) {
										Log.d(TAG, result.toString());
										// check that the new password is accepted for login
										ApiClient.login(getActivity(),
												SettingsStore.getUserName(getActivity()),
												newPassword)
												.setCallback(new FutureCallback<Integer>() {

													@Override
													public void onCompleted(Exception error, Integer loginStatus) {
														if(error == null){
															// 200 means the new password logs in, and the update
															// reply is then checked for an error. 401 means the
															// server refused the login. Any other status gets
															// the same text as a network failure.
															switch (loginStatus) {
															case HttpStatus.SC_OK:
																onPasswordChanged(result, newPassword);
																break;
															case HttpStatus.SC_UNAUTHORIZED:
																showAlert("", "用新密码重新登录！");
																break;
															default:
																showAlert("发送失败", "网络错误, 请重试");
																break;}																	
														} else {
															// A failed login has no response object, so null is
															// passed; showNetworkError reads only the error.
															showNetworkError(error, null);
														}
													}
												});
									
									} else {
										showNetworkError(error, result);
									}

								}
						
						});
						}
					}
				}
			} else {
				showAlert("请输入密码", "密码不能为空，请输入密码。");
			}
			

		}
	}

	/**
	 * Reached only after a 200 login. The error text still comes from the update reply; an empty
	 * one counts as success, showing a green toast and finishing the host activity.
	 */
	private void onPasswordChanged(JsonObject result, String newPassword) {
		String errorMessage = ApiClient.getErrorMessage(getActivity(), result);
		if (TextUtils.isEmpty(errorMessage)) {
			DDUtils.showGreenToast(getActivity(), "密码更改成功");
			getActivity().finish();

		} else {
			showAlert("更改密码失败", errorMessage);
		}
	}
	
	private void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.okay, null);
		builder.show();
	}

	/**
	 * Does nothing when error is null; the response argument is not read.
	 */
	private void showNetworkError(Exception error, JsonObject response) {
		if (error != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("发送失败");
			builder.setMessage("网络错误, 请重试");
			builder.setPositiveButton("确定", null);
			builder.show();
		}

	}

	

}
