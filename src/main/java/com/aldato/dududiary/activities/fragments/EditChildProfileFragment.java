/*
 * Shows a child's avatar, name, gender, birthday with age, and relation, and edits each one
 * through a dialog or, for the avatar, a picture flow. The fragment works in one of two modes
 * fixed in onCreate. When the student's remoteId is -1, edits stay local and the Done button
 * validates the profile and hands the student to the host activity. Otherwise every accepted edit
 * is sent at once through DDApiClient, the server's student replaces mStudent, and a broadcast
 * announces the change. The avatar flow runs startCamera or startGallery, then EditAvatarActivity,
 * and ends in onActivityResult, with the pending file path and camera Uri kept in saved state
 * between these steps.
 */
package com.aldato.dududiary.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.EditAvatarActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.network.DDURIUtils;
import com.aldato.dududiary.network.models.DDChildrens;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImagePicker;
import com.aldato.dududiary.views.DDEditTextAlert;
import com.aldato.dududiary.views.DDImagePickerPopup;
import com.aldato.dududiary.views.DDPreferenceItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditChildProfileFragment extends DDFragment implements View.OnClickListener, DDImagePickerPopup.DDImagePickerPopupCallback {
    private static final String TAG = "SettingsChildProfileFragment";

    /**
     * Request codes that onActivityResult switches on to tell the camera capture, the gallery pick
     * and the EditAvatarActivity result apart, so the three values must stay distinct.
     */
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    private static final int CAMERA_SELECT = 2;
    private static final int GET_NEW_AVATAR = 3;

    /**
     * Implemented by the host activity and reached through mCallback; in this class only
     * onEditChildProfileCreateChild is called, once the Done button's validation passes.
     */
    public interface EditChildProfileCallback {
        void onEditChildProfileSaveChild(DDStudent student);

        void onEditChildProfileCreateChild(DDStudent student);
    }

    /**
     * Static, so one list is shared by every instance of this fragment; updateChildAvatar clears
     * it and refills it with the parent's children from the server.
     */
    private static ArrayList<DDStudent> sStudents = new ArrayList<DDStudent>();

    /**
     * Set in onAttach from the host activity, so it is non-null once the fragment is attached.
     */
    private EditChildProfileCallback mCallback;

    private ImageView mChildAvatar;
    private TextView mChildAge;
    private DDPreferenceItem mChildNamePref;
    private DDPreferenceItem mChildGenderPref;
    private DDPreferenceItem mChildBirthdayPref;
    private DDPreferenceItem mRelationPref;
    /**
     * Rebuilt each time the birthday dialog opens and used only to seed the picker's starting
     * date.
     */
    private Calendar mCalendar;
    private DDStudent mStudent;
	private ProgressDialog mProgressDialog;
	/**
	 * Fixed in onCreate from the student's remoteId; true means edits stay local until Done, false
	 * means each edit is saved to the server immediately.
	 */
	private boolean mCreatingNewStudent;
    private DDClassRecord mClassRecord;
    private Button mDoneButton;

    /**
     * The image file the avatar flow is working on: the camera output file, the gallery file's
     * resolved path, or the path EditAvatarActivity returns. It is saved in onSaveInstanceState
     * along with mCameraOutputFileUri, because the host can be recreated while the camera or
     * editor is in front.
     */
    private String mFilePath;
    private Uri mCameraOutputFileUri;

    /**
     * Builds the fragment for an existing student wrapped with Parceler; onCreate decides the mode
     * from that student's remoteId.
     */
    public static EditChildProfileFragment newInstance(DDStudent student) {
        EditChildProfileFragment fragment = new EditChildProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable("extras_key_student", Parcels.wrap(student));
        fragment.setArguments(args);

        return fragment;
    }
    
    /**
     * Builds the fragment for a new child in a class, storing the class record and a freshly
     * constructed DDStudent under the same key the other factory uses.
     */
    public static EditChildProfileFragment newInstance(DDClassRecord classRecord) {
        EditChildProfileFragment fragment = new EditChildProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable("extras_key_class", classRecord);
        args.putParcelable("extras_key_student", Parcels.wrap(new DDStudent()));
        fragment.setArguments(args);
        
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected from one of the newInstance factories; without them mStudent
        // stays null and onCreateView fails when it reads the student.
        if (getArguments() != null) {
            mStudent = Parcels.unwrap(getArguments().getParcelable("extras_key_student"));
            mCreatingNewStudent = mStudent.remoteId == -1;
            mClassRecord = (DDClassRecord)getArguments().getSerializable("extras_key_class");
        }
        // Restores the pending image path and camera Uri so that a camera or editor result
        // arriving after recreation still finds the file it refers to.
        if (savedInstanceState != null) {
            mFilePath = savedInstanceState.getString("state_file_path");
            mCameraOutputFileUri = savedInstanceState.getParcelable("state_camera_uri");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("state_file_path", mFilePath);
        outState.putParcelable("state_camera_uri", mCameraOutputFileUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_child_profile, container, false);
        mChildAvatar = (ImageView)v.findViewById(R.id.child_avatar);
        mChildNamePref = (DDPreferenceItem)v.findViewById(R.id.fullname);
        mChildGenderPref = (DDPreferenceItem)v.findViewById(R.id.gender);
        mChildBirthdayPref = (DDPreferenceItem)v.findViewById(R.id.birthday);
        mRelationPref = (DDPreferenceItem)v.findViewById(R.id.relation);
        
        mDoneButton = (Button)v.findViewById(R.id.done_button);
        mDoneButton.setOnClickListener(this);
        mChildAge = (TextView)v.findViewById(R.id.child_age);
        
        // Only a new child gets the Done button, since an existing child's edits are saved one by
        // one.
        if (mCreatingNewStudent){
        	mDoneButton.setVisibility(View.VISIBLE);
        }else{
        	mDoneButton.setVisibility(View.GONE);
        }
        
        mChildAvatar.setOnClickListener(this);
        mChildNamePref.setOnClickListener(this);
        mChildGenderPref.setOnClickListener(this);
        mChildBirthdayPref.setOnClickListener(this);
        mRelationPref.setOnClickListener(this);

        DDUtils.loadAvatar(getActivity(), mStudent.gender, mStudent.avatarUrlSmall, mChildAvatar);
        mChildNamePref.setInformation(mStudent.fullName);
        // Cleared first so that a null gender, or any code other than "M" or "F", shows no label;
        // the two codes map to the boy and girl labels.
        mChildGenderPref.setInformation(null);
        if (mStudent.gender != null){
        	if (mStudent.gender.equals("M")){
        		mChildGenderPref.setInformation("男孩");
        	}else if (mStudent.gender.equals("F")){
        		mChildGenderPref.setInformation("女孩");
        	}
        }
        showBirthdayInfo();
        mRelationPref.setInformation(mStudent.relation);
        return v;
    }
    
    /**
     * Shows the stored yyyy-MM-dd birthday and, beside it, the age from that date to now as years,
     * months and days, appending a plural string for each part above zero. For example, a birthday
     * of 2015-03-10 seen on 2017-05-20 gives 2 years, 2 months and 10 days, three strings in a
     * row. With no birthday the age view is made INVISIBLE, which keeps its space in the layout.
     */
    private void showBirthdayInfo(){
    	mChildBirthdayPref.setInformation(mStudent.dateOfBirth);
    	if (mStudent.dateOfBirth != null){
            DateTime now = new DateTime();
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
            // Joda's parseDateTime throws IllegalArgumentException on text that does not match the
            // pattern, so dateOfBirth must be in the yyyy-MM-dd form that initDatePicker writes.
            DateTime dob = formatter.parseDateTime(mStudent.dateOfBirth);
            // The yearMonthDay type folds weeks into days, so the parts read as a calendar age
            // with no weeks field.
            Period age = new Period(dob, now, PeriodType.yearMonthDay());

            int ageY = age.getYears();
            int ageM = age.getMonths();
            int ageD = age.getDays();
            StringBuilder sb = new StringBuilder();
            if (ageY > 0) {
            	sb.append(getResources().getQuantityString(R.plurals.age_year, ageY, ageY));
            }
            if (ageM > 0){
            	sb.append(getResources().getQuantityString(R.plurals.age_month, ageM, ageM));
            }
            if (ageD > 0) {
            	sb.append(getResources().getQuantityString(R.plurals.age_day, ageD, ageD));
            }
            mChildAge.setVisibility(View.VISIBLE);
            mChildAge.setText(sb.toString());
    	}else{
    		mChildAge.setVisibility(View.INVISIBLE);
    	}
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fullname:
                editChildName();
                break;
            case R.id.gender:
                changeGender();
                break;
            case R.id.birthday:
                initDatePicker();
                break;
            case R.id.relation:
                changeRelation();
                break;
            case R.id.child_avatar:
                DDImagePickerPopup popup = new DDImagePickerPopup(getActivity());
                popup.setImagePickerCallback(this);
                popup.show();
                break;
            case R.id.done_button:
            	// Disabled before validating so a second tap cannot start a second create. It is
            	// re-enabled only when validation fails and stays disabled after the student is
            	// handed to the host.
            	mDoneButton.setEnabled(false);
                if (childProfileValid()) {
                    mCallback.onEditChildProfileCreateChild(mStudent);
                } else {
                    mDoneButton.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Checks the fields in a fixed order (avatar file, name, gender, birthday, relation) and stops
     * at the first missing one, so only one toast appears per tap. An empty or null name counts as
     * missing; the other fields count as missing only when null.
     */
    private boolean childProfileValid() {
        boolean valid = true;
        if (mStudent.avatarFilePath == null) {
            valid = false;
            DDUtils.showGreenToast(getActivity(), getString(R.string.create_child_missing_avatar));
        } else if (TextUtils.isEmpty(mStudent.fullName)) {
            valid = false;
            DDUtils.showGreenToast(getActivity(), getString(R.string.create_child_missing_name));
        } else if (mStudent.gender == null) {
            valid = false;
            DDUtils.showGreenToast(getActivity(), getString(R.string.create_child_missing_gender));
        } else if (mStudent.dateOfBirth == null) {
            valid = false;
            DDUtils.showGreenToast(getActivity(), getString(R.string.create_child_missing_birthday));
        } else if (mStudent.relation == null) {
            valid = false;
            DDUtils.showGreenToast(getActivity(), getString(R.string.create_child_missing_relation));
        }
        return  valid;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the host cannot receive the callbacks, rather than later when
        // Done is tapped.
        if (activity instanceof EditChildProfileCallback) {
            mCallback = (EditChildProfileCallback)activity;
        } else {
            throw new RuntimeException("activity must implement " + EditChildProfileCallback.class.getSimpleName());
        }
    }

    private void changeGender(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择性别");

        // Parallel arrays: the label shown at each index is stored as the code at the same index.
        final String sex[] = {"男孩","女孩"};
        final String sexE[] = {"M","F"};

        // Preselects the current gender: "M" selects the first item, any other non-null code
        // selects the second, and null selects nothing.
        int index = -1;
        if (mStudent.gender != null){
        	if (mStudent.gender.equals("M")){
        		index = 0;
        	}else{
        		index = 1;
        	}
        }
        
        // A one-element array lets the anonymous listener record the tapped index; -1 means
        // nothing was tapped, in which case OK keeps the old gender.
        final int[] chosen = {-1};
        builder.setSingleChoiceItems(sex, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is kept on tap and written to mStudent on OK, which then saves it or
                // redisplays it.
                chosen[0] = which;
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (chosen[0] >= 0) {
                    mStudent.gender = sexE[chosen[0]];
                }
            	// Called on OK even when nothing was tapped, so an existing child is saved to the
            	// server with its gender unchanged.
            	updateChildProfile();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }

    /**
     * Offers a fixed list of relation labels and stores the chosen label text itself in
     * mStudent.relation; a stored value that is not in the list preselects nothing.
     */
    private void changeRelation(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_choose_relation);

        String relation_curr = mStudent.relation;
        final String[] relation = new String[]{"爸爸","妈妈","其他"};

        int index = -1;
        if (relation_curr != null){
            for (int i = 0; i < relation.length; ++ i){
                if (relation_curr.equals(relation[i])){
                    index = i;
                    break;
                }
            }
        }
        
        final int[] chosen = {-1};
        builder.setSingleChoiceItems(relation, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only recorded here; the relation changes when OK is pressed, and only if an item
                // was tapped.
                chosen[0] = which;
            }
        });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (chosen[0] >= 0) {
                    mStudent.relation = relation[chosen[0]];
                }
            	updateChildProfile();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Opens a text dialog prefilled with the current full name and asks for two or more Chinese
     * characters, or an English name with its parts split by spaces. On OK, a name that passes
     * DDUtils.isMoreThanOneChar after trimming is split into given and family names by DDUtils and
     * stored untrimmed as fullName. Otherwise an error dialog appears whose OK reopens this
     * editor, so the loop repeats until a valid name is entered or the user cancels.
     */
    private void editChildName(){
        final DDEditTextAlert alert = DDEditTextAlert.init(getActivity());
        alert.setTitle(R.string.dialog_title_change_name)
                .setText(mStudent.fullName)
                .setMessage("请输入两位以上中文，英文名字记得用空格分开")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String fullName = alert.getText();
                        
                        if (DDUtils.isMoreThanOneChar(fullName.trim())){
                        	mStudent.firstName = DDUtils.getGivenName(fullName);
                        	mStudent.lastName = DDUtils.getFamilyName(fullName);
                        	mStudent.fullName = fullName;
                            updateChildProfile();
                        } else {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.error)
                                    .setMessage("姓名格式错误")
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            editChildName();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();

    }
    
    /**
     * Refreshes the rows from mStudent. For an existing child it first saves mStudent through
     * DDApiClient.updateChild behind a progress dialog that cannot be cancelled.
     */
    private void updateChildProfile(){
    	if (!mCreatingNewStudent){
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getActivity().getString(R.string.saving));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            
    		DDApiClient.updateChild(getActivity(), mStudent, null, new Callback<DDStudent>() {
				@Override
				public void success(DDStudent ddStudent, Response response) {
					mProgressDialog.dismiss();
					// The server's copy replaces the local one, so the broadcast and the rows
					// below show what the server returned.
					mStudent = ddStudent;
					notifiyChildUpdated();
					mChildNamePref.setInformation(mStudent.fullName);
			        mRelationPref.setInformation(mStudent.relation);
			        showBirthdayInfo();
					DDUtils.showGreenToast(getActivity(), "宝贝信息修改成功!");
                    if (mStudent.gender != null){
                    	if (mStudent.gender.equals("M")){
                    		mChildGenderPref.setInformation("男孩");
                    	}else if (mStudent.gender.equals("F")){
                    		mChildGenderPref.setInformation("女孩");
                    	}
                    }
				}
				@Override
				public void failure(RetrofitError retrofitError) {
					mProgressDialog.dismiss();
					// On failure only the dialog is closed and an error shown; the rows keep their
					// previous text.
					DDUtils.showSaveFailedError(getActivity());
				}
			});
    		
    	}else{
    		// A new child has nothing to save yet, so the rows are refreshed straight from the
    		// local edits.
    		mChildNamePref.setInformation(mStudent.fullName);
    		mRelationPref.setInformation(mStudent.relation);
    		showBirthdayInfo();
            if (mStudent.gender != null){
            	if (mStudent.gender.equals("M")){
            		mChildGenderPref.setInformation("男孩");
            	}else if (mStudent.gender.equals("F")){
            		mChildGenderPref.setInformation("女孩");
            	}
            }
    	}
    }
    
    /**
     * Sends a broadcast with the fixed student-updated action and the current mStudent wrapped
     * with Parceler under extras_key_student, for any receiver registered for that action.
     */
    private void notifiyChildUpdated(){
    	Intent i = new Intent();
    	i.setAction("com.aldato.dududiary.action_student_updated");
    	i.putExtra("extras_key_student", Parcels.wrap(mStudent));
    	getActivity().sendBroadcast(i);
    }
     
    /**
     * Shows a network error dialog when error is non-null and does nothing otherwise; result is
     * not read.
     */
    private void handlePostResult(Exception error, JsonObject result) {
        if (error != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("发送失败");
            builder.setMessage("网络错误, 请重试");
            builder.setPositiveButton("确定", null);
            builder.show();
        } 
    }
    
    /**
     * Builds a date picker dialog seeded from the stored birthday. The calendar is set to now and
     * passed with dateOfBirth to DDUtils.parseDateInto, and the picker starts from whatever date
     * the calendar holds afterwards.
     */
    private void initDatePicker() {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.date_picker_dialog, null);

        final DatePicker datePicker = (DatePicker)view.findViewById(R.id.datePicker);
        // Hides the calendar view so only the spinner fields are shown.
        datePicker.setCalendarViewShown(false);

        mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());

        DDUtils.parseDateInto(mCalendar, mStudent.dateOfBirth, "yyyy-MM-dd");

        datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), null);

        builder.setView(view);
        builder.setTitle(R.string.dialog_title_select_birthday);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DatePicker months are zero-based, hence the +1: year 2016, month 0, day 5
                // becomes "2016-01-05", the yyyy-MM-dd form that showBirthdayInfo parses.
                String s = String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                mStudent.dateOfBirth = s+"";
                // As with the other fields, a new child is only redisplayed, while an existing one
                // is saved to the server.
                updateChildProfile();
                dialog.cancel();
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

    /**
     * Implements the image picker popup callback. The output file is created first and passed as
     * EXTRA_OUTPUT so the camera writes its full picture there; its Uri and path are kept for
     * onActivityResult.
     */
    @Override
    public void startCamera() {
        // If the file cannot be created, photoFile stays null, an error toast is shown and the
        // camera is not started.
        File photoFile = null;
        try {
            photoFile = DDUtils.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            DDUtils.showRedToast(getActivity(), R.string.error_create_image_file);
        }

        if (photoFile != null) {
            mCameraOutputFileUri = Uri.fromFile(photoFile);
            mFilePath = photoFile.toString();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraOutputFileUri);
            startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
        }
    }

    /**
     * Implements the image picker popup callback; the picked image comes back under the
     * CAMERA_SELECT request code.
     */
    @Override
    public void startGallery() {
        Intent intent= ImagePicker.getPickImageIntent();
        startActivityForResult(intent, CAMERA_SELECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or editor, are ignored and
        // leave the profile as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GETIMAGE_BYCAMERA:

                    // Registers the new photo with the media scanner before handing mFilePath, set
                    // in startCamera, to the avatar editor.
                    DDUtils.scanMediaFile(getActivity(), mCameraOutputFileUri);
                    getAvatarBitmap();
                    break;

                case CAMERA_SELECT:

                    // The gallery Uri is resolved to a file path by ImagePicker, so the avatar
                    // editor receives a path just as in the camera case.
                    Uri uri = data.getData();
                    mFilePath = ImagePicker.getPath(getActivity(), uri);
                    getAvatarBitmap();

                    break;
                    
                case GET_NEW_AVATAR:
                	// A null data keeps the earlier mFilePath. An existing child uploads the file
                	// at once; a new child only records it as avatarFilePath, which
                	// childProfileValid requires, and shows it from the local file.
                	if (data != null){
                		mFilePath = data.getStringExtra("extras_cliped_file_path");
                	}
                	if (!mCreatingNewStudent){
                		updateChildAvatar();
                	}else{
                    	mStudent.avatarFilePath = mFilePath;
                    	DDUtils.loadLocalImage(getActivity(), mStudent.avatarFilePath, mChildAvatar);
                    }
                	break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Launches EditAvatarActivity with mFilePath; its result returns under GET_NEW_AVATAR.
     */
    private void getAvatarBitmap() {
    	Intent intent = new Intent(getActivity(), EditAvatarActivity.class);
    	intent.putExtra("extras_file_path", mFilePath);   	
        startActivityForResult(intent, GET_NEW_AVATAR);
    }

	/**
	 * Gives DDFragment a fixed page name, so analytics page start and end are reported for this
	 * screen.
	 */
	@Override
	public String getPageName() {
		return "重名宝贝";
	}
	
    /**
     * Uploads mFilePath as the avatar of the child with this remoteId, behind a progress dialog
     * that cannot be cancelled. On success the returned student replaces mStudent, and its small
     * avatar URL is encoded and loaded into the avatar view by Picasso. The update is then
     * broadcast, and the parent's children are fetched to refill sStudents.
     */
    private void updateChildAvatar(){
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getActivity().getString(R.string.saving));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        
    	DDApiClient.updateChildAvatar(getActivity(), mStudent.remoteId, mFilePath, new Callback<DDStudent>() {
			@Override
			public void success(DDStudent ddStudent, Response response) {
				mProgressDialog.dismiss();
				mStudent = ddStudent;
                Picasso.with(getActivity()).load(DDURIUtils.encodedQuery(mStudent.avatarUrlSmall)).into(mChildAvatar);
                // The broadcast goes out before the children list is fetched, so it carries the
                // avatar URL from the upload response.
                notifiyChildUpdated();
                
                DDApiClient.getRestService(getActivity()).parentChildren(new Callback<DDChildrens>() {
        			@Override
        			public void success(DDChildrens ddChildrens, Response response) {
        				sStudents.clear();
        				sStudents.addAll(ddChildrens.children);
        				// Copies the small avatar URL of the listed child with the same remoteId
        				// into mStudent; the avatar view is not reloaded here.
        				for (DDStudent s : sStudents){
        					if (s.remoteId == mStudent.remoteId){
        						mStudent.avatarUrlSmall = s.avatarUrlSmall;
        					}
        				}
        			}
        			@Override
        			public void failure(RetrofitError retrofitError) {
        		        // The progress dialog was already closed, so a failed list fetch only
        		        // shows a load error and the upload stands.
        		        DDUtils.showLoadFailedError(getActivity());
        			}
                });
			}
			@Override
			public void failure(RetrofitError retrofitError) {
				mProgressDialog.dismiss();
				DDUtils.showSaveFailedError(getActivity());
			}
		});
    	
    }
}
