/*
 * Settings screen that edits the current user's avatar, full name, gender and birthday. Each
 * preference row reaches onClick, which opens a dialog whose buttons use the small listener
 * classes in this package; they call back into package-private methods here, which write into the
 * shared userProfile and call updateProfile to send it through ApiClient and redraw the rows from
 * the reply. The avatar runs camera or gallery, then EditAvatarActivity for cropping, then
 * uploadAvatar, with each step chained through onActivityResult by request code. filePath and
 * photoUri go into the saved instance state so the chain survives recreation while another
 * activity is in front.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.EditAvatarActivity;
import com.aldato.dududiary.activities.fragments.BaseAnalyticsFragment;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.network.UploadPostJobFailedException;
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

/**
 * The four preference rows use View.OnClickListener, and the action sheet reports its two avatar
 * sources through AvatarActionSheet.AvatarListener.
 */
public class SettingsUserProfileFragment extends BaseAnalyticsFragment implements View.OnClickListener, AvatarActionSheet.AvatarListener {
    /**
     * Request codes that let onActivityResult tell which avatar step returned: camera capture,
     * gallery pick or crop.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;

    private static final String TAG = "SettingsUserProfileF";

    private AvatarPathListener listener;
    /**
     * Holds the most recent progress dialog; updateProfile and uploadAvatar each replace it, and
     * their callbacks dismiss whichever one the field holds when the reply arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * The profile being edited. Dialogs write their fields straight into it before updateProfile
     * sends it, and a successful reply replaces it with the server's copy.
     */
    private DDUserProfile userProfile;
    /**
     * Image path carried through the avatar steps: the camera file or the resolved gallery path,
     * then the cropped path that uploadAvatar sends.
     */
    private String filePath;
    /**
     * File Uri given to the camera as its output target and passed to the media scan once the
     * capture succeeds.
     */
    private Uri photoUri;

    private DDPreferenceItem avatarItem;
    private DDPreferenceItem fullNameItem;
    private DDPreferenceItem genderItem;
    private DDPreferenceItem birthdayItem;

    private ImageView avatarImageView;
    /**
     * Reset in each showBirthdayDialog call and used only to seed the date picker.
     */
    private Calendar calendar;

    public SettingsUserProfileFragment() {
    }

    public static SettingsUserProfileFragment newInstance(String param1, String param2) {
        SettingsUserProfileFragment fragment = new SettingsUserProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        userProfile = DDUserProfile.getCurrentUserProfile(getActivity());
        // After recreation, restore the avatar path and camera Uri so a result arriving from the
        // camera, gallery or editor still finds them; the keys must match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("state_file_path");
            photoUri = savedInstanceState.getParcelable("state_photo_uri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state_file_path", filePath);
        outState.putParcelable("state_photo_uri", photoUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_user_profile, container, false);
        DDUtils.setupView(getActivity(), view);

        avatarItem = (DDPreferenceItem) view.findViewById(R.id.avatar);
        fullNameItem = (DDPreferenceItem) view.findViewById(R.id.fullname);
        genderItem = (DDPreferenceItem) view.findViewById(R.id.gender);
        birthdayItem = (DDPreferenceItem) view.findViewById(R.id.birthday);

        avatarItem.setOnClickListener(this);
        fullNameItem.setOnClickListener(this);
        genderItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);

        // The avatar row's right-hand view is cast to ImageView; when the row has none, the
        // initial avatar load below is skipped.
        avatarImageView = (ImageView) avatarItem.getRightView();

        if (avatarImageView != null) {
            Picasso.with(getActivity()).load(ImageUrls.getFullUrl(userProfile.avatarUrlSmall)).into(avatarImageView);
        }

        fullNameItem.setInformation(userProfile.fullName);
        // A gender of "M" shows the first label and any other non-null value shows the second, so
        // "F" shows the second; null leaves the row as inflated.
        if (userProfile.gender != null) {
            if (userProfile.gender.equals("M")) {
                genderItem.setInformation("男");
            } else {
                genderItem.setInformation("女");
            }
        }

        birthdayItem.setInformation(userProfile.dateOfBirth);

        return view;
    }

    @Override
    public void onTakePhoto() {
        // If creating the file throws, a red toast appears and photoFile stays null, so no camera
        // intent is started.
        File photoFile = null;
        try {
            photoFile = DDUtils.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            DDUtils.showRedToast(getActivity(), R.string.error_create_image_file);
        }
        if (photoFile != null) {
            // The Uri and path are stored before the camera launches because onActivityResult
            // reads them when the capture returns; EXTRA_OUTPUT makes the camera write into this
            // file.
            photoUri = Uri.fromFile(photoFile);
            filePath = photoFile.toString();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    @Override
    public void onChooseFromGallery() {
        // Starts the gallery step; its result comes back to onActivityResult under
        // REQUEST_GALLERY.
        Intent intent = ImagePicker.getPickImageIntent();
        startActivityForResult(intent, REQUEST_GALLERY);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws when no current profile exists, so the rest of the fragment dereferences
        // userProfile without checking for null.
        userProfile = DDUserProfile.getCurrentUserProfile(activity);
        if (userProfile == null) {
            throw new RuntimeException(activity.toString() + " no current user profile");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the activity title on each resume.
        updateActionBarTitle();
    }

    private void updateActionBarTitle() {
        String title = getActivity().getString(R.string.settings_user_profile_title);
        getActivity().setTitle(title);
    }

    @Override
    public void onClick(View view) {
        // Every row registers this fragment as its click listener; any other id falls through with
        // no action.
        switch (view.getId()) {
            case R.id.avatar:
                AvatarActionSheet avatarActionSheet = new AvatarActionSheet(getActivity());
                avatarActionSheet.setListener(this);
                avatarActionSheet.show();

                break;
            case R.id.fullname:
                showNameDialog();
                break;
            case R.id.gender:
                showGenderDialog();
                break;
            case R.id.birthday:
                showBirthdayDialog();
                break;
        }
    }

    private void showGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择性别");

        final String[] titles = {"男", "女"};
        // One-element array shared by the choice and confirm listeners, so the confirm listener
        // reads whatever row was tapped last.
        final String[] genderHolder = new String[1];
        final String[] mValues = {"M", "F"};
        // Example: gender "M" gives index 0, while "F", any other value or null gives index 1, so
        // a profile with no gender starts on the second option.
        final int selectedIndex = userProfile.gender != null && userProfile.gender
                .equals("M") ? 0 : 1;
        // confirming without touching the list keeps the preselected gender
        genderHolder[0] = mValues[selectedIndex];
        builder.setSingleChoiceItems(titles, selectedIndex, GenderChoiceListener.create(genderHolder,
                mValues));
        builder.setPositiveButton(android.R.string.ok, GenderConfirmListener.create(this, genderHolder));
        builder.setNegativeButton(android.R.string.cancel, NoOpClickListener.getInstance());
        builder.show();
    }

    static void setGenderFromChoice(String[] genderHolder,
                                    String[] mValues,
                                    DialogInterface dialog,
                                    int which) {
        // which is the tapped row index, in the same order as titles and mValues, so row 1 stores
        // "F".
        genderHolder[0] = mValues[which];
    }

    void saveGender(String[] genderHolder, DialogInterface dialog, int which) {
        // Logs the button id at warning level; the value plays no other part here.
        Log.w(TAG, Integer.toString(which));
        // The gender row is not touched here; it is redrawn from the server's copy in
        // updateProfile's success callback.
        userProfile.gender = genderHolder[0];
        updateProfile();
    }

    static void doNothing(DialogInterface dialog, int which) {
        // Do nothing
    }

    private void showNameDialog() {
        // The dialog is prefilled with the stored full name, so the user edits it instead of
        // retyping it.
        final EditTextDialog editTextDialog = EditTextDialog.create(getActivity());
        editTextDialog
                .setTitleRes(R.string.dialog_title_change_name)
                .setText(userProfile.fullName)
                .setPositiveButton(
                        android.R.string.ok,
                        NameConfirmListener.create(this, editTextDialog))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    void saveName(EditTextDialog inputDialog, DialogInterface dialog, int which) {
        String fullName = inputDialog.getText();
        // The name is accepted only when DDUtils.isMoreThanOneChar returns true; otherwise
        // userProfile is left unchanged and an error dialog offers to reopen the input.
        boolean nameEmpty = !DDUtils.isMoreThanOneChar(fullName);
        if (!nameEmpty) {
            // DDUtils splits the full name into given and family parts, and all three fields are
            // stored; the row shows the new name at once, before the server replies.
            userProfile.firstName = DDUtils.getGivenName(fullName);
            userProfile.lastName = DDUtils.getFamilyName(fullName);
            userProfile.fullName = fullName;
            fullNameItem.setInformation(userProfile.fullName);
            updateProfile();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage("姓名格式错误")
                    .setPositiveButton(android.R.string.ok, NameRetryListener.create(this))
                    .create()
                    .show();
        }
    }

    final void reopenNameDialog(DialogInterface dialog, int which) {
        // Dismisses the error dialog first; the new input dialog starts from the stored full name,
        // not from the rejected text, because a rejected name is never written to userProfile.
        dialog.dismiss();
        showNameDialog();
    }

    private void updateProfile() {
        // A non-cancelable progress dialog blocks further edits until the request ends; both
        // callbacks dismiss it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiClient.updateUserProfile(getActivity(), userProfile, null, new Callback<DDUserProfile>() {
            @Override
            public void success(DDUserProfile updatedProfile, Response response) {
                // The server's reply replaces the local profile and every row is redrawn from it,
                // so the rows show what was stored rather than what was sent.
                userProfile = updatedProfile;
                fullNameItem.setInformation(userProfile.fullName);

                if (userProfile.gender != null) {
                    if (userProfile.gender.equals("M")) {
                        genderItem.setInformation("男");
                    } else {
                        genderItem.setInformation("女");
                    }
                }
                // getActivity() returns null once the fragment is detached; Picasso, saving the
                // profile and the toast need a context, so they are skipped in that case.
                if (getActivity() != null && avatarImageView != null) {
                    Picasso.with(getActivity()).load(ImageUrls.getFullUrl(userProfile.avatarUrlSmall)).into(avatarImageView);
                }
                birthdayItem.setInformation(userProfile.dateOfBirth);
                if (getActivity() != null) {
                    DDUserProfile.saveUserProfile(getActivity(), userProfile);
                    showSuccessToast(getActivity());
                }
                DDUserProfile.notifyProfileUpdated(getActivity());
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // Changes already written into userProfile are not rolled back on failure; only
                // the progress dialog closes and an error is shown.
                progressDialog.dismiss();
                if (getActivity() != null) {
                    DDUtils.showLoadFailedError(getActivity());
                }
            }
        });
    }

    private void showBirthdayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.date_picker_dialog, null);
        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);
        // Hides the picker's calendar view.
        datePicker.setCalendarViewShown(false);

        // The calendar is seeded with the current time, and then parseDateInto is asked to apply
        // the stored birthday using the yyyy-MM-dd pattern.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        DDUtils.parseDateInto(calendar, userProfile.dateOfBirth, "yyyy-MM-dd");

        // preselect the stored birthday
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);

        builder
                .setView(dialogView)
                .setTitle(getString(R.string.dialog_title_select_birthday))
                .setPositiveButton(android.R.string.ok, BirthdayConfirmListener.create(this, datePicker));
        builder.setNegativeButton(android.R.string.cancel, CancelClickListener.getInstance());
        builder.create().show();
    }

    void saveBirthday(DatePicker datePicker, DialogInterface dialog, int which) {
        int year = datePicker.getYear();
        int month = datePicker.getMonth() + 1; // january = 0
        int day = datePicker.getDayOfMonth();
        // Example: the picker at year 1990, month index 2, day 5 gives month 3 and the string
        // 1990-03-05, the same pattern showBirthdayDialog parses.
        userProfile.dateOfBirth = String.format("%d-%02d-%02d", year, month, day);
        updateProfile();

        // The dialog is cancelled only after updateProfile has shown its progress dialog and
        // started the request.
        dialog.cancel();
    }

    static void cancelDialog(DialogInterface dialog, int which) {
        // Just close the dialog
        dialog.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled, so a cancelled camera, gallery or crop simply ends the avatar
        // flow; every result is still passed to super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // The camera wrote into the file behind photoUri, which is handed to
                    // DDUtils.scanMediaFile; filePath, already set in onTakePhoto, is what the
                    // editor receives.
                    DDUtils.scanMediaFile(getActivity(), photoUri);
                    openAvatarEditor();
                    break;
                case REQUEST_GALLERY:
                    // ImagePicker.getPath turns the picked content Uri into a file path before the
                    // editor opens.
                    filePath = ImagePicker.getPath(getActivity(), data.getData());
                    openAvatarEditor();
                    break;
                case REQUEST_CROP:
                    // When the editor returns no data, filePath keeps the pre-crop path, and that
                    // uncropped image is uploaded.
                    if (data != null) {
                        filePath = data.getStringExtra("extras_cliped_file_path");
                    }
                    try {
                        uploadAvatar();
                    } catch (UploadPostJobFailedException e) {
                        // An upload that fails to start closes the progress dialog and shows
                        // the load error.
                        e.printStackTrace();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DDUtils.showLoadFailedError(getActivity());
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openAvatarEditor() {
        // The editor gets the current path under extras_file_path; its cropped path is read back
        // under extras_cliped_file_path in onActivityResult.
        Intent intent = new Intent(getActivity(), EditAvatarActivity.class);
        intent.putExtra("extras_file_path", filePath);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public String getPageName() {
        return "设置-个人信息";
    }


    private void uploadAvatar() throws UploadPostJobFailedException {
        // With no path, nothing is uploaded and no dialog or message appears.
        if (filePath != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiClient.updateProfileAvatar(getActivity(), userProfile, filePath, new Callback<DDUserProfile>() {
                @Override
                public void success(DDUserProfile updatedProfile, Response response) {
                    // Unlike updateProfile, only the saved profile and the avatar image are
                    // refreshed; the name, gender and birthday rows keep their current text.
                    progressDialog.dismiss();
                    userProfile = updatedProfile;

                    if (getActivity() != null) {
                        DDUserProfile.saveUserProfile(getActivity(), userProfile);
                        Picasso.with(getActivity()).load(ImageUrls.getFullUrl(userProfile.avatarUrlSmall)).into
                                (avatarImageView);

                        showSuccessToast(getActivity());
                        DDUserProfile.notifyProfileUpdated(getActivity());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressDialog.dismiss();
                    if (getActivity() != null) {
                        DDUtils.showLoadFailedError(getActivity());
                    }
                }
            });
        }
    }

    private void showSuccessToast(Context context) {
        String msg = "用户个人资料修改成功!";
        DDUtils.showGreenToast(context, msg);
    }

    /**
     * Type of the listener field, which onDetach clears.
     */
    public interface AvatarPathListener {
        void onPathSelected(String path);
    }

}
