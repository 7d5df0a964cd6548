/*
 * Collects the first sign-up details: a display name, a teacher-or-parent role and an optional
 * avatar. The avatar comes from an action sheet that leads to the camera or a gallery picker, then
 * through EditAvatarActivity, whose clipped result is shown in the avatar view. The Next menu item
 * checks that the trimmed name is non-empty and a role is chosen, then passes role, name and
 * avatar path to SignupCellphoneNum and closes this screen 500 ms later. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, also closes the screen when the
 * account-created action arrives. Avatar paths and the camera Uri survive recreation through the
 * saved instance state.
 */
package com.aldato.dududiary.activities.signup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.activities.EditAvatarActivity;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImagePicker;
import com.aldato.dududiary.views.AvatarActionSheet;
import com.aldato.dududiary.views.DDAlertDialog;

import java.io.File;
import java.io.IOException;

public class SignupBasicInfoActivity extends DDPopupActivity implements AvatarActionSheet.AvatarListener {

    private static final String TAG = "SignupBasicInfoActivity";
    /**
     * Returned by getPageName.
     */
    private static final String PAGE_TITLE = "用户注册-头像姓名";
    /**
     * These request codes let onActivityResult tell camera, gallery and editor results apart.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_EDIT_AVATAR = 3;

    /**
     * Kept apart from isTeacher because isTeacher's false default cannot tell "parent" from
     * "nothing picked yet".
     */
    private boolean roleSelected = false;
    private boolean isTeacher;

    private EditText usernameInput;
    private TextView errorText;
    private ImageView parentRoleImage;
    private ImageView teacherRoleImage;
    private ImageView avatarImage;

    /**
     * avatarPath is the image sent to the next step and stays null if no avatar was chosen;
     * capturePath and avatarUri name the file the camera writes into.
     */
    private String avatarPath;
    private Uri avatarUri;
    private String capturePath;
    private AccountCreatedReceiver accountCreatedReceiver = new AccountCreatedReceiver();
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app may run while this activity is destroyed and recreated, so the pending
        // capture file is restored here under the keys onSaveInstanceState writes.
        if (savedInstanceState != null) {
            avatarPath = savedInstanceState.getString("state_avatar_path");
            capturePath = savedInstanceState.getString("state_capture_path");
            avatarUri = savedInstanceState.getParcelable("state_avatar_uri");
        }

        setContentView(R.layout.activity_signup_basicinfo);

        teacherRoleImage = (ImageView) findViewById(R.id.teacher_role_tv);
        parentRoleImage = (ImageView) findViewById(R.id.parent_role_tv);
        usernameInput = (EditText) findViewById(R.id.user_name_et);
        errorText = (TextView) findViewById(R.id.error_tv);
        // Hidden until the name field becomes empty or Next is pressed without a name.
        errorText.setVisibility(View.INVISIBLE);
        teacherRoleImage.setOnClickListener(this::selectTeacherRole);
        parentRoleImage.setOnClickListener(this::selectParentRole);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aldato.dududiary.action_user_account_created");
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(accountCreatedReceiver, filter);

        usernameInput.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Re-checked after every edit, so clearing the field shows the prompt at once and
                // typing hides it.
                if(usernameInput.length()>0){
                    errorText.setVisibility(View.INVISIBLE);
                }else {
                    errorText.setText("请输入用户名!");
                    errorText.setVisibility(View.VISIBLE);
                }
            }

        });

        avatarImage = (ImageView) findViewById(R.id.user_photo);
        avatarImage.setOnClickListener(this::showAvatarPicker);
        handler = new Handler();
    }

    /**
     * Both images are swapped each time, so exactly one role icon looks selected.
     */
    final void selectTeacherRole(View v) {
        isTeacher = true;
        roleSelected = true;
        teacherRoleImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_teacher_role_selected));
        parentRoleImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_parent_role_unselected));
    }

    void selectParentRole(View v) {
        isTeacher = false;
        roleSelected = true;
        teacherRoleImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_teacher_role_unselected));
        parentRoleImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_parent_role_selected));
    }

    /**
     * This activity is the sheet's listener, so the sheet's choice arrives as onTakePhoto or
     * onChooseFromGallery.
     */
    void showAvatarPicker(View v) {
        AvatarActionSheet avatarSheet = new AvatarActionSheet(this);
        avatarSheet.setListener(this);
        avatarSheet.setTitle((String) null);
        avatarSheet.show();
    }

    /**
     * Back asks for confirmation instead of leaving at once.
     */
    @Override
    public void onBackPressed() {
        DDAlertDialog alertDialog = new DDAlertDialog(this);
        alertDialog.setTitle("是否退出注册流程，直接返回到登录页面?");
        alertDialog.setPositiveButton("确定", this::onBackConfirmed);
        alertDialog.setNegativeButton("取消", v -> dismissDialog(alertDialog, v));
        alertDialog.show();
    }

    /**
     * Calls super.onBackPressed so the confirmation dialog is skipped.
     */
    void onBackConfirmed(View v) {
        super.onBackPressed();
        finish();
    }

    /**
     * The dialog is closed and the user stays on this screen.
     */
    static void dismissDialog(DDAlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    @Override
    public void onTakePhoto() {
        try {
            // If createImageFile returns null, no camera is launched and nothing is shown; an
            // IOException shows an error toast instead.
            File avatarFile = DDUtils.createImageFile();
            if (avatarFile != null) {
                avatarUri = Uri.fromFile(avatarFile);

                // Stored so the capture result, whose intent is not read, can still find the file.
                capturePath = avatarFile.toString();
                Intent imageTakeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the image into avatarUri's file.
                imageTakeIntent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
                startActivityForResult(imageTakeIntent, REQUEST_CAPTURE_IMAGE);
            }
        } catch (IOException e) {
            e.printStackTrace();
            DDUtils.showRedToast(this, R.string.error_create_image_file);
        }
    }

    @Override
    public void onChooseFromGallery() {
        Intent chooserIntent = ImagePicker.getPickImageIntent();
        startActivityForResult(chooserIntent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results fall through, so avatarPath keeps its previous value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE_IMAGE:
                    // The captured file becomes the current avatar before it is opened in the
                    // editor.
                    avatarPath = capturePath;
                    DDUtils.scanMediaFile(this, avatarUri);
                    openAvatarEditor();
                    break;

                case REQUEST_PICK_IMAGE: {
                    // Resolves the picked content Uri to a file path that the editor can open.
                    String albumImagePath = ImagePicker.getPath(this, data.getData());
                    avatarPath = albumImagePath;
                    openAvatarEditor();
                    break;
                }

                case REQUEST_EDIT_AVATAR:
                    // The editor returns the clipped file's path; it replaces avatarPath and is
                    // loaded into the avatar view.
                    String originalAvatarPath = data.getExtras().getString("extras_cliped_file_path");
                    avatarPath = originalAvatarPath;
                    DDUtils.loadLocalImage(this, originalAvatarPath, avatarImage);
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Camera and gallery images both pass through here, so only the edited image is ever
     * displayed.
     */
    private void openAvatarEditor() {
        Intent i = new Intent(this, EditAvatarActivity.class);
        i.putExtra("extras_file_path", avatarPath);
        startActivityForResult(i, REQUEST_EDIT_AVATAR);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state_avatar_path", avatarPath);
        outState.putString("state_capture_path", capturePath);
        outState.putParcelable("state_avatar_uri", avatarUri);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(accountCreatedReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_signup_activity, menu);
        MenuItem nextBtn = menu.findItem(R.id.signup_next_btn);
        // Next stays enabled; validation runs when it is tapped.
        nextBtn.setEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.signup_next_btn) {
            // Trimming makes a name of only spaces count as empty: "  " gives 0 and blocks Next.
            int userNameNum = usernameInput.getText().toString().trim().length();
            if (userNameNum > 0 && roleSelected) {
                errorText.setVisibility(View.INVISIBLE);
                Intent nextIntent = new Intent();
                nextIntent.setClass(this, SignupCellphoneNum.class);
                if (isTeacher) {
                    // Written as a boolean, although SelectUserTypeActivity stores a UserType
                    // under the same key.
                    nextIntent.putExtra("extras_signup_user_type", true);
                } else {
                    nextIntent.putExtra("extras_signup_user_type", false);
                }
                nextIntent.putExtra("extras_signup_user_name", usernameInput.getText().toString());
                // Null when no avatar was picked.
                nextIntent.putExtra("extras_signup_user_avatar_uristring", avatarPath);
                startActivity(nextIntent);
                this.overridePendingTransition(R.anim.f_enter, R.anim.hold);
                // The 500 ms delay lets the enter transition run before this activity closes.
                handler.postDelayed(this::finishActivity, 500);
            } else {
                // The two checks are independent, so a missing name and a missing role are
                // reported together.
                if (userNameNum == 0) {
                    errorText.setText("请输入用户名!");
                    errorText.setVisibility(View.VISIBLE);
                }
                if (!roleSelected){
                    DDUtils.showRedToast(this, "请选择身份!");
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    final void finishActivity() {
        finish();
    }


    @Override
    public String getPageName() {
        return PAGE_TITLE;
    }

    /**
     * Closes this screen once a later step broadcasts that the account was created.
     */
    private class AccountCreatedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
