/*
 * First step of the regular signup: collects an optional avatar and a name for a teacher or parent
 * account, then hands both to UserSignUpActivity2. The role comes from the launching intent and
 * only changes the title, the avatar label and the name hint. A text watcher keeps nextDisabled up
 * to date and asks for the menu to be rebuilt, and onCreateOptionsMenu applies the flag to the
 * next item. The avatar goes from the camera or gallery to the crop screen, with avatarUri and
 * avatarPath kept across recreation. A receiver for the account-created broadcast finishes this
 * screen.
 */
package com.aldato.dududiary.activities.signup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.activities.EditAvatarActivity;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImagePicker;
import com.aldato.dududiary.views.AvatarActionSheet;

import java.io.File;
import java.io.IOException;

public class UserSignUpActivity1 extends DDPopupActivity implements AvatarActionSheet.AvatarListener {
    /**
     * Not read anywhere in this class.
     */
    private static final String TAG = "UserSignupActivity1";

    private static final String PAGE_TITLE = "用户注册-头像姓名";

    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_CROP_IMAGE = 3;

    private EditText nameEditText;
    private Uri avatarUri;
    private String avatarPath;
    private ImageView avatarView;
    private TextView agreementTv;
    private TextView avatarLabel;

    // next Item check
    private boolean nextDisabled;

    // user type
    public enum UserType {
        /**
         * Sent as the serializable extra "extras_signup_user_type", both to this screen and onward
         * to UserSignUpActivity2.
         */
        TEACHER,
        PARENT
    }

    // account type
    private boolean isTeacher;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private UserSignUpAccountCreatedReceiver receiver = new UserSignUpAccountCreatedReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_signup_activity01);
        // Restores the avatar state so that camera and crop results still resolve after this
        // activity is recreated.
        if (savedInstanceState != null) {
            avatarUri = savedInstanceState.getParcelable("avatar_uri");
            avatarPath = savedInstanceState.getString("avatar_path");
        }
        // The next item starts disabled until the text watcher sees a non-empty name.
        nextDisabled = true;

        avatarLabel = (TextView)findViewById(R.id.avatar_text);
        nameEditText = (EditText)findViewById(R.id.user_name_et);

        Intent intent = getIntent();
        if (intent.hasExtra("extras_signup_user_type")) {
            // Comparing with == works because Java enum deserialization resolves to the same
            // constant. A missing extra defaults to a parent account.
            isTeacher = (intent.getSerializableExtra("extras_signup_user_type")) == UserType.TEACHER;
        } else {
            isTeacher = false;
        }

        if (isTeacher) {
            setTitle(getString(R.string.create_teacher_account_title));
            avatarLabel.setText(getString(R.string.teacher_avatar));
            nameEditText.setHint(getString(R.string.teacher_name_et_hint));
        } else {
            setTitle(getString(R.string.create_parent_account_title));
            avatarLabel.setText(getString(R.string.parent_avatar));
            nameEditText.setHint(getString(R.string.parent_name_et_hint));
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldato.dududiary.action_user_account_created");
        // Any account-created broadcast finishes this screen through the receiver.
        registerReceiver(receiver, intentFilter);

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });

        agreementTv = (TextView) findViewById(R.id.user_agreement1);
        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms page in a popup web view.
                openTermsOfService();
            }
        });

        avatarView = (ImageView) findViewById(R.id.user_photo);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AvatarActionSheet avatarActionSheet = new AvatarActionSheet(UserSignUpActivity1.this);
                avatarActionSheet.setListener(UserSignUpActivity1.this);
                avatarActionSheet.setTitle(null);
                avatarActionSheet.show();
            }
        });
    }

    private void openTermsOfService() {
        Intent intent = new Intent();
        intent.setClass(this, DDWebViewActivity.class);
        intent.putExtra("extras_key_web_url", "http://www.signup-terms.example/term_of_service");
        intent.putExtra("extras_key_title", getString(R.string.title_activity_term_of_service));
        intent.putExtra("extras_key_popup", true);
        startActivity(intent);
        // The transition is set right after startActivity so that the new screen slides up while
        // this one holds.
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    @Override
    public void onTakePhoto() {
        File photoFile = null;
        try {
            photoFile = DDUtils.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_create_image_file, Toast.LENGTH_SHORT).show();
        }
        if(photoFile != null) {
            // Set before launching the camera, because the capture result case reads this field
            // rather than the returned intent.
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

    private void updateNextButton() {
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, and that reads nextDisabled.
        // Whitespace counts here, so "  " enables the item, but onOptionsItemSelected then ignores
        // the tap after trimming.
        if(nameEditText.getText().length() == 0) {
            nextDisabled = true;
            invalidateOptionsMenu();
        } else{
            nextDisabled = false;
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results are ignored; capture and gallery results both lead to the crop screen,
        // whose result replaces avatarPath and is shown in avatarView.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE_IMAGE:
                    // The camera wrote to avatarUri, so the path is taken from that URI.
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
                    // The cropped file replaces the source path, and that path is what is passed
                    // on to the next step.
                    avatarPath = extras.getString("extras_cliped_file_path");
                    DDUtils.loadLocalImage(UserSignUpActivity1.this, avatarPath, avatarView);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void startCropActivity() {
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
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_signup_activity, menu);
        // The item's enabled state is rebuilt from nextDisabled every time the menu is
        // invalidated.
        MenuItem doneItem = menu.findItem(R.id.signup_next_btn);
        doneItem.setEnabled(!nextDisabled);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.signup_next_btn) {
            String name = nameEditText.getText().toString().trim();
            int length = name.length();
            // A name that is only whitespace trims to length 0, so nothing happens.
            if(length > 0) {
                Intent signUp2 = new Intent();
                signUp2.setClass(this, UserSignUpActivity2.class);
                if (isTeacher) {
                    signUp2.putExtra("extras_signup_user_type", UserType.TEACHER);
                } else {
                    signUp2.putExtra("extras_signup_user_type", UserType.PARENT);
                }
                // The untrimmed name is passed on, and avatarPath is null if no avatar was chosen.
                signUp2.putExtra("extras_signup_user_name", nameEditText.getText().toString());
                signUp2.putExtra("extras_signup_user_avatar_uristring", avatarPath);
                // This screen stays open underneath; the account-created broadcast finishes it
                // later.
                startActivity(signUp2);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getPageName()
    {
        return PAGE_TITLE;
    }

    private class UserSignUpAccountCreatedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes this step once any screen broadcasts that the account was created.
            UserSignUpActivity1.this.finish();
        }
    }
}
