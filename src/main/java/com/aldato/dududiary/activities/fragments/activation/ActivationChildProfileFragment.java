/*
 * Lets the user fill in a child's profile during activation and submit it to the server; the
 * profile fields are avatar, full name, gender, birthday and relation. Every edit dialog writes
 * straight into the one student object taken from the fragment arguments, then calls
 * refreshInformation to redraw the rows. The avatar passes through a chain of activity results:
 * camera or gallery, then EditAvatarActivity for cropping, then an immediate upload through
 * ApiClient.updateStudentAvatar. Tapping next runs validateProfile, and only if it passes does
 * ApiClient.updateStudent run. The student that call returns goes to the host through
 * ActivationUserProfileCallback, which onAttach requires the host to implement.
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

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.EditAvatarActivity;
import com.aldato.dududiary.activities.fragments.BaseAnalyticsFragment;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImagePicker;
import com.aldato.dududiary.views.AvatarActionSheet;
import com.aldato.dududiary.views.DDPreferenceItem;
import com.aldato.dududiary.views.EditTextDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment for editing a child's profile during activation.
 * Activities that contain this fragment must implement the
 * {@link ActivationUserProfileCallback} interface.
 * Use the {@link ActivationChildProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ActivationChildProfileFragment extends BaseAnalyticsFragment implements View.OnClickListener, AvatarActionSheet.AvatarListener {
    private static final String TAG = "SettingsChildProfileFragment";
    /**
     * Request codes that route each startActivityForResult call to its branch in onActivityResult,
     * so the three values must stay distinct.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_CROP_IMAGE = 3;

    private static ArrayList<DDStudent> students = new ArrayList<>();
    /**
     * The profile being edited, unwrapped from the arguments in onCreate and replaced by the
     * server's copy after each successful upload or submit; onCreateView dereferences it, so
     * newInstance must be given a non-null student.
     */
    private DDStudent student;
    /**
     * File Uri handed to the camera as EXTRA_OUTPUT; it is saved in onSaveInstanceState so the
     * capture result can still be located if the fragment is recreated while the camera is open.
     */
    private Uri imageUri;
    /**
     * Local path of the latest captured, picked or cropped image; it is sent by both
     * updateStudentAvatar and updateStudent and survives recreation through the saved state.
     */
    private String imagePath;
    private Button nextButton;
    /**
     * Rebuilt each time the birthday dialog opens and used only to seed the picker's initial date.
     */
    private Calendar birthdayCalendar;

    private DDPreferenceItem avatarItem;
    private DDPreferenceItem fullNameItem;
    private DDPreferenceItem genderItem;
    private DDPreferenceItem birthdayItem;
    private DDPreferenceItem relationItem;
    private Bitmap avatarBitmap;
    private ImageView avatarView;
    /**
     * Shared by submitProfile and uploadAvatar; each call replaces it, and the callbacks dismiss
     * whichever dialog is current at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Host activity captured in onAttach; it receives the student returned by a successful submit.
     */
    private ActivationUserProfileCallback callback;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment ActivationChildProfileFragment.
     */
    public static ActivationChildProfileFragment newInstance(DDStudent student) {
        final ActivationChildProfileFragment fragment = new ActivationChildProfileFragment();
        final Bundle bundle = new Bundle();
        // Wrapped with Parceler under "extras_key_student", the same key onCreate unwraps.
        bundle.putParcelable("extras_key_student", Parcels.wrap(student));
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            student = Parcels.unwrap(getArguments().getParcelable("extras_key_student"));
        }
        // Restores the pending capture Uri and image path, so an onActivityResult that arrives
        // after recreation still finds them.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("state_image_path");
            imageUri = savedInstanceState.getParcelable("state_image_uri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state_image_path", imagePath);
        outState.putParcelable("state_image_uri", imageUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation_child_profile, container, false);
        DDUtils.setupView(getActivity(), view);

        avatarItem = (DDPreferenceItem) view.findViewById(R.id.avatar);
        fullNameItem = (DDPreferenceItem) view.findViewById(R.id.fullname);
        genderItem = (DDPreferenceItem) view.findViewById(R.id.gender);
        birthdayItem = (DDPreferenceItem) view.findViewById(R.id.birthday);
        relationItem = (DDPreferenceItem) view.findViewById(R.id.relation);

        nextButton = (Button) view.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        avatarItem.setOnClickListener(this);
        fullNameItem.setOnClickListener(this);
        genderItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        relationItem.setOnClickListener(this);

        // The avatar row's right-hand view is the image target both for this initial load and for
        // the reload after uploadAvatar succeeds.
        avatarView = (ImageView) avatarItem.getRightView();
        Picasso.with(getActivity())
                .load(ImageUrls.getFullUrl(student.avatarUrlSmall))
                .into(avatarView);

        // Fills the text rows from the student before the view is returned; the row fields must be
        // bound first because refreshInformation uses them.
        refreshInformation();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // Submission is blocked until every required field passes; validateProfile shows
                // the toast for the first field that fails.
                if (validateProfile()) {
                    submitProfile();
                }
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
            case R.id.relation:
                showRelationDialog();
                break;
            case R.id.avatar:
                // The action sheet reports the user's choice back through onTakePhoto or
                // onChooseFromGallery, which this fragment implements.
                final AvatarActionSheet sheet = new AvatarActionSheet(getActivity());
                sheet.setListener(this);
                sheet.show();
                break;
        }
    }

    @Override
    public void onTakePhoto() {
        File photoFile = null;

        // If the file cannot be created, the user sees a toast and the camera is never launched,
        // because photoFile stays null.
        try {
            photoFile = DDUtils.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            DDUtils.showRedToast(getActivity(), R.string.error_create_image_file);
        }

        if (photoFile != null) {
            // The Uri is kept in a field because the capture result is read from it in
            // onActivityResult, not from the returned Intent.
            imageUri = Uri.fromFile(photoFile);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE);
        }
    }

    @Override
    public void onChooseFromGallery() {
        // The returned content Uri is converted to a file path in onActivityResult under
        // REQUEST_PICK_IMAGE.
        final Intent intent = ImagePicker.getPickImageIntent();
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so one tap shows one toast.
     * For example, a student with an avatar and a name but no gender, birthday or relation reports
     * only the gender error. The avatar check passes when either a local bitmap or a server avatar
     * URL is present.
     */
    private boolean validateProfile() {
        boolean isValid = false;

        if (avatarBitmap == null && student.avatarUrlSmall == null) {
            DDUtils.showRedToast(getActivity(), R.string.error_no_profile_avatar);
        } else if (!DDUtils.isMoreThanOneChar(student.fullName)){
            DDUtils.showRedToast(getActivity(), R.string.error_invalid_profile_name);
        } else if (student.gender == null) {
            DDUtils.showRedToast(getActivity(), R.string.error_invalid_gender);
        } else if (student.dateOfBirth == null) {
            DDUtils.showRedToast(getActivity(), R.string.error_invalid_date_of_birth);
        } else if (student.relation == null) {
            DDUtils.showRedToast(getActivity(), R.string.error_invalid_relation);
        } else {
            isValid = true;
        }

        return isValid;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Casts the host to AppCompatActivity, so this fragment only works inside one; the up
        // arrow is turned off for this step.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar toolbar = activity.getSupportActionBar();
        if (toolbar != null) {
            toolbar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is the child's full name and is only set here, so a name edit shows in the
        // title at the next resume.
        updateTitle();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time instead of later, when submitProfile would first reach the
        // callback.
        if (activity instanceof ActivationUserProfileCallback) {
            callback = (ActivationUserProfileCallback) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implement ActivationUserProfileCallback");
        }
    }

    private void updateTitle() {
        getActivity().setTitle(student.fullName);
    }

    private void showGenderDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("\u8bf7\u9009\u62e9\u6027\u522b");
        final String[] labels = {"\u7537\u5b69", "\u5973\u5b69"};
        final String[] values = {"M", "F"};
        // A null gender leaves nothing checked (-1); otherwise "M" checks the first item and any
        // other value checks the second.
        int index = -1;
        if (this.student.gender != null) {
            index = this.student.gender.equals(values[0]) ? 0 : 1;
        }

        builder.setSingleChoiceItems(labels, index,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped position, so labels and values must stay in the same
                        // order.
                        student.gender = values[which];
                        dialog.dismiss();
                        refreshInformation();
                    }
                }
        ).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    private void showRelationDialog() {
        // Stays -1, so nothing is checked, when relation is null or matches none of the values.
        int index = -1;
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_choose_relation);
        final String[] values = {"\u7238\u7238", "\u5988\u5988", "\u5bb6\u957f"};
        // values holds what is stored in student.relation and labels what the list shows; the two
        // arrays are matched by position.
        final String[] labels = {"\u7238\u7238", "\u5988\u5988", "\u5176\u4ed6"};

        if (this.student.relation != null) {
            for (int i = 0; i < values.length; i++) {
                if (this.student.relation.equals(values[i])) {
                    index = i;
                    break;
                }
            }
        }

        builder.setSingleChoiceItems(labels, index,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        student.relation = values[which];
                        // The code is derived from the stored relation string and kept as text by
                        // concatenating an empty string.
                        student.relationCode = DDStudent.relationCodeFromStr(student.relation) + "";
                        refreshInformation();
                        dialog.dismiss();
                    }
                }
        )
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
        .show();
    }

    private void showNameDialog() {
        final EditTextDialog nameDialog = EditTextDialog.create(getActivity());
        nameDialog.setTitleRes(R.string.dialog_title_change_name)
            .setText(student.fullName)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String fullName = nameDialog.getText();
                    // A name that fails isMoreThanOneChar is not stored; an error alert opens
                    // instead, and its OK reopens this dialog, so the user loops until they enter
                    // a valid name or cancel.
                    if (DDUtils.isMoreThanOneChar(fullName)) {
                        // The given and family parts are split out by DDUtils and stored with the
                        // full name, so all three change together.
                        student.firstName = DDUtils.getGivenName(fullName);
                        student.lastName = DDUtils.getFamilyName(fullName);
                        student.fullName = fullName;
                        refreshInformation();
                    } else {
                        new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.error)
                            .setMessage(R.string.error_invalid_profile_name)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showNameDialog();
                                }
                            })
                            .create()
                            .show();
                    }
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            }).show();
    }

    /**
     * Redraws the text rows from student; it runs once from onCreateView and again after every
     * dialog edit.
     */
    private void refreshInformation() {
        fullNameItem.setInformation(student.fullName);

        // A null relation, or the literal "其他", is shown as "家长"; any other stored value is shown
        // as it is.
        if (student.relation != null && !student.relation.equals("其他")) {
            relationItem.setInformation(student.relation);
        } else {
            relationItem.setInformation("家长");
        }

        birthdayItem.setInformation(student.dateOfBirth);

        // A null gender, or a code other than "M" or "F", leaves the gender row's text unchanged.
        if (student.gender != null) {
            if (student.gender.equals("M")) {
                genderItem.setInformation("男孩");
            } else if (student.gender.equals("F")) {
                genderItem.setInformation("女孩");
            }
        }
    }

    private void submitProfile() {
        // The non-cancelable dialog keeps the user from editing while the request runs.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Sends the whole student together with the current imagePath.
        ApiClient.updateStudent(getActivity(), student, imagePath, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleSuccess((DDStudent) o, response);
            }

            public void handleSuccess(DDStudent student, Response response) {
                progressDialog.dismiss();
                // The server's student replaces the local one before it is passed to the host.
                ActivationChildProfileFragment.this.student = student;
                callback.onProfileUpdated(ActivationChildProfileFragment.this.student);
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                // The fragment may have detached while the request was in flight, so the error is
                // shown only while it is still attached.
                if (getActivity() != null) {
                    DDUtils.showLoadFailedError(getActivity());
                }
            }
        });
    }

    private void showBirthdayDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View birthdayDialog= getActivity().getLayoutInflater().inflate(R.layout.date_picker_dialog, null);
        final DatePicker picker = (DatePicker) birthdayDialog.findViewById(R.id.datePicker);
        // Hide the calendar view, keep only the spinners
        picker.setCalendarViewShown(false);
        // Starts from the current time; DDUtils.parseDateInto is then given the stored date with
        // the yyyy-MM-dd pattern, and the picker opens on the result.
        birthdayCalendar = Calendar.getInstance();
        birthdayCalendar.setTimeInMillis(System.currentTimeMillis());
        DDUtils.parseDateInto(birthdayCalendar, student.dateOfBirth, "yyyy-MM-dd");

        picker.init(birthdayCalendar.get(Calendar.YEAR),
                birthdayCalendar.get(Calendar.MONTH),
                birthdayCalendar.get(Calendar.DAY_OF_MONTH),
                null);
        builder.setView(birthdayDialog);
        builder.setTitle(R.string.dialog_title_select_birthday);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DatePicker months are zero-based, hence the +1; a picker month of 2 and day 5
                // gives "-03-05" after the year, which matches the yyyy-MM-dd pattern used to
                // parse it back.
                student.dateOfBirth = String.format("%d-%02d-%02d",
                    picker.getYear(),
                    picker.getMonth() + 1,
                    picker.getDayOfMonth());
                refreshInformation();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and imagePath keeps its previous value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE_IMAGE:
                    // The camera wrote to imageUri, so the path comes from the Uri kept in
                    // onTakePhoto rather than from data.
                    imagePath = imageUri.getPath();
                    DDUtils.scanMediaFile(getActivity(), imageUri);
                    startAvatarEditor();
                    break;
                case REQUEST_PICK_IMAGE:
                    imagePath = ImagePicker.getPath(getActivity(), data.getData());
                    startAvatarEditor();
                    break;
                case REQUEST_CROP_IMAGE:
                    // If the cropper returns no Intent, imagePath keeps the uncropped path and
                    // that file is uploaded.
                    if (data != null) {
                        imagePath = data.getStringExtra("extras_cliped_file_path");
                    }
                    // Cropping ends in an immediate avatar upload that runs separately from
                    // submitProfile.
                    uploadAvatar();
                    break;
                default:
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startAvatarEditor() {
        final Intent intent = new Intent(getActivity(), EditAvatarActivity.class);
        // The source file goes in under "extras_file_path"; the cropped path is read back from
        // "extras_cliped_file_path" in onActivityResult.
        intent.putExtra("extras_file_path", imagePath);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    private void uploadAvatar() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Identifies the student by remoteId and uploads only the image at imagePath.
        ApiClient.updateStudentAvatar(getActivity(), student.remoteId, imagePath, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleSuccess((DDStudent) o, response);
            }

            public void handleSuccess(DDStudent student, Response response) {
                progressDialog.dismiss();
                // The server's copy supplies the new avatarUrlSmall and replaces the local
                // student, so any field edited here but not yet submitted takes the server's
                // value; the image reloads only while the fragment is still attached.
                ActivationChildProfileFragment.this.student = student;
                if (getActivity() != null) {
                    Picasso.with(getActivity())
                            .load(ImageUrls.getFullUrl(ActivationChildProfileFragment.this.student.avatarUrlSmall))
                            .into(avatarView);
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

    @Override
    public String getPageName() {
        // Page name this screen returns from the base class's getPageName.
        return "学生资料";
    }

    /**
     * Implemented by the host activity to receive the updated student.
     */
    public interface ActivationUserProfileCallback {
        /**
         * Called once for each successful submit, with the student object the server returned.
         */
        public void onProfileUpdated(DDStudent student);
    }
}
