/*
 * Shows full-screen, swipeable pages for a list of photos, a single remote video, album files or
 * one local video path, picked by intent extras that the static start helpers set. onCreate merges
 * the extras into mediaItems, and ImagePagerAdapter turns each entry into an ImageDetailFragment
 * or VideoDetailFragment page. On each page change, the video on the old page is paused and the
 * new one loaded, then showPageInfo updates the counter, album post text and tag state. When the
 * tag panel is shown, loadTags fetches the page's tags through ApiClient, toggleTag adds or
 * deletes the current student's tag, and refreshTagButton redraws from the cached tag list.
 * saveMedia opens a share popup whose download action writes the image with Ion or copies the
 * cached video file.
 */
package com.aldato.dududiary.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.ActionBar;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.fragments.BaseAnalyticsFragment;
import com.aldato.dududiary.activities.fragments.ImageDetailFragment;
import com.aldato.dududiary.activities.fragments.VideoDetailFragment;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDPhoto;
import com.aldato.dududiary.models.DDPhotoTag;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDRemoteFile;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.models.DDVideo;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.views.DimmedPopupHelper;
import com.aldato.dududiary.views.ViewPager;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.FileUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Both onImageClick and onFilterClick, and any click other than the tag button, end the activity
 * through the overridden finish.
 */
public class ImageDetailActivity extends DDActionBarActivity
        implements View.OnClickListener, ImageDetailFragment.OnImageViewPagerClickListener,
        VideoDetailFragment.VideoDetailListener {
    ////////////////////////
    // Constants
    ///////////////////////
    private static final String TAG = "ImageDetailsActivity";
    /**
     * Set to true only by startFromAlbum; album mode shows post text instead of the tag panel and
     * reads media from remote files.
     */
    private static final String EXTRA_IS_ALBUM_MODE = "extra_is_album_mode";
    /**
     * Sentinel returned by findCurrentTagId when the current student has no tag on the current
     * item; isTagged and toggleTag both compare against it.
     */
    private static final int NO_TAG_ID = Integer.MIN_VALUE;
    /**
     * Path extras are private and set only by startFromVideoPath, which also forces tagging off.
     */
    private static final String EXTRA_VIDEO_PATH = "extra_video_path";
    private static final String EXTRA_IS_VIDEO_PATH = "extra_is_video_path";
    /**
     * Pager position to open at; onCreate's default of -1 leaves the pager on its first page and
     * skips the initial showPageInfo call.
     */
    public static final String EXTRA_PHOTO_INDEX = "extra_photo_index";
    public static final String EXTRA_IMAGES = "extra_images";
    public static final String EXTRA_POSTS = "extra_posts";
    public static final String EXTRA_VIDEO = "extra_video";
    public static final String EXTRA_REMOTE_FILES = "extra_remote_files";
    public static final String EXTRA_DISABLE_TAGGING = "extra_disable_tagging";

    private ViewPager pager;
    private ImagePagerAdapter pagerAdapter;
    private TextView pageCounter;

    private Button tagButton;
    private ArrayList<DDPhoto> photos;
    private ArrayList<DDPost> posts;
    private DDVideo video;
    private ArrayList<DDRemoteFile> remoteFiles;
    private boolean isTeacher;
    private DDStudent student;
    private TextView tagChildText;
    private FragmentManager fragmentManager;
    private ProgressBar loadingSpinner;
    /**
     * Flattened page list: photos first, then the single video, then remote files, so a pager
     * position indexes straight into it.
     */
    private ArrayList<DDRemoteFile> mediaItems = new ArrayList<DDRemoteFile>();
    /**
     * True when a video extra was given; ImagePagerAdapter.getItem also rewrites it each time it
     * builds a page, so it follows the kind of the most recently built page.
     */
    private boolean videoMode = false;
    private boolean disableTagging;
    /**
     * In path mode mediaItems stays empty and the adapter serves one VideoDetailFragment for
     * videoPath.
     */
    private boolean videoPathMode = false;
    private String videoPath = "";
    /**
     * Last selected position, -1 until a page is selected or the initial index is applied;
     * onPageSelected uses it to pause the video on the page being left.
     */
    private int currentPage = -1;
    /**
     * Kept after onCreate because getItem autoplays only the video at this position.
     */
    private int initialIndex = -1;

    private LinearLayout postPanel;
    private View tagPanel;
    private TextView postBody;
    private boolean albumMode;

    private UMSocialService shareService;
    /**
     * Held in a field so the download callback reads the URL of the image the popup was opened
     * for.
     */
    private String largeUrl = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_detail);
        albumMode = getIntent().getBooleanExtra(EXTRA_IS_ALBUM_MODE, false);
        tagPanel = findViewById(R.id.tag_panel);
        loadingSpinner = (ProgressBar)findViewById(R.id.loading_spinner);
        loadingSpinner.setVisibility(View.GONE);
        pageCounter = (TextView)findViewById(R.id.page_counter);
        // Absent extras come back as null, which the check below relies on.
        photos = (ArrayList<DDPhoto>)getIntent().getSerializableExtra(EXTRA_IMAGES);
        posts = (ArrayList<DDPost>)getIntent().getSerializableExtra(EXTRA_POSTS);
        disableTagging = getIntent().getBooleanExtra(EXTRA_DISABLE_TAGGING, false);
        video = (DDVideo) getIntent().getSerializableExtra(EXTRA_VIDEO);
        remoteFiles = (ArrayList<DDRemoteFile>) getIntent().getSerializableExtra(EXTRA_REMOTE_FILES);
        videoPathMode = getIntent().getBooleanExtra(EXTRA_IS_VIDEO_PATH, false);
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);

        // With nothing to show the activity finishes; the else keeps the rest of setup from
        // running, since finish does not return early.
        if(photos == null && video == null && remoteFiles == null && videoPath == null) {
            finish();
        } else {
            // This order (photos, video, remote files) is what lets loadTags and toggleTag index
            // photos with the pager position.
            if(photos != null) {
                mediaItems.addAll(photos);
            }
            if(video != null) {
                videoMode = true;
                mediaItems.add(video);
            }
            if(remoteFiles != null) {
                mediaItems.addAll(remoteFiles);
            }
            fragmentManager = getSupportFragmentManager();

            // Path mode fixes the page count at 1, because mediaItems is empty there.
            if(videoPathMode) {
                pagerAdapter = new ImagePagerAdapter(fragmentManager, 1);
            } else {
                pagerAdapter = new ImagePagerAdapter(fragmentManager, mediaItems.size());
            }

            // The counter is hidden for a single item, in album mode and in path mode;
            // showPageInfo still fills it in album mode.
            if(mediaItems.size() == 1 || albumMode || videoPathMode) {
                pageCounter.setVisibility(View.INVISIBLE);
            }

            pager = (ViewPager)findViewById(R.id.pager);
            pager.setAdapter(pagerAdapter);
            pager.setPageMargin((int)getResources().getDimension(R.dimen.horizontal_page_margin));
            // Keeping one page on each side bounds the adapter's fragment map to the current page
            // and its neighbours.
            pager.setOffscreenPageLimit(1);
            pager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    showPageInfo(position);
                    // getFragment returns null once a page's fragment is destroyed; instanceof is
                    // false for null, so pausing is skipped.
                    if(currentPage != -1) {
                        Fragment fragment = pagerAdapter.getFragment(currentPage);
                        if(fragment instanceof VideoDetailFragment) {
                            ((VideoDetailFragment)fragment).pauseVideo();
                        }
                    }
                    currentPage = position;

                    // The video on the new page is loaded only after any previous one was paused,
                    // so two videos never play from this listener.
                    Fragment fragment = pagerAdapter.getFragment(position);
                    if(fragment instanceof VideoDetailFragment) {
                        ((VideoDetailFragment) fragment).loadVideo();
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            tagChildText = (TextView)findViewById(R.id.tag_child_tv);
            tagButton = (Button)findViewById(R.id.tag_btn);
            // Teachers never see the tag panel; loadTags also returns early for them.
            isTeacher = DDUserProfile.getCurrentUserProfile(this).isTeacher();
            student = CurrentSelection.getCurrentStudent(this);
            // The click listener is set only when the panel stays visible, so onClick sees the tag
            // button only in that case.
            if(isTeacher || albumMode || disableTagging || videoPathMode) {
                tagPanel.setVisibility(View.GONE);
            } else {
                tagButton.setOnClickListener(this);
            }

            postPanel = (LinearLayout)findViewById(R.id.post_panel);
            postBody = (TextView)findViewById(R.id.post_body);
            postPanel.setVisibility(albumMode ? View.VISIBLE : View.GONE);

            // For index 0 the pager is already on that page, so no page-change callback fires and
            // showPageInfo is called directly; other indexes rely on onPageSelected to show the
            // page info.
            initialIndex = getIntent().getIntExtra(EXTRA_PHOTO_INDEX, -1);
            if(initialIndex >= 0) {
                pager.setCurrentItem(initialIndex);
                currentPage = initialIndex;
                if(initialIndex == 0) {
                    showPageInfo(initialIndex);
                }
            }

            // The action bar starts hidden below, and this listener shows or hides it whenever the
            // low-profile system UI flag on the pager changes.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);

            pager.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
                        actionBar.hide();
                    } else {
                        actionBar.show();
                    }
                }
            });

            actionBar.hide();
        }
    }

    /**
     * Path mode has no counter, posts or tags, so nothing is updated there. For position 2 of 5
     * items, the count string gets the arguments 3 and 5.
     */
    private void showPageInfo(int position) {
        if(!videoPathMode) {
            pageCounter.setText(getString(R.string.count_string, position + 1, mediaItems.size()));

            updatePostBody(position);

            if (!albumMode) {
                loadTags();
            }
        }
    }

    /**
     * Keeps the previous text when no post owns the position.
     */
    private void updatePostBody(int position) {
        if(!albumMode) return;
        DDPost post = findPostAt(position);
        if(post != null) {
            postBody.setText(post.getPostBody());
        }
    }

    /**
     * Picks one of four labels from videoMode and isTagged; the untag button text is shared by
     * photos and videos. student must be set, since its fullName fills every string.
     */
    private void refreshTagButton() {
        if(disableTagging) return;

        if(!videoMode) {
            if(isTagged()) {
                tagChildText.setText(getString(R.string.view_image_detail_untag_desc, student.fullName));
                tagButton.setBackgroundResource(R.drawable.disabled_btn_bg);
                tagButton.setTextColor(Color.parseColor("#7D8DAA"));
                tagButton.setText(getString(R.string.view_image_detail_untag_btn, student.fullName));
            } else {
                tagChildText.setText(getString(R.string.view_image_detail_tag_desc, student.fullName));
                tagButton.setBackgroundResource(R.drawable.default_btn_bg);
                tagButton.setTextColor(Color.WHITE);
                tagButton.setText(getString(R.string.view_image_detail_tag_btn, student.fullName));
            }
        } else {
            if(isTagged()) {
                tagChildText.setText(getString(R.string.view_video_detail_untag_desc, student.fullName));
                tagButton.setBackgroundResource(R.drawable.disabled_btn_bg);
                tagButton.setTextColor(Color.parseColor("#7D8DAA"));
                tagButton.setText(getString(R.string.view_image_detail_untag_btn, student.fullName));
            } else {
                tagChildText.setText(getString(R.string.view_video_detail_tag_desc, student.fullName));
                tagButton.setBackgroundResource(R.drawable.default_btn_bg);
                tagButton.setTextColor(Color.WHITE);
                tagButton.setText(getString(R.string.view_video_detail_tag_btn, student.fullName));
            }
        }

    }

    /**
     * Hides the tag button until the tags arrive, then stores them on the model so
     * findCurrentTagId and refreshTagButton read that cached list. On failure the button stays
     * hidden and a toast is shown.
     */
    private void loadTags() {
        if(isTeacher || disableTagging) return;

        if(!videoMode) {
            // Valid because photos lead mediaItems; loadTags never runs in album mode, where
            // photos is null.
            final DDPhoto photo = photos.get(pager.getCurrentItem());
            tagButton.setVisibility(View.INVISIBLE);
            tagChildText.setVisibility(View.INVISIBLE);

            ApiClient.getService(this).getPhotoTags(photo.remoteId, new Callback<ArrayList<DDPhotoTag>>() {
                @Override
                public void success(ArrayList<DDPhotoTag> photoTags, Response response) {
                    // The fetched list replaces the photo's tags, and toggleTag later edits this
                    // same list in place.
                    photo.photoTags = photoTags;
                    tagButton.setVisibility(View.VISIBLE);
                    tagChildText.setVisibility(View.VISIBLE);
                    refreshTagButton();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Toast.makeText(ImageDetailActivity.this, R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            tagButton.setVisibility(View.INVISIBLE);
            tagChildText.setVisibility(View.INVISIBLE);

            ApiClient.getService(this).getVideoTags(video.remoteId, new Callback<ArrayList<DDPhotoTag>>() {
                @Override
                public void success(ArrayList<DDPhotoTag> studentTags, Response response) {
                    video.studentTags = studentTags;
                    tagButton.setVisibility(View.VISIBLE);
                    tagChildText.setVisibility(View.VISIBLE);
                    refreshTagButton();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Toast.makeText(ImageDetailActivity.this, R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * If the student has no tag on the item, it is tagged and the returned tag appended; otherwise
     * the tag is deleted by id and removed locally. For example, tags [id 7 for student 3, id 9
     * for student 5] with student 5 current gives tagId 9, so the delete branch runs.
     */
    private void toggleTag() {
        // Alpha is restored before showing, since hideLoading hands the spinner to
        // ViewUtils.crossfade rather than only changing its visibility.
        loadingSpinner.setAlpha(1f);
        loadingSpinner.setVisibility(View.VISIBLE);
        // Read once, before any request, so the delete callback removes exactly the tag that was
        // sent to the server.
        final int tagId = findCurrentTagId();

        if(tagId == NO_TAG_ID) {
            if(!videoMode) {
                final DDPhoto photo = photos.get(pager.getCurrentItem());
                ApiClient.getService(this).tagPhoto(photo.remoteId, student.remoteId, new Callback<DDPhotoTag>() {
                    @Override
                    public void success(DDPhotoTag photoTag, Response response) {
                        hideLoading();
                        photo.photoTags.add(photoTag);
                        // notifyDataSetChanged makes the adapter call getItemPosition on each live
                        // page; pages whose file is still in mediaItems keep their position.
                        pagerAdapter.notifyDataSetChanged();
                        refreshTagButton();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        hideLoading();
                        DDUtils.showLoadFailedError((Context) ImageDetailActivity.this);
                    }
                });
            } else {
                ApiClient.getService(this).tagVideo(video.remoteId, student.remoteId, new Callback<DDPhotoTag>() {
                    @Override
                    public void success(DDPhotoTag studentTag, Response response) {
                        hideLoading();
                        video.studentTags.add(studentTag);
                        pagerAdapter.notifyDataSetChanged();
                        refreshTagButton();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        hideLoading();
                        DDUtils.showLoadFailedError((Context) ImageDetailActivity.this);
                    }
                });

            }
        } else {
            // On success the matching tag is removed from the cached list; if none matches, target
            // stays null and remove(null) leaves the list unchanged.
            ApiClient.getService(this).deleteTag(tagId, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    DDPhotoTag target = null;
                    if(!videoMode) {
                        // The item is read again when the callback runs, using the pager position
                        // at that time.
                        DDPhoto photo = photos.get(pager.getCurrentItem());
                        for (DDPhotoTag tag : photo.photoTags) {
                            if (tag.remoteId == tagId) {
                                target = tag;
                                break;
                            }
                        }
                        photo.photoTags.remove(target);
                    } else {
                        for (DDPhotoTag tag : video.studentTags) {
                            if (tag.remoteId == tagId) {
                                target = tag;
                                break;
                            }
                        }
                        video.studentTags.remove(target);
                    }
                    hideLoading();
                    pagerAdapter.notifyDataSetChanged();
                    refreshTagButton();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    hideLoading();
                    DDUtils.showLoadFailedError((Context) ImageDetailActivity.this);
                }
            });

        }
    }

    /**
     * True when findCurrentTagId finds any tag for the current student.
     */
    private boolean isTagged() {
        return findCurrentTagId() != NO_TAG_ID;
    }

    /**
     * Scans the cached tags of the current photo or the video and returns the id of the first tag
     * whose student matches. Tags without a student are skipped, and an empty list yields
     * NO_TAG_ID.
     */
    private int findCurrentTagId() {
        int targetTagId = NO_TAG_ID;
        if(!videoMode) {
            DDPhoto photo = photos.get(pager.getCurrentItem());
            for (DDPhotoTag tag : photo.photoTags) {
                if (tag.student != null && tag.student.remoteId == student.remoteId) {
                    targetTagId = tag.remoteId;
                    break;
                }
            }
        } else {
            for (DDPhotoTag tag : video.studentTags) {
                if (tag.student != null && tag.student.remoteId == student.remoteId) {
                    targetTagId = tag.remoteId;
                    break;
                }
            }
        }
        return targetTagId;
    }

    /**
     * Opens a photo list with tagging left enabled.
     */
    public static void start(Activity activity, ImageView activityAnimationImageView, ArrayList<DDPhoto> images, int index) {
        startFromPhotos(activity, activityAnimationImageView, images, index, false);
    }

    /**
     * Passes no photo list, so onCreate builds mediaItems from remoteFiles alone and findPostAt
     * maps pages back to posts. The opening animation scales up from the tapped thumbnail's
     * bitmap.
     */
    public static void startFromAlbum(Activity activity, ImageView activityAnimationImageView,
                                      ArrayList<DDRemoteFile> remoteFiles, int index, ArrayList<DDPost> posts) {
        Intent intent = new Intent();
        intent.setClass(activity, ImageDetailActivity.class);
        intent.putExtra(EXTRA_PHOTO_INDEX, index);
        intent.putExtra(EXTRA_IS_ALBUM_MODE, true);
        intent.putExtra(EXTRA_POSTS, posts);
        intent.putExtra(EXTRA_REMOTE_FILES, remoteFiles);
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeThumbnailScaleUpAnimation(
                activityAnimationImageView, ((BitmapDrawable)activityAnimationImageView.getDrawable()).getBitmap(), 0, 0).toBundle());
    }

    /**
     * The disableTagging flag hides the tag panel; the thumbnail's drawable is cast to
     * BitmapDrawable to build the scale-up animation.
     */
    public static void startFromPhotos(Activity activity, ImageView activityAnimationImageView, ArrayList<DDPhoto> photos, int index, boolean disableTagging) {
        Intent intent = new Intent();
        intent.setClass(activity, ImageDetailActivity.class);
        intent.putExtra(EXTRA_PHOTO_INDEX, index);
        intent.putExtra(EXTRA_IS_ALBUM_MODE, false);
        intent.putExtra(EXTRA_IMAGES, photos);
        intent.putExtra(EXTRA_DISABLE_TAGGING, disableTagging);
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeThumbnailScaleUpAnimation(
                activityAnimationImageView, ((BitmapDrawable)activityAnimationImageView.getDrawable()).getBitmap(), 0, 0).toBundle());
    }

    /**
     * Launches only when the thumbnail holds a BitmapDrawable; otherwise the call does nothing.
     * Index 0 makes the single video the autoplay page.
     */
    public static void startFromVideo(Activity activity, ImageView activityAnimationImageView, DDVideo video, boolean disableTagging) {
        if(activityAnimationImageView.getDrawable() instanceof BitmapDrawable) {
            Intent intent = new Intent();
            intent.setClass(activity, ImageDetailActivity.class);
            intent.putExtra(EXTRA_IS_ALBUM_MODE, false);
            intent.putExtra(EXTRA_VIDEO, video);
            intent.putExtra(EXTRA_PHOTO_INDEX, 0);
            intent.putExtra(EXTRA_DISABLE_TAGGING, disableTagging);
            ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeThumbnailScaleUpAnimation(
                    activityAnimationImageView, ((BitmapDrawable)activityAnimationImageView.getDrawable()).getBitmap(), 0, 0).toBundle());
        }
    }

    /**
     * Tagging is forced off and the index is 0, so the single page autoplays the local file.
     */
    public static void startFromVideoPath(Activity activity, ImageView activityAnimationImageView, String videoPath) {
        Intent intent = new Intent();
        intent.setClass(activity, ImageDetailActivity.class);
        intent.putExtra(EXTRA_IS_ALBUM_MODE, false);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        intent.putExtra(EXTRA_PHOTO_INDEX, 0);
        intent.putExtra(EXTRA_IS_VIDEO_PATH, true);
        intent.putExtra(EXTRA_DISABLE_TAGGING, true);
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeThumbnailScaleUpAnimation(
                activityAnimationImageView, ((BitmapDrawable)activityAnimationImageView.getDrawable()).getBitmap(), 0, 0).toBundle());
    }

    @Override
    public void onImageClick(View clickedImage) {
        finish();
    }

    @Override
    public void onFilterClick() {
        finish();
    }

    /**
     * Runs for every exit path here, so each one plays the hold and shrink-fade pair, which must
     * be set right after super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.shrink_fade_out);
    }

    private void hideLoading() {
        ViewUtils.crossfade(null, loadingSpinner);
    }

    /**
     * Only the tag button gets this listener in this class; any other view that routes here closes
     * the activity.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tag_btn) {
            toggleTag();
        } else {
            finish();
        }
    }

    /**
     * Maps a flattened page index to the post that owns it by summing each post's file count. A
     * post with neither photos nor video adds nothing, and a post with both counts only its video.
     * For example, posts A (2 photos) and B (video) with index 2: A ends at offset 2, then B gives
     * 1 + 2 > 2, so B is returned.
     */
    private DDPost findPostAt(int index) {
        if(albumMode && posts == null) return null;
        int offset = 0;
        for(DDPost post : posts) {
            if(post.photos == null && post.video == null) continue;
            ArrayList<DDRemoteFile> files = new ArrayList<DDRemoteFile>();

            if(post.photos != null && post.video == null)
            {
                files.addAll(post.photos);
            }

            if(post.video != null)
            {
                files.add(post.video);
            }

            if(files.size() + offset > index) return post;
            offset += files.size();
        }
        return null;
    }

    /**
     * The page count is fixed at construction; the fragments map tracks live pages by position so
     * the activity can pause or load videos on them.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int count;
        private SparseArray<Fragment> fragments = new SparseArray<>();

        public ImagePagerAdapter(FragmentManager fragmentManager, int count) {
            super(fragmentManager);
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            BaseAnalyticsFragment fragment = null;
            if(videoPathMode) {
                fragment = VideoDetailFragment.newInstance(videoPath, true);
            } else {
                DDRemoteFile file = mediaItems.get(position);

                if(file instanceof DDPhoto) {
                    videoMode = false;
                    fragment = ImageDetailFragment.newInstance((DDPhoto)file);
                } else if(file instanceof DDVideo) {
                    videoMode = true;
                    boolean autoPlay = position == initialIndex;
                    fragment = VideoDetailFragment.newInstance((DDVideo)file, autoPlay);
                }
            }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            if(videoPathMode) return 0;

            DDRemoteFile currentFile = null;
            if(object instanceof ImageDetailFragment) {
                ImageDetailFragment fragment = (ImageDetailFragment)object;
                currentFile = fragment.getPhoto();
            } else if(object instanceof VideoDetailFragment) {
                VideoDetailFragment fragment = (VideoDetailFragment)object;
                currentFile = fragment.getVideo();
            }
            for(int i = 0 , j = mediaItems.size(); i < j; i++) {
                if(mediaItems.get(i) == currentFile) {
                    return i;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getFragment(int key) {
            return fragments.get(key);
        }
    }

    /**
     * Sets up sharing first, then reads the item at the current pager position. In album mode that
     * item is cast to DDPhoto or DDVideo according to isVideo, so the flag must match the current
     * page's type.
     */
    public void saveMedia(View v, boolean isVideo) {
        setupShare();
        int index = pager.getCurrentItem();
        if(!isVideo) {
            if(albumMode) {
                largeUrl = ((DDPhoto) mediaItems.get(index)).getLargeUrl();
            } else {
                largeUrl = photos.get(index).getLargeUrl();
            }
            ShareImagePopupWindow popup = new ShareImagePopupWindow(this,shareService,largeUrl ,new ShareImagePopupWindow.ShareCallback() {
                @Override
                public void onDownload() {
                    // Ion downloads the large image into a file from DDUtils.createDownloadFile.
                    // On success a toast names the folder and the media scanner is told about the
                    // new file.
                    final File file = DDUtils.createDownloadFile(ImageDetailActivity.this);
                    Ion.with(ImageDetailActivity.this)
                            .load(largeUrl).write(file)
                            .setCallback(new FutureCallback<File>() {
                                @Override
                                public void onCompleted(Exception e, File result) {
                                    if (e == null) {
                                        DDUtils.showGreenToast(ImageDetailActivity.this, getString(R.string.Image_Downloaded_Toast_Text) + file.getParent());
                                        MediaScannerConnection.scanFile(ImageDetailActivity.this, new String[]{file.getPath()}, null, null);
                                    } else {
                                        DDUtils.showRedToast(ImageDetailActivity.this, getString(R.string.downloaded_failed_Toast_Text));
                                    }
                                }
                            });

                }
            });
            DimmedPopupHelper helper = new DimmedPopupHelper(this, popup);
            helper.showAt(Gravity.BOTTOM, 0, 0);
        } else {
            String vedioUrl = "";
            if(albumMode) {
                vedioUrl = ((DDVideo) mediaItems.get(index)).remoteUrl;
            } else {
                vedioUrl = video.remoteUrl;
            }
            // The destination is fixed when the popup opens: external storage, the download path
            // string, then the current time in milliseconds and ".mp4" (time 123456 gives a name
            // ending in 123456.mp4).
            String localPath = Environment.getExternalStorageDirectory().toString();
            final File from = DDUtils.getVideoCacheFile(this, vedioUrl);
            final File to = new File(localPath + getString(R.string.Download_path_string01)
                    + new Date().getTime() + ".mp4");

            ShareBoardPopup popup = new ShareBoardPopup(this,shareService,vedioUrl ,new ShareBoardPopup.DownloadCallback() {
                @Override
                public void onDownload() {
                    // Only an already cached video is copied; if the cache file is missing, the
                    // download action does nothing.
                    if (from.exists()) {
                        try {
                            FileUtils.copyFile(from, to);
                            DDUtils.showGreenToast(ImageDetailActivity.this, getString(R.string.video_Downloaded_Toast_Text) + to.getParent());
                            MediaScannerConnection.scanFile(ImageDetailActivity.this, new String[]{to.getPath()}, null, null);
                       } catch (FileNotFoundException e) {
                            DDUtils.showRedToast(ImageDetailActivity.this, getString(R.string.downloaded_failed_Toast_Text));
                            e.printStackTrace();
                       } catch (IOException e) {
                            DDUtils.showRedToast(ImageDetailActivity.this, getString(R.string.downloaded_failed_Toast_Text));
                            e.printStackTrace();
                       }
                    }
                }
            });
            popup.setVisibleMedia(new ArrayList<>());
            DimmedPopupHelper helper = new DimmedPopupHelper(this, popup);
            helper.showAt(Gravity.BOTTOM, 0, 0);
        }
    }
    /**
     * The first call creates the Umeng share service and registers QQ, QZone, Weixin and Weixin
     * circle handlers; configureShare runs only on calls after the first.
     */
    private void setupShare() {
        if(shareService == null) {
            shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

            // Hides the share SDK's own toasts, and the Weixin handlers below turn off their
            // compression toasts the same way.
            shareService.getConfig().closeToast();

            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ImageDetailActivity.this, "YOUR_QQ_APP_ID",
                    "YOUR_QQ_APP_KEY");
            qqSsoHandler.addToSocialSDK();

            QZoneSsoHandler QZoneSsoHandler = new QZoneSsoHandler(ImageDetailActivity.this, "YOUR_QQ_APP_ID",
                    "YOUR_QQ_APP_KEY");

            QZoneSsoHandler.addToSocialSDK();


            UMWXHandler wxHandler = new UMWXHandler(ImageDetailActivity.this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            wxHandler.addToSocialSDK();
            wxHandler.showCompressToast(false);

            // A second Weixin handler with setToCircle(true) registers the circle target
            // separately from plain Weixin.
            UMWXHandler wxCircleHandler = new UMWXHandler(ImageDetailActivity.this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();
            wxCircleHandler.showCompressToast(false);
        } else {
            configureShare();
        }
    }
    /**
     * Gives each share target a fresh content object of its own type, then sets the shared text to
     * an empty string.
     */
    private void configureShare() {

        QQShareContent qqShareContent = new QQShareContent();
        shareService.setShareMedia(qqShareContent);

        QZoneShareContent qzone = new QZoneShareContent();
        shareService.setShareMedia(qzone);

        SinaShareContent sinaShareContent = new SinaShareContent();
        shareService.setShareMedia(sinaShareContent);

        WeiXinShareContent wxCircleShareContent = new WeiXinShareContent();
        shareService.setShareMedia(wxCircleShareContent);

        CircleShareContent wxMediaContent = new CircleShareContent();
        shareService.setShareMedia(wxMediaContent);
        shareService.setShareContent("");
    }
}
