/*
 * Lets the signed-in user add an account email, replace it, or ask again for verification of the
 * current one. onAttach loads the current profile and throws if there is none, and onCreateView
 * then picks one of three screens: no email yet, verified email, or unverified email. The change
 * button's label holds the screen state: "更换邮箱" means a confirm dialog switches to the edit field,
 * and any other label submits the field. Both the submit path and the verify button end in
 * updateEmail, which posts the profile's remoteId and email and then closes the activity on
 * success. onResume and onPause report page start and end to MobclickAgent analytics.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.fragments.BaseAnalyticsFragment;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.umeng.analytics.MobclickAgent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EmailManagementFragment extends BaseAnalyticsFragment implements View.OnClickListener {


  // Views
  private TextView emailAddressView;
  /**
   * Shows "未验证邮箱" only in the unverified state; the other states hide it.
   */
  private TextView emailNotVerifiedView;
  /**
   * Input for a new address; visible when the account has no email or after the user confirms a
   * change.
   */
  private EditText emailEditText;
  private Button changeEmailButton;
  /**
   * Re-sends the stored email through updateEmail; only the unverified branch makes it visible.
   */
  private Button verifyEmailButton;
  private TextView verifyDescriptionView;

  // Data
  private DDUserProfile userProfile;

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getArguments() != null) {
      }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      View view = inflater.inflate(R.layout.fragment_email_manager, container, false);
      DDUtils.setupView(getActivity(), view);
      emailEditText = (EditText) view.findViewById(R.id.editText_emailAddress);
      emailAddressView = (TextView) view.findViewById(R.id.textView_emailAddress);
      emailNotVerifiedView = (TextView) view.findViewById(R.id.textView_email_not_verify);
      verifyDescriptionView = (TextView) view.findViewById(R.id.textView_verify_description);
      changeEmailButton = (Button) view.findViewById(R.id.button_change_email_address);
      verifyEmailButton = (Button) view.findViewById(R.id.button_verify_email_address);

      changeEmailButton.setOnClickListener(this);
      verifyEmailButton.setOnClickListener(this);
      // userProfile is never null here because onAttach runs before onCreateView and throws when
      // no profile exists. TextUtils.isEmpty treats both null and "" as no email.
      if (TextUtils.isEmpty(userProfile.user.email)) {
          emailAddressView.setVisibility(View.GONE);
          emailNotVerifiedView.setVisibility(View.GONE);
          emailEditText.setHint("你的新邮箱地址");
          emailEditText.setTextColor(getResources().getColor(R.color.black));
          emailEditText.setHintTextColor(getResources().getColor(R.color.gray));
          verifyDescriptionView.setText("请输入邮箱地址，你可以用验证过的邮箱来找回嘟嘟养成记密码");
          // Any label other than "更换邮箱" makes onClick submit the field, so "完成" puts the screen
          // straight into entry mode.
          changeEmailButton.setText("完成");
      } else {
          // An account with an email ends up in one of two read-only displays. Both set the button
          // to "更换邮箱" so that a click asks for confirmation first.
          if (userProfile.user.emailVerified) {
              emailAddressView.setText(userProfile.user.email);
              emailEditText.setVisibility(View.GONE);
              emailNotVerifiedView.setVisibility(View.GONE);
              verifyDescriptionView.setText("你可以使用验证过的邮箱地址登录嘟嘟养成记, 也可以用它来找回密码");
              changeEmailButton.setText("更换邮箱");
          } else {
              verifyEmailButton.setVisibility(View.VISIBLE);
              emailAddressView.setText(userProfile.user.email);
              emailEditText.setVisibility(View.GONE);
              emailNotVerifiedView.setText("未验证邮箱");
              verifyDescriptionView.setText("请前往邮箱进行验证\n验证后使用邮箱地址登录嘟嘟养成记, 也可以用它来找回密码。");
              changeEmailButton.setText("更换邮箱");
          }
      }

      return view;
  }

  @Override
  public void onAttach(Activity activity) {
      super.onAttach(activity);
      // The profile is loaded here, before any view is built, so onCreateView and onClick can read
      // userProfile.user without null checks.
      userProfile = DDUserProfile.getCurrentUserProfile(activity);
      if (userProfile == null) {
          throw new RuntimeException(activity.toString() + " no current user profile");
      }
  }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
        // Analytics page start and end are keyed by getPageName and paired across onResume and
        // onPause, so each visible period is reported once.
        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    private void updateTitle() {
        getActivity().setTitle("邮箱管理");
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.button_change_email_address: {
                // The exact label "更换邮箱" marks the read-only screen; any other label means the
                // edit field is showing and its contents should be submitted.
                if (((String) changeEmailButton.getText()).equals("更换邮箱")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("确定要更换邮箱？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming switches to the same entry layout used when no email
                            // exists: it hides the address, the status and the verify button, and
                            // it relabels the button "完成" so the next click submits.
                            verifyEmailButton.setVisibility(View.GONE);
                            emailAddressView.setVisibility(View.GONE);
                            emailNotVerifiedView.setVisibility(View.GONE);
                            emailEditText.setVisibility(View.VISIBLE);
                            emailEditText.setHint("你的新邮箱地址");
                            verifyDescriptionView.setText("请输入邮箱地址，你可以用验证过的邮箱来找回\n嘟嘟养成记密码");
                            changeEmailButton.setText("完成");
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } else {
                    // The trimmed input is stored in the profile first because updateEmail sends
                    // userProfile.user.email. The stored value stays in the profile even when
                    // validation fails.
                    userProfile.user.email = emailEditText.getText().toString().trim();
                    if (DDUtils.isValidEmail(userProfile.user.email)) {
                        updateEmail();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("错误");
                        builder.setMessage("邮箱格式不正确，请重试！");
                        builder.setPositiveButton("确定", null);
                        builder.show();
                    }
                }
                break;
            }
            case R.id.button_verify_email_address: {
                // Verification sends the unchanged stored email to the same update endpoint.
                updateEmail();
                break;
            }
        }
    }

    private void updateEmail() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot act again until a callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The request carries the user's remoteId and the current profile email. Both callbacks
        // dismiss the progress dialog before doing anything else.
        ApiClient.getService(getActivity()).updateUserEmail(userProfile.user.remoteId,
                userProfile.user.email, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject result, Response response) {
                onEmailUpdated(result, response);
            }

            public void onEmailUpdated(JsonObject result, Response response) {
                progressDialog.dismiss();
                // The response can arrive after the fragment has left its activity, so the handler
                // stops once the dialog is gone.
                if (getActivity() == null) {
                    return;
                }
                DDUtils.showGreenToast(getActivity(), R.string.settings_account_email_update_success);
                getActivity().finish();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                // A 400 status with error code 51 shows the error_email_occupied message, and any
                // other failure shows the generic load-failed error. The screen stays open in both
                // cases so the user can retry.
                if (ApiClient.getHttpStatus(error) == 400 && ApiClient.getErrorCode(error) == 51) {
                    DDUtils.showRedToast(getActivity(), R.string.error_email_occupied);
                } else {
                    DDUtils.showLoadFailedError(getActivity());
                }
            }
        });
    }

  @Override
  protected String getPageName() {
    return "账号管理-邮箱";
  }
}
