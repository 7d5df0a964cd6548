/*
 * Shows and edits one child's profile: avatar, name, gender, birthday with a computed age, and
 * relation. For a new child it only collects the values; for an existing child it saves each
 * change at once. The arguments bundle supplies the student and, optionally, a class record, and a
 * remoteId of -1 marks the student as new. Each preference row opens a dialog whose OK listener
 * writes the field onto the shared student object and calls saveStudent, which refreshes the rows
 * locally for new students and sends an update request for existing ones. Avatar changes go
 * through a photo or gallery pick, then the crop editor, all routed through onActivityResult, and
 * the host activity receives the student when Done passes validation.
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
import android.view.View.OnClickListener;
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
import com.aldato.dududiary.models.DDDAORemote;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.network.models.DDChildrens;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImagePicker;
import com.aldato.dududiary.views.AvatarActionSheet;
import com.aldato.dududiary.views.AvatarActionSheet.AvatarListener;
import com.aldato.dududiary.views.DDPreferenceItem;
import com.aldato.dududiary.views.EditTextDialog;
import com.aldato.dududiary.views.WheelDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsChildProfileFragment extends BaseAnalyticsFragment implements OnClickListener, AvatarListener {
	private static final String TAG = "SettingsChildProfileFragment";

	/**
	 * Request codes tell onActivityResult which of the three activity flows returned. Both the
	 * photo result and the gallery result lead on to the avatar editor.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_PICK_IMAGE = 2;
	private static final int REQUEST_EDIT_AVATAR = 3;
	
	private ImageView avatarView;
	private DDPreferenceItem fullNameItem;
	private DDPreferenceItem genderItem;
	private DDPreferenceItem birthdayItem;
	private DDPreferenceItem relationItem;

	/**
	 * Shared by saveStudent and uploadAvatar; each call replaces it with a new dialog.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Camera output location, plus the image path carried through capture, crop and upload. Both
	 * are kept across recreation by onSaveInstanceState.
	 */
	private Uri imageUri;
	private String imagePath;

	private Button doneButton;
	private Button deleteButton;

	private DDStudent student;
	private DDClassRecord classRecord;

	private boolean isNewStudent;
	private TextView ageView;

	private boolean isCurrentUserParent = false;

	/**
	 * The host activity, set in onAttach and used when Done submits a valid student.
	 */
	private ChildProfileListener listener;

	public interface ChildProfileListener {
		public void submitStudent(DDStudent student);
		public void removeStudent(DDStudent student);
		
	}

	/**
	 * Edits a given student, which is passed in wrapped with Parcels.
	 */
	public static SettingsChildProfileFragment newInstance(DDStudent student) {
		SettingsChildProfileFragment fragment = new SettingsChildProfileFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(
			"extras_key_student", Parcels.wrap(student));
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Starts from a blank student and also stores the class record.
	 */
	public static SettingsChildProfileFragment newInstance(DDClassRecord classObj) {
		SettingsChildProfileFragment fragment = new SettingsChildProfileFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("extras_key_class", classObj);
	    bundle.putParcelable("extras_key_student", Parcels.wrap(new DDStudent()));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			student = Parcels.unwrap(
				getArguments().getParcelable("extras_key_student"));
			// A remoteId of -1 decides the mode for the whole fragment. New students get a Done
			// button and local-only edits; existing students get Delete and immediate server
			// saves.
			isNewStudent = student.remoteId == -1;
			// Null when the fragment was built through the student factory, which stores no class
			// record.
			classRecord = (DDClassRecord) getArguments().getSerializable(
				"extras_key_class");
			// Without a main parent the flag stays false, so the delete button offers unfollowing
			// instead of deleting.
			if (student.mainParent != null)
				isCurrentUserParent = DDUserProfile.getCurrentUserProfile(getActivity()).remoteId == student.mainParent.remoteId;
		}
		// Restores the camera file location and image path, which must outlive recreation while
		// the camera or editor activity is in front.
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("state_image_path");
			imageUri = savedInstanceState.getParcelable("state_image_uri");
		}
	}

	/**
	 * Pairs with the restore in onCreate. Without it, a recreated fragment would get
	 * REQUEST_TAKE_PHOTO back with no imageUri to scan and no path for the editor.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("state_image_path", imagePath);
		outState.putParcelable("state_image_uri", imageUri);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View rootView = inflater.inflate(
			R.layout.fragment_settings_child_profile, container, false);

		avatarView = (ImageView) rootView.findViewById(R.id.child_avatar);
		fullNameItem = (DDPreferenceItem) rootView.findViewById(R.id.fullname);
		genderItem = (DDPreferenceItem) rootView.findViewById(R.id.gender);
		birthdayItem = (DDPreferenceItem) rootView.findViewById(R.id.birthday);
		relationItem = (DDPreferenceItem) rootView.findViewById(R.id.relation);
		doneButton = (Button) rootView.findViewById(R.id.done_button);
		doneButton.setOnClickListener(this);
		deleteButton = (Button) rootView.findViewById(R.id.delete_btn);
		deleteButton.setOnClickListener(this);
		ageView = (TextView) rootView.findViewById(R.id.child_age);

        // Exactly one of Done and Delete is visible, chosen by the new-student flag.
        if (isNewStudent) {
            doneButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else {
            doneButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }

		// The label follows isCurrentUserParent, matching the branch onClick takes between
		// deleting and unfollowing.
		deleteButton.setText(isCurrentUserParent ? "删除小孩" : "取消关注");

		avatarView.setOnClickListener(this);
		fullNameItem.setOnClickListener(this);
		genderItem.setOnClickListener(this);
		birthdayItem.setOnClickListener(this);
		relationItem.setOnClickListener(this);

		DDUtils.loadAvatar(
			getActivity(), student.gender,
			student.avatarUrlSmall, avatarView);
		fullNameItem.setInformation(student.fullName);
		// Cleared first, so a gender code that is neither boy nor girl shows nothing.
		genderItem.setInformation(null);
		if (student.gender != null) {
			if (student.isBoy())
				genderItem.setInformation("男孩");
			else if (student.isGirl())
				genderItem.setInformation("女孩");
		}

	  updateAge();
      // relationCode is a decimal index into relationLabels, so code "2" shows "妈妈".
      if (isNewStudent || student.relationCode == null)
    	  relationItem.setInformation("");
       else
    	  relationItem.setInformation(relationLabels[Integer.parseInt(student.relationCode)]);

		return rootView;
	}

	/**
	 * Shows the stored birthday and, from it, the age as years, months and days since birth; the
	 * pattern matches the string saveBirthday writes. Zero parts are skipped: a period of 1 year,
	 * 0 months and 3 days appends only the year and day plurals. A birthday of today gives empty
	 * text while the view stays visible.
	 */
	private void updateAge() {
		birthdayItem.setInformation(student.dateOfBirth);

        // age
        if (student.dateOfBirth != null) {
			DateTime now = new DateTime();
			DateTime birth = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(student.dateOfBirth);
			// yearMonthDay has no weeks field, so the days part holds the whole remainder after
			// the months.
			Period interval = new Period(birth, now, PeriodType.yearMonthDay());
			int years = interval.getYears();
			int months = interval.getMonths();
			int days = interval.getDays();
			
			StringBuilder text = new StringBuilder();
			if (years > 0)
				text.append(getResources().getQuantityString(R.plurals.age_year, years, years));
			if (months > 0)
				text.append(getResources().getQuantityString(R.plurals.age_month, months, months));
			if (days > 0)
				text.append(getResources().getQuantityString(R.plurals.age_day, days, days));

        	ageView.setVisibility(View.VISIBLE);
			ageView.setText(text.toString());
        } else
			ageView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.child_avatar:
			AvatarActionSheet sheet = new AvatarActionSheet(getActivity());
			sheet.setListener(this);
			sheet.show();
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
        case R.id.done_button:
            // Disabled before validation to block repeat taps, and re-enabled only if validation
            // fails. After a valid submit it stays off until enableDoneButton is called.
            doneButton.setEnabled(false);
            if (isStudentValid())
            	listener.submitStudent(student);
            else
                doneButton.setEnabled(true);
            break;
        case R.id.delete_btn:
        	// Parents delete the child for everyone; other users only unfollow it.
        	if (isCurrentUserParent)
        		showDeleteDialog();
        	else
        		showCancelDialog();
        	break;
		}
	}

	/***
	 * 显示解除关注小孩dialog
	 */
	private void showCancelDialog() {
		// OK goes through UnbindConfirmListener to onConfirmUnbind; Cancel only cancels the
		// dialog.
		new AlertDialog.Builder(getActivity()).setTitle("取消关注")
			.setMessage("取消关注后您将再也看不到关于该宝贝的内容，确定取消吗？")
			.setPositiveButton(android.R.string.ok, createConfirmUnbindListener(this))
			.setNegativeButton(android.R.string.cancel, cancelChildDialog())
			.show();
	}


	private static DialogInterface.OnClickListener createConfirmUnbindListener(SettingsChildProfileFragment ins) {
		return UnbindConfirmListener.createConfirmUnbindListener(ins);
	}

	final void onConfirmUnbind(DialogInterface dialog, int which) {
		// A non-cancelable progress dialog blocks the screen until the unfollow request answers,
		// whether it succeeds or fails.
		final ProgressDialog unfollowProgressDialog = new ProgressDialog(getActivity());
		unfollowProgressDialog.setCancelable(false);
		unfollowProgressDialog.show();
		ApiClient.getService(getActivity()).unfollowStudent(
				student.remoteId, new Callback<JsonObject>() {
				
					@Override
					public void success(JsonObject result, Response response) {
						unfollowProgressDialog.dismiss();
						// On success the local record is removed too and the host activity closes.
						DDDAORemote.deleteObj(getActivity(), student,
			        			DDStudent.CONTENT_URI);
			            getActivity().finish();
					}
					@Override
					public void failure(RetrofitError error) {
						DDUtils.showRedToast(getActivity(), "取消关注失败");
						unfollowProgressDialog.dismiss();
					}
				});
	}

	private static DialogInterface.OnClickListener cancelChildDialog() {
		return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
	}

	/***
	 * 显示删除小孩dialog
	 */
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle("删除小孩").setMessage("删除小孩后, 您和其他与该小孩关联的亲朋好友将再也看不到该小孩的内容, 确定取消吗?");
		// OK goes through create(this) to onConfirmDelete.
		builder.setPositiveButton(android.R.string.ok, create(this));
		builder.setNegativeButton(android.R.string.cancel, cancelDeleteDialog());
		builder.show();
	}
	
	/**
	 * Wraps the fragment so the OK click reaches onConfirmDelete. The overload that takes an
	 * EditTextDialog serves the name dialog instead.
	 */
	private static DialogInterface.OnClickListener create(final SettingsChildProfileFragment instance) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				instance.onConfirmDelete(dialog, which);
			}
		};
	}

	/**
	 * Sends the delete request. On success it broadcasts that the student quit its class and that
	 * students were updated, deletes the local record and finishes the activity. On failure it
	 * shows a red toast.
	 */
	final void onConfirmDelete(DialogInterface dialog, int which) {
	    final ProgressDialog deleteProgressDialog = new ProgressDialog(getActivity());
		deleteProgressDialog.setCancelable(false);
		deleteProgressDialog.show();
		ApiClient.getService(getActivity()).deleteStudent(student.remoteId,
			new Callback<JsonObject>() {
				@Override
				public void success(JsonObject result, Response response) {
					deleteProgressDialog.dismiss();
					Intent intent = new Intent();
	        	    intent.setAction("com.aldato.dududiary.action_student_quit_class");
	                getActivity().sendBroadcast(intent);
	                Intent studentUpdatedIntent = new Intent();
	    	        studentUpdatedIntent.setAction("com.aldato.dududiary.action_student_updated");
	    	        getActivity().sendBroadcast(studentUpdatedIntent);
	    	        DDDAORemote.deleteObj(getActivity(), student,
                            DDStudent.CONTENT_URI);
	                getActivity().finish();
				}

				@Override
				public void failure(RetrofitError error) {
					DDUtils.showRedToast(getActivity(), "删除小孩失败");
					deleteProgressDialog.dismiss();
				}
			});
	}

	private static DialogInterface.OnClickListener cancelDeleteDialog() {
		return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
		};
	}

	/**
	 * Checks the required fields in a fixed order (avatar, name, gender, birthday, relation) and
	 * toasts only the first one missing. With neither an avatar nor a name, only the avatar
	 * message shows; avatarFilePath is set once the avatar editor returns for a new student.
	 */
	private boolean isStudentValid() {
		boolean valid = false;
		if (student.avatarFilePath == null)
			DDUtils.showRedToast(getActivity(), getString(R.string.create_child_missing_avatar));
	    else if (TextUtils.isEmpty(student.fullName))
			DDUtils.showRedToast(getActivity(), getString(R.string.create_child_missing_name));
	    else if (student.gender == null)
	    	DDUtils.showRedToast(getActivity(), getString(R.string.create_child_missing_gender));
	    else if (student.dateOfBirth == null)
	    	DDUtils.showRedToast(getActivity(), getString(R.string.create_child_missing_birthday));
	    else if (student.relationCode == null)
	    	DDUtils.showRedToast(getActivity(), getString(R.string.create_child_missing_relation));
		else
			valid = true;
		return valid;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement the listener, so any other host fails at attach time rather than
		// at the first Done tap.
		if (activity instanceof ChildProfileListener) {
			listener = (ChildProfileListener) activity;
		} else {
			throw new RuntimeException("activity must implement " +
				ChildProfileListener.class.getSimpleName());
		}
	}

	private void showGenderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("请选择性别");
		String[] labels = new String[] {"男孩", "女孩"};
		String[] codes = new String[] {"M", "F"};
		// A one-element array serves as a mutable holder, shared by the item listener that writes
		// it and the OK listener that reads it.
		String selectedCode[] = new String[1];
		// -1 checks no item; any non-null gender that is not a boy maps to the second item.
		int checkedItem = student.gender == null
			? -1 : student.isBoy() ? 0 : 1;
		builder.setSingleChoiceItems(labels, checkedItem, selectGenderCode(selectedCode, codes));
		builder.setPositiveButton(android.R.string.ok, saveGender(selectedCode));
		builder.setNegativeButton(android.R.string.cancel, ignoreDialogClick());
		builder.show();
	}

	private static DialogInterface.OnClickListener selectGenderCode(final String[] selectedCode, final String[] codes) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectGenderCode(selectedCode, codes, dialog, which);
			}
		};
	}

	/**
	 * which is the tapped item's position, so it indexes codes directly: 0 gives "M" and 1 gives
	 * "F".
	 */
	static void selectGenderCode(String[] selectedCode, String[] codes, DialogInterface dialog, int which) {
		selectedCode[0] = codes[which];
	}

	private DialogInterface.OnClickListener saveGender(final String selectedCode[]) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveGender(selectedCode, dialog, which);
			}
		};
	}

	void saveGender(String[] selectedCode, DialogInterface dialog, int which) {
		// The holder starts empty even when an item is pre-checked. Pressing OK without tapping an
		// item therefore leaves the gender unchanged and saves nothing.
		if (selectedCode[0] == null)
			return;
		student.gender = selectedCode[0];
		saveStudent();
	}

	/**
	 * Shared no-op listener for the gender dialog's Cancel button.
	 */
	private static DialogInterface.OnClickListener ignoreDialogClick() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		};
	}

	/**
	 * The position in this array is the stored relationCode, so the order matters: code "0" is
	 * "其他". The wheel shows a differently ordered list and maps back to codes through this array
	 * by label text.
	 */
	private final String[] relationLabels = new String[] {"其他", "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆"};

	private void showRelationDialog() {
		String currentRelationString = isNewStudent || student.relationCode == null ? "" :
				relationLabels[Integer.parseInt(student.relationCode)];
		// The display order differs from relationLabels: "其他" is last here but is code 0 there.
		// Positions are therefore matched by label text, never by index.
		final String[] relations = new String[] {
				"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他"
		};
		int defaultIndex = -1;
		// Finds the wheel position of the current relation by its text; defaultIndex stays -1 when
		// there is none.
		for (int i = 0; !currentRelationString.isEmpty() && i < relations.length; i++) {
			if (currentRelationString.equals(relations[i])) {
				defaultIndex = i;
				break;
			}
		}
		new WheelDialog(getActivity())
			.setTitleRes(R.string.dialog_title_choose_relation)
			.setOffset(2)
			.setItems(relations)
			.setSelection(defaultIndex)
			.setPositiveListener(index -> saveRelation(relations, index))
			.show();
	}

	/**
	 * Turns a wheel position into a code through the label text. Position 1 is "妈妈", which sits at
	 * index 2 in relationLabels, so relationCode becomes "2".
	 */
	void saveRelation(final String[] relations, int selectedIndex) {
		String relationText = relations[selectedIndex];
		student.relationCode = String.valueOf(Arrays.asList(relationLabels).indexOf(relationText));
		saveStudent();
	}

	private void showNameDialog() {
		final EditTextDialog nameDialog = EditTextDialog.create(getActivity());
		// OK validates and saves through saveName; Cancel has no listener and just closes the
		// dialog.
		nameDialog.setTitleRes(R.string.dialog_title_change_name)
			.setText(student.fullName)
			.setMessage("请输入两位以上中文，英文名字记得用空格分开")
			.setPositiveButton(android.R.string.ok, create(this, nameDialog))
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}

	private static DialogInterface.OnClickListener create(final SettingsChildProfileFragment instance, final EditTextDialog nameDialog) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				instance.saveName(nameDialog, dialog, which);
			}
		};
	}

	void saveName(EditTextDialog nameDialog,
		DialogInterface dialog, int which) {
		String text = nameDialog.getText();
		// The check runs on the trimmed text, but the untrimmed text is what gets stored below.
		if (!DDUtils.isMoreThanOneChar(text.trim())) {
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.error)
					.setMessage("姓名格式错误")
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface errorDialog, int button) {
									// Dismisses the error and opens a fresh name dialog, which
									// starts from the student's unchanged name.
									reopenNameDialog(errorDialog, button);
								}
							}).create().show();
		} else {
			// DDUtils splits the given and family names out of the full text, and all three fields
			// change before saveStudent runs.
			student.firstName = DDUtils.getGivenName(text);
			student.lastName = DDUtils.getFamilyName(text);
			student.fullName = text;
			saveStudent();
		}
	}

	final void reopenNameDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
		showNameDialog();
	}

	private void saveStudent() {
		// A new student's edits only update the rows here; the student reaches the host when Done
		// passes validation.
		if (isNewStudent) {
        	fullNameItem.setInformation(student.fullName);
        	if (student.relationCode != null)
        		relationItem.setInformation(
        			relationLabels[Integer.parseInt(student.relationCode)]);
        	updateAge();
        	if (student.gender != null) {
        		if (student.isBoy())
        			genderItem.setInformation("男孩");
        		else if (student.isGirl())
        			genderItem.setInformation("女孩");
        	}
		} else {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getActivity().getString(R.string.saving));
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Sends the whole student. The reply supplies fresh avatar URLs, which are copied over
			// before the local save.
			ApiClient.updateStudent(getActivity(), student, null,
				new Callback<DDStudent>() {
					@Override
					public void success(DDStudent createdStudent, Response response) {
				        progressDialog.dismiss();
				        student.avatarUrlMedium = createdStudent.avatarUrlMedium;
				        student.avatarUrlSmall = createdStudent.avatarUrlSmall;
						student.save(getActivity());
						// The UI refresh is skipped if the fragment lost its activity while the
						// request ran.
						if (getActivity() != null) {
							Picasso.with(getActivity()).load(
							ImageUrls.getFullUrl(student.avatarUrlSmall))
								.into(avatarView);
				            fullNameItem.setInformation(student.fullName);
							if (student.relationCode != null)
								relationItem.setInformation(
									relationLabels[Integer.parseInt(student.relationCode)]);
							updateAge();
				            DDUtils.showGreenToast(getActivity(), "宝贝信息修改成功!");
				            if (student.gender != null) {
								if (student.isBoy())
									genderItem.setInformation("男孩");
								else if (student.isGirl())
									genderItem.setInformation("女孩");
							}
				        }
					}

					@Override
					public void failure(RetrofitError error) {
						progressDialog.dismiss();
						if (getActivity() != null)
							DDUtils.showLoadFailedError(getActivity());
					}
				});
		}
	}
	
	/**
	 * Lets the host re-enable Done, which onClick leaves disabled after a valid submit.
	 */
	public void enableDoneButton() {
		doneButton.setEnabled(true);
	}

	private void showSendError(Exception e, JsonObject result) {
	    if (e != null) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setTitle("发送失败");
	        builder.setMessage("网络错误, 请重试");
	        builder.setPositiveButton("确定", null);
	        builder.show();
	    }
	}

    /**
     * Rebuilt each time the birthday dialog opens; it only seeds the picker's starting date.
     */
    private Calendar birthdayCalendar;

	private void showBirthdayDialog() {
        // show dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.date_picker_dialog, null);

        final DatePicker datePicker = (DatePicker) dialogLayout.findViewById(R.id.datePicker);
        datePicker.setCalendarViewShown(false);

        // initialize date picker with a birthday
        birthdayCalendar = Calendar.getInstance();
        // Starts at the current time, so the picker has a date even before any stored birthday is
        // parsed into it.
        birthdayCalendar.setTimeInMillis(System.currentTimeMillis());

        //parse existed birthday to calendar
        DDUtils.parseDateInto(
            birthdayCalendar, student.dateOfBirth, "yyyy-MM-dd");
        // Calendar.MONTH is zero-based, like the picker's month, so it passes through unchanged.
        // No change listener is needed because OK reads the picker directly.
        datePicker.init(birthdayCalendar.get(Calendar.YEAR),
            birthdayCalendar.get(Calendar.MONTH),
            birthdayCalendar.get(Calendar.DAY_OF_MONTH),
            null);

        builder.setView(dialogLayout);
        builder.setTitle(R.string.dialog_title_select_birthday);
        builder.setPositiveButton(android.R.string.ok, pickBirthday(datePicker));
        builder.setNegativeButton(android.R.string.cancel, cancelBirthdayDialog());
        builder.create().show();
	}

	private DialogInterface.OnClickListener pickBirthday(final DatePicker datePicker) {
		return BirthdayPickListener.createBirthdayListener(this, datePicker);
	}

	/**
	 * Formats the picked date in the yyyy-MM-dd form that updateAge parses. The picker's month is
	 * zero-based, so month index 0 and day 5 give "-01-05" after the year. It then saves and
	 * closes the dialog.
	 */
	void saveBirthday(DatePicker datePicker, DialogInterface dialog, int which) {
		student.dateOfBirth = String.format("%d-%02d-%02d",
		    datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
		saveStudent();
		dialog.cancel();
	}

	private static DialogInterface.OnClickListener cancelBirthdayDialog() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		};
	}

	@Override
	public void onTakePhoto() {
		File photoFile = null;
		try {
			photoFile = DDUtils.createImageFile();
		} catch (IOException e) {
			e.printStackTrace();
			DDUtils.showRedToast(getActivity(), R.string.error_create_image_file);
		}
		// If the file could not be created, the toast has already shown and the camera is not
		// launched.
		if (photoFile != null) {
            // start the image capture intent
			imageUri = Uri.fromFile(photoFile);
			imagePath = photoFile.toString();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		}
	}

	@Override
	public void onChooseFromGallery() {
		Intent pickerIntent = ImagePicker.getPickImageIntent();
		startActivityForResult(pickerIntent, REQUEST_PICK_IMAGE);
	}

	@Override
	public void onActivityResult(
		int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results fall straight through to super with no change.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TAKE_PHOTO:
				// The photo is already in the file named by imageUri, so the imagePath set in
				// onTakePhoto goes on to the editor.
				DDUtils.scanMediaFile(getActivity(), imageUri);
				openEditAvatar();
				break;
			case REQUEST_PICK_IMAGE:
				// A local Uri here; only the resolved file path is carried on to the editor.
				Uri imageUri = intent.getData();
				imagePath = ImagePicker.getPath(getActivity(), imageUri);
				openEditAvatar();
				break;
			case REQUEST_EDIT_AVATAR:
				// The cropped file path replaces imagePath; if no intent came back, the previous
				// imagePath is used.
				if (intent != null)
					imagePath = intent.getStringExtra("extras_cliped_file_path");
				// Existing students upload the avatar at once. New students keep the path on the
				// student, which also satisfies the avatar check in isStudentValid.
				if (!isNewStudent)
					uploadAvatar();
				else {
					student.avatarFilePath = imagePath;
                    DDUtils.loadLocalImage(
						getActivity(), student.avatarFilePath, avatarView);
				}
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Hands the current image path to the editor. Its result comes back as REQUEST_EDIT_AVATAR
	 * carrying the cropped path.
	 */
	private void openEditAvatar() {
		Intent intent = new Intent(getActivity(), EditAvatarActivity.class);
		intent.putExtra("extras_file_path", imagePath);
		startActivityForResult(intent, REQUEST_EDIT_AVATAR);
	}

	@Override
	public String getPageName() {
		return "重名宝贝";
	}
	
	/**
	 * Uploads the file at imagePath for the student's remoteId, copies the returned avatar URLs,
	 * saves locally and shows the new small avatar. It then fetches the children list and takes
	 * avatarUrlSmall from the entry with the same remoteId.
	 */
	private void uploadAvatar() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getActivity().getString(R.string.saving));
		progressDialog.setCancelable(false);
		progressDialog.show();
		ApiClient.updateStudentAvatar(getActivity(), student.remoteId, imagePath,
			new Callback<DDStudent>() {
				@Override
				public void success(DDStudent createdStudent, Response response) {
			        progressDialog.dismiss();
			        student.avatarUrlMedium = createdStudent.avatarUrlMedium;
			        student.avatarUrlSmall = createdStudent.avatarUrlSmall;
					student.save(getActivity());
					if (getActivity() != null) {
					Picasso.with(getActivity()).load(
					ImageUrls.getFullUrl(student.avatarUrlSmall))
						.into(avatarView);
						ApiClient.getService(getActivity()).getChildren(
							new Callback<DDChildrens>() {
								@Override
								public void success(DDChildrens result, Response response) {
									// The shared list is cleared before refilling, so it holds
									// only the latest response.
									childrenList.clear();
									childrenList.addAll(result.children);
									for (DDStudent child : childrenList) {
										if (child.remoteId ==
											student.remoteId) {
											student.avatarUrlSmall = child.avatarUrlSmall;
										}
									}
								}
								@Override
								public void failure(RetrofitError error) {
									if (getActivity() != null)
										DDUtils.showLoadFailedError(getActivity());
								}
							});
			        }
				}

				@Override
				public void failure(RetrofitError error) {
					progressDialog.dismiss();
					if (getActivity() != null)
						DDUtils.showLoadFailedError(getActivity());
				}
			});
	}

	/**
	 * Static, so a single list is shared by every instance of this fragment; it is filled only by
	 * the children fetch in uploadAvatar.
	 */
	private static ArrayList<DDStudent> childrenList = new ArrayList<DDStudent>();
}
