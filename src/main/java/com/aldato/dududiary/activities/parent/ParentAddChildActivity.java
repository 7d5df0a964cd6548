/*
 * Collects a new child's name, gender, birthday, relation and an optional avatar, then creates the
 * child through the API and opens the main screen. Click handlers and dialogs fill the shared
 * state (gender, selectedRelation, student.dateOfBirth, student.avatarFilePath), and each choice
 * hides its red hint. createChild checks all four required inputs and shows every missing hint at
 * once. It then either submits the form directly or first uploads the avatar and adds its URL. The
 * avatar comes from the camera or the gallery and goes through EditAvatarActivity, with
 * onActivityResult chaining these steps by request code.
 */
package com.aldato.dududiary.activities.parent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.EditAvatarActivity;
import com.aldato.dududiary.activities.adapters.BaseItemAdapter;
import com.aldato.dududiary.activities.adapters.ViewHolder;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImagePicker;
import com.aldato.dududiary.views.DDAlertDialog;
import com.aldato.dududiary.views.FullHeightGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ParentAddChildActivity extends DDActionBarActivity implements AdapterView.OnItemClickListener {

  /**
   * Distinct request codes let onActivityResult tell which of the three launched screens returned.
   */
  private static final int REQUEST_CAPTURE_IMAGE = 0x01;
  private static final int REQUEST_PICK_IMAGE = 0x02;
  private static final int REQUEST_EDIT_AVATAR = 0x03;

  @Bind(R.id.avatar_holder)
  ImageView mAvatarHolder;
  @Bind(R.id.student_avatar)
  ImageView mStudentAvatar;
  @Bind(R.id.student_name)
  EditText mStudentNameView;
  @Bind(R.id.student_birthday)
  TextView mStudentBirthdayView;
  @Bind(R.id.relations_grid)
  FullHeightGridView mRelationsGridView;
  @Bind(R.id.done)
  Button mDoneBtn;
  @Bind(R.id.cover_loading_view)
  View mLoadingView;
  @Bind(R.id.ct_child_sex_male)
  CheckedTextView mChooseMale;
  @Bind(R.id.ct_child_sex_female)
  CheckedTextView mChooseFemale;
  @Bind(R.id.tv_gender_input_hint)
  TextView mGenderInputHintView;
  @Bind(R.id.tv_name_input_hint)
  TextView mStuNameInputHintView;
  @Bind(R.id.tv_dob_hint)
  TextView mBirthdayHintView;
  @Bind(R.id.tv_relations_hint)
  TextView mRelationChooseHintView;

  /**
   * A fresh object for this screen that holds the chosen birthday and avatar path, and receives
   * the name at submit time.
   */
  private DDStudent student;
  /**
   * Order matters: createChild turns an option's index into the relation id sent to the server,
   * and RelationAdapter reads labels by grid position.
   */
  private String[] RELATION_NAMES = {"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他"};
  private List<String> relationOptions;
  /**
   * Null until a grid cell is tapped; createChild refuses to submit while it is null.
   */
  private String selectedRelation;
  /**
   * Kept from openCamera until the capture result arrives, because the camera writes the photo to
   * this URI and returns no path.
   */
  private Uri photoUri;
  /**
   * Set to "M" or "F" by the gender toggles; null blocks submission.
   */
  private String gender;

  /**
   * Working path of the image being prepared. Camera or gallery sets it, the editor's cropped path
   * replaces it, and it is copied to student only once editing returns OK.
   */
  private String avatarFilePath;

  private RelationAdapter relationAdapter;

  // Color Const
  private static final int LIGHT_TEXT_COLOR = Color.parseColor("#F8F7F4");
  /**
   * Text color for the unselected gender toggle and unselected relation cells.
   */
  private static final int MUTED_TEXT_COLOR = Color.parseColor("#7D8DAA");

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_parent_add_child);

    student = new DDStudent();

    // Arrays.asList gives a fixed-size list backed by the same array, so list indices and
    // RELATION_NAMES positions always match.
    relationOptions = Arrays.asList(RELATION_NAMES);
    relationAdapter = new RelationAdapter(this, relationOptions, R.layout.item_child_relation);
    mRelationsGridView.setAdapter(relationAdapter);
    mRelationsGridView.setOnItemClickListener(this);
    // The highlighted cell is redrawn by RelationAdapter from selectedRelation whenever the data
    // set is marked changed.
    mRelationsGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    // Stays hidden until a submission starts.
    mLoadingView.setVisibility(View.GONE);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning false keeps this screen from showing an options menu.
    return false;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Stores the tapped label; the redraw then highlights only the cell whose label equals it.
    selectedRelation = relationOptions.get(position);
    mRelationChooseHintView.setVisibility(View.INVISIBLE);
    relationAdapter.notifyDataSetChanged();
  }

  @OnClick(R.id.ct_child_sex_male)
  void chooseSexMale() {
    // The two toggles work as a pair: checking one unchecks and mutes the other, so at most one
    // looks selected and gender matches it.
    if (mChooseFemale.isChecked()) {
      mChooseFemale.setChecked(false);
      mChooseFemale.setTextColor(MUTED_TEXT_COLOR);
    }

    gender = "M";
    mChooseMale.setChecked(true);
    mChooseMale.setTextColor(LIGHT_TEXT_COLOR);
    mGenderInputHintView.setVisibility(View.INVISIBLE);
  }

  @OnClick(R.id.ct_child_sex_female)
  void chooseSexFemale() {
    if (mChooseMale.isChecked()) {
      mChooseMale.setChecked(false);
      mChooseMale.setTextColor(MUTED_TEXT_COLOR);
    }

    gender = "F";
    mChooseFemale.setChecked(true);
    mChooseFemale.setTextColor(LIGHT_TEXT_COLOR);
    mGenderInputHintView.setVisibility(View.INVISIBLE);
  }

  @OnTextChanged(value = R.id.student_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void checkInputStuName() {
    // Trimming makes a whitespace-only name count as empty, the same test createChild applies.
    if (TextUtils.isEmpty(mStudentNameView.getText().toString().trim())) {
      mStuNameInputHintView.setVisibility(View.VISIBLE);
    } else {
      mStuNameInputHintView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Choose an avatar for your child
   */
  @OnClick(R.id.avatar_holder)
  void chooseAvatar() {
    showAvatarDialog();
  }

  @OnClick(R.id.student_avatar)
  void changeAvatar() {
    showAvatarDialog();
  }

  /** 选择图片 **/
  private void showAvatarDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    LayoutInflater inflater = LayoutInflater.from(this);
    final View view = inflater.inflate(R.layout.add_avatar_dialog, null);
    final View photoOption = view.findViewById(R.id.photo);
    final View cameraOption = view.findViewById(R.id.camera);

    builder.setView(view);
    AlertDialog dialog = builder.create();
    // Each option launches its picker and then dismisses this dialog, which the lambdas capture
    // from this method.
    photoOption.setOnClickListener(v -> onGalleryOptionClicked(dialog, v));
    cameraOption.setOnClickListener(v -> onCameraOptionClicked(dialog, v));
    dialog.show();
  }

  /** 设置图片 start */
  void onGalleryOptionClicked(final AlertDialog dialog, View v) {
    openGallery();
    dialog.dismiss();
  }

  void onCameraOptionClicked(final AlertDialog dialog, View v) {
    openCamera();
    dialog.dismiss();
  }
  /** 设置图片 End **/

  /** 选择日期 */
  @OnClick(R.id.student_birthday)
  void editStudentBirthday() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    LayoutInflater inflater = LayoutInflater.from(this);
    View view = inflater.inflate(R.layout.date_picker_dialog, null);
    DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
    datePicker.setCalendarViewShown(false);
    final Calendar calendar = Calendar.getInstance();
    // The picker defaults to today. DDUtils.parseDateInto is given the saved birthday in the same
    // yyyy-MM-dd form that onBirthdaySelected writes.
    calendar.setTimeInMillis(System.currentTimeMillis());

    DDUtils.parseDateInto(calendar, student.dateOfBirth, "yyyy-MM-dd");

    // Calendar.MONTH and DatePicker both count months from zero, so the value passes through
    // unchanged.
    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

    builder.setView(view)
        .setTitle(R.string.dialog_title_select_birthday)
        .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> onBirthdaySelected(datePicker, dialogInterface, which))
        .setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> onDateDialogCancelled(dialogInterface, which))
        .create()
        .show();
  }

  final void onBirthdaySelected(DatePicker datePicker, DialogInterface dialogInterface, int i) {
    // The month gets +1 because DatePicker months are zero-based. For example, month index 2 and
    // day 5 become "-03-05" with zero padding.
    student.dateOfBirth = String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
        datePicker.getDayOfMonth());
    mStudentBirthdayView.setText(student.dateOfBirth);
    mBirthdayHintView.setVisibility(View.INVISIBLE);
    dialogInterface.dismiss();
  }

  /**
   * Static because it needs only the dialog that was clicked.
   */
  static void onDateDialogCancelled(DialogInterface dialog, int button) {
    dialog.cancel();
  }

  @OnClick(R.id.done)
  void createChild() {
    // Every check runs before returning, so all missing-field hints appear together.
    boolean inputError = false;
    if (TextUtils.isEmpty(mStudentNameView.getText().toString().trim())) {
      mStuNameInputHintView.setVisibility(View.VISIBLE);
      inputError = true;
    }

    if (gender == null) {
      mGenderInputHintView.setVisibility(View.VISIBLE);
      inputError = true;
    }

    if (student.dateOfBirth == null) {
      mBirthdayHintView.setVisibility(View.VISIBLE);
      inputError = true;
    }

    if (selectedRelation == null) {
      mRelationChooseHintView.setVisibility(View.VISIBLE);
      inputError = true;
    }

    if (inputError) return;

    // This runs only after the emptiness checks pass, and it tests the untrimmed text.
    if (!DDUtils.isMoreThanOneChar(mStudentNameView.getText().toString())) {
      new DDAlertDialog(ParentAddChildActivity.this).setTitle("名字格式不正确，长度需大于1!").setPositiveButton(android.R.string.ok, null).show();
      return;
    }

    // The cover is shown and Done disabled before any network call. Success and every failure path
    // go through resetSubmitState to undo this.
    mLoadingView.setVisibility(View.VISIBLE);
    mDoneBtn.setEnabled(false);
    student.fullName = mStudentNameView.getText().toString();
    // Relation and birthday are already non-null here, so this branch runs only when no avatar has
    // been set. It submits without avatar_url.
    if (selectedRelation == null || student.dateOfBirth == null || student.avatarFilePath == null) {
      int relationId = 0;
      // Index 0 to 5 map to ids 1 to 6, so the second option (index 1) sends "2". The seventh
      // option (index 6) keeps 0.
      if (relationOptions.indexOf(selectedRelation) < 6) {
        relationId = relationOptions.indexOf(selectedRelation) + 1;
      } else if (relationOptions.indexOf(selectedRelation) != 6) {
        relationId = -1;
      }
      Map<String, String> params = new HashMap<String, String>();
      params.put("full_name", student.fullName);
      params.put("date_of_birth", student.dateOfBirth);
      params.put("relation", relationId + "");
      params.put("gender", gender);

      submitChild(params);
      return;
    }

      // With an avatar set, the image is uploaded first and the first string of the result becomes
      // avatar_url.
      ApiClient.uploadImage(this, student.avatarFilePath, student.remoteId).setCallback(new FutureCallback<ArrayList<String>>() {
        @Override
        public void onCompleted(Exception e, ArrayList<String> result) {
          if (e == null) {
            String url = result.get(0);

            // Same index-to-id mapping as the branch without an avatar.
            int relationId = 0;
            if (relationOptions.indexOf(selectedRelation) < 6) {
              relationId = relationOptions.indexOf(selectedRelation) + 1;
            } else if (relationOptions.indexOf(selectedRelation) != 6) {
              relationId = -1;
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("avatar_url", url);
            params.put("full_name", student.fullName);
            params.put("date_of_birth", student.dateOfBirth);
            params.put("relation", relationId + "");
            params.put("gender", gender);

            submitChild(params);
          } else {
            // On upload error nothing is submitted; the user sees a toast and can press Done
            // again.
            DDUtils.showRedToast(ParentAddChildActivity.this, R.string.failed_to_save);
            resetSubmitState();
          }
        }
      });
  }

  /**
   * Posts the form through the Retrofit service. A success passes the response body to
   * onChildCreated, and a failure shows a toast and restores the form.
   */
  private void submitChild(Map<String, String> params) {
    ApiClient.getService(ParentAddChildActivity.this).addChild(params, new Callback<DDStudent>() {
      @Override
      public void success(DDStudent ddStudent, Response response) {
        onChildCreated(ddStudent);
      }

      @Override
      public void failure(RetrofitError error) {
        DDUtils.showRedToast(ParentAddChildActivity.this, R.string.failed_to_save);
        resetSubmitState();
      }
    });
  }

  private void resetSubmitState() {
    mLoadingView.setVisibility(View.GONE);
    mDoneBtn.setEnabled(true);
  }

  /**
   * The parameter shadows the field and is the server's response. It is marked as the user's child
   * and saved locally when present. MainActivity then starts with it as an extra even when it is
   * null, and finish keeps Back from returning to this form.
   */
  private void onChildCreated(DDStudent student) {
    resetSubmitState();
    if (student != null) {
      // save the student
      student.isMyChild = true;
      student.save(this);
      Toast.makeText(ParentAddChildActivity.this, student.fullName + "宝贝创建成功!", Toast.LENGTH_LONG).show();
    }

    Intent intent = new Intent();
    intent.setClass(this, MainActivity.class);
    intent.putExtra("extras_key_student", student);
    startActivity(intent);

    finish();
  }

  public void openCamera() {
    // If the image file cannot be created, a toast appears and the camera is not started.
    File photoFile = null;
    try {
      photoFile = DDUtils.createImageFile();
    } catch (IOException e) {
      e.printStackTrace();
      DDUtils.showRedToast(this, R.string.error_create_image_file);
    }
    if (photoFile != null) {
      photoUri = Uri.fromFile(photoFile);
      // The path is recorded now because the capture result carries none.
      avatarFilePath = photoFile.toString();
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
      startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }
  }

  public void openGallery() {
    startActivityForResult(ImagePicker.getPickImageIntent(), REQUEST_PICK_IMAGE);
  }

  private void openAvatarEditor() {
    Intent intent = new Intent(this, EditAvatarActivity.class);
    intent.putExtra("extras_file_path", avatarFilePath);
    startActivityForResult(intent, REQUEST_EDIT_AVATAR);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results skip the chain, so student.avatarFilePath keeps its previous
    // value and no half-made avatar is submitted.
    if(resultCode != RESULT_OK) {
      super.onActivityResult(requestCode, resultCode, data);
      return;
    }

    switch (requestCode) {
      case REQUEST_CAPTURE_IMAGE:
        // Capture case: the saved photo is passed to DDUtils.scanMediaFile and then sent to the
        // editor.
        DDUtils.scanMediaFile(this, photoUri);
        openAvatarEditor();
        break;
      case REQUEST_PICK_IMAGE:
        // The gallery returns a URI, which ImagePicker.getPath turns into the file path the editor
        // takes.
        avatarFilePath = ImagePicker.getPath(this, data.getData());
        openAvatarEditor();
        break;
      case REQUEST_EDIT_AVATAR:
        // If the editor returns no data, the uncropped path from camera or gallery is kept.
        if (data != null) {
          avatarFilePath = data.getStringExtra("extras_cliped_file_path");
        }

        student.avatarFilePath = avatarFilePath;

        // update
        mAvatarHolder.setVisibility(View.GONE);
        mStudentAvatar.setVisibility(View.VISIBLE);
        DDUtils.loadLocalImage(this, student.avatarFilePath, mStudentAvatar);
        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private class RelationAdapter extends BaseItemAdapter<String> {

    public RelationAdapter(Context context, List<String> items, int layoutId) {
      super(context, items, layoutId);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
      // Reads the label by position from the array that backs the adapter's items, so labels and
      // indices line up.
      String relation = RELATION_NAMES[position];
      CheckedTextView view = (CheckedTextView) holder.getRootView();
      view.setText(relation);
      // The matching cell gets white text and a check, and every other cell is unchecked and
      // muted, so at most one is highlighted.
      if (relation.equals(selectedRelation)) {
        view.setTextColor(Color.WHITE);
        view.setChecked(true);
      } else {
        view.setChecked(false);
        view.setTextColor(MUTED_TEXT_COLOR);
      }
    }
  }

}
