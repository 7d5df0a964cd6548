/*
 * Lets a teacher or a parent create a work collection for a student, made of a title, an optional
 * background and comment, a record date and up to four photos. Photos come back from a gallery
 * screen, the camera or an edit screen through onActivityResult, which rewrites the shared
 * selectedImages list and redraws the thumbnail area. Publishing from the menu first checks the
 * title and photos, then uploads the images. It then sends the form with the returned URLs to
 * createWorkCollection, and on success posts RefreshArtworkEvent on the bus and finishes with
 * RESULT_OK.
 */
package com.aldato.dududiary.activities.evaluation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.EditPhotoActivity;
import com.aldato.dududiary.activities.PhotoGalleryActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.app.b.BusHolder;
import com.aldato.dududiary.app.events.RefreshArtworkEvent;
import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.models.DDArtWorkPhoto;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.models.DDWorkCollection;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImageUtils.ImageCache.ImageCacheParams;
import com.aldato.dududiary.utilities.ImageUtils.ImageFetcher;
import com.aldato.dududiary.views.EditPostThumbImagesContainer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UploadArtworkActivity extends DDActionBarActivity implements EditPostThumbImagesContainer.Callback2 {
    @Bind(R.id.title) EditText mTitle;
    @Bind(R.id.background) EditText mBackground;
    @Bind(R.id.comment) EditText mComment;
    @Bind(R.id.add_photos_area) EditPostThumbImagesContainer mAddPhotosArea;

    @Bind(R.id.date) TextView mDateTxt;
    @Bind(R.id.date_container) LinearLayout mDateContainer;

    private ImageFetcher imageFetcher;
    /**
     * The file the camera is asked to write to. It is kept across recreation through
     * onSaveInstanceState, because the activity may be destroyed while the camera app is in front.
     */
    private Uri cameraImageUri;

    /**
     * The one list of chosen photos, shared by the thumbnail area, the gallery and edit screens,
     * and the upload. It is sent out as an extra and replaced or appended to from their results.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();

    private static final String POST_THUMBS_FOLDER = "post_thumbs";

    private DDStudent student;
    private DDClassRecord classRecord;
    private boolean isTeacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_artwork);
        ButterKnife.bind(this);
        mAddPhotosArea.setCallback(this);
        initPhotoArea();
        isTeacher = DDUserProfile.currentIsTeacher(this);
        // A teacher's student arrives in the launching intent's extra; a parent's student comes
        // from the stored current selection.
        if (isTeacher){
            student = (DDStudent)getIntent().getSerializableExtra("extras_key_student");
        }else{
            student = CurrentSelection.getCurrentStudent(this);
        }
        classRecord = CurrentSelection.getCurrentClass(this);

        setTitle("添加作品");
        setDateToday();
        // Restores the pending camera target, so that a camera result arriving after recreation
        // can still be read in case 3.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("state_camera_uri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("state_camera_uri", cameraImageUri);
    }

    private void setDateToday(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        mDateTxt.setText(date);
    }

    private void initPhotoArea(){
        ImageCacheParams imageCacheParams = new ImageCacheParams(this, POST_THUMBS_FOLDER);
        imageCacheParams.setMemCacheSizePercent(0.25F);
        imageFetcher = new ImageFetcher(this, 70);
        imageFetcher.setLoadingImage(R.drawable.empty_photo);
        imageFetcher.addImageCache(getSupportFragmentManager(), imageCacheParams);

        mAddPhotosArea.setImageFetcher(imageFetcher);
        // This limit of 4 matches the max_photo_limit sent to the gallery screen.
        mAddPhotosArea.setImagesWithLimit(this, selectedImages, 4);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_publish, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.publish) {
            publishArtwork();
        }
        // Every item, publish included, is still passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.date_container)
    void onDateContainerClick(){
        AlertDialog.Builder datePickerDialogBuilder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.date_picker_dialog, null);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        datePicker.setCalendarViewShown(false);

        // Starts from the current time, then hands parseDateInto the trimmed text of mDateTxt, or
        // null when that text is blank, so the picker can open on the date already shown.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        String dateString = mDateTxt.getText().toString().trim().length() > 0 ?
            mDateTxt.getText().toString().trim(): null;
        DDUtils.parseDateInto(cal, dateString, "yyyy-MM-dd");


        // No change listener is given; the picked value is read only when OK is pressed, in
        // onDateSet.
        datePicker.init(
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                null);

        datePickerDialogBuilder
                .setView(view)
                .setTitle(R.string.dialog_title_select_birthday)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDateSet(datePicker, dialog, which))
                .setNegativeButton(android.R.string.cancel, UploadArtworkActivity::onDateDialogCancel)
                .create().show();
    }

    final void onDateSet(DatePicker datePicker, DialogInterface dialog, int which){
        // DatePicker months are zero-based, hence the +1. For example, month index 0 and day 5
        // become "-01-05", which matches the yyyy-MM-dd form used by setDateToday and
        // parseDateInto.
        String dateString = String.format("%d-%02d-%02d", datePicker.getYear(),
                datePicker.getMonth() + 1, datePicker.getDayOfMonth());

        mDateTxt.setText(dateString);
        dialog.dismiss();
    }

    static void onDateDialogCancel(DialogInterface dialog, int which){
        dialog.cancel();
    }

    /**
     * Reads the form, builds the request map and starts the image upload. onImagesUploaded
     * completes the map later with the photo list. Nothing is sent unless the title is non-empty
     * and at least one photo is chosen; each unmet condition shows its own toast.
     */
    private void publishArtwork() {
        String title = mTitle.getText().toString().trim();
        final String background = mBackground.getText().toString().trim();
        final String comment = mComment.getText().toString().trim();
        String recordDate = mDateTxt.getText().toString().trim();

        if (title.length() > 0) {
            final Map map = new HashMap();
            map.put("title", title);
            if (background != null) {
                map.put("background", background);
            }

            if (comment != null) {
                map.put("comment", comment);
            }

            // as_role follows the same flag that chose where student came from, and class_id is
            // added only for teachers.
            map.put("as_role", isTeacher ? "teacher" : "parent");
            map.put("student_id", student.remoteId);

            if (isTeacher){
                map.put("class_id", classRecord.remoteId);
            }

            // Sent as displayed, in the yyyy-MM-dd form written by setDateToday or onDateSet.
            map.put("record_date", recordDate);

            if (!selectedImages.isEmpty()) {
                // Every path through onImagesUploaded dismisses this dialog.
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("正在努力为您创建作品集...");
                dialog.show();

                // The callback hands onImagesUploaded the upload result, and a null result is
                // treated there as a failed upload.
                ApiClient.uploadUserImages(this, selectedImages)
                    .setCallback((exception, result) -> onImagesUploaded(map, dialog, exception, result));
            } else {
                Toast.makeText(this, "请先选择照片!", Toast.LENGTH_SHORT).show();
            }

        } else {


            Toast.makeText(this, "请填写作品标题!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pairs each uploaded URL with the width and height of the selected image at the same index,
     * so result must be in the same order as selectedImages. For example, two selected images give
     * two DDArtWorkPhoto entries under "photos". A null result dismisses the dialog and shows the
     * failure toast without calling the service.
     */
    final void onImagesUploaded(final Map map, final ProgressDialog dialog, Exception exception,
                                ArrayList<String> result){
        List photos = new ArrayList();
        if (result != null) {
            for (int i = 0; i < selectedImages.size(); i++) {
                DDArtWorkPhoto photo = new DDArtWorkPhoto();
                photo.remoteUrl = result.get(i);
                photo.height = selectedImages.get(i).height;
                photo.width = selectedImages.get(i).width;
                photos.add(photo);
            }

            map.put("photos", photos);

            // On success the dialog is dismissed, RESULT_OK tells the caller the collection was
            // created, RefreshArtworkEvent notifies bus subscribers, and the screen closes. On
            // failure the screen stays open with the form intact, so the user can publish again.
            ApiClient.getService(this).createWorkCollection(map, new Callback<DDWorkCollection>() {
                @Override
                public void success(DDWorkCollection s, Response response) {
                    dialog.dismiss();
                    UploadArtworkActivity.this.setResult(RESULT_OK);
                    BusHolder.getBus().post(new RefreshArtworkEvent());
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    dialog.dismiss();
                    Toast.makeText(UploadArtworkActivity.this, "上传作品失败!", Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            dialog.dismiss();
            Toast.makeText(this, "上传作品失败!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the editor at the tapped image's position in selectedImages. Its result comes back as
     * request 4.
     */
    @Override
    public void onItemClick(ImageItem item) {
        Intent intent = new Intent(this, EditPhotoActivity.class);
        intent.putExtra("extras_key_photos", selectedImages);
        intent.putExtra("extra_selected", selectedImages.indexOf(item));
        startActivityForResult(intent, 4);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    @Override
    public void onAddClick() {
        openPhotoGallery();
    }

    /**
     * Sends the current selection and the four-photo limit. The chosen list, plus a flag asking to
     * take a photo, comes back as request 2.
     */
    private void openPhotoGallery() {
        Intent intent = new Intent(this, PhotoGalleryActivity.class);
        intent.putExtra("extras_key_photos", selectedImages);
        intent.putExtra("max_photo_limit", 4);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    /**
     * When no URI can be created, nothing happens and cameraImageUri keeps its previous value.
     */
    private void openCamera() {
        Uri uri = DDUtils.createImageUri();
        if (uri != null) {
            cameraImageUri = uri;

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

            startActivityForResult(cameraIntent, 3);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 2 is the gallery, 3 is the camera, and 4 is the photo editor.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // The gallery's list replaces the selection, and the code then goes on to the
                    // camera when the flag asks for a photo to be taken.
                    boolean takePhoto = data.getBooleanExtra("extras_take_photo", false);
                    selectedImages.clear();
                    selectedImages.addAll(
                            (ArrayList<ImageItem>) data.getSerializableExtra("extras_key_photos"));
                    mAddPhotosArea.setImagesWithLimit(this, selectedImages, 4);
                    if (takePhoto) {
                        openCamera();
                    }
                }
                break;
            case 3:
                // Runs whatever the result code is, so the camera screen always slides down on
                // return.
                overridePendingTransition(R.anim.hold, R.anim.slide_down);
                if (resultCode == RESULT_OK) {
                    if (cameraImageUri != null) {
                        ImageItem item = new ImageItem(cameraImageUri);
                        String path = cameraImageUri.getPath();
                        // Registers the new file with the media scanner. The title is the file
                        // name after the last slash, so a path ending in /a/b.jpg gives b.jpg.
                        DDUtils.scanMediaFile(this, cameraImageUri);
                        item.title = path.substring(path.lastIndexOf("/") + 1);
                        item.path = path;
                        // The shot is appended, so camera photos add to the gallery choices
                        // instead of replacing them.
                        selectedImages.add(item);
                        mAddPhotosArea.setImagesWithLimit(UploadArtworkActivity.this, selectedImages, 4);
                    } else {
                        Toast.makeText(this, R.string.error_failed_to_get_camera_file, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    // Whatever list the editor returns replaces the current selection.
                    selectedImages.clear();
                    selectedImages.addAll(
                            (ArrayList<ImageItem>) data.getSerializableExtra("extras_key_photos"));
                    mAddPhotosArea.setImagesWithLimit(UploadArtworkActivity.this, selectedImages, 4);
                }
                break;
        }
    }
}
