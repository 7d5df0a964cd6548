/*
 * Collects a name, phone number, SMS verification code, password and an optional cropped avatar,
 * then registers the user as a teacher or a parent. After registration it logs in with the same
 * phone and password, fetches and stores the user profiles, and routes to the next screen. Network
 * callbacks never navigate themselves: each outcome of the register, login and profile chain is
 * turned into a Message for messageHandler, and handleMessage hides the spinner and acts on it.
 * The avatar goes from the camera or gallery, through EditAvatarActivity for cropping, into
 * avatarPath. That path and the camera file Uri are kept across recreation through the saved
 * instance state.
 */
package com.aldato.dududiary.activities.signup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.activities.EditAvatarActivity;
import com.aldato.dududiary.activities.activation.ActivationActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.activities.settings.PhoneVerificationActivity;
import com.aldato.dududiary.models.DDCreateUser;
import com.aldato.dududiary.models.DDTeacher;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImagePicker;
import com.aldato.dududiary.views.AvatarActionSheet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handler.Callback makes handleMessage the receiver for messageHandler; AvatarListener receives
 * the action sheet's camera and gallery choices.
 */
public class UserSignupActivity extends DDPopupActivity implements Handler.Callback, AvatarActionSheet.AvatarListener {

    /**
     * Sent as the serializable extra "extras_signup_user_type"; only TEACHER selects teacher mode,
     * and any other value or a missing extra means parent.
     */
    public static enum UserType {
        TEACHER, PARENT
    }

    private static final String TAG = "UserSignupActivity";

    // Handler message codes and activity request codes
    private static final int MSG_SUCCESS = 0;
    /**
     * The MSG_ values are Message.what codes and the REQUEST_ values are activity request codes;
     * they share numbers such as 2, but they are read in different switches and never meet.
     */
    private static final int MSG_AUTH_FAILED = 1;
    private static final int MSG_NETWORK_ERROR = 2;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_CROP_AVATAR = 3;

    /**
     * Set once in onCreate; it picks the title and which registration call submitSignup makes.
     */
    private boolean isTeacher;

    private LinearLayout userCheckLayout;
    private Button sendCodeButton;
    private Button createUserButton;
    private View loadingWrapper;
    private TextView helperText;
    private EditText userNameInput;
    private EditText verifyCodeInput;
    private EditText phoneInput;
    private EditText passwordInput;
    private ImageView avatarView;
    private TextView agreementLink;

    /**
     * The file Uri given to the camera as EXTRA_OUTPUT. onActivityResult reads the photo path from
     * this field, not from the result Intent, so it is saved in onSaveInstanceState.
     */
    private Uri cameraImageUri;
    private String avatarPath;
    /**
     * Created in onCreate, so it is bound to the main thread's Looper; network callbacks post here
     * so that UI work runs on that thread.
     */
    private Handler messageHandler;
    /**
     * Stays null until a code request succeeds; onDestroy cancels it if it exists.
     */
    private CodeCountDownTimer codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_signup);
        // The keys match the ones written in onSaveInstanceState; on a first launch both fields
        // stay null.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
            avatarPath = savedInstanceState.getString("avatar_path");
        }

        Intent startIntent = getIntent();
        if (startIntent.hasExtra("extras_signup_user_type")) {
            Object userType = startIntent.getSerializableExtra("extras_signup_user_type");
            // A reference comparison works for an enum constant because Java deserialization
            // returns the same constant instance.
            if (userType == UserType.TEACHER) {
                isTeacher = true;
            } else {
                isTeacher = false;
            }
        } else {
            isTeacher = false;
        }

        if (isTeacher) {
            setTitle(R.string.title_activity_teacher_signup);
        } else {
            setTitle(R.string.title_activity_parent_signup);
        }

        // Passing this routes every message to handleMessage instead of to a Handler subclass.
        messageHandler = new Handler(this);

        loadingWrapper = findViewById(R.id.loading_spinner_wrapper);
        // INVISIBLE keeps the spinner's layout space, so showLoading can fade it in without
        // shifting other views.
        loadingWrapper.setVisibility(View.INVISIBLE);

        userCheckLayout = (LinearLayout) findViewById(R.id.user_check_linear);

        userNameInput = (EditText) findViewById(R.id.user_name);
        // Each of the four input watchers calls updateCreateButtonState after every edit, so the
        // button always reflects the current text.
        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCreateButtonState();
            }
        });

        agreementLink = (TextView) findViewById(R.id.user_agreement);
        // Underlines the agreement text so it reads as a link; a click opens it in a web view.
        agreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTermsOfService();
            }
        });

        sendCodeButton = (Button) findViewById(R.id.btn_user_code);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone field is locked so the number that receives the code can't change; it
                // is unlocked again when the request fails or when the countdown finishes.
                phoneInput.setEnabled(false);
                sendVerificationCode();
            }
        });

        verifyCodeInput = (EditText) findViewById(R.id.user_check);
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateCreateButtonState();
            }
        });

        phoneInput = (EditText) findViewById(R.id.user_phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button state is refreshed before the row is toggled, because this field also
                // counts toward the create rule.
                updateCreateButtonState();

                // the verification row is only shown for a complete 11-digit number
                if (editable.toString().length() == 11) {
                    userCheckLayout.setVisibility(View.VISIBLE);
                    sendCodeButton.setText(R.string.verify_phone);
                } else {
                    // Hiding the row does not clear verifyCodeInput, so a code typed earlier still
                    // counts toward enabling the create button.
                    userCheckLayout.setVisibility(View.GONE);
                }
            }
        });

        passwordInput = (EditText) findViewById(R.id.user_password);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateCreateButtonState();
            }
        });

        avatarView = (ImageView) findViewById(R.id.user_photo);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet calls back into onTakePhoto or onChooseFromGallery through the
                // listener set here.
                AvatarActionSheet sheet = new AvatarActionSheet(UserSignupActivity.this);
                sheet.setListener(UserSignupActivity.this);
                sheet.setTitle((String) null);
                sheet.show();
            }
        });

        createUserButton = (Button) findViewById(R.id.btn_create_user);
        createUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DDCreateUser user = new DDCreateUser();
                // The name is trimmed before DDUtils splits it into given and family parts; the
                // password and phone are sent exactly as typed, without trimming.
                user.full_name = userNameInput.getText().toString().trim();
                user.first_name = DDUtils.getGivenName(user.full_name);
                user.last_name = DDUtils.getFamilyName(user.full_name);
                user.password = passwordInput.getText().toString();
                user.mobile_phone = phoneInput.getText().toString();
                // No avatar URL or email is sent; an avatar goes up only as the local file set
                // below.
                user.avatar_url = null;
                user.email = null;
                user.signup_token = verifyCodeInput.getText().toString();

                // avatarPath is set once the camera returns a photo, and is replaced by the
                // cropped file's path once cropping returns.
                if (avatarPath != null) {
                    user.avatar = new File(avatarPath);
                } else {
                    user.avatar = null;
                }

                // The same code text is both signup_token on the user and the separate activation
                // token, which only the teacher endpoint takes as its own argument.
                submitSignup(user, verifyCodeInput.getText().toString());
            }
        });

        // Sets the initial state from whatever the fields hold; empty fields leave the button
        // disabled.
        updateCreateButtonState();
    }

    /**
     * Opens the terms page in DDWebViewActivity, sliding it up over this screen.
     */
    private void openTermsOfService() {
        Intent intent = new Intent();
        intent.setClass(this, DDWebViewActivity.class);
        intent.putExtra("extras_key_web_url", "http://www.service.example/term_of_service");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    @Override
    public void onTakePhoto() {
        // If the image file can't be created, a red toast is shown and the camera is not launched;
        // outputImage stays null.
        File outputImage = null;
        try {
            outputImage = DDUtils.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            DDUtils.showRedToast(this, R.string.error_create_image_file);
        }
        if (outputImage != null) {
            // The Uri is stored before the camera starts, so onActivityResult can find the photo
            // file.
            cameraImageUri = Uri.fromFile(outputImage);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // EXTRA_OUTPUT asks the camera app to write the full image to this file instead of
            // returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        }
    }

    @Override
    public void onChooseFromGallery() {
        startActivityForResult(ImagePicker.getPickImageIntent(), REQUEST_PICK_IMAGE);
    }

    /**
     * Starts from alpha 0 and fades to 1. setListener(null) clears the listener left behind by
     * hideLoading; a ViewPropertyAnimator keeps its listener, so without this line the fade-in's
     * end would set the wrapper INVISIBLE.
     */
    private void showLoading() {

        loadingWrapper.setAlpha(0f);
        loadingWrapper.setVisibility(View.VISIBLE);
        loadingWrapper.animate().alpha(1.0f).setListener(null);
    }

    /**
     * Fades to alpha 0 and only then sets INVISIBLE, so the spinner does not vanish in the middle
     * of the fade.
     */
    private void hideLoading() {
        loadingWrapper.animate()
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        loadingWrapper.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Maps the result of the whole chain to one handler message. A 201 from registration leads to
     * login; a login 200 leads to fetching profiles, and saving them then sends MSG_SUCCESS. A
     * login 401 sends MSG_AUTH_FAILED, and every other status, exception or profile failure sends
     * MSG_NETWORK_ERROR. For example, registration returns 201 and login returns 401: the handler
     * hides the spinner and shows the auth-failed dialog. Each branch ends in one message, so each
     * submit reaches hideLoading once.
     */
    private void handleSignupResult(Exception e, final Integer status, final String username, final String password) {

        if (e == null) {
            switch (status) {
                case 201:
                    // Logs in with the phone number as the username and the password captured when
                    // the form was submitted.
                    ApiClient.login(this, username, password)
                            .setCallback(new FutureCallback<Integer>() {
                                @Override
                                public void onCompleted(Exception e, Integer statusCode) {
                                    if (e == null) {
                                        switch (statusCode) {
                                            case 200:
                                                // The profiles are requested only after a successful
                                                // login.
                                                ApiClient.getService(UserSignupActivity.this).fetchUserProfiles(new retrofit.Callback() {
                                                    @Override
                                                    public void success(Object o, Response response) {
                                                        handleProfiles((ArrayList<DDUserProfile>) o, response);
                                                    }

                                                    public void handleProfiles(ArrayList<DDUserProfile> userProfiles, Response response) {
                                                        // The profiles are saved before MSG_SUCCESS is
                                                        // posted, because handleMessage reads the current
                                                        // profile to choose the next screen.
                                                        DDUserProfile.saveUserProfiles(UserSignupActivity.this, userProfiles);
                                                        Message message = Message.obtain();
                                                        message.what = MSG_SUCCESS;
                                                        // The callback sends a message to the main-thread
                                                        // handler instead of touching views or starting
                                                        // activities itself.
                                                        messageHandler.sendMessage(message);
                                                    }

                                                    @Override
                                                    public void failure(RetrofitError retrofitError) {
                                                        Message message = Message.obtain();
                                                        message.what = MSG_NETWORK_ERROR;
                                                        messageHandler.sendMessage(message);
                                                    }
                                                });
                                                break;
                                            case 401:
                                                Message authFailedMessage = Message.obtain();
                                                authFailedMessage.what = MSG_AUTH_FAILED;
                                                messageHandler.sendMessage(authFailedMessage);
                                                break;
                                            default:
                                                Message message = Message.obtain();
                                                message.what = MSG_NETWORK_ERROR;
                                                messageHandler.sendMessage(message);
                                                break;
                                        }
                                    } else {
                                        Message message = Message.obtain();
                                        message.what = MSG_NETWORK_ERROR;
                                        messageHandler.sendMessage(message);
                                    }
                                }
                            });
                    break;
                default:
                    Message message = Message.obtain();
                    message.what = MSG_NETWORK_ERROR;
                    messageHandler.sendMessage(message);
                    break;
            }
        } else {
            Message message = Message.obtain();
            message.what = MSG_NETWORK_ERROR;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * The phone and password are copied into finals before the async call, so the callbacks use
     * the values from submit time even if the fields are edited afterwards.
     */
    private void submitSignup(final DDCreateUser newuser, String activateToken) {

        final String phone = newuser.mobile_phone;
        final String password = newuser.password;

        // Teacher registration is sent an empty teacher list and ID 0.
        final ArrayList<DDTeacher> userTeachers = new ArrayList<DDTeacher>();
        final Integer defaultTeacherID = 0;

        // The spinner is shown here and hidden only in handleMessage, once the chain has posted
        // its message.
        showLoading();

        if (isTeacher) {
            ApiClient.registerTeacher(this, defaultTeacherID, userTeachers, newuser, activateToken)
                    .setCallback(new FutureCallback<Integer>() {
                        @Override
                        public void onCompleted(Exception e, Integer status) {
                            handleSignupResult(e, status, phone, password);
                        }
                    });
        } else {
            ApiClient.registerParent(this, newuser)
                    .setCallback(new FutureCallback<Integer>() {
                        @Override
                        public void onCompleted(Exception e, Integer status) {
                            handleSignupResult(e, status, phone, password);
                        }
                    });
        }
    }

    /**
     * Disables the send button and shows a modal progress dialog that can't be cancelled, then
     * requests an SMS code for the typed phone number. Success starts the 60-second countdown;
     * failure restores the button and the phone field and explains the error in a dialog.
     */
    private void sendVerificationCode() {

        sendCodeButton.setEnabled(false);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile_phone", phoneInput.getText().toString());

        ApiClient.getService(this).requestSignupToken(params, new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {
                handleCodeSent((JsonObject) o, response);
            }

            public void handleCodeSent(JsonObject result, Response response) {
                progressDialog.dismiss();
                // Runs for 60000 ms with a tick every 1000 ms, so the button stays locked for
                // about a minute before it can resend.
                codeTimer = new CodeCountDownTimer(60000L, 1000L);
                codeTimer.start();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                progressDialog.dismiss();
                sendCodeButton.setEnabled(true);
                phoneInput.setEnabled(true);

                // Only a 400 status is examined further for a server error code; any other status
                // shows the network-error message.
                int status = ApiClient.getHttpStatus(retrofitError);
                if (status == 400) {
                    int errorCode = ApiClient.getErrorCode(retrofitError);
                    // Each known error code selects its own message resource; an unknown code
                    // falls back to the retry-later message.
                    switch (errorCode) {
                        case 191:
                            DDUtils.showResourceDialog(UserSignupActivity.this,
                                    R.string.error_failed_to_send_sms_token,
                                    R.string.error_token_send_too_frequently);
                            break;
                        case 52:
                            DDUtils.showResourceDialog(UserSignupActivity.this,
                                    R.string.error_failed_to_send_sms_token,
                                    R.string.error_email_occupied);
                            break;
                        case ApiClient.PHONE_OCCUPIED_CODE:
                            DDUtils.showResourceDialog(UserSignupActivity.this,
                                    R.string.error_failed_to_send_sms_token,
                                    R.string.error_phone_number_registered);
                            break;
                        default:
                            DDUtils.showResourceDialog(UserSignupActivity.this,
                                    R.string.error_failed_to_send_sms_token,
                                    R.string.error_retry_later);
                            break;
                    }
                } else {
                    DDUtils.showResourceDialog(UserSignupActivity.this,
                            R.string.error_failed_to_send_sms_token,
                            R.string.error_network_error);
                }

            }
        });
    }

    /**
     * A non-static inner class, so it can reach this activity's button and phone field directly.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button gets its resend label and is unlocked, and the
            // phone number can be edited again.
            sendCodeButton.setText("重新获取");
            sendCodeButton.setEnabled(true);
            phoneInput.setEnabled(true);
        }

        @Override
        public void onTick(long l) {
            // Every tick disables the button again and shows the remaining whole seconds; integer
            // division truncates, so 45300 ms left shows 45.
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(l / 1000 + "秒");
        }
    }

    /**
     * The button is enabled only when the name, phone and code are non-empty and the password has
     * at least 6 characters. A 5-character password keeps it disabled. The phone only needs to be
     * non-empty here; the 11-digit length only controls the verification row.
     */
    private void updateCreateButtonState() {
        if (userNameInput.getText().length() != 0
                && phoneInput.getText().length() != 0
                && verifyCodeInput.getText().length() != 0
                && passwordInput.getText().length() >= 6) {
            createUserButton.setEnabled(true);
        } else {
            createUserButton.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or picker, leave avatarPath as
        // it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE_IMAGE:
                    // The path is taken from the camera's output file. Camera and gallery both go
                    // through cropping, and only the crop result updates avatarView.
                    avatarPath = cameraImageUri.getPath();
                    DDUtils.scanMediaFile(this, cameraImageUri);

                    startAvatarEdit();
                    break;
                case REQUEST_PICK_IMAGE:
                    // The gallery's content Uri is resolved to a file path by ImagePicker, and
                    // that file is then sent to cropping.
                    avatarPath = ImagePicker.getPath(this, data.getData());
                    startAvatarEdit();
                    break;
                case REQUEST_CROP_AVATAR:
                    // The cropped file's path replaces the earlier source path, and only this
                    // result shows the image in avatarView.
                    Bundle extras = data.getExtras();
                    avatarPath = extras.getString("extras_cliped_file_path");
                    DDUtils.loadLocalImage(this, avatarPath, avatarView);
                    break;
            }
        }
        // The superclass is called for every request and result code, including unhandled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones onCreate reads back when the activity is recreated.
        outState.putParcelable("camera_image_uri", cameraImageUri);
        outState.putString("avatar_path", avatarPath);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks stop touching the views of an activity that is being
        // destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Sends the current avatarPath to EditAvatarActivity; the cropped path comes back as
     * REQUEST_CROP_AVATAR.
     */
    private void startAvatarEdit() {
        Intent intent = new Intent(this, EditAvatarActivity.class);
        intent.putExtra("extras_file_path", avatarPath);
        startActivityForResult(intent, REQUEST_CROP_AVATAR);
    }

    @Override
    public boolean handleMessage(Message message) {
        hideLoading();
        switch (message.what) {
            case MSG_SUCCESS:
                // The isFinishing checks stop it from starting screens or showing dialogs after
                // the activity is closing. Routing order: phone verification when the profile has
                // a phone number that isn't verified, then activation when the account isn't
                // activated, otherwise MainActivity. Each branch calls finish so Back does not
                // return to the filled-in form.
                if (!isFinishing()) {
                    Intent intent;
                    // phone check
                    DDUserProfile currentUserProfile = DDUserProfile.getCurrentUserProfile(this);
                    // 应该先检测电话 再检测激活
                    if (!currentUserProfile.isPhoneVerified() && currentUserProfile.user.mobilePhone != null) {
                        intent = new Intent();
                        intent.setClass(this, PhoneVerificationActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
                        finish();
                    } else if (!currentUserProfile.isActivated()) {
                        intent = new Intent();
                        intent.setClass(this, ActivationActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
                        finish();
                    } else {
                        intent = new Intent();
                        intent.setClass(this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }
                }
                break;
            case MSG_AUTH_FAILED:
                if (!isFinishing()) {
                    // The account was created but login was rejected. The dialog's button only
                    // closes it, leaving the user on the form.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("登录失败");
                    builder.setMessage("用户名或者密码错误");
                    builder.setPositiveButton("确定", null);
                    builder.show();
                }
                break;
            case MSG_NETWORK_ERROR:
                if (!isFinishing()) {
                    // Covers every other failure in the chain, including a registration status
                    // other than 201 and a failed profile fetch.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("登录失败");
                    builder.setMessage("网络错误");
                    builder.setPositiveButton("确定", null);
                    builder.show();
                }
                break;
        }
        return false;
    }
}
