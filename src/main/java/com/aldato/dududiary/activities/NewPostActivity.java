package com.aldato.dududiary.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDPointCategory;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.models.DDVisibility;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.provider.dao.DDPostJob;
import com.aldato.dududiary.provider.dao.DDPostJobMention;
import com.aldato.dududiary.provider.dao.DDPostJobPhoto;
import com.aldato.dududiary.provider.dao.DDPostJobPrivate;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImageUtils.ImageCache;
import com.aldato.dududiary.utilities.ImageUtils.LocalImageFetcher;
import com.aldato.dududiary.utilities.speechUtility.DDSpeech;
import com.aldato.dududiary.views.EditPostThumbImagesContainer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.ListIterator;

import org.parceler.Parcels;

/**
 * Screen for composing a class post or a point-record post; the post goes either into a saved
 * DDPostJob (video or photos) or straight to DDApiClient (text only), and the screen then finishes
 * with RESULT_OK and an "extras_start_postjob" flag saying which path ran.
 */
public class NewPostActivity extends DDActionBarActivity implements View.OnClickListener,EditPostThumbImagesContainer.EditImagesCallback {

    private static final String TAG = "NewPostActivity";
    private static final String IMAGE_CACHE_DIR = "post_thumbs";

    private ImageButton mVoiceButton;
    private int mImageThumbMargin;
    private int mImageThumbSize;

    private ArrayList<DDStudent> mStudents;
    private DDClassRecord mClassRecord;
    private DDPointCategory mCategory;
    /**
     * Chooses the positive or negative wording of the hint and title, and the default visibility
     * role; read from the intent with a default of true.
     */
    private boolean mIsPositive;
    /**
     * Set from the intent; when true, publishing goes through createNewPoint and mStudents and
     * mCategory must have been supplied.
     */
    private boolean mIsPointRecordingPost;
    private boolean mIsTeacher;


    // for image picker
    private Uri mCameraOutputFileUri;
    /**
     * Photo passed in by path through the intent; it is appended to mPhotos after any photos
     * passed as a list.
     */
    private ImageItem mPhotoItem;
    /**
     * Working list of picked photos, shared with the thumbnail container, the gallery and the
     * editor screens; results from those screens replace its contents in place instead of swapping
     * the reference.
     */
    private ArrayList<ImageItem> mPhotos;
    private EditPostThumbImagesContainer mPhotosContainer;
    private LocalImageFetcher mImageFetcher;
    private ProgressDialog mProgressDialog;
    private DDSpeech mSpeech;

    private Button mVisibilityBtn;
    private TextView mIsVisibleToTextView;
    /**
     * Current visibility setting; starts from the role default and is replaced or changed by the
     * results of requests 5 and 7.
     */
    private DDVisibility mVisibility;

    /**
     * True only when the intent carries a video path; this hides the photo and voice controls and
     * makes createNewPost save a video job.
     */
    private boolean mIsVideoPost = false;
    private String mVideoPath;
    private String mPreviewImagePath;
    private int mVideoDuration;

    private FrameLayout mVideoImgContainer;
    private ImageView mVideoImg;

    private EditText mPostBody;

    /**
     * Photo path from the intent; besides seeding mPhotoItem it decides whether createNewPost logs
     * the analytics event.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_post);

        if (savedInstanceState != null) {
            // Restores the camera output URI saved in onSaveInstanceState, so a camera result
            // (request 3) that arrives after the activity was recreated can still find the file.
            mCameraOutputFileUri = savedInstanceState.getParcelable("state_camera_output_uri");
        }

        mPostBody = (EditText) findViewById(R.id.post_body);

        View contentView = (ScrollView) findViewById(R.id.contentview);
        // Touching the scroll area lets the post body's parent intercept touches again, so the
        // page scrolls normally.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPostBody.getParent()
                        .requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });


        // Touching the post body stops its parent from intercepting the gesture, so the text field
        // can scroll its own content instead of the outer ScrollView taking it.
        mPostBody.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPostBody.getParent()
                        .requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        mVisibilityBtn = (Button) findViewById(R.id.visibility);
        mVisibilityBtn.setOnClickListener(this);

        mIsVisibleToTextView = (TextView) findViewById(R.id.visible_to);
        mIsVisibleToTextView.setOnClickListener(this);

        mVoiceButton = (ImageButton) findViewById(R.id.voiceButton);
        mVoiceButton.setOnClickListener(this);

        mVideoImg = (ImageView) findViewById(R.id.videoImg);
        mVideoImgContainer = (FrameLayout) findViewById(R.id.VideoImgContainer);
        mPhotosContainer = (EditPostThumbImagesContainer) findViewById(R.id.photos_area);
        mPhotosContainer.setCallback(this);

        Intent intent = getIntent();
        mVideoPath = intent.getStringExtra("extras_key_video_path");
        mPreviewImagePath = intent.getStringExtra("extras_key_image_path");
        mVideoDuration = intent.getIntExtra("extras_key_video_duration", 0);

        // A non-null video path switches the screen into video mode: only the preview frame shows,
        // and tapping it opens the video through ImageDetailActivity.
        if (mVideoPath !=null) {
            mIsVideoPost = true;

            mVoiceButton.setVisibility(View.GONE);
            mPhotosContainer.setVisibility(View.GONE);
            mVideoImgContainer.setVisibility(View.VISIBLE);

            mVideoImg.setVisibility(View.VISIBLE);
            mVideoImgContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageDetailActivity.startActivityFromViewWithVideoPath(
                            NewPostActivity.this, mVideoImg, mVideoPath);
                }
            });
            Log.i(TAG, mVideoPath);
            // The preview frame is decoded from the image path passed with the video, not from the
            // video itself.
            Bitmap bm = BitmapFactory.decodeFile(mPreviewImagePath);
            mVideoImg.setImageBitmap(bm);
        } else {
            mIsVideoPost = false;

            mVoiceButton.setVisibility(View.VISIBLE);
            mPhotosContainer.setVisibility(View.VISIBLE);

            mVideoImg.setVisibility(View.GONE);
            mVideoImgContainer.setVisibility(View.GONE);
        }


        mImageThumbMargin = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

        // Process Extras
        mIsPointRecordingPost = intent.getBooleanExtra("extras_key_point_record_post", false);
        mClassRecord = (DDClassRecord) intent.getSerializableExtra("extras_key_class");
        mIsTeacher = DDUserProfile.getCurrentUserProfile(this).isTeacher();
        if (mIsPointRecordingPost) {
            // Students and category are read only for point posts; makeTitle, createNewPoint and
            // makeMessage dereference them, so a point post without these extras fails there.
            mStudents = (ArrayList<DDStudent>) Parcels.unwrap(intent.getParcelableExtra("extras_key_students"));
            mCategory = (DDPointCategory) intent.getSerializableExtra("extras_category");
            mIsPositive = intent.getBooleanExtra("extras_key_pos_neg", true);
            if (mIsPositive) {
                mPostBody.setHint(R.string.hint_pos_point_record);
            } else {
                mPostBody.setHint(R.string.hint_neg_post_record);
            }
        } else {
            mPostBody.setHint(R.string.new_post_hint);
        }

        // Must run after mIsTeacher, mIsPointRecordingPost and mIsPositive are set, because the
        // default visibility is chosen from all three.
        setDefaultPostVisibility();
        updateVisibility();

        setTitle(makeTitle());

        photoPath = intent.getStringExtra("extras_key_photo_path");
        // The file is reported to the media system and wrapped as an ImageItem whose file name is
        // the text after the last slash, for example "img_01.jpg" from "/sdcard/DCIM/img_01.jpg".
        if (photoPath != null) {
            File photoFile = new File(photoPath);
            Uri uri = Uri.fromFile(photoFile);
            DDUtils.notifyMediaFile(this, uri);

            Uri imageUri = Uri.parse(photoPath);
            mPhotoItem = new ImageItem(imageUri);
            mPhotoItem.filename = photoPath.substring(photoPath.lastIndexOf("/")+1);
            mPhotoItem.fullImagePath = photoPath;
        }

        // extract images from last intent.
        mPhotos = (ArrayList<ImageItem>) intent.getSerializableExtra("extras_key_photos");
        // No photo list in the intent gives an empty list, so later size checks and bindImages
        // never see null.
        if (mPhotos == null) {
            mPhotos = new ArrayList<ImageItem>();
        }
        if (mPhotoItem != null) {
            mPhotos.add(mPhotoItem);
        }
        mSpeech = new DDSpeech(this);
        mSpeech.setContentView(mPostBody);
        // Runs last because it binds mPhotos to the container, which needs the list fully built.
        initImageFetcher();
    }

    /**
     * Maps the three flags to one of six roles: teacher or parent, then positive point, negative
     * point or plain post; for example a teacher recording a negative point gets TEACHER_NEGATIVE.
     */
    private void setDefaultPostVisibility() {

        if (mIsTeacher) {
            if (mIsPointRecordingPost) {
                if (mIsPositive) {
                    mVisibility = DDVisibility.getDefaultVisibility(DDVisibility.Role.TEACHER_POSITIVE);
                } else {
                    mVisibility = DDVisibility.getDefaultVisibility(DDVisibility.Role.TEACHER_NEGATIVE);
                }
            } else {
                mVisibility = DDVisibility.getDefaultVisibility(DDVisibility.Role.TEACHER_POST);
            }
        } else {
            if (mIsPointRecordingPost) {
                if (mIsPositive) {
                    mVisibility = DDVisibility.getDefaultVisibility(DDVisibility.Role.PARENTS_POSITIVE);
                } else {
                    mVisibility = DDVisibility.getDefaultVisibility(DDVisibility.Role.PARENTS_NEGATIVE);
                }
            } else {
                mVisibility = DDVisibility.getDefaultVisibility(DDVisibility.Role.PARENTS_POST);
            }
        }
    }

    /**
     * Refreshes both visibility labels; must be called after every change to mVisibility, as
     * onCreate and the request 5 and 7 results do.
     */
    private void updateVisibility() {
        mVisibilityBtn.setText(mVisibility.getVisibilityDescription(this));
        mIsVisibleToTextView.setText(mVisibility.getVisibilityExtraMessage(this));
    }

    @Override
    public void onClick(View v) {

        final int vId = v.getId();
        if (vId == R.id.visibility) {
            // The scope chooser opens only when more than one scope can be picked; with a single
            // scope the tap does nothing. Its answer comes back as request 5.
            if (mVisibility.getAvailableScopes().size() > 1) {
                Intent intent = new Intent();
                intent.setClass(this, PostVisibilityActivity.class);
                intent.putExtra("extras_key_visibility", mVisibility);
                startActivityForResult(intent, 5);
                overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
            }
        } else if (vId == R.id.visible_to) {
            // The student list opens only when the extra message label shows text; its answer
            // comes back as request 7.
            if (!TextUtils.isEmpty(mIsVisibleToTextView.getText())) {
                Intent intent = new Intent();
                intent.setClass(this, VisibilityStudentsActivity.class);
                intent.putExtra("extras_key_is_visible_to", mVisibility.getSelectedStudents());
                startActivityForResult(intent, 7);
                overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
            }
        } else if (vId == R.id.voiceButton) {
            mSpeech.startListening();
        }
    }


    /**
     * For a point post the title is an optional positive prefix, the student names joined by ", ",
     * the category subject, then a suffix only for negative points; e.g. positive, Ann and Ben,
     * subject "Reading" gives the prefix, "Ann, Ben" and "Reading" with nothing between the names
     * and the subject.
     */
    private String makeTitle() {
        String s;
        if (mIsPointRecordingPost) {
            StringBuilder sb = new StringBuilder();
            if (mIsPositive) {
                sb.append("表扬");
            }
            // The iterator is used instead of a for-each so the separator is added only when
            // another name follows.
            for (ListIterator<DDStudent> ll = mStudents.listIterator(); ll.hasNext();) {
                DDStudent s1 = ll.next();
                sb.append(s1.fullName);
                if (ll.hasNext()) {
                    sb.append(", ");
                }
            }
            sb.append(mCategory.subject);
            if (!mIsPositive) {
                sb.append("需加油");
            }
            s = sb.toString();
        } else {
            s = getString(R.string.new_post_title);
        }
        return s;
    }

    @Override
    public void onResume() {
        super.onResume();
        mImageFetcher.setExitTasksEarly(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing clears the fetcher's paused state and asks pending loads to exit early, then
        // writes the cache to storage; onResume lets loads run again.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release resource of speech
        mSpeech.clear();
        // The cache is closed only on destroy, after the speech helper is released.
        mImageFetcher.closeCache();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target URI across recreation; onCreate reads it back with the same key.
        outState.putParcelable("state_camera_output_uri", mCameraOutputFileUri);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new_post, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An empty body only shows a dialog and nothing is sent; otherwise the post type picks the
        // send path. The item counts as handled either way.
        if (item.getItemId() == R.id.action_publish) {
            if (TextUtils.isEmpty(mPostBody.getText())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("")
                        .setMessage("内容不能为空")
                        .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } else {
                if (mIsPointRecordingPost) {
                    createNewPoint();
                } else {
                    createNewPost();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void createNewPoint() {
        String comment = mPostBody.getText().toString();

        // With photos, the point is saved as a local post job for later upload and the screen
        // closes at once; without photos it is sent directly while a dialog that cannot be
        // cancelled blocks the screen.
        if (mPhotos.size() > 0) {
            DDPostJob postJob = new DDPostJob();
            postJob.classId = mClassRecord.remoteId;
            postJob.hasPointRecord = true;
            postJob.pointCategoryId = mCategory.remoteId;
            postJob.pointCategorySubject = mCategory.subject;
            postJob.pointComment = comment;
            postJob.pointPositive = mIsPositive;

            // The text field is filled after the point fields are assigned, before photos and
            // mentions are added.
            postJob.text = postJob.getPlainTextBody().toString();
            for (ImageItem item : mPhotos) {
                DDPostJobPhoto photo = new DDPostJobPhoto();
                photo.filePath = item.fullImagePath;
                // Each photo's remote key is built from its file name and the class record.
                photo.fileKey = DDApiClient.qiniuKeyForFileName(item.getFileName(), mClassRecord);
                postJob.photos.add(photo);
            }
            // Every recorded student becomes a mention of type "Student", which ties the point to
            // them.
            for (DDStudent student : mStudents) {
                DDPostJobMention mention = new DDPostJobMention();
                mention.targetId = student.remoteId;
                mention.targetType = "Student";
                mention.targetFullName = student.fullName;
                postJob.mentions.add(mention);
            }

            // for private posts
            postJob.setVisibilityScope(mVisibility.getScope());
            // Selected students are copied as private targets; the scope set just above decides
            // how they are used.
            for (DDStudent vs : mVisibility.getSelectedStudents()) {

                DDPostJobPrivate privateStudent = new DDPostJobPrivate();
                privateStudent.targetId = vs.remoteId;
                privateStudent.targetType = "Student";

                postJob.privateForStudents.add(privateStudent);
            }

            postJob.save(this);

            Intent data = new Intent();
            data.putExtra("extras_start_postjob", true);
            // true tells the caller that a saved job is waiting; handlePostResult sends false
            // after a direct send.
            setResult(RESULT_OK, data);
            finish();
        } else {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.sending));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();


            DDApiClient.createNewPoint(this, mClassRecord, mVisibility, mStudents, mCategory,
                    null, comment, mIsPositive, Build.MODEL, Build.VERSION.RELEASE)
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            mProgressDialog.dismiss();
                            handlePostResult(e, result);
                        }
                    });
        }
    }

    private void createNewPost() {

        // The analytics event fires only when the screen was opened with a photo path, not for
        // photos picked here.
        if(photoPath != null)
            MobclickAgent.onEvent(this, "Send_Post");

        String postBody = mPostBody.getText().toString();

        DDPostJob postJob = new DDPostJob();
        postJob.classId = mClassRecord.remoteId;
        postJob.hasPointRecord = false;
        postJob.text = postBody;

        postJob.setVisibilityScope(mVisibility.getScope());
        for (DDStudent vs : mVisibility.getSelectedStudents()) {

            DDPostJobPrivate privateStudent = new DDPostJobPrivate();
            privateStudent.targetId = vs.remoteId;
            privateStudent.targetType = "Student";

            postJob.privateForStudents.add(privateStudent);
        }


        // Video posts drop any photos and store the video, its preview image and duration, keyed
        // by file names without extensions.
        if (mIsVideoPost) {
            postJob.photos.clear();
            postJob.videoPath = mVideoPath;
            postJob.videoThumbnail = mPreviewImagePath;
            postJob.videoDuration = mVideoDuration;
            postJob.videoPathKEY = DDApiClient.qiniuKeyForVideoName(getFileName(mVideoPath), mClassRecord);
            postJob.videoThumbnailKEY = DDApiClient.qiniuKeyForFileName(getFileName(mPreviewImagePath), mClassRecord);

            postJob.save(this);
            Intent data = new Intent();
            data.putExtra("extras_start_postjob", true);
            setResult(RESULT_OK, data);
            finish();


        } else {
            // As in createNewPoint, photos mean a saved job and an immediate finish, while
            // text-only posts are sent directly under a progress dialog.
            if (mPhotos.size() > 0) {
                for (ImageItem item : mPhotos) {
                    DDPostJobPhoto photo = new DDPostJobPhoto();
                    photo.filePath = item.fullImagePath;
                    photo.fileKey = DDApiClient.qiniuKeyForFileName(item.getFileName(), mClassRecord);
                    postJob.photos.add(photo);
                }

                postJob.save(this);
                Intent data = new Intent();
                data.putExtra("extras_start_postjob", true);
                setResult(RESULT_OK, data);
                finish();
            } else {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(R.string.publish_photos));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();


                DDApiClient.createSocialPosts(this, mClassRecord,
                        mVisibility, null, postBody, Build.MODEL, Build.VERSION.RELEASE)
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                mProgressDialog.dismiss();
                                handlePostResult(e, result);
                            }
                        });
            }
        }
    }

    /**
     * Takes the text after the last slash and keeps what comes before the first dot;
     * "/data/clip.v2.mp4" gives "clip". A path with no slash is used whole, since lastIndexOf
     * returns -1 and substring starts at 0.
     */
    public String getFileName(String videoPath) {
        int lastSlash = videoPath.lastIndexOf("/");
        String videoWithExtension = videoPath.substring(lastSlash + 1);
        String videoFileName = videoWithExtension.split("[.]")[0];
        return videoFileName;
    }

    /**
     * Success finishes with the flag false because nothing was queued; on failure the screen stays
     * open with its content, so the user can publish again.
     */
    private void handlePostResult(Exception e, JsonObject result) {
        if (e == null) {
            Intent data = new Intent();
            data.putExtra("extras_start_postjob", false);
            setResult(RESULT_OK, data);
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("发送失败");
            builder.setMessage("网络错误, 请重试");
            builder.setPositiveButton("确定", null);
            builder.show();
        }
    }

    /**
     * Builds a "+1 " or "-1 " line followed by the student names and the category subject.
     */
    private String makeMessage() {
        return (mIsPositive ? "+1 " : "-1 ") +
                DDUtils.getStudentsNames(mStudents) + " " +
                mCategory.subject;
    }
    
    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

        // Thumbnails show the empty_photo drawable until loaded; the same fetcher is handed to the
        // container before the images are bound.
        mImageFetcher = new LocalImageFetcher(this, 70);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        mPhotosContainer.setImageFetcher(mImageFetcher);
        mPhotosContainer.bindImages(this, mPhotos);
    }

    @Override
    public void onEditImageItem(ImageItem item) {
        Intent intent = new Intent(this, EditPhotoActivity.class);
        intent.putExtra("extras_key_photos", mPhotos);
        intent.putExtra("extra_selected", mPhotos.indexOf(item));
        startActivityForResult(intent, 4);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    @Override
    public void onAddImage() {
        // The keyboard is hidden first so it does not stay over the gallery screen.
        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPostBody.getWindowToken(), 0);
        pickPhotos();
    }

    private void pickPhotos() {
        // The gallery gets the current list so it can show what is already picked; its result
        // (request 2) either replaces the list or asks for the camera.
        Intent intent = new Intent(this, PhotoGalleryActivity.class);
        intent.putExtra("extras_key_photos", mPhotos);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    private void takePhoto() {
        // If no new file URI can be made, nothing happens; otherwise the URI is stored before
        // launching so request 3 knows where the camera wrote the photo.
        Uri fileUri = DDUtils.createNewPhotoUri();
        if (fileUri != null) {
            mCameraOutputFileUri = fileUri;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // set the image file local uri as output
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraOutputFileUri);
            startActivityForResult(intent, 3);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // The gallery can hand off to the camera instead of returning photos; in that
                    // case the current list is left unchanged.
                    boolean takePhoto = data.getBooleanExtra("extras_take_photo", false);
                    if (takePhoto) {
                        takePhoto();
                    } else {
                        mPhotos.clear();
                        mPhotos.addAll((ArrayList<ImageItem>) data.getSerializableExtra("extras_key_photos"));
                        mPhotosContainer.bindImages(this, mPhotos);
                    }
                }
                break;
            case 3:
                // The closing animation is set before the result check, so it also plays when the
                // camera was cancelled.
                overridePendingTransition(R.anim.hold, R.anim.slide_down);
                if (resultCode == RESULT_OK) {
                    // A null URI here means the target was lost; the user gets a toast and no
                    // photo is added.
                    if (mCameraOutputFileUri != null) {
                        ImageItem photoItem = new ImageItem(mCameraOutputFileUri);
                        String path = mCameraOutputFileUri.getPath();
                        DDUtils.notifyMediaFile(this, mCameraOutputFileUri);
                        photoItem.filename = path.substring(path.lastIndexOf("/") + 1);
                        photoItem.fullImagePath = path;

                        mPhotos.add(photoItem);
                        mPhotosContainer.bindImages(this, mPhotos);
                    } else {
                        Toast.makeText(this, R.string.error_failed_to_get_camera_file, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    // The editor returns the whole edited list, which replaces the current one.
                    mPhotos.clear();
                    mPhotos.addAll((ArrayList<ImageItem>) data.getSerializableExtra("extras_key_photos"));
                    mPhotosContainer.bindImages(this, mPhotos);
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    // The chooser returns a whole DDVisibility object, which replaces the current
                    // one.
                    mVisibility = (DDVisibility) data.getSerializableExtra("extras_key_visibility");
                    updateVisibility();

                }
                break;
            case 7:
                if (resultCode == RESULT_OK) {

                    // Without the student extra the setting falls back to public scope; with it,
                    // only the selected students change.
                    if (data.hasExtra("extras_key_is_visible_to")) {
                        ArrayList<DDStudent> selectedStudents = (ArrayList<DDStudent>) data
                                .getSerializableExtra("extras_key_is_visible_to");
                        mVisibility.setSelectedStudents(selectedStudents);
                    } else {
                        mVisibility.setScope(DDVisibility.Scope.VISIBILITY_PUBLIC);
                    }
                    updateVisibility();
                }
                break;
        }
    }

    /**
     * Asks before leaving; only the positive button leaves, through onExit.
     */
    private void showConfirmationAlert() {
        AlertDialog.Builder builder = new AlertDialog
                .Builder(this);
        builder.setTitle(R.string.alert_exit_editing_title);
        builder.setMessage(R.string.alert_exit_editing_message);
        builder.setNegativeButton(R.string.cancel,null);
        builder.setPositiveButton(R.string.alert_exit_editing_pos,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onExit();
            }
        });
        builder.show();
    }

    private void onExit() {
        // Calls the superclass directly so the check in this class's onBackPressed is skipped and
        // the dialog does not reopen.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        String postBody = mPostBody.getText().toString();
        // Leaves at once only when there are no photos and no text; anything entered triggers the
        // confirmation.
        if (mPhotos.size() == 0 && TextUtils.isEmpty(postBody)) {
            onExit();
        } else {
            showConfirmationAlert();
        }
    }

    @Override
    public String getPageName() {
        // Video mode wins over point mode, so the page name is checked in that order.
        return mIsVideoPost? "童趣瞬间-视频" : mIsPointRecordingPost? "打分页面" : "童趣瞬间-照片";
    }
}
