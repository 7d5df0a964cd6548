/*
 * Base screen for changing a password. It inflates three password fields and keeps the confirm
 * button enabled only while the needed fields hold non-blank text. On a click it runs its checks
 * in a fixed order and then calls the subclass hook submitPasswordChange. The subclass sends the
 * request itself and passes the server reply to onPasswordChanged, which either closes the host
 * activity or shows the server's error. Whether the current password is shown and checked is set
 * through setCurrentPasswordRequired, which uses a container found in onCreateView and so must be
 * called after the view is created.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.fragments.BaseAnalyticsFragment;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

/**
 * 更改密码的基类fragment
 * 
 * 子类需实现的方法: 
 * 	submitPasswordChange() - 输入校验通过后调用
 *  showErrorMessage(String newPassword) - 密码更改成功后以新密码调用
 *  
 *	Layout file:  R.layout.fragment_abs_change_password
 *		R.id.loading_spinner
 * 		R.id.confirm_button
 */

public abstract class AbsChangePasswordFragment extends BaseAnalyticsFragment 
	implements View.OnClickListener{

	
	private static final String TAG = "AbsChangePasswordFragment";
	protected EditText currentPasswordInput;
	protected EditText newPasswordInput;
	protected EditText newPasswordConfirmInput;
	protected Button confirmButton;
	protected ProgressBar loadingSpinner;
	protected LinearLayout currentAccountContainer;
	protected TextView accountTextView;
	protected LinearLayout currentPasswordContainer;
	/**
	 * Defaults to false, so until setCurrentPasswordRequired(true) is called the current password
	 * field is ignored by both the button state and the click checks.
	 */
	private boolean requiresCurrentPassword;
	

	
	public AbsChangePasswordFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_abs_change_password, container, false);
		
		currentAccountContainer = (LinearLayout) view.findViewById(R.id.current_account_container);
		accountTextView = (TextView) view.findViewById(R.id.account_textview);
		currentPasswordContainer = (LinearLayout) view.findViewById(R.id.current_password_container);
		currentPasswordInput = (EditText) view.findViewById(R.id.current_password);
		newPasswordInput = (EditText) view.findViewById(R.id.new_password);
		newPasswordConfirmInput = (EditText) view.findViewById(R.id.new_password_confirm);
		// One watcher is shared by all three fields, so any edit re-evaluates the button from the
		// full set of inputs.
		TextWatcher passwordWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				updateConfirmButtonState();
			}
		};
		currentPasswordInput.addTextChangedListener(passwordWatcher);
		newPasswordInput.addTextChangedListener(passwordWatcher);
		newPasswordConfirmInput.addTextChangedListener(passwordWatcher);
		confirmButton = (Button) view.findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);
		// Starts disabled because every field is empty at creation; only a later edit, through the
		// watcher, can enable it.
		confirmButton.setEnabled(false);
		loadingSpinner = (ProgressBar) view.findViewById(R.id.loading_spinner);
		
		
		loadingSpinner.setVisibility(View.GONE);
		


		
		return  view;
	}
	
	/**
	 * Inputs are trimmed first, so a field of only spaces counts as empty. The button is enabled
	 * only when new and confirm are non-empty and, if the current password is required, that field
	 * too. This runs only on text edits, so a change to the requirement flag shows at the next
	 * keystroke.
	 */
	private void updateConfirmButtonState(){
		String password = this.currentPasswordInput.getText().toString().trim();
		String newPassword = newPasswordInput.getText().toString().trim();
		String confirmPassword = newPasswordConfirmInput.getText().toString().trim();
		
		if(this.requiresCurrentPassword){
			if(TextUtils.isEmpty(password)){
				confirmButton.setEnabled(false);
			} else {
				if(TextUtils.isEmpty(newPassword) || 
						TextUtils.isEmpty(confirmPassword)){
					confirmButton.setEnabled(false);
				} else {
					confirmButton.setEnabled(true);
				}
			}
		} else {
			if(TextUtils.isEmpty(newPassword) || 
					TextUtils.isEmpty(confirmPassword)){
				confirmButton.setEnabled(false);
			} else {
				confirmButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Stores the flag and shows or hides the current password row; the container is assigned in
	 * onCreateView, so this must not be called before it.
	 */
	protected void setCurrentPasswordRequired(boolean required){
		if(required){
			this.requiresCurrentPassword = true;
			currentPasswordContainer.setVisibility(View.VISIBLE);
		} else {
			this.requiresCurrentPassword = false;
			this.currentPasswordContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.confirm_button) {
			String currentPassword = this.currentPasswordInput.getText().toString().trim();
			final String newPassword = newPasswordInput.getText().toString().trim();
			String confirmPassword = newPasswordConfirmInput.getText().toString().trim();
			
			
			// Checks stop at the first failure, in this order: missing current password, missing
			// new or confirm, current not equal to the stored password, new equal to current, new
			// not equal to confirm. For example, with the requirement off, new "abc" and confirm
			// "abd" pass the empty checks and reach the mismatch alert.
			if(this.requiresCurrentPassword && TextUtils.isEmpty(currentPassword)){
					showAlert("请输入密码", "密码不能为空，请输入密码。");
			} else {
				if(TextUtils.isEmpty(newPassword)
						|| TextUtils.isEmpty(confirmPassword)){
					showAlert("请输入密码", "密码不能为空，请输入密码。");
				} else {
					// Compared with the password held by SettingsStore, not with the server;
					// skipped entirely when the current password is not required.
					if(this.requiresCurrentPassword && 
							!currentPassword.equals(SettingsStore.getPassword(getActivity()))){
						showAlert("当前密码不正确", "当前密码不正确，请输入正确的密码。");
					} else {
						if(requiresCurrentPassword && newPassword.equals(currentPassword)){
							showAlert("新密码不能与旧密码相同", "新密码不能与旧密码相同，请重新输入。");
						} else {
							if(!newPassword.equals(confirmPassword)){
								showAlert("两次输入的密码不一致", "两次输入的密码不一致，请重新输入。");
							} else {
								submitPasswordChange();
							}
						}
					}
				}
			}

		}
	}
	
	/**
	 * Called once the entered passwords have passed validation.
	 */
	protected abstract void submitPasswordChange();
	

	protected void onPasswordChanged(JsonObject result, String newPassword) {

		String errorMessage = ApiClient.getErrorMessage(getActivity(), result);
		// An empty error message from the reply counts as success: the subclass hook gets the new
		// password, then a toast is shown and the host activity is closed.
		if (TextUtils.isEmpty(errorMessage)) {
			this.showErrorMessage(newPassword);	
			Toast.makeText(getActivity(), "密码更改成功", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		} else {
			showAlert("更改密码失败", errorMessage);
		}
	}
	

	
	protected abstract void showErrorMessage(String newPassword);
	
	protected void showAlert(String title, String message) {
		DDUtils.showAlertDialog(getActivity(), title, message);
	}
	
	protected void showNetworkError(Exception error) {
		// A null error shows nothing, so callers may pass a callback's error straight through.
		if (error != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("发送失败");
			builder.setMessage("网络错误, 请重试");
			builder.setPositiveButton("确定", null);
			builder.show();
		}

	}

	

}
