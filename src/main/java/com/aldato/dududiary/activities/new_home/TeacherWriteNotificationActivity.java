/*
 * Lets a teacher compose a class notification with a title, content, up to four photos and an
 * optional list of recipient students, then posts it and returns it to the caller. Text edits
 * drive checkUserInput, which caches the trimmed title and content and enables sending only when
 * both are filled. Photo picking, camera capture, photo editing and student selection each run as
 * a separate activity. Their results come back through onActivityResult under request codes 2, 3,
 * 4 and 7 and update the shared photos and students lists. Sending goes through
 * submitNotification, which uploads any photos first, then sendNotification, which on success
 * finishes with the created notification.
 */
package com.aldato.dududiary.activities.new_home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.EditPhotoActivity;
import com.aldato.dududiary.activities.PhotoGalleryActivity;
import com.aldato.dududiary.activities.class_circle.VisibilityStudentsActivity;
import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.models.DDClassNotification;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImageUtils.ImageCache;
import com.aldato.dududiary.utilities.ImageUtils.ImageFetcher;
import com.aldato.dududiary.views.EditPostThumbImagesContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TeacherWriteNotificationActivity extends DDActionBarActivity implements EditPostThumbImagesContainer.Callback2 {

    private static final String TAG = TeacherWriteNotificationActivity.class.getSimpleName();

    /**
     * Directory name for the thumbnail disk cache set up in setupImageFetcher.
     */
    private static final String POST_THUMBS_DIR = "post_thumbs";

    @Bind(R.id.et_notification_theme) EditText mNotificationTheme;
    @Bind(R.id.et_notification_content) EditText mNotificationContent;
    @Bind(R.id.add_stu_photos_area) EditPostThumbImagesContainer mPhotosContainer;
    @Bind(R.id.tv_add_students_hint) TextView mAddStudentsHintView;
    @Bind(R.id.iv_send_range_arrow) View mSendRangeArrowView;

    @Bind(R.id.bt_send) Button mSendButton;
    @Bind(R.id.cover_loading_view) View mLoadingView;
    @Bind(R.id.tv_students_range) TextView mSendStudentsRang;

    /**
     * Shared by the thumbnail container, the gallery and editor screens, and the upload; results
     * from those screens replace its contents in place.
     */
    private ArrayList<ImageItem> photos = new ArrayList<>();
    /**
     * Recipients chosen on the range screen; when this list is empty, student_ids is left out of
     * the request.
     */
    private ArrayList<DDStudent> students = new ArrayList<>();
    private ImageFetcher imageFetcher;
    /**
     * Holds the camera output location between launchCamera and the camera result, which reads the
     * file back from it.
     */
    private Uri photoUri;
    /**
     * title and content hold the trimmed texts cached by checkUserInput, and these are what
     * submitNotification sends, not a fresh read of the fields.
     */
    private String title;
    private String content;

    private DDClassRecord classRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_write_notification);
        ButterKnife.bind(this);
        // The class record is needed later, because submitNotification reads its remoteId, so the
        // caller must pass it under extras_key_class.
        readClassFromIntent(getIntent());
        setupPhotoCallback();
        setupImageFetcher();
    }

    private void readClassFromIntent(Intent intent) {
        classRecord = (DDClassRecord) intent.getSerializableExtra("extras_key_class");
    }

    private void setupPhotoCallback() {
        mPhotosContainer.setCallback(this);
    }

    /**
     * Runs after each edit in either field; for example, a title of three spaces trims to empty
     * and keeps the button disabled.
     */
    @OnTextChanged(value = {R.id.et_notification_theme, R.id.et_notification_content},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void checkUserInput() {
        title = mNotificationTheme.getText().toString().trim();
        content = mNotificationContent.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            mSendButton.setEnabled(false);
        } else {
            mSendButton.setEnabled(true);
        }
    }

    @OnClick(R.id.ll_choose_send_range)
    void onChooseSendRangeViewClick() {
        Intent intent = new Intent();
        intent.setClass(this, VisibilityStudentsActivity.class);
        // Passing the current selection lets the range screen start from it; its result replaces
        // students under request code 7.
        intent.putExtra("extras_key_is_visible_to", students);
        intent.putExtra("is_send_to_students", true);
        startActivityForResult(intent, 7);

        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
    }

    @OnClick(R.id.bt_send)
    void onSendBtnClick() {
        // The overlay is shown and the button disabled before the request starts, so a second send
        // cannot begin; resetSendState undoes both on every outcome.
        mLoadingView.setVisibility(View.VISIBLE);
        mSendButton.setEnabled(false);
        submitNotification();
    }

    private void submitNotification() {
        Map<String, Object> params = new HashMap<>();
        params.put("type_name", "班级通知");
        params.put("title", title);
        params.put("content", content);
        params.put("action_type", "DuduNotificationActions::ViewClassNotification");
        params.put("class_id", classRecord.remoteId);
        if (!students.isEmpty()) {
            // Only remote ids are sent; for students with ids 5 and 9, the request carries
            // student_ids [5, 9].
            List<Integer> studentIds = new ArrayList<>();
            for (DDStudent student : students) {
                studentIds.add(student.remoteId);
            }
            params.put("student_ids", studentIds);
        }

        if (!photos.isEmpty()) {
            // photos are uploaded first, the notification is sent with their urls
            ApiClient.uploadClassImages(this, photos, classRecord)
                .setCallback((error, urls) -> onPhotosUploaded(params, error, urls));
        } else {
            // With no photos, the request goes out directly and carries no photo_urls key.
            sendNotification(params);
        }
    }

    /**
     * Upload callback: an error or a null URL list aborts with a red toast and restores the send
     * button. Otherwise the URLs are copied into a new list, added as photo_urls, and the same
     * params map is sent.
     */
    final void onPhotosUploaded(Map params, Exception e, ArrayList<String> urls) {
        if (e != null || urls == null) {
            resetSendState();
            DDUtils.showRedToast(TeacherWriteNotificationActivity.this, "发送失败");
            return;
        }
        List<String> uploadedUrls = new ArrayList<>();
        for (String url : urls) {
            uploadedUrls.add(url);
        }
        params.put("photo_urls", uploadedUrls);
        sendNotification(params);
    }

    private void sendNotification(Map<String, Object> params) {
        ApiClient.getV2Service().postClassNotification(params, new Callback<DDClassNotification>() {
            @Override
            public void success(DDClassNotification notification, Response response) {
                // On success, the created notification goes back to the caller and the screen
                // closes. On failure the screen stays open with its text and photos kept, so
                // sending can be retried.
                resetSendState();
                DDUtils.showGreenToast(TeacherWriteNotificationActivity.this, "班级通知发送成功");
                finishWithNotification(notification);
            }

            @Override
            public void failure(RetrofitError error) {
                resetSendState();
                DDUtils.showRedToast(TeacherWriteNotificationActivity.this, "发送失败");
            }
        });
    }

    /**
     * Returns the created notification to the caller under extras_key_notification with RESULT_OK.
     */
    private void finishWithNotification(DDClassNotification notification) {
        Intent intent = new Intent();
        intent.putExtra("extras_key_notification", notification);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void resetSendState() {
        mLoadingView.setVisibility(View.GONE);
        mSendButton.setEnabled(true);
    }

    @Override
    public void onItemClick(ImageItem item) {
        // Opens the editor on all photos with the tapped one's index selected; the edited list
        // returns under request code 4.
        Intent intent = new Intent(TeacherWriteNotificationActivity.this, EditPhotoActivity.class);
        intent.putExtra("extras_key_photos", photos);
        intent.putExtra("extra_selected", photos.indexOf(item));
        startActivityForResult(intent, 4);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    @Override
    public void onAddClick() {
        // Hides the keyboard before the gallery opens; the theme field's window token serves for
        // the whole window.
        InputMethodManager in = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(mNotificationTheme.getWindowToken(), 0);
        openPhotoGallery();
    }

    private void openPhotoGallery() {
        Intent intent = new Intent(this, PhotoGalleryActivity.class);
        intent.putExtra("extras_key_photos", photos);
        // Same limit of 4 as passed to the container's setImagesWithLimit.
        intent.putExtra("max_photo_limit", 4);
        // The chosen list comes back under request code 2 and replaces photos.
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    private void setupImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, POST_THUMBS_DIR);
        cacheParams.setMemCacheSizePercent(0.25f);

        int padding = 70;
        imageFetcher = new ImageFetcher(this, padding);
        imageFetcher.setLoadingImage(R.drawable.empty_photo);
        imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        mPhotosContainer.setImageFetcher(imageFetcher);
        // Shows the current, initially empty, list with the same limit of 4 used on every refresh
        // after a result.
        mPhotosContainer.setImagesWithLimit(this, photos, 4);
    }

    private void launchCamera() {
        // If no file location can be created, the camera is not started and nothing is shown to
        // the user.
        Uri fileUri = DDUtils.createImageUri();
        if (fileUri != null) {
            photoUri = fileUri;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 3);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // The gallery can ask for a camera shot; the camera opens only after the
                    // picked photos are in place, so its result is appended to them.
                    boolean takePhoto = data.getBooleanExtra("extras_take_photo", false);
                    photos.clear();
                    // The returned list replaces the old contents in place, keeping the same list
                    // object the container was given.
                    photos.addAll((ArrayList<ImageItem>) data.getSerializableExtra("extras_key_photos"));
                    mAddStudentsHintView.setVisibility(View.GONE);
                    mPhotosContainer.setImagesWithLimit(this, photos, 4);
                    if (takePhoto) {
                        launchCamera();
                    }
                }
                break;

            case 3:
                overridePendingTransition(R.anim.hold, R.anim.slide_down);
                if (resultCode == RESULT_OK) {
                    if (photoUri != null) {
                        ImageItem item = new ImageItem(photoUri);
                        final String picturePath = photoUri.getPath();
                        DDUtils.scanMediaFile(this, photoUri);
                        // The title is the file name after the last slash; for
                        // /pictures/img_01.jpg it is img_01.jpg.
                        item.title = picturePath.substring(picturePath.lastIndexOf("/") + 1);
                        item.path = picturePath;
                        photos.add(item);
                        mAddStudentsHintView.setVisibility(View.GONE);
                        mPhotosContainer.setImagesWithLimit(this, photos, 4);
                    } else {
                        Toast.makeText(this, R.string.error_failed_to_get_camera_file, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 4:
                if (resultCode == RESULT_OK) {
                    mAddStudentsHintView.setVisibility(View.GONE);
                    photos.clear();
                    photos.addAll((ArrayList<ImageItem>) data.getSerializableExtra("extras_key_photos"));
                    mPhotosContainer.setImagesWithLimit(this, photos, 4);
                }
                break;

            case 7:
                if (resultCode == RESULT_OK && data.hasExtra("extras_key_is_visible_to")) {
                    // The returned list replaces the earlier selection rather than being merged
                    // with it.
                    students = (ArrayList<DDStudent>) data.getSerializableExtra("extras_key_is_visible_to");

                    // Builds a header line followed by the names; for students A, B and C the
                    // names read "A, B, C", and with no students only the header remains.
                    StringBuilder ranges = new StringBuilder();
                    ranges.append("可见通知人数\n");
                    int size = students.size();

                    // Every name but the last is followed by a separator; the last is added alone
                    // so the text does not end with one.
                    for (int i = 0; i < size - 1; i++) {
                        ranges.append(students.get(i).fullName + ", ");
                    }
                    if (size > 0) {
                        ranges.append(students.get(size - 1).fullName);
                    }
                    mSendStudentsRang.setText(ranges.toString());
                    mSendRangeArrowView.setVisibility(View.GONE);
                }

            default:
                break;
        }
    }
}
