/*
 * Builds a discovery post from text, attached photos and a set of targets. The targets are classes
 * for a teacher and students for anyone else. isTeacher is read once in onCreate and chooses which
 * DAOLoader runs, which list the loader fills, what TargetAdapter shows and which selection list
 * toggleSelection changes. Photos come from the gallery, camera or editor screens (request codes
 * 2, 3 and 4) and collect in selectedPhotos. Submitting builds a parameter map, uploads any photos
 * first, then creates the post and finishes with a success extra.
 */
package com.aldato.dududiary.activities;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.provider.DAOLoader;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImageUtils.ImageCache.ImageCacheParams;
import com.aldato.dududiary.utilities.ImageUtils.ImageFetcher;
import com.aldato.dududiary.views.EditPostThumbImagesContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class WriteDiscoveryPostActivity extends DDPopupActivity
        implements LoaderManager.LoaderCallbacks, EditPostThumbImagesContainer.Callback2 {

    /**
     * Name of the image cache that setupImageFetcher uses for the thumbnail strip.
     */
    private static final String POST_THUMBS_CACHE_NAME = "post_thumbs";
    @Bind(R.id.content_et)
    EditText mContentEt;
    @Bind(R.id.add_photos_area)
    EditPostThumbImagesContainer mAddPhotosArea;
    @Bind(R.id.hint_text)
    TextView mHintText;
    @Bind(R.id.gridview)
    GridView mGridview;
    @Bind(R.id.cover_loading_view)
    View mLoadingView;

    /**
     * The single photo list. The thumbnail container, the gallery and the editor all receive it,
     * and their results replace or extend it.
     */
    private ArrayList<ImageItem> selectedPhotos = new ArrayList<>();
    private ArrayList<DDClassRecord> classRecords = new ArrayList<>();
    private ArrayList<DDStudent> students = new ArrayList<>();
    /**
     * Only one of these two selection lists fills up, depending on the role. submitPost sends
     * whichever one is non-empty.
     */
    private ArrayList<DDStudent> selectedStudents = new ArrayList<>();
    private ArrayList<DDClassRecord> selectedClasses = new ArrayList<>();
    /**
     * Must be set before the adapter and loader are created, because nearly every branch in this
     * class reads it.
     */
    private boolean isTeacher = false;

    private ImageFetcher imageFetcher;
    private MenuItem createMenuItem;
    private TargetAdapter adapter;
    /**
     * Kept between openCamera and the camera's result, because the capture intent writes to this
     * uri and doesn't return it.
     */
    private Uri cameraImageUri;
    /**
     * Stays -1 when the launching intent has no topic extra. createPost then reports failure
     * instead of sending.
     */
    private int topicId;

    /**
     * The loader type follows isTeacher, not the id argument. Either id returns the loader for the
     * current role.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (isTeacher) {
            return new DAOLoader<>(this, DDClassRecord.class);
        } else {
            return new DAOLoader<>(this, DDStudent.class);
        }
    }

    /**
     * The result replaces the role's list wholesale, and the data is cast without a check to match
     * the loader chosen in onCreateLoader. Existing selections are left as they are; getView
     * matches them to the new rows by remoteId.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (isTeacher) {
            this.classRecords.clear();
            this.classRecords.addAll((ArrayList<DDClassRecord>) data);
        } else {
            this.students.clear();
            this.students.addAll((ArrayList<DDStudent>) data);
        }

        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ButterKnife.bind must run after setContentView and before any @Bind field is used below.
        setContentView(R.layout.activity_write_discovery_post);
        ButterKnife.bind(this);

        // The role must be known before the adapter and the loader are set up further down.
        DDUserProfile currentUserProfile = DDUserProfile.getCurrentUserProfile(this);
        this.isTeacher = currentUserProfile.isTeacher();

        Intent intent = getIntent();
        topicId =  intent.getIntExtra("extras_key_discovery_topic_id", -1);

        mAddPhotosArea.setCallback(this);
        setupImageFetcher();

        // The adapter reads the outer lists directly, so notifyDataSetChanged is all it needs
        // after they change.
        adapter = new TargetAdapter();
        mGridview.setAdapter(adapter);
        mGridview.setOnItemClickListener(this::toggleSelection);

        // The hint text tells the user where the post will also go, which differs by role.
        mHintText.setText(isTeacher ? "同步到班级圈" : "存档至宝贝成长档案");

        // Different ids per role. The loader's type still comes from isTeacher inside
        // onCreateLoader.
        int loaderId = isTeacher ? 1001 : 1002;
        getLoaderManager().initLoader(loaderId, null, this);

    }

    /**
     * position indexes the role's current list, so it depends on that list matching what the
     * adapter showed. contains and remove compare with the model's equals, while getView marks a
     * row by matching remoteId.
     */
    final void toggleSelection(AdapterView parent, View view, int position, long id) {
        if (isTeacher) {
            DDClassRecord classRecord = classRecords.get(position);
            if (selectedClasses.contains(classRecord)) {
                selectedClasses.remove(classRecord);
            } else {
                selectedClasses.add(classRecord);
            }
        } else {
            DDStudent student = students.get(position);
            if (selectedStudents.contains(student)) {
                selectedStudents.remove(student);
            } else {
                selectedStudents.add(student);
            }
        }

        // The adapter is redrawn so that each row's check mark reflects the updated selection.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets up the fetcher that loads thumbnails for mAddPhotosArea, with a memory cache given a
     * share of 0.25. It then hands the container the current photo list, which is still empty when
     * called from onCreate.
     */
    private void setupImageFetcher() {
        ImageCacheParams cacheParams = new ImageCacheParams(this, POST_THUMBS_CACHE_NAME);
        cacheParams.setMemCacheSizePercent(0.25f);

        imageFetcher = new ImageFetcher(this, 70);
        imageFetcher.setLoadingImage(R.drawable.empty_photo);
        imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

        mAddPhotosArea.setImageFetcher(imageFetcher);
        mAddPhotosArea.setImagesWithLimit(this, selectedPhotos, 4);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_write_discovery_post, menu);
        // Kept so submission can disable it and resetLoadingState can re-enable it. Both assume
        // the menu has already been created.
        createMenuItem = menu.findItem(R.id.create_discovery_post);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.create_discovery_post) {
            // The text is trimmed, so content made only of whitespace counts as empty and triggers
            // the toast.
            final String content = mContentEt.getText().toString().trim();

            if (content.length() > 0) {
                // Disabling the item stops a second submit until resetLoadingState runs on success
                // or failure.
                createMenuItem.setEnabled(false);
                submitPost(content);
            } else {
                Toast.makeText(this, "请先填写内容!", Toast.LENGTH_SHORT).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the loading overlay and builds the request map. It holds the text, the device model
     * and the OS release. student_ids and class_ids are added only when their selection is
     * non-empty. For example, selected students with remoteIds 7 and 9 give student_ids = [7, 9].
     * With photos, the upload runs first and continues in onPhotosUploaded; without photos, the
     * post is created at once.
     */
    private void submitPost(String text) {
        mLoadingView.setVisibility(View.VISIBLE);

        final Map<String, Object> params = new HashMap<>();
        params.put("text", text);
        // fill device info
        params.put("device_type", Build.MODEL);
        params.put("device_os", Build.VERSION.RELEASE);

        if (!selectedStudents.isEmpty()) {
            List<Integer> studentIds = new ArrayList<>();

            for (DDStudent nextStudent : selectedStudents) {
                studentIds.add(nextStudent.remoteId);
            }

            params.put("student_ids", studentIds);
        }

        if (!selectedClasses.isEmpty()) {
            List<Integer> classIds = new ArrayList<>();

            for (DDClassRecord nextClass : selectedClasses) {
                classIds.add(nextClass.remoteId);
            }

            params.put("class_ids", classIds);
        }

        if (!selectedPhotos.isEmpty()) {
            // The lambda captures params, so the map built here is the one the upload callback
            // later adds photos to.
            ApiClient.uploadUserImages(this, selectedPhotos)
                    .setCallback((e, savedPhotoPaths) -> onPhotosUploaded(params, e, savedPhotoPaths));
        } else {
            createPost(params);
        }
    }

    /**
     * Called when the upload ends. If it fails, the overlay and menu are reset, but the screen
     * stays open so the user can retry. Otherwise the returned paths are copied into "photos" and
     * the same map goes on to createPost. If the path list is null, "photos" is left out entirely.
     */
    final void onPhotosUploaded(Map params, Exception e, ArrayList savedPhotoPaths) {
        if (e != null) {
            Toast.makeText(WriteDiscoveryPostActivity.this, "图片上传失败!", Toast.LENGTH_LONG).show();
            resetLoadingState();
            return;
        }

        List imageUrls = new ArrayList<>();

        if (savedPhotoPaths != null) {
            for (String nextPhotoPath : (ArrayList<String>) savedPhotoPaths) {
                imageUrls.add(nextPhotoPath);
            }

            params.put("photos", imageUrls);
        }

        createPost(params);
    }

    /**
     * Sends the post only when a topic id was provided, adding it as a string (topicId 12 becomes
     * "12"). On success the result carries extras_key_create_discovery_post_success = true with
     * RESULT_OK. A server failure and a missing topic both show a toast, reset the state and close
     * the screen without a result.
     */
    private void createPost(Map<String, Object> params) {
        if (topicId != -1) {
            params.put("topic_id", "" + topicId);
            ApiClient.getService(this).createDiscoveryPost(params, new retrofit.Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    handleSuccess(jsonObject, response);
                }

                public void handleSuccess(JsonObject jsonObject, Response response) {

                    Intent data = new Intent();
                    data.putExtra("extras_key_create_discovery_post_success", true);
                    setResult(RESULT_OK, data);

                    resetLoadingState();
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(WriteDiscoveryPostActivity.this, "发表失败!", Toast.LENGTH_LONG).show();
                    resetLoadingState();
                    finish();
                }
            });
        } else {
            Toast.makeText(WriteDiscoveryPostActivity.this, "发表失败!", Toast.LENGTH_LONG).show();
            resetLoadingState();
            finish();
        }
    }

    /**
     * Undoes what onOptionsItemSelected and submitPost set up: it hides the overlay and re-enables
     * the submit item.
     */
    private void resetLoadingState() {
        mLoadingView.setVisibility(View.GONE);
        createMenuItem.setEnabled(true);
    }

    /**
     * Opens the editor on the whole photo list, positioned at the tapped item. indexOf gives -1 if
     * the item isn't in the list. The editor's result arrives as request 4 and replaces the list.
     */
    @Override
    public void onItemClick(ImageItem item) {
        Intent intent = new Intent(this, EditPhotoActivity.class);

        intent.putExtra("extras_key_photos", selectedPhotos);
        intent.putExtra("extra_selected", selectedPhotos.indexOf(item));

        startActivityForResult(intent, 4);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    @Override
    public void onAddClick() {
        openGallery();
    }

    /**
     * Passes the current selection so the gallery opens with it pre-checked, and caps it at 9. The
     * result comes back as request code 2.
     */
    private void openGallery() {
        Intent intent = new Intent(this, PhotoGalleryActivity.class);
        intent.putExtra("extras_key_photos", selectedPhotos);
        intent.putExtra("max_photo_limit", 9);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    /**
     * If DDUtils.createImageUri returns null, nothing is launched and the user sees no message.
     * Otherwise the uri is stored for the request 3 result.
     */
    private void openCamera() {
        Uri uri = DDUtils.createImageUri();

        if (uri != null) {
            cameraImageUri = uri;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, 3);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }

    /**
     * Dispatches on the request codes used above: 2 is the gallery, 3 is the camera and 4 is the
     * editor. Results other than RESULT_OK leave selectedPhotos unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent queryData) {
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // The gallery can ask for the camera. In that case the list is replaced first
                    // and the camera shot is then appended to it in case 3.
                    boolean takePhoto = queryData.getBooleanExtra("extras_take_photo", false);
                    selectedPhotos.clear();
                    selectedPhotos.addAll((ArrayList<ImageItem>) queryData.getSerializableExtra("extras_key_photos"));
                    mAddPhotosArea.setImagesWithLimit(this, selectedPhotos, 9);

                    if (takePhoto) {
                        openCamera();
                    }
                }
                break;
            case 3:
                // The closing animation runs whether or not a photo was taken.
                overridePendingTransition(R.anim.hold, R.anim.slide_down);

                if (resultCode == RESULT_OK) {
                    if (cameraImageUri != null) {
                        // The shot is appended to the existing list. Its title is the last path
                        // segment, so "/DCIM/a.jpg" gives "a.jpg".
                        ImageItem imageItem = new ImageItem(cameraImageUri);

                        String savedFilePath = cameraImageUri.getPath();

                        // Registers the new file with the media scanner before the item is added.
                        DDUtils.scanMediaFile(this, cameraImageUri);
                        imageItem.title = savedFilePath.substring(savedFilePath.lastIndexOf("/") + 1);
                        imageItem.path = savedFilePath;
                        selectedPhotos.add(imageItem);

                        mAddPhotosArea.setImagesWithLimit(this, selectedPhotos, 9);
                    } else {
                        Toast.makeText(this, R.string.error_failed_to_get_camera_file, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    selectedPhotos.clear();
                    // The editor returns the full edited list, which replaces the current one
                    // rather than being merged into it.
                    selectedPhotos.addAll((ArrayList<ImageItem>) queryData.getSerializableExtra("extras_key_photos"));
                    mAddPhotosArea.setImagesWithLimit(this, selectedPhotos, 9);
                }
                break;
        }
    }

    /**
     * The view holders are stored in the row's tag so a recycled convertView skips the lookups.
     * Each binds through its generated $$ViewBinder.
     */
    static class StudentViewHolder {
        @Bind(R.id.student_avatar) RoundedImageView studentAvatar;
        @Bind(R.id.check_mark) ImageView checkMark;
        @Bind(R.id.student_name) TextView studentName;

        StudentViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ClassViewHolder {
        @Bind(R.id.class_logo) TextView classLogo;
        @Bind(R.id.check_mark) ImageView checkMark;
        @Bind(R.id.class_name) TextView className;

        ClassViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shows either the students or the class records, following isTeacher. The item id is just the
     * position, so ids change whenever a list reloads.
     */
    private class TargetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (!isTeacher) ? students.size() : classRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return (!isTeacher) ? students.get(position) : classRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();

            if (!isTeacher) {
                DDStudent currentStudent = students.get(position);
                StudentViewHolder holder;

                if (convertView == null) {
                    // Inflated without a parent, so the grid supplies the layout params for each
                    // cell.
                    convertView = inflater.inflate(R.layout.student_item_write_discovery, null);
                    holder = new StudentViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (StudentViewHolder)convertView.getTag();
                }

                // Picasso resizes the avatar with fit() to the view's measured size and shows the
                // placeholder until the image loads.
                Picasso.with(WriteDiscoveryPostActivity.this)
                        .load(ImageUrls.getFullUrl(currentStudent.avatarUrlSmall))
                        .placeholder(R.drawable.boy_avatar_placeholder)
                        .fit().into(holder.studentAvatar);

                holder.studentName.setText(currentStudent.fullName);
                boolean isSelected = false;

                // A linear scan by remoteId, so a row stays checked even if the selected object is
                // a different instance from the reloaded one.
                for (DDStudent nextSelectedStudent : selectedStudents) {
                    if (nextSelectedStudent.remoteId == currentStudent.remoteId) {
                        isSelected = true;
                        break;
                    }
                }

                holder.checkMark.setVisibility(
                        isSelected ? View.VISIBLE : View.INVISIBLE);

                return convertView;
            } else {
                DDClassRecord currentClassRecord = classRecords.get(position);
                ClassViewHolder holder;

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.class_item_write_discovery, null);
                    holder = new ClassViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ClassViewHolder)convertView.getTag();
                }

                // The class name is expected to be non-null and non-empty. For example, "小一班"
                // gives "一", "阳光班" gives "阳", and a one-character name is shown as it is.
                String logoText = "";

                // skip a leading grade prefix (小/中/大) when picking the logo character
                if (currentClassRecord.name.length() > 1) {
                    if (currentClassRecord.name.substring(0, 1).equals("小")
                            || currentClassRecord.name.substring(0, 1).equals("中")
                            || currentClassRecord.name.substring(0, 1).equals("大")) {
                        logoText = currentClassRecord.name.substring(1, 2);
                    } else {
                        logoText = currentClassRecord.name.substring(0, 1);
                    }
                } else {
                    logoText = currentClassRecord.name.substring(0, 1);
                }

                holder.classLogo.setText(logoText);

                holder.className.setText(currentClassRecord.name);
                boolean isSelected = false;

                for (DDClassRecord nextSelectedClass : selectedClasses) {
                    if (nextSelectedClass.remoteId == currentClassRecord.remoteId) {
                        isSelected = true;
                        break;
                    }
                }

                holder.checkMark.setVisibility(
                        isSelected ? View.VISIBLE : View.INVISIBLE);

                return convertView;
            }
        }
    }

}
