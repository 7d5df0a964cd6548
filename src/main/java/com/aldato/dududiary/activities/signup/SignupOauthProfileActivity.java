/*
 * Collects a display name, a role (teacher or parent) and an optional avatar from a user who
 * arrived with a third-party OAuth account, then registers that account on the server. onCreate
 * reads the account from the launching intent, wires the role, done and avatar taps, and registers
 * a receiver that closes the screen on the account-created broadcast. The avatar goes through the
 * camera or gallery, then the crop screen, and avatarUri and avatarPath survive recreation through
 * the saved state. submitProfile checks the input, sends a multipart create request for the chosen
 * role, signs in with the same OAuth credentials, stores the returned API token and saves the user
 * profiles before finishing; a failure at any step shows a retry dialog.
 */
package com.aldato.dududiary.activities.signup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.activities.EditAvatarActivity;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDRequestOauthAccount;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImagePicker;
import com.aldato.dududiary.views.AvatarActionSheet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class SignupOauthProfileActivity extends DDPopupActivity implements AvatarActionSheet.AvatarListener {

    private static final String TAG = SignupOauthProfileActivity.class.getSimpleName();

    /**
     * Returned by getPageName.
     */
    private static final String PAGE_TITLE = "第三方完善信息";

    // roles
    private boolean isTeacher;
    /**
     * Stays false until a role image is tapped, and submitProfile sends nothing until then;
     * isTeacher only has meaning once this is true.
     */
    private boolean roleSelected = false;

    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_CROP_IMAGE = 3;

    /**
     * These fields are filled by the generated ViewBinder when ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.teacher_role_tv) ImageView mTeacherRoleIv;
    @Bind(R.id.parent_role_tv) ImageView mParentRoleIv;

    @Bind(R.id.user_name_et) EditText mUserNameEditText;
    @Bind(R.id.error_tv) TextView mErrorTv;

    @Bind(R.id.complete_button) Button mDoneBtn;

    // user oauth account
    private DDRequestOauthAccount oauthAccount;

    /**
     * avatarUri is the file the camera writes into. avatarPath is the latest local image; after
     * cropping it is the cropped file, and that file is what submitProfile uploads. A null
     * avatarPath means no avatar part is sent.
     */
    private Uri avatarUri;
    private String avatarPath;
    private ImageView avatarView;

    /**
     * Overlay shown for the whole network chain in submitProfile.
     */
    private FrameLayout loadingWrapper;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private SignupOauthAccountCreatedReceiver receiver = new SignupOauthAccountCreatedReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.oauth_complete_profile);
        // Must run before the listener setup below, because the bound fields are null until this
        // call.
        ButterKnife.bind(this);

        // The camera or crop screen can cause this activity to be recreated while the user is
        // away. Without this restore, avatarUri would be null when the capture result arrives, and
        // avatarUri.getPath() would fail.
        if(savedInstanceState != null) {
            avatarUri = savedInstanceState.getParcelable("avatar_uri");
            avatarPath = savedInstanceState.getString("avatar_path");
        }

        // When this is null, submitProfile still checks the name and role but sends nothing.
        oauthAccount = Parcels.unwrap(getIntent()
                .getParcelableExtra("extras_key_oauth_account"));

        loadingWrapper = (FrameLayout) findViewById(R.id.loading_spinner_wrapper);
        // Starts hidden; showLoading fades it in.
        loadingWrapper.setVisibility(View.INVISIBLE);

        mTeacherRoleIv.setOnClickListener(this::selectTeacherRole);
        mParentRoleIv.setOnClickListener(this::selectParentRole);
        mDoneBtn.setOnClickListener(this::onDoneClicked);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldato.dududiary.action_user_account_created");
        // Any account-created broadcast finishes this screen through the receiver.
        registerReceiver(receiver, intentFilter);

        mUserNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error shows as soon as the field is emptied. This check counts whitespace,
                // while submitProfile trims, so a name of "  " hides the error here but brings it
                // back when done is tapped.
                if(mUserNameEditText.length() > 0) {
                    mErrorTv.setVisibility(View.INVISIBLE);
                } else {
                    mErrorTv.setText("请输入用户名!");
                    mErrorTv.setVisibility(View.VISIBLE);
                }
            }
        });

        avatarView = (ImageView) findViewById(R.id.user_photo);
        avatarView.setOnClickListener(this::showAvatarPicker);
    }

    /**
     * Both role methods set both flags and swap both images, so exactly one role image looks
     * selected.
     */
    final void selectTeacherRole(View view) {
        isTeacher = true;
        roleSelected = true;
        mTeacherRoleIv.setImageResource(R.drawable.ic_teacher_role_selected);
        mParentRoleIv.setImageResource(R.drawable.ic_parent_role_unselected);
    }

    void selectParentRole(View view) {
        isTeacher = false;
        roleSelected = true;
        mTeacherRoleIv.setImageResource(R.drawable.ic_teacher_role_unselected);
        mParentRoleIv.setImageResource(R.drawable.ic_parent_role_selected);
    }

    void onDoneClicked(View view) {
        submitProfile();
    }

    /**
     * The sheet calls back onTakePhoto or onChooseFromGallery on this activity.
     */
    void showAvatarPicker(View view) {
        AvatarActionSheet avatarActionSheet = new AvatarActionSheet(this);
        avatarActionSheet.setListener(this);
        avatarActionSheet.setTitle(null);
        avatarActionSheet.show();
    }

    private void showLoading() {
        // Alpha is set to 0 before the view becomes visible so the fade starts from transparent.
        // setListener(null) removes the hide listener left by hideLoading; otherwise that listener
        // would make the overlay invisible when this fade ends.
        loadingWrapper.setAlpha(0);
        loadingWrapper.setVisibility(View.VISIBLE);
        loadingWrapper.animate().setListener(null).alpha(1);
    }

    private void hideLoading() {
        // Visibility only changes to INVISIBLE after the fade finishes, so the overlay fades out
        // instead of vanishing.
        loadingWrapper.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                loadingWrapper.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onTakePhoto() {
        // If the file cannot be created, the user sees a toast and the camera is not launched.
        File photoFile = null;
        try {
            photoFile = DDUtils.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            DDUtils.showRedToast(this, R.string.error_create_image_file);
        }
        if(photoFile != null) {
            // Set before launching because the capture result case reads this field, not the
            // returned intent.
            avatarUri = Uri.fromFile(photoFile);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
            startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE);
        }
    }

    @Override
    public void onChooseFromGallery() {
        startActivityForResult(ImagePicker.getPickImageIntent(), REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results are ignored and leave the current avatar unchanged.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE_IMAGE:
                    // The camera returns no path, so the path is taken from the file URI chosen in
                    // onTakePhoto. Both the capture result and the gallery result go on to the
                    // crop screen.
                    avatarPath = avatarUri.getPath();
                    DDUtils.scanMediaFile(this, avatarUri);
                    startCropActivity();
                    break;
                case REQUEST_PICK_IMAGE:
                    // The gallery result carries a content URI, which ImagePicker turns into a
                    // local path.
                    avatarPath = ImagePicker.getPath(this, intent.getData());
                    startCropActivity();
                    break;
                case REQUEST_CROP_IMAGE:
                    Bundle extras = intent.getExtras();
                    // The cropped file replaces the source path, so the upload uses the cropped
                    // image.
                    avatarPath = extras.getString("extras_cliped_file_path");
                    DDUtils.loadLocalImage(SignupOauthProfileActivity.this, avatarPath, avatarView);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void startCropActivity() {
        // The crop screen gets the current avatarPath and reports back under REQUEST_CROP_IMAGE.
        Intent cropIntent = new Intent(this, EditAvatarActivity.class);
        cropIntent.putExtra("extras_file_path", avatarPath);
        startActivityForResult(cropIntent, REQUEST_CROP_IMAGE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putParcelable("avatar_uri", avatarUri);
        outState.putString("avatar_path", avatarPath);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void submitProfile() {
        // The check uses the trimmed name; for example, "  Ann " becomes "Ann", whose length is 3.
        String userName = mUserNameEditText.getText().toString().trim();
        int userNameLength = userName.length();
        // When the name is filled in but no role is picked, neither branch runs and the tap has no
        // visible effect.
        if(userNameLength > 0 && roleSelected) {
            mErrorTv.setVisibility(View.INVISIBLE);
            if(oauthAccount != null) {
                File avatarFile = null;
                // The avatar is optional; with no path, no avatar part is added.
                if(avatarPath != null) {
                    avatarFile = new File(avatarPath);
                }
                if(isTeacher) {
                    // The overlay covers the whole chain. Every outcome ends in finishWithSuccess
                    // or showCreateFailedDialog, and both hide it.
                    showLoading();
                    MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
                    TypedFile avatarTypedFile = avatarFile != null ? new TypedFile("image/jpeg", avatarFile) : null;
                    // Teacher fields are nested under teacher[...] keys, whereas the parent branch
                    // sends flat full_name and avatar parts.
                    multipartTypedOutput.addPart("teacher[full_name]", new TypedString(mUserNameEditText.getText().toString()));
                    if(avatarTypedFile != null) {
                        multipartTypedOutput.addPart("teacher[avatar]", avatarTypedFile);
                    }
                    multipartTypedOutput.addPart("oauth_account[oauth_type]",
                            new TypedString(oauthAccount.oauthType));
                    multipartTypedOutput.addPart("oauth_account[open_id]",
                            new TypedString(oauthAccount.openId));
                    // union_id is sent only when the account has one; the sign-in parameters below
                    // follow the same rule.
                    if(oauthAccount.unionId != null) {
                        multipartTypedOutput.addPart("oauth_account[union_id]",
                                new TypedString(oauthAccount.unionId));
                    }
                    multipartTypedOutput.addPart("oauth_account[access_token]",
                            new TypedString(oauthAccount.accessToken));
                    // Three calls in a chain, each started from the success of the one before:
                    // create the account, sign in with OAuth, then fetch the profiles.
                    ApiClient.getService(this).createTeacherOauthAccount(multipartTypedOutput, new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject createdTeacherOauthAccountResult, Response response) {
                            // sign in with the new oauth account, then load the user profiles
                            final Map<String, String> params = new HashMap<>();
                            params.put("oauth_type", oauthAccount.oauthType);
                            params.put("access_token", oauthAccount.accessToken);
                            params.put("open_id", oauthAccount.openId);
                            if(oauthAccount.unionId != null) {
                                params.put("union_id", oauthAccount.unionId);
                            }
                            ApiClient.getService(SignupOauthProfileActivity.this).signInWithOauth(params,
                                    new Callback<JsonObject>() {
                                        @Override
                                        public void success(JsonObject latestOauthAccountResult, Response response) {
                                            // This branch reads "token" directly, while the parent
                                            // branch first checks that the response has it.
                                            SettingsStore.setApiToken(SignupOauthProfileActivity.this, latestOauthAccountResult.get("token").getAsString());
                                            ApiClient.getService(SignupOauthProfileActivity.this).getUserProfiles(new Callback<ArrayList<DDUserProfile>>() {
                                                @Override
                                                public void success(ArrayList<DDUserProfile> userProfiles, Response response) {
                                                    // The profiles are saved before finishing so that
                                                    // they are stored when the caller gets the result.
                                                    DDUserProfile.saveUserProfiles(SignupOauthProfileActivity.this, userProfiles);
                                                    finishWithSuccess();
                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                    showCreateFailedDialog();
                                                }
                                            });
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            showCreateFailedDialog();
                                        }
                                    });
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            showCreateFailedDialog();
                        }
                    });
                } else {
                    showLoading();
                    MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
                    TypedFile avatarTypedFile = avatarFile != null ? new TypedFile("image/jpeg", avatarFile) : null;
                    // Parent accounts use flat keys for the name and the avatar.
                    multipartTypedOutput.addPart("full_name", new TypedString(mUserNameEditText.getText().toString()));
                    if(avatarTypedFile != null) {
                        multipartTypedOutput.addPart("avatar", avatarTypedFile);
                    }
                    multipartTypedOutput.addPart("oauth_account[oauth_type]",
                            new TypedString(oauthAccount.oauthType));
                    multipartTypedOutput.addPart("oauth_account[open_id]",
                            new TypedString(oauthAccount.openId));
                    if(oauthAccount.unionId != null) {
                        multipartTypedOutput.addPart("oauth_account[union_id]",
                                        new TypedString(oauthAccount.unionId));
                    }
                    multipartTypedOutput.addPart("oauth_account[access_token]",
                            new TypedString(oauthAccount.accessToken));
                    ApiClient.getService(this).createParentOauthAccount(multipartTypedOutput, new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject createdParentOauthAccountResult, Response response) {
                            // sign in with the new oauth account, then load the user profiles
                            final Map<String, String> params = new HashMap<String, String>();
                            params.put("oauth_type", oauthAccount.oauthType);
                            params.put("access_token", oauthAccount.accessToken);
                            params.put("open_id", oauthAccount.openId);
                            if(oauthAccount.unionId != null) {
                                params.put("union_id", oauthAccount.unionId);
                            }
                            ApiClient.getService(SignupOauthProfileActivity.this).signInWithOauth(params,
                                    new Callback<JsonObject>() {
                                        @Override
                                        public void success(JsonObject latestOauthAccountResult, Response response) {
                                            // A null response, or one with no "token", stores a
                                            // null API token.
                                            String apiToken = null;
                                            if(latestOauthAccountResult != null && latestOauthAccountResult.has("token")) {
                                                apiToken = latestOauthAccountResult.get("token").getAsString();
                                            }
                                            SettingsStore.setApiToken(SignupOauthProfileActivity.this, apiToken);
                                            ApiClient.getService(SignupOauthProfileActivity.this).getUserProfiles(
                                                    new Callback<ArrayList<DDUserProfile>>() {
                                                @Override
                                                public void success(ArrayList<DDUserProfile> userProfiles, Response response) {
                                                    DDUserProfile.saveUserProfiles(SignupOauthProfileActivity.this, userProfiles);
                                                    finishWithSuccess();
                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                    showCreateFailedDialog();
                                                }
                                            });
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            showCreateFailedDialog();
                                        }
                                    });
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            showCreateFailedDialog();
                        }
                    });
                }
            }
        } else if(userNameLength == 0) {
            mErrorTv.setText("请输入用户名!");
            mErrorTv.setVisibility(View.VISIBLE);
        }
    }

    private void finishWithSuccess() {
        hideLoading();
        Intent result = new Intent();
        result.putExtra(
                "extras_key_third_party_signup_status",
                "oauth_signup_status_success");
        // The caller reads the status extra together with RESULT_OK.
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Hides the spinner and informs the user. Tapping done again reruns the whole chain, starting
     * with the create call.
     */
    private void showCreateFailedDialog() {
        hideLoading();
        AlertDialog.Builder builder = new AlertDialog.Builder(SignupOauthProfileActivity.this);
        builder.setTitle("创建用户失败");
        builder.setMessage("请重试");
        // A null listener means the OK button only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    @Override
    public String getPageName()
    {
        return PAGE_TITLE;
    }

    private class SignupOauthAccountCreatedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes this screen on the account-created broadcast, whichever screen sent it.
            SignupOauthProfileActivity.this.finish();
        }
    }
}
