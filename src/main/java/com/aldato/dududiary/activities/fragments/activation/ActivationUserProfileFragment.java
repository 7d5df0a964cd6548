/*
 * Shows the current user's profile during activation and lets the user edit avatar, name, gender
 * and birthday before submitting it. onAttach loads the profile and requires the host to implement
 * ActivationUserProfileCallback; onCreateView then fills the bound rows from that shared profile,
 * and each click handler edits the profile in memory and refreshes its row. An avatar change runs
 * the camera or gallery, then the avatar editor, then an immediate upload, with avatarPath and
 * avatarUri kept in saved state across recreation. The Next button validates and sends the whole
 * profile, and on success stores the returned profile and notifies the host.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.EditAvatarActivity;
import com.aldato.dududiary.activities.fragments.BaseAnalyticsFragment;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImagePicker;
import com.aldato.dududiary.views.AvatarActionSheet;
import com.aldato.dududiary.views.DDPreferenceItem;
import com.aldato.dududiary.views.EditTextDialog;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class ActivationUserProfileFragment extends BaseAnalyticsFragment implements AvatarActionSheet.AvatarListener {
    private static final String TAG = "SettingsUserProfileFragment";
    /**
     * Request codes tell apart the three results handled in onActivityResult: capture and pick
     * both lead to the editor, and the editor's result leads to the upload.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1; // 从摄像头得到图片
    private static final int REQUEST_PICK_IMAGE = 2; // 从图库中选择图片
    private static final int REQUEST_EDIT_AVATAR = 3; // 编辑头像

    @Bind(R.id.avatar) // 用户头像
    DDPreferenceItem mUserAvatarPref;
    @Bind(R.id.fullname) // 用户的全名
    DDPreferenceItem mUserNamePref;
    @Bind(R.id.gender) // 用户的性别
    DDPreferenceItem mUserGenderPref;
    @Bind(R.id.birthday) // 用户的生日
    DDPreferenceItem mUserBirthdayPref;
    @Bind(R.id.next) // 用户的下一步按钮
    Button mNextButton;

    /**
     * Set in onAttach, which runs before onCreateView, so the view code reads it without a null
     * check; every edit handler changes it in memory and saveProfile sends it.
     */
    private DDUserProfile userProfile;
    private ProgressDialog progressDialog;
    private ImageView avatarView; // 头像视图
    private Calendar birthdayCalendar; // 日历
    /**
     * avatarUri is only the camera's output target, while avatarPath is the file the editor opens
     * and later the file uploaded; both are saved in onSaveInstanceState so they still hold when a
     * result arrives after recreation.
     */
    private Uri avatarUri; // 用户头像的统一资源标识符
    private String avatarPath; // 用户头像路径
    private Bitmap avatarBitmap; // 位图用户头像

    // 更新用户资料的回调
    public interface ActivationUserProfileCallback {
        public void onProfileUpdated();
    }
    /**
     * The host activity, cast in onAttach; onProfileSaved calls it once the server accepts the
     * profile.
     */
    private ActivationUserProfileCallback callback; // 调用回调更新个人资料

    /**
     * The arguments Bundle is empty; everything shown comes from the current profile read in
     * onAttach.
     */
    public static ActivationUserProfileFragment newInstance() { // 创建新的片段实例
        ActivationUserProfileFragment fragment = new ActivationUserProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        // Restores the avatar file and camera target, so a camera or editor result arriving after
        // the fragment is recreated still finds its Uri and path.
        if (savedInstanceState != null) {
            avatarPath = savedInstanceState.getString("state_avatar_path");
            avatarUri = savedInstanceState.getParcelable("state_avatar_uri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state_avatar_path", avatarPath);
        outState.putParcelable("state_avatar_uri", avatarUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_activation_user_profile, container, false);
        // Fills the @Bind fields; they are null until this runs, so it must come before any row is
        // used below.
        ButterKnife.bind(this, v);
        DDUtils.setupView(getActivity(), v);

        // 头像视图不为空的时候，使用Picasso加载网络上的小头像
        avatarView = (ImageView) mUserAvatarPref.getRightView();
        // When the avatar row has no right view, no image is loaded.
        if (avatarView != null) {
            Picasso.with(getActivity())
                    .load(ImageUrls.getFullUrl(userProfile.avatarUrlSmall))
                    .into(avatarView);
        }
        mUserNamePref.setInformation(userProfile.fullName); // 设置用户信息的名称

        // 当性别不为空的时候设置用户的性别
        if (userProfile.gender != null) {
            // Any gender other than "M", including "F", gets the second label; a null gender
            // leaves the row as inflated.
            if (userProfile.gender.equals("M")) {
                mUserGenderPref.setInformation("男");
            } else {
                mUserGenderPref.setInformation("女");
            }
        }
        // 设置用户的生日
        mUserBirthdayPref.setInformation(userProfile.dateOfBirth);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast assumes an AppCompatActivity host; the up arrow is turned off so the action bar
        // offers no back navigation on this page.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * The avatar may be a new bitmap or an existing small avatar URL, and the name must pass
     * isMoreThanOneChar. The first failing rule shows its message and returns false.
     */
    private boolean validateInput() {
        // Example: with no new bitmap but an existing small avatar URL the avatar check passes,
        // and a name that isMoreThanOneChar rejects then fails the second check.
        if(avatarBitmap == null && userProfile.avatarUrlSmall == null) {
            DDUtils.showRedToast(getActivity(), R.string.error_no_profile_avatar);
            return false;
        } else if (!DDUtils.isMoreThanOneChar(userProfile.fullName)) {
            DDUtils.showRedToast(getActivity(), R.string.error_invalid_profile_name);
            return false;
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) { // 获取当前用户资料并检查回调
        super.onAttach(activity);
        // The profile is loaded here because onAttach runs before onCreate and onCreateView, both
        // of which depend on it; with no current profile the fragment stops with a
        // RuntimeException.
        userProfile = DDUserProfile.getCurrentUserProfile(activity);
        if(userProfile == null) {
            throw new RuntimeException(activity.toString()
                    + " no current user profile");
        }
        // Any host that does not implement the callback fails at attach time with a
        // ClassCastException instead of later when the profile is saved.
        if (activity instanceof ActivationUserProfileCallback) {
            callback  = (ActivationUserProfileCallback) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement ActivationUserProfileCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onTakePhoto() { // 拍照作为头像
        // If the file cannot be created, an error toast is shown and no camera is started. The
        // old avatarUri and avatarPath are kept.
        File imageFile = null;
        try {
            imageFile = DDUtils.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            DDUtils.showRedToast(getActivity(), R.string.error_create_image_file);
        }

        if(imageFile != null) {
            // Kept because the camera writes to the Uri given in EXTRA_OUTPUT. The result handler
            // scans the Uri and hands its path to the editor.
            avatarUri = Uri.fromFile(imageFile);

            // 我们创建相机意图
            Intent imageCaptureIntent =
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 设置保存输出到它创建的文件
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
            // 开始相机意图给我们的结果
            startActivityForResult(imageCaptureIntent, REQUEST_CAPTURE_IMAGE);
        }
    }

    @Override
    public void onChooseFromGallery() { // 从图库中选择
        // The picked image's Uri comes back in the result Intent and is turned into a file path in
        // onActivityResult.
        startActivityForResult(ImagePicker.getPickImageIntent(), REQUEST_PICK_IMAGE);
    }

    @Override
    public void onResume() { // 继续这个活动
        super.onResume();
        // The title is reset on every resume, so it is restored after the camera, gallery or
        // editor activity returns.
        updateTitle();
    }

    private void updateTitle() { // 更新活动的标题
        String title = getActivity().getString(R.string.settings_user_profile_title);
        getActivity().setTitle(title);
    }

    @OnClick(R.id.avatar)
    public void changeAvatar() { // 点击头像弹出选择菜单
        AvatarActionSheet actionSheet = new AvatarActionSheet(getActivity());
        // The fragment is the sheet's listener, so the two choices land in onTakePhoto and
        // onChooseFromGallery.
        actionSheet.setListener(this);
        actionSheet.show(); // 显示拍照或图库选择菜单
    }

    @OnClick(R.id.fullname)
    public void editUserName() { // 编辑用户名
        EditTextDialog editTextDialog = EditTextDialog.create(getActivity());
        // The dialog opens with the current full name; OK goes to onNameConfirmed and Cancel does
        // nothing.
        editTextDialog
                .setTitleRes(R.string.dialog_title_change_name)
                .setText(userProfile.fullName)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> onNameConfirmed(editTextDialog, dialog, which))
                .setNegativeButton(android.R.string.cancel, ActivationUserProfileFragment::onNoOpClick)
                .show();
    }

    /**
     * A valid name replaces full, given and family names together, with getGivenName and
     * getFamilyName doing the split; an invalid name changes nothing and offers a retry that
     * reopens the editor on the old name.
     */
    void onNameConfirmed(EditTextDialog editTextDialog, DialogInterface dialog, int which) {
        String updatedName = editTextDialog.getText();
        if (DDUtils.isMoreThanOneChar(updatedName)) {
            userProfile.firstName = DDUtils.getGivenName(updatedName);
            userProfile.lastName = DDUtils.getFamilyName(updatedName);
            userProfile.fullName = updatedName;
            mUserNamePref.setInformation(userProfile.fullName);
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage("姓名格式错误")
                    .setPositiveButton(android.R.string.ok, this::onNameRetry)
                    .create()
                    .show();
        }
    }

    /**
     * Reopens the name dialog after the error, so the loop ends only when a valid name is entered
     * or the dialog is cancelled.
     */
    final void onNameRetry(DialogInterface dialog, int which) {
        dialog.dismiss();
        editUserName();
    }

    /**
     * Cancel handler; the AlertDialog button closes the dialog by itself.
     */
    static void onNoOpClick(DialogInterface dialog, int which) {

    }

    @OnClick(R.id.gender)
    public void changeGender() { // 选择用户的性别
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择性别");

        // genderNames and values share indexes: item 0 is "M" and item 1 is "F".
        final String[] genderNames = {"男", "女"};
        final String[] values = {"M", "F"};

        // -1 leaves no item checked while gender is unset; any gender other than "M" preselects
        // item 1.
        int selected = -1;
        if (userProfile.gender != null) {
            if (userProfile.gender.equals("M")) {
                selected = 0;
            } else {
                selected = 1;
            }
        }

        builder.setSingleChoiceItems(genderNames, selected,
                (dialog, which) -> onGenderSelected(values, dialog, which));
        builder.setNegativeButton(android.R.string.cancel, ActivationUserProfileFragment::onNoOpCancel);

        builder.show();
    }

    /**
     * which is the tapped item's index, so tapping item 1 stores "F"; a single-choice list does
     * not close on a tap, hence the dismiss.
     */
    void onGenderSelected(String[] genderValues, DialogInterface dialog, int which) {
        userProfile.gender = genderValues[which];
        refreshPreferences();
        dialog.dismiss();
    }

    static void onNoOpCancel(DialogInterface dialog, int which) {

    }

    @OnClick(R.id.birthday)
    public void initDatePicker() { // 选择用户的生日，对话框样式
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.date_picker_dialog, null);
        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);
        // Spinner-style picker without the calendar view.
        datePicker.setCalendarViewShown(false);
        // The calendar starts at now and parseDateInto overwrites it from dateOfBirth in
        // yyyy-MM-dd form, so the picker opens on the stored birthday, or on today where parsing
        // leaves the calendar unchanged.
        birthdayCalendar = Calendar.getInstance();
        birthdayCalendar.setTimeInMillis(System.currentTimeMillis());
        DDUtils.parseDateInto(birthdayCalendar, userProfile.dateOfBirth, "yyyy-MM-dd"); // 拿到用户的生日
        // Calendar months run 0 to 11, as DatePicker expects, so no shift is needed here; the +1
        // is applied when the date is written back.
        datePicker.init(
                birthdayCalendar.get(birthdayCalendar.YEAR),
                birthdayCalendar.get(birthdayCalendar.MONTH),
                birthdayCalendar.get(birthdayCalendar.DAY_OF_MONTH), null);
        dialogBuilder.setView(dialogView)
                .setTitle(getString(R.string.dialog_title_select_birthday))
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> onBirthdaySet(datePicker, dialog, which));
        dialogBuilder.setNegativeButton(android.R.string.cancel,
                ActivationUserProfileFragment::onBirthdayCancel);

        dialogBuilder.create().show();

    }

    void onBirthdaySet(DatePicker view, DialogInterface dialog, int which) {
        // DatePicker months are 0-based and fields are zero-padded: month index 0 and day 5 become
        // "01" and "05" in the yyyy-MM-dd string.
        userProfile.dateOfBirth = String.format("%d-%02d-%02d",
                view.getYear(), view.getMonth() + 1, view.getDayOfMonth());
        refreshPreferences();
        dialog.cancel();
    }

    /**
     * Cancel closes the dialog and leaves dateOfBirth unchanged.
     */
    static void onBirthdayCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @OnClick(R.id.next)
    public void onNextBtnClick() { // 点击完成用户的基本资料，提交用户的信息
        // Nothing is sent unless validateInput passes; it shows its own error toast.
        if (validateInput())
            saveProfile();
    }

    /**
     * Redraws only gender and birthday; the name row is set in onNameConfirmed and the avatar
     * image by Picasso.
     */
    private void refreshPreferences() { // 刷新个人资料的显示
        if (userProfile.gender != null) {
            if (userProfile.gender.equals("M")) {
                mUserGenderPref.setInformation("男");
            } else {
                mUserGenderPref.setInformation("女");
            }
        }

        mUserBirthdayPref.setInformation(userProfile.dateOfBirth);
    }

    private void saveProfile() { // 保存用户的基本的信息
        // A new non-cancelable dialog is made for each save and blocks input until a callback
        // dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.show();
        // avatarPath is sent along with the profile and stays null until an avatar has been
        // captured or picked.
        ApiClient.updateUserProfile(getActivity(), userProfile, avatarPath, new Callback<DDUserProfile>() {
            @Override // 传回用户的信息
            public void success(DDUserProfile profile, Response response) {
                onProfileSaved(profile, response);
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                // The fragment may be detached by the time the request ends, so the toast is shown
                // only while an activity is present.
                if (getActivity() != null) {
                    DDUtils.showLoadFailedError(getActivity());
                }
            }
        });

    }

    /**
     * Dismisses the progress dialog, stores the server's profile as current while still attached,
     * then tells the host the profile step is done.
     */
    public void onProfileSaved(DDUserProfile savedProfile, Response response) { // 保存完成用户的资料
        progressDialog.dismiss();
        userProfile = DDUserProfile.getCurrentUserProfile(getActivity());
        if (getActivity() != null)
            DDUserProfile.saveUserProfile(getActivity(), savedProfile);
        callback.onProfileUpdated();
    }

    private void showSaveError(Exception e) { // 保存时出现错误
        if (e != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("保存失败");
            builder.setMessage("网络错误, 请重试");
            builder.setPositiveButton("确定", null);
            builder.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { // 返回结果
        // Cancelled results are ignored, leaving avatarPath as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE_IMAGE:
                    DDUtils.scanMediaFile(getActivity(), avatarUri);
                    // The camera has written to avatarUri's file, so the editor opens on that
                    // file.
                    avatarPath = avatarUri.getPath();
                    launchAvatarEditor();
                    break;
                case REQUEST_PICK_IMAGE:
                    // Turns the gallery Uri into a file path the editor can open.
                    avatarPath = ImagePicker.getPath(getActivity(), data.getData());
                    launchAvatarEditor();
                    break;
                case REQUEST_EDIT_AVATAR:
                    // Without returned data, the editor's input file still in avatarPath is
                    // uploaded as is.
                    if (data != null) {
                        avatarPath = data.getStringExtra("extras_cliped_file_path");
                    }
                    uploadAvatar();
                    break;
                default:
                    break;
            }
        }

        // Called for every result so the base class still sees it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadAvatar() { // 上传用户的头像
        // update remote profile
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        // The file is sent as part "avatar" typed image/jpg, together with the user's current role
        // in "as_role", for the user id taken from userProfile.user.remoteId.
        multipartTypedOutput.addPart("avatar", new TypedFile("image/jpg", new File(avatarPath)));
        multipartTypedOutput.addPart("as_role", new TypedString(DDUserProfile.currentRole(getActivity())));
        ApiClient.getService(getActivity())
                .updateUserAvatar(userProfile.user.remoteId, multipartTypedOutput, new Callback<DDUserProfile>() {
                    @Override
                    public void success(DDUserProfile profile, Response response) {
                        onAvatarUploaded(profile, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the profile's avatar URL stays unchanged, so validateInput
                        // still needs an earlier avatar or bitmap.
                        DDUtils.showLoadFailedError(getActivity());
                    }
                });
    }

    /**
     * The saved avatar becomes the profile's, and the avatar view shows it.
     */
    public void onAvatarUploaded(DDUserProfile savedProfile, Response response) { // 上传成功得到用户的信息
        // Setting avatarUrlSmall is what lets validateInput's avatar check pass after an upload.
        userProfile.avatarUrlSmall = savedProfile.avatarUrlSmall;
        if (getActivity() != null) {
            Picasso.with(getActivity()).load(ImageUrls.getFullUrl(savedProfile.avatarUrlSmall)).into(avatarView);
        }
    }

    private void launchAvatarEditor() { // 开始编辑头像
        Intent intent = new Intent(getActivity(), EditAvatarActivity.class);
        // extras_file_path carries the source file in; the edited file's path comes back under
        // extras_cliped_file_path.
        intent.putExtra("extras_file_path", avatarPath);
        startActivityForResult(intent, REQUEST_EDIT_AVATAR);
    }

    @Override
    public String getPageName() { // 得到页面的名称
        return "个人资料";
    }
}
