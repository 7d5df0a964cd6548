/*
 * Shows one free-text question with optional photos and voice input, and reports the current
 * answer to the host through listener. newInstance stores the question and a photo flag in the
 * arguments; onCreateView restores saved text, images and camera URI, binds views and prepares
 * submittedAnswer, whose answer and imageItems are resent on every text change and every photo
 * result. onResume refills the text box from savedAnswer or else from the question's preset
 * answer, which fires the text watcher and so reports the answer once more. Photos come back
 * through onActivityResult with request codes 2 (gallery), 3 (camera) and 4 (photo editor), and
 * the thumbnails are always redrawn with a limit of 4.
 */
package com.aldato.dududiary.activities.assessment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.EditPhotoActivity;
import com.aldato.dududiary.activities.PhotoGalleryActivity;
import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.models.DDQuestionTemplate;
import com.aldato.dududiary.models.DDSubmitAnswer;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImageUtils.ImageCache.ImageCacheParams;
import com.aldato.dududiary.utilities.ImageUtils.ImageFetcher;
import com.aldato.dududiary.utilities.speechUtility.DDSpeech;
import com.aldato.dududiary.views.EditPostThumbImagesContainer;

import java.util.ArrayList;

public class TextQuizFragment extends BaseQuizFragment implements EditPostThumbImagesContainer.Callback2 {
    private static final String POST_THUMBS_KEY = "post_thumbs";
    private static final String SHOW_EDIT_IMAGE_KEY = "params_show_edit_image";
    private static final String SELECTED_IMAGES_KEY = "key_selected_images";
    private static final String CAMERA_IMAGE_URI_KEY = "key_camera_image_uri";
    private final String savedAnswerKey = "key_saved_answer";
    /**
     * Last text seen by the watcher; null until the first edit or restore, which lets onResume
     * fall back to question.answer.
     */
    private String savedAnswer;

    /**
     * Refilled in place by every photo result, so submittedAnswer.imageItems, once pointed at this
     * list, stays current.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Kept in the bundle because the fragment may be recreated while the camera app is in front,
     * and the case 3 branch needs this URI back.
     */
    private Uri cameraImageUri;
    private ImageFetcher imageFetcher;
    private boolean showEditImage;

    @Bind(R.id.post_body)
    EditText mPostBody;
    @Bind(R.id.voice_btn)
    ImageButton mVoiceBtn;
    @Bind(R.id.add_photos_area)
    EditPostThumbImagesContainer mPhotosContainer;

    /**
     * One answer object reused for every report, so the listener receives the same instance each
     * time with updated fields.
     */
    private DDSubmitAnswer submittedAnswer = new DDSubmitAnswer();
    private DDSpeech voiceInput;
    private DDQuestionTemplate question;


    /**
     * The question travels in the arguments so it survives fragment recreation; it must not be
     * null, since onCreateView reads its description and sequence.
     */
    public static TextQuizFragment newInstance(DDQuestionTemplate question, boolean showEditImage) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extras_key_evaluation_question", question);
        bundle.putBoolean(SHOW_EDIT_IMAGE_KEY, showEditImage);

        TextQuizFragment fragment = new TextQuizFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_evaluation_text_quiz, container, false);

        ButterKnife.bind(this, rootView);

        // Restored before the views are filled; when no image list was saved, selectedImages stays
        // empty and submittedAnswer.imageItems stays unset.
        if (savedInstanceState != null) {
            savedAnswer = savedInstanceState.getString(savedAnswerKey);
            ArrayList<ImageItem> savedImages = (ArrayList<ImageItem>) savedInstanceState.getSerializable(SELECTED_IMAGES_KEY);
            if (savedImages != null) {
                selectedImages.clear();
                selectedImages.addAll(savedImages);
                submittedAnswer.imageItems = selectedImages;
            }
            cameraImageUri = savedInstanceState.getParcelable(CAMERA_IMAGE_URI_KEY);
        }

        question = (DDQuestionTemplate) getArguments().getSerializable("extras_key_evaluation_question");
        // Defaults to true when the flag is absent from the arguments.
        showEditImage = getArguments().getBoolean(SHOW_EDIT_IMAGE_KEY, true);
        if (showEditImage) {
            mPhotosContainer.setVisibility(View.VISIBLE);
        } else {
            mPhotosContainer.setVisibility(View.GONE);
        }

        mPostBody.setHint(question.description);
        // Set once, since every later report reuses this object and must still name this question.
        submittedAnswer.sequence = question.sequence;

        mPostBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Fires both for typing and for setText in onResume; each change reports the full
            // text, e.g. typing "ab" reports "a" and then "ab".
            @Override
            public void afterTextChanged(Editable s) {
                savedAnswer = s.toString();
                submittedAnswer.answer = s.toString();
                listener.onAnswerSelected(submittedAnswer);
            }
        });

        mPhotosContainer.setCallback(this);
        // Runs after binding and after the restore above, since it draws thumbnails from
        // selectedImages into mPhotosContainer.
        setupPhotos();

        voiceInput = new DDSpeech(getActivity());
        // onVoiceBtnClick starts this recognizer and onDestroyView clears it.
        voiceInput.setContentView(mPostBody);

        return rootView;
    }

    private void setupPhotos() {
        FragmentActivity activity = getActivity();

        // set up image fetcher
        ImageCacheParams cacheParams = new ImageCacheParams(activity, POST_THUMBS_KEY);
        cacheParams.setMemCacheSizePercent(0.25f);
        imageFetcher = new ImageFetcher(activity, 70);
        imageFetcher.setLoadingImage(R.drawable.empty_photo);
        imageFetcher.addImageCache(activity.getSupportFragmentManager(), cacheParams);

        // update images
        mPhotosContainer.setImageFetcher(imageFetcher);
        // Draws the restored selection, with the same limit of four used after every photo result.
        mPhotosContainer.setImagesWithLimit(activity, selectedImages, 4);
    }

    @OnClick(R.id.voice_btn)
    void onVoiceBtnClick() {
        voiceInput.startListening();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(savedAnswerKey, savedAnswer);
        outState.putSerializable(SELECTED_IMAGES_KEY, selectedImages);
        outState.putParcelable(CAMERA_IMAGE_URI_KEY, cameraImageUri);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Saved text wins over the preset answer, so edits made before recreation are not
        // replaced.
        if (savedAnswer != null) {
            mPostBody.setText(savedAnswer);
        } else if (question.answer != null) {
            mPostBody.setText(question.answer);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null until onCreateView binds again.
        ButterKnife.unbind(this);

        voiceInput.clear();
    }

    @Override
    public void onItemClick(ImageItem item) {
        Intent intent = new Intent(getActivity(), EditPhotoActivity.class);

        intent.putExtra("extras_key_photos", selectedImages);
        // Position of the tapped item, found by indexOf; -1 if the list holds no equal item.
        intent.putExtra("extra_selected", selectedImages.indexOf(item));
        // Request code 4 sends the edited list back to the case 4 branch of onActivityResult.
        startActivityForResult(intent, 4);

        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    @Override
    public void onAddClick() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard so it does not stay open over the gallery screen.
        imm.hideSoftInputFromWindow(mPostBody.getWindowToken(), 0);

        openPhotoGallery();
    }

    private void openPhotoGallery() {
        Intent intent = new Intent(getActivity(), PhotoGalleryActivity.class);
        intent.putExtra("extras_key_photos", selectedImages);
        // The gallery gets the same cap of four used when drawing thumbnails.
        intent.putExtra("max_photo_limit", 4);

        startActivityForResult(intent, 2);
        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    private void launchCamera() {
        // When createImageUri returns null, nothing launches and cameraImageUri keeps its earlier
        // value.
        Uri cameraFileUri = DDUtils.createImageUri();
        if (cameraFileUri != null) {
            cameraImageUri = cameraFileUri;

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            // With EXTRA_OUTPUT set the camera writes to that URI, so the case 3 branch reads
            // cameraImageUri rather than the result intent.
            startActivityForResult(intent, 3);

            // play animation manually
            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }

    private void submitImages(ArrayList<ImageItem> selectedImages) {
        submittedAnswer.imageItems = selectedImages;
        listener.onAnswerSelected(submittedAnswer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2: { // back from photo gallery
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery can ask for the camera next; the gallery selection is applied
                    // first, so the new photo is appended to it.
                    boolean shouldLaunchCamera = data.getBooleanExtra("extras_take_photo", false);

                    selectedImages.clear();
                    // Replaces the whole list with the gallery's result, which must carry this
                    // extra.
                    selectedImages.addAll((ArrayList<ImageItem>) data.getSerializableExtra("extras_key_photos"));
                    mPhotosContainer.setImagesWithLimit(getActivity(), selectedImages, 4);
                    submitImages(selectedImages);

                    if (shouldLaunchCamera) {
                        launchCamera();
                    }
                }
                break;
            }
            case 3: { // back from camera
                // Runs for cancelled results too, so the closing animation always matches the one
                // played by launchCamera.
                getActivity().overridePendingTransition(R.anim.hold, R.anim.slide_down);

                if (resultCode == Activity.RESULT_OK) {
                    if (cameraImageUri != null) {
                        ImageItem item = new ImageItem(cameraImageUri);
                        String cameraPath = cameraImageUri.getPath();

                        DDUtils.scanMediaFile(getActivity(), cameraImageUri);

                        // File name taken from the path, e.g. /a/b/IMG_1.jpg gives IMG_1.jpg; a
                        // path without a slash is kept whole, since lastIndexOf returns -1.
                        item.title = cameraPath.substring(cameraPath.lastIndexOf("/") + 1);
                        item.path = cameraPath;

                        // Appended to the existing selection rather than replacing it.
                        selectedImages.add(item);
                        mPhotosContainer.setImagesWithLimit(getActivity(), selectedImages, 4);
                        submitImages(selectedImages);
                    } else {
                        Toast.makeText(getActivity(), R.string.error_failed_to_get_camera_file, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 4: { // back from EditPhotoActivity
                if (resultCode == Activity.RESULT_OK) {
                    selectedImages.clear();
                    selectedImages.addAll((ArrayList<ImageItem>) data.getSerializableExtra("extras_key_photos"));
                    mPhotosContainer.setImagesWithLimit(getActivity(), selectedImages, 4);
                    submitImages(selectedImages);
                }
                break;
            }
        }
    }
}
