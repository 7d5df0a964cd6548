/*
 * Lets the signed-in user set a new password by typing it twice. onAttach loads the current
 * profile and throws if none exists, and onCreateView labels the screen with the account's phone
 * number or, when that is empty, its email. On submit the two trimmed entries are compared. Equal
 * entries go with the profile to ApiClient.updatePassword, while a mismatch only shows a dialog
 * and sends nothing. The asynchronous result either closes the activity with a success toast or
 * shows a network-error dialog.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;

public class PasswordManagementFragment extends Fragment implements View.OnClickListener {

    private EditText newPasswordEditText;
    private EditText confirmPasswordEditText;
    private TextView accountView;
    private Button submitButton;
    /**
     * Loaded in onAttach; used for the account label and passed whole to the password update.
     */
    private DDUserProfile userProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    private void updateTitle() {
        getActivity().setTitle("密码设置");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Loading happens at attach time so onCreateView and onClick can use userProfile.user
        // without null checks.
        userProfile = DDUserProfile.getCurrentUserProfile(activity);
        if (userProfile == null) {
            throw new RuntimeException(activity.toString() + " no current user profile");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_password_manager, container, false);
        newPasswordEditText = (EditText) view.findViewById(R.id.new_password);
        confirmPasswordEditText = (EditText) view.findViewById(R.id.new_password_verify);
        accountView = (TextView) view.findViewById(R.id.textView_account);

        newPasswordEditText.setHintTextColor(getResources().getColor(R.color.gray));
        confirmPasswordEditText.setHintTextColor(getResources().getColor(R.color.gray));

        submitButton = (Button) view.findViewById(R.id.button_new_password);
        submitButton.setOnClickListener(this);

        // The phone number is preferred when present. TextUtils.isEmpty treats null and "" alike,
        // and in that case the email is shown instead.
        if (TextUtils.isEmpty(userProfile.user.mobilePhone)) {
            accountView.setText(userProfile.user.email);
        } else {
            accountView.setText(userProfile.user.mobilePhone);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.button_new_password): {
                // Both entries are trimmed, so leading and trailing spaces are neither compared
                // nor sent.
                final String newPassword = newPasswordEditText.getText().toString().trim();
                final String confirmPassword = confirmPasswordEditText.getText().toString().trim();

                // The only check is equality: two empty fields count as equal, so the request goes
                // out with empty strings.
                if (newPassword.equals(confirmPassword)) {
                    ApiClient.updatePassword(getActivity(), newPassword, confirmPassword,
                            userProfile)
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject jsonObject) {
                                    // The callback can fire after the fragment is detached, and
                                    // the early return keeps it from touching a null activity.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (e == null) {
                                        Toast.makeText(getActivity(), "密码更改成功", Toast.LENGTH_SHORT)
                                                .show();
                                        getActivity().finish();
                                    } else {
                                        // Any exception leads to the same network-error dialog;
                                        // the JSON body is not examined.
                                        showRequestError(e, jsonObject);
                                    }
                                }
                            });
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("两次密码不相同，请重试！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Replaces the whole activity content (android.R.id.content) with the given fragment using
     * custom animations. The transaction is added to the back stack, so Back returns to this
     * screen.
     */
    private void navigateTo(Fragment fragment) {
        FragmentTransaction transition = this.getFragmentManager().beginTransaction();
        transition.setCustomAnimations(R.anim.f_enter, R.anim.f_exit, R.anim.f_pop_enter, R.anim.f_pop_exit);
        transition.replace(android.R.id.content, fragment);
        transition.addToBackStack(null);
        transition.commit();
    }

    /**
     * Shows a dialog only when an exception is present, with the same text whatever the
     * exception's kind.
     */
    private void showRequestError(Exception e, JsonObject error) {
        if (e != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("发送失败");
            builder.setMessage("网络错误, 请重试");
            builder.setPositiveButton("确定", null);
            builder.show();
        }
    }
}
