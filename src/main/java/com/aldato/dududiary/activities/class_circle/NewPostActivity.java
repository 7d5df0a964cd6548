/*
 * Screen for composing a class-circle post or a point-record comment, with optional photos, a
 * video recorded elsewhere, or dictated text. onCreate reads intent extras to pick the mode (video
 * or photos, point record or plain post), sets the default visibility and the title, and builds
 * the thumbnail fetcher. Sub-screens for the gallery, the camera, photo editing and visibility
 * report back through onActivityResult under request codes 2, 3, 4, 5 and 7, updating the shared
 * photos list and visibility. Publishing either saves a DDPostJob for later upload and finishes,
 * or calls ApiClient directly and reports through onPublishFinished. The imageFetcher created in
 * setupThumbnails is used by onResume, onPause and onDestroy, so onCreate must reach
 * setupThumbnails first.
 */
package com.aldato.dududiary.activities.class_circle;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.EditPhotoActivity;
import com.aldato.dududiary.activities.ImageDetailActivity;
import com.aldato.dududiary.activities.PhotoGalleryActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDPointCategory;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.models.DDVisibility;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.provider.dao.DDPostJob;
import com.aldato.dududiary.provider.dao.DDPostJobMention;
import com.aldato.dududiary.provider.dao.DDPostJobPhoto;
import com.aldato.dududiary.provider.dao.DDPostJobPrivate;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImageUtils.ImageCache.ImageCacheParams;
import com.aldato.dududiary.utilities.ImageUtils.ImageFetcher;
import com.aldato.dududiary.utilities.speechUtility.DDSpeech;
import com.aldato.dududiary.views.EditPostThumbImagesContainer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.ListIterator;

import org.parceler.Parcels;

public class NewPostActivity extends DDActionBarActivity implements View.OnClickListener,
                                                                    EditPostThumbImagesContainer.Callback2 {
    /**
     * Filled in by NewPostActivity$$ViewBinder from R.id.post_body; it cannot be private because
     * that binder assigns it directly.
     */
    @Bind(R.id.post_body) EditText mPostBody;

    private static final String TAG = "NewPostActivity";
    private static final String THUMBS_CACHE_NAME = "post_thumbs";

    private int thumbnailSpacing;
    private EditPostThumbImagesContainer photosContainer;
    private ArrayList<ImageItem> photos;
    private ImageFetcher imageFetcher;
    /**
     * File URI handed to the camera as EXTRA_OUTPUT; it is saved in onSaveInstanceState and
     * restored in onCreate so that a camera result (request 3) still finds its file if the
     * activity was recreated while the camera was open.
     */
    private Uri cameraOutputUri;

    private TextView visibleToView;
    private Button visibilityButton;
    private int pendingCount;
    private ArrayList<String> pendingPaths;

    private ProgressDialog progressDialog;

    /**
     * True only when the intent carried extras_key_video_path; it selects the video branch in
     * publishPost and the analytics title.
     */
    private boolean isVideo = false;
    private ImageButton voiceButton;

    /**
     * Optional single photo passed in by the caller; onCreate appends it to photos, and its
     * presence alone triggers the Send_Post analytics event in publishPost.
     */
    private String photoPath;
    private ImageItem photoItem;
    private String videoPath;
    /**
     * Thumbnail file for the video: decoded into videoImageView for the preview and uploaded as
     * the job's videoThumbnail.
     */
    private String imagePath;
    private int videoDuration;
    private ImageView videoImageView;
    private FrameLayout videoContainer;


    /**
     * Starts from the role default in initVisibility and is replaced or changed by results 5 and
     * 7; its scope and selected students are copied into every post job and API call.
     */
    private DDVisibility visibility;
    private boolean isTeacher;
    private DDUserProfile userProfile;
    private DDStudent student;
    private DDClassRecord classRecord;

    /**
     * The point-record fields below are read only when isPointRecord is true; buildTitle and
     * publishPointRecord use students and pointCategory without null checks, so a point-record
     * intent must carry extras_key_students and extras_category.
     */
    private boolean isPointRecord; // Post for a point record
    private boolean isPositive;
    private ArrayList<DDStudent> students;
    private DDPointCategory pointCategory;
    private DDSpeech voiceRecorder;
    /**
     * Kept so that onPublishFinished can re-enable publishing after a failed request.
     */
    private MenuItem publishMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);

        if (savedInstanceState != null) {
            // Restores only the pending camera target; everything else is rebuilt from the intent.
            cameraOutputUri = savedInstanceState.getParcelable("state_camera_output_uri");
        }

        // A touch anywhere on the surrounding content lets the parent intercept again, undoing
        // what the post body's own listener sets below.
        findViewById(R.id.contentview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // requestDisallowInterceptTouchEvent() ：如果是true，这父类不能够拦截子类的event。如果是false，表示会继续向上传递event。这里为了避免edittext捕获所有event，滚动会很麻烦，所以这里设置为false。
                // 让设为false 向上传递，防止父容器不滚动。(主要是防止edittext吞噬所有event)
                mPostBody.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        Intent intent = getIntent();
        String shortcutText = intent.getStringExtra("extras_key_post_text");
        if (shortcutText != null) {
            // Pre-fills the body with shortcut text; append keeps whatever the field already
            // holds.
            mPostBody.append(shortcutText);
        }

        mPostBody.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the finger is on the body the parent may not intercept, so the EditText
                // scrolls its own text instead of the whole page.
                mPostBody.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        visibilityButton = (Button) findViewById(R.id.visibility);
        visibilityButton.setOnClickListener(this);

        visibleToView = (TextView) findViewById(R.id.visible_to);
        visibleToView.setOnClickListener(this);
        voiceButton = (ImageButton) findViewById(R.id.voiceButton);
        voiceButton.setOnClickListener(this);
        videoImageView = (ImageView) findViewById(R.id.videoImg);
        videoContainer = (FrameLayout) findViewById(R.id.VideoImgContainer);
        photosContainer = (EditPostThumbImagesContainer) findViewById(R.id.photos_area);
        photosContainer.setCallback(this);

        videoPath = intent.getStringExtra("extras_key_video_path");
        imagePath = intent.getStringExtra("extras_key_image_path");
        videoDuration = intent.getIntExtra("extras_key_video_duration", 0);

        // A video path switches to video mode: the photo grid is hidden and the preview shown, and
        // tapping the preview opens the video in ImageDetailActivity.
        if (videoPath != null) {
            isVideo = true;
            voiceButton.setVisibility(View.VISIBLE);
            photosContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            videoImageView.setVisibility(View.VISIBLE);
            videoContainer.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    ImageDetailActivity.startFromVideoPath(NewPostActivity.this,videoImageView,videoPath);
                }
            });
            Log.i(TAG, videoPath);
            // The preview is decoded from imagePath, the thumbnail file, not from the video
            // itself.
            Bitmap mBitmap = BitmapFactory.decodeFile(imagePath);
            videoImageView.setImageBitmap(mBitmap);
        } else {
            isVideo = false;
            voiceButton.setVisibility(View.VISIBLE);
            photosContainer.setVisibility(View.VISIBLE);
            videoImageView.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
        }


        thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

        isPointRecord = intent.getBooleanExtra("extras_key_point_record_post", false);
        classRecord = (DDClassRecord) intent.getSerializableExtra("extras_key_class");
        // isTeacher decides the visibility role; only a non-teacher reads the current student,
        // which later goes into postJob.studentId.
        isTeacher = DDUserProfile.getCurrentUserProfile(this).isTeacher();

        if (!isTeacher) {
            student = CurrentSelection.getCurrentStudent(this);
        }

        userProfile = DDUserProfile.getCurrentUserProfile(this);

        if (isPointRecord) {
            students = Parcels.unwrap(intent.getParcelableExtra(
                       "extras_key_students"));
            pointCategory = (DDPointCategory) intent.getSerializableExtra("extras_category");
            // The hint depends on the record's sign, and a missing extras_key_pos_neg counts as
            // positive.
            isPositive = intent.getBooleanExtra("extras_key_pos_neg", true);

            if (isPositive) {
                mPostBody.setHint(R.string.hint_pos_point_record);
            } else {
                mPostBody.setHint(R.string.hint_neg_post_record);
            }
        } else {
            mPostBody.setHint(R.string.new_post_hint);
        }

        // Order matters: initVisibility needs isTeacher, isPointRecord and isPositive set above,
        // refreshVisibilityViews needs the resulting visibility, and buildTitle needs students and
        // pointCategory.
        initVisibility();
        refreshVisibilityViews();
        setTitle(buildTitle());

        photoPath = intent.getStringExtra("extras_key_photo_path");
        if (photoPath != null) {
            // The caller's photo is registered with the media scanner and wrapped in an ImageItem
            // titled with the part after the last slash, e.g. /sdcard/DCIM/a.jpg gives a.jpg.
            DDUtils.scanMediaFile(this, Uri.fromFile(new File(photoPath)));

            Uri uri = Uri.parse(photoPath);
            photoItem = new ImageItem(uri);
            photoItem.title = photoPath.substring(photoPath.lastIndexOf("/") + 1);
            photoItem.path = photoPath;
        }

        photos = (ArrayList<ImageItem>) intent.getSerializableExtra("extras_key_photos");
        // Without a list from the caller an empty one is used, so photos is never null from here
        // on; the single photo is placed at its end.
        if (photos == null) {
            photos = new ArrayList<ImageItem>();
        }

        if (photoItem != null) {
            photos.add(photoItem);
        }

        voiceRecorder = new DDSpeech(this);
        // Recognized speech is written into the post body; the recorder is released in onDestroy.
        voiceRecorder.setContentView(mPostBody);

        // Must run after photos is final, because the container shows that list, and before
        // onResume uses imageFetcher.
        setupThumbnails();
    }


    /**
     * Maps the two flags to one of six DDVisibility roles, teacher or parents crossed with
     * positive record, negative record or plain post; e.g. a parent's negative point record uses
     * PARENTS_NEGATIVE.
     */
    private void initVisibility() {
        if (isTeacher) {
            if (isPointRecord) {
                if (isPositive) {
                    visibility = DDVisibility.getDefaultVisibility(
                            DDVisibility.Role.TEACHER_POSITIVE);
                } else {
                    visibility = DDVisibility.getDefaultVisibility(
                            DDVisibility.Role.TEACHER_NEGATIVE);
                }
            } else {
                visibility = DDVisibility.getDefaultVisibility(DDVisibility.Role.TEACHER_POST);
            }
        } else {
            if (isPointRecord) {
                if (isPositive) {
                    visibility = DDVisibility.getDefaultVisibility(
                            DDVisibility.Role.PARENTS_POSITIVE);
                } else {
                    visibility = DDVisibility.getDefaultVisibility(
                            DDVisibility.Role.PARENTS_NEGATIVE);
                }
            } else {
                visibility = DDVisibility.getDefaultVisibility(DDVisibility.Role.PARENTS_POST);
            }
        }
    }

    /**
     * The button shows the scope description and the line below the extra message; whether that
     * message is empty decides if tapping it opens the student picker.
     */
    private void refreshVisibilityViews() {
        visibilityButton.setText(visibility.getVisibilityDescription(this));
        visibleToView.setText(visibility.getVisibilityExtraMessage(this));
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
                /*
                 * Choose whether a post is public, or private.
                 */
        if (id == R.id.visibility) {
            // The scope picker opens only when more than one scope is available, so with a single
            // scope the button does nothing; its result returns as request code 5.
            if (visibility.getAvailableScopes().size() > 1) {
                Intent intent = new Intent();
                intent.setClass(this, PostVisibilityActivity.class);
                intent.putExtra("extras_key_visibility", visibility);
                startActivityForResult(intent, 5);
                overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
            }
        }
                /* 在"此动态只允许xxx查看"区域, 选择允许查看的人
                 * Choose which students can see the private record.
                 */
        else if (id == R.id.visible_to) {
            // The student picker (request 7) is offered only when the extra message is non-empty,
            // and it starts from the currently selected students.
            if (!TextUtils.isEmpty(visibleToView.getText())) {
                Intent intent = new Intent();
                intent.setClass(this, VisibilityStudentsActivity.class);
                intent.putExtra("extras_key_is_visible_to", visibility.getSelectedStudents());
                startActivityForResult(intent, 7);
                overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
            }
        } else if (id == R.id.voiceButton) {
            /*
             * Start voice recognition
             */
            voiceRecorder.startListening();
        }
    }


    /**
     * For point records the title is a fixed prefix when positive, the student names joined by
     * comma and space, the category subject with no separator before it, and a fixed suffix when
     * negative; e.g. a negative record for A and B in Math gives "A, BMath" plus the suffix.
     */
    private String buildTitle() {
        String title;
        if (isPointRecord) {
            StringBuilder builder = new StringBuilder();
            if (isPositive) {
                builder.append("表扬");
            }

            ListIterator<DDStudent> iter = students.listIterator();
            while (iter.hasNext()) {
                builder.append(iter.next().fullName);
                if (iter.hasNext()) {
                    builder.append(", ");
                }
            }

            builder.append(pointCategory.subject);
            if (!isPositive) {
                builder.append("需加油");
            }

            title = builder.toString();
        } else {
            title = getString(R.string.new_post_title);
        }

        return title;
    }


    @Override public void onResume() {
        super.onResume();
        // Lets the fetcher resume the thumbnail loads that onPause told to exit early.
        imageFetcher.setExitTasksEarly(false);
    }

    @Override public void onPause() {
        super.onPause();
        // Unpauses the fetcher, makes pending loads exit early, then flushes the cache so
        // thumbnails are kept for the next resume.
        imageFetcher.setPauseWork(false);
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();
    }


    @Override public void onDestroy() {
        super.onDestroy();
        // Releases the speech recognizer and closes the thumbnail cache, both created in onCreate.
        voiceRecorder.clear();
        imageFetcher.closeCache();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("state_camera_output_uri", cameraOutputUri);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new_post, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        if (item.getItemId() == R.id.action_publish) {
            // Only plain posts require text; a point record may be published with an empty body,
            // while an empty plain post just shows an alert and stays open.
            if (!isPointRecord &&
                    TextUtils.isEmpty(mPostBody.getText())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("")
                        .setMessage("内容不能为空")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // Disabling publish blocks a second submission; only the failure branch of
                // onPublishFinished enables it again, since every other path finishes the
                // activity.
                publishMenuItem = item;
                publishMenuItem.setEnabled(false);

                if (isPointRecord) {
                    publishPointRecord();
                } else {
                    publishPost();
                }
            }

            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * With photos, the record is saved as a DDPostJob for later upload and the activity finishes
     * with extras_start_postjob true; without photos it is sent at once through
     * ApiClient.createPoint behind a progress dialog that cannot be cancelled.
     */
    private void publishPointRecord() {
        String postBody = mPostBody.getText().toString();

        if (photos.size() > 0) {
            // 有照片需要上传，保存为发送任务
            DDPostJob postJob = new DDPostJob();
            if (classRecord != null) {
                postJob.classId = classRecord.remoteId;
            }

            if (student != null) {
                postJob.studentId = student.remoteId;
            }

            postJob.hasPointRecord = true;
            postJob.pointCategoryId = pointCategory.remoteId;
            postJob.pointCategorySubject = pointCategory.subject;
            postJob.pointComment = postBody;
            postJob.pointPositive = isPositive;
            postJob.text = postJob.getPlainTextBody().toString();


            // Each photo keeps its local path and gets an upload key built from its file name by
            // photoKey.
            for (ImageItem item : photos) {
                DDPostJobPhoto postJobPhoto = new DDPostJobPhoto();
                postJobPhoto.filePath = item.path;
                postJobPhoto.fileKey = photoKey(item.getFileName());
                postJob.photos.add(postJobPhoto);
            }

            // Every student in the record becomes a Student mention; this loop variable hides the
            // student field inside the loop.
            for (DDStudent student : students) {
                DDPostJobMention mention = new DDPostJobMention();
                mention.targetId = student.remoteId;
                mention.targetType = "Student";
                mention.targetFullName = student.fullName;
                postJob.mentions.add(mention);
            }

            postJob.setVisibilityScope(this.visibility.getScope());
            // The visibility's selected students become private targets, while the scope is copied
            // on its own just above.
            for (DDStudent student : this.visibility.getSelectedStudents()) {
                DDPostJobPrivate jobPrivate = new DDPostJobPrivate();
                jobPrivate.targetId = student.remoteId;
                jobPrivate.targetType = "Student";
                postJob.privateForStudents.add(jobPrivate);
            }


            postJob.save(this);

            // true tells the caller a job was queued rather than sent; onPublishFinished puts
            // false for a direct request.
            Intent data = new Intent();
            data.putExtra("extras_start_postjob", true);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // 没有照片需要上传，在这里直接发请求

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.sending));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiClient.createPoint(this, classRecord,
                    this.visibility, students, pointCategory, null, postBody, isPositive, isTeacher)
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            progressDialog.dismiss();
                            onPublishFinished(e, result);
                        }
                    });
        }
    }

    /**
     * A plain post takes one of three paths: a video is saved as a job with video and thumbnail
     * keys, photos are saved as a job with one entry each, and text alone is sent at once through
     * ApiClient.createPost; video takes precedence, and the job's photos are cleared in that case.
     */
    private void publishPost() {

        // The analytics event fires only when a photo path came with the intent, not for every
        // post.
        if (photoPath != null) {
            MobclickAgent.onEvent(NewPostActivity.this, "Send_Post");
        }

        String postBody = mPostBody.getText().toString();

        DDPostJob postJob = new DDPostJob();
        if (classRecord != null) {
            postJob.classId = classRecord.remoteId;
        }
        if (student != null) {
            postJob.studentId = student.remoteId;
        }
        postJob.hasPointRecord = false;
        postJob.text = postBody;

        postJob.setVisibilityScope(this.visibility.getScope());

        for (DDStudent student : this.visibility.getSelectedStudents()) {
            DDPostJobPrivate jobPrivate = new DDPostJobPrivate();
            jobPrivate.targetId = student.remoteId;
            jobPrivate.targetType = "Student";
            postJob.privateForStudents.add(jobPrivate);
        }


        if (isVideo) {
            postJob.photos.clear();
            postJob.videoPath = videoPath;
            postJob.videoThumbnail = imagePath;
            postJob.videoDuration = videoDuration;
            // Both keys derive from file names stripped of directory and extension, the video key
            // through videoKey and the thumbnail key through photoKey.
            postJob.videoPathKEY = videoKey(videoPath);
            postJob.videoThumbnailKEY = photoKey(imagePath);

            postJob.save(this);

            Intent data = new Intent();
            data.putExtra("extras_start_postjob", true);
            setResult(RESULT_OK, data);
            finish();
        } else if (photos.size() > 0) {
            for (ImageItem item : photos) {
                DDPostJobPhoto postJobPhoto = new DDPostJobPhoto();
                postJobPhoto.filePath = item.path;
                postJobPhoto.fileKey = photoKey(item.getFileName());
                postJob.photos.add(postJobPhoto);
            }

            postJob.save(this);

            Intent data = new Intent();
            data.putExtra("extras_start_postjob", true);
            setResult(RESULT_OK, data);
            finish();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.publish_photos));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiClient.createPost(this,
                    classRecord, student, this.visibility, isTeacher, null, postBody)
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            progressDialog.dismiss();
                            onPublishFinished(e, result);
                        }
                    });
        }
    }

    /**
     * A class post gets a class-scoped key, anything else a key under the current user's remoteId;
     * both are built by ApiClient from the base name, e.g. IMG_1.jpg gives IMG_1.
     */
    private String photoKey(String filename) {
        String baseName = fileBaseName(filename);

        String key;
        if (classRecord != null) {
            key = ApiClient.buildClassUploadKey(baseName, classRecord);
        } else {
            key = ApiClient.buildUserUploadKey(baseName, userProfile.remoteId);
        }
        return key;
    }

    private String videoKey(String videoPath) {
        String baseName = fileBaseName(videoPath);

        String videoKey;
        if (classRecord != null) {
            videoKey = ApiClient.buildClassVideoKey(baseName, classRecord);
        } else {
            videoKey = ApiClient.buildUserVideoKey(baseName, userProfile.remoteId);
        }
        return videoKey;
    }


    /**
     * Takes the part after the last slash, then everything before the first dot: /a/b/clip.v2.mp4
     * gives clip, and a name without a dot comes back whole.
     */
    public String fileBaseName(String path) {
        String filename = path.substring(path.lastIndexOf("/") + 1);
        return filename.split("[.]")[0];
    }

    /**
     * On success it broadcasts action_post_job_succeed locally, returns RESULT_OK with
     * extras_start_postjob false and finishes; on failure it shows a fixed alert and re-enables
     * publish, keeping all input for a retry.
     */
    private void onPublishFinished(Exception e, JsonObject result) {
        if (e == null) {
            Intent data = new Intent();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.aldato.dududiary.action_post_job_succeed"));
            data.putExtra("extras_start_postjob", false);
            setResult(RESULT_OK, data);
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("发送失败");
            builder.setMessage("网络错误, 请重试");
            builder.setPositiveButton("确定", null);
            builder.show();

            publishMenuItem.setEnabled(true);
        }
    }

    /**
     * Static so that buildPointSummary can pass it to DDUtils.join as a method reference.
     */
    static String studentName(DDStudent student) {
        return student.fullName;
    }

    private String buildPointSummary() {
        // The summary starts with "+1 " or "-1 " by sign, then the joined student names, a space
        // and the category subject.
        String prefix = isPositive ? "+1 " : "-1 ";

        String summary = prefix + DDUtils.join(", ", students, NewPostActivity::studentName)
                + " " + pointCategory.subject;

        return summary;
    }

    private void setupThumbnails() {
        ImageCacheParams cacheParams = new ImageCacheParams(this, THUMBS_CACHE_NAME);
        cacheParams.setMemCacheSizePercent(0.25F);

        imageFetcher = new ImageFetcher(this, 70);
        imageFetcher.setLoadingImage(R.drawable.empty_photo);
        imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

        // The fetcher is attached to the container before setImages so the thumbnails can load as
        // the grid is filled.
        photosContainer.setImageFetcher(imageFetcher);
        photosContainer.setImages(this, photos);
    }

    /**
     * Opens EditPhotoActivity on the whole list with the tapped item's index; the edited list
     * returns as request code 4 and replaces photos.
     */
    @Override
    public void onItemClick(ImageItem item) {
        Intent intent = new Intent(this, EditPhotoActivity.class);
        intent.putExtra("extras_key_photos", photos);
        intent.putExtra("extra_selected", photos.indexOf(item));
        startActivityForResult(intent, 4);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    @Override
    public void onAddClick() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPostBody.getWindowToken(), 0); //强制隐藏键盘

        openPhotoGallery();
    }

    /**
     * The gallery receives the current selection and returns the full new list (request 2), which
     * replaces photos; it may also ask for the camera.
     */
    private void openPhotoGallery() {
        Intent intent = new Intent(this, PhotoGalleryActivity.class);
        intent.putExtra("extras_key_photos", photos);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    /**
     * Does nothing when DDUtils.createImageUri returns null; otherwise the URI is kept in
     * cameraOutputUri because the result handler takes the file location from there, not from the
     * returned intent.
     */
    private void openCamera() {
        Uri fileUri = DDUtils.createImageUri();
        if (fileUri != null) {
            cameraOutputUri = fileUri;

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
            startActivityForResult(intent, 3);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 2 gallery, 3 camera, 4 photo editor, 5 scope picker, 7 student picker;
        // any other code is ignored, and every case acts only on RESULT_OK.
        boolean takePhoto;

        switch (requestCode) {
            case 3: // take photo
                // The closing animation runs even when the camera was cancelled.
                overridePendingTransition(R.anim.hold, R.anim.slide_down);
                if (resultCode == RESULT_OK) {
                    if (cameraOutputUri != null) {
                        // The new photo is appended to the existing ones, unlike cases 2 and 4,
                        // which replace the whole list.
                        ImageItem item = new ImageItem(cameraOutputUri);
                        String path = cameraOutputUri.getPath();
                        DDUtils.scanMediaFile(this, cameraOutputUri);
                        item.title = path.substring(path.lastIndexOf("/") + 1);
                        item.path = path;
                        photos.add(item);
                        photosContainer.setImages(this, photos);
                    } else {
                        Toast.makeText(this, R.string.error_failed_to_get_camera_file, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2: // add photos from gallery
                if (resultCode == RESULT_OK) {
                    // The gallery's list is applied first and the camera opened afterwards, so a
                    // photo taken there is appended after the chosen ones.
                    takePhoto = data.getBooleanExtra("extras_take_photo", false);
                    photos.clear();
                    photos.addAll((ArrayList<ImageItem>)data.getSerializableExtra("extras_key_photos"));
                    photosContainer.setImages(this, photos);
                    if (takePhoto) {
                        openCamera();
                    }
                }
                break;
            case 4: // edit photos
                if (resultCode == RESULT_OK) {
                    photos.clear();
                    photos.addAll((ArrayList<ImageItem>) data.getSerializableExtra("extras_key_photos"));
                    photosContainer.setImages(this, photos);
                }
                break;
            case 5: // edit visibility
                if (resultCode == RESULT_OK) {
                    // The picker returns a whole new DDVisibility, replacing the current one along
                    // with its selected students.
                    visibility = (DDVisibility) data.getSerializableExtra("extras_key_visibility");
                    refreshVisibilityViews();
                }
                break;
            case 7: // edit visible students
                if (resultCode == RESULT_OK) {
                    // A missing extra means the picker chose everyone, so the scope becomes public
                    // and the selected students are left unchanged.
                    if (data.hasExtra("extras_key_is_visible_to")) {
                        ArrayList<DDStudent> selectedStudents = (ArrayList<DDStudent>) data.getSerializableExtra(
                                "extras_key_is_visible_to");
                        visibility.setSelectedStudents(selectedStudents);
                    } else {
                        // Public view
                        visibility.setScope(DDVisibility.Scope.VISIBILITY_PUBLIC);
                    }

                    refreshVisibilityViews();
                }
                break;
        }
    }

    /**
     * Shown by onBackPressed when there is unsent content; only the positive button actually
     * leaves.
     */
    private void confirmExit() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.alert_exit_editing_title);
        alert.setMessage(R.string.alert_exit_editing_message);
        alert.setNegativeButton(R.string.cancel, null);
        alert.setPositiveButton(R.string.alert_exit_editing_pos, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                exitWithoutConfirm();
            }
        });
        alert.show();
    }

    /**
     * Calls the superclass directly, skipping this class's onBackPressed check, which would
     * otherwise show the dialog again.
     */
    private void exitWithoutConfirm() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        String postBody = mPostBody.getText().toString();
        // Leaves at once only with no photos and empty text, so a video or a point record with an
        // empty body exits without asking.
        if (photos.size() == 0 && TextUtils.isEmpty(postBody)) {
            exitWithoutConfirm();
        } else {
            confirmExit();
        }
    }

    @Override
    public String getAnalyticsTitle() {
        // Video mode takes precedence over point-record mode when naming the screen for analytics.
        return isVideo ? "童趣瞬间-视频" : (isPointRecord ? "打分页面" : "童趣瞬间-照片");
    }
}
