/*
 * Shows a swipeable full-screen pager of photos and videos, with each page built as an image or
 * video fragment by the inner adapter from the remoteFiles list. When opened through start in
 * album mode, it reads files and their posts from static caches. It maps each page back to its
 * post through getPostAt and shows that post's text and counts in a bottom panel that opens
 * SinglePostActivity. For students with tagging on, it fetches the current file's tags on each
 * page change and lets them tag or untag the current student through the API. A share action
 * offers social sharing plus saving the image or cached video to external storage, and finish
 * always returns the set of deleted post ids.
 */
package com.aldato.dududiary.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.class_circle.SinglePostActivity;
import com.aldato.dududiary.activities.fragments.ImageDetailFragment;
import com.aldato.dududiary.activities.fragments.VideoDetailFragment;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDClassRecord;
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
import com.aldato.dududiary.utilities.viewer.ImageViewerHelper;
import com.aldato.dududiary.views.DimmedPopupHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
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
import java.util.HashSet;

import org.apache.commons.io.FileUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Full-screen pager over photos and videos. In album mode the files and their posts come from the
 * static caches filled by start. When it finishes, it returns the ids of posts that
 * SinglePostActivity reported as deleted.
 */
public class ArchivePostDetailActivity extends DDActionBarActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, ImageDetailFragment.OnImageViewPagerClickListener, VideoDetailFragment.VideoDetailListener {
    /**
     * Start page index; when it is negative or missing, the pager stays on its first page and no
     * title is set in onCreate.
     */
    public static final String EXTRA_PHOTO_INDEX = "extra_photo_index";
    public static final String EXTRA_IMAGES = "extra_images";

    private static final String LOG_TAG = "ArchivePostDetailActivity";
    private static final String EXTRA_IS_ALBUM_MODE = "extra_is_album_mode";
    public static final String EXTRA_POSTS = "extra_posts";
    public static final String EXTRA_CLASSRECORD = "extra_classrecord";

    /**
     * Request code for SinglePostActivity; its result is handled in onActivityResult.
     */
    private static final int REQUEST_SINGLE_POST = 0x01;

    /**
     * Bound in onCreate by the generated ViewBinder, which also routes its clicks to
     * onTagBtnClick.
     */
    @Bind(R.id.tag_btn) Button mTagBtn;
    private ImageViewerHelper viewerHelper;
    private com.aldato.dududiary.views.ViewPager pager;
    private ArchivePagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private boolean disableTagging;
    //all the current set of photos and videos
    private ArrayList<DDRemoteFile> remoteFiles = new ArrayList<>();

    private boolean currentIsVideo = false;
    private LinearLayout postPanel;
    private TextView postBody, likeCount, commentsCount;
    private DDVideo video;
    private ProgressBar loadingSpinner;
    private boolean isTeacher;
    private DDStudent currentStudent;

    /**
     * True only when the caller sets the album-mode extra, as start does; bindPostDetails fills
     * the post panel only in this mode.
     */
    private boolean albumMode;

    private static final boolean ENABLE_FEATURE = false;

    /**
     * Default for a missing post id in a result Intent; INVALID_ID reuses it as the no-tag value
     * returned by findCurrentTagId.
     */
    public static final int NO_ID = Integer.MIN_VALUE;
    private static final int INVALID_ID = NO_ID;


    /**
     * These static lists carry the files and posts from start into onCreate without putting them
     * in the Intent. They are shared by every instance of this activity: start refills them and
     * onDestroy clears them when the screen finishes.
     */
    private static ArrayList<DDPost> cachedPosts = new ArrayList<DDPost>();
    private static ArrayList<DDRemoteFile> cachedRemoteFiles = new ArrayList<DDRemoteFile>();

    /**
     * Ids of posts that SinglePostActivity reported as deleted; finish sends the set back as
     * extras_key_post_ids, empty when nothing was deleted.
     */
    private HashSet<Integer> mPostIdSet;

    private static final int AUTO_HIDE_DELAY_MS = 2000;
    public static final String EXTRA_DISABLE_TAGGING = "extra_disable_tagging";

    private static final boolean SHOW_ON_START = true;
    private static final int MAX_VISIBLE_PAGES = 6;

    private DDClassRecord classRecord;
    private UMSocialService shareService;
    /**
     * URL of the photo picked in shareMedia; downloadImage reads it later, so it must be set
     * before the save action runs.
     */
    private String shareUrl = "";
    /**
     * When set, the pager has exactly one page, a VideoDetailFragment for videoPath, and
     * updatePageInfo changes nothing.
     */
    private boolean isVideoPath;
    private String videoPath;
    public static final String EXTRA_VIDEO = "extra_video";
    public static final String EXTRA_REMOTE_FILES = "extra_remote_files";
    private static final String EXTRA_IS_VIDEO_PATH = "extra_is_video_path";
    private static final String EXTRA_VIDEO_PATH = "extra_video_path";

    //the previously selected page
    private int lastPosition = -1;
    /**
     * Page index from the Intent; getItem autoplays a video only at this position.
     */
    private int initialIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_archive_post_detail);
        ButterKnife.bind(this);
        View decorView = getWindow().getDecorView();
        // LAYOUT_STABLE keeps the content layout from shifting when system bars are shown or
        // hidden.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        mPostIdSet = new HashSet<>();

        postPanel = (LinearLayout) findViewById(R.id.post_panel);


        postBody = (TextView) findViewById(R.id.post_body);
        likeCount = (TextView) findViewById(R.id.like_cnt);
        commentsCount = (TextView) findViewById(R.id.comments_cnt);

        loadingSpinner = (ProgressBar) findViewById(R.id.loading_spinner);
        loadingSpinner.setVisibility(View.GONE);


        albumMode = getIntent().getBooleanExtra(EXTRA_IS_ALBUM_MODE, false);
        // Tagging stays off unless the caller passes false explicitly, since the default is true.
        disableTagging = getIntent().getBooleanExtra(EXTRA_DISABLE_TAGGING, true);

        video = (DDVideo)getIntent().getSerializableExtra(EXTRA_VIDEO);
        classRecord = (DDClassRecord)getIntent().getSerializableExtra(EXTRA_CLASSRECORD);
        isVideoPath = getIntent().getBooleanExtra(EXTRA_IS_VIDEO_PATH,false);
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        // A single video passed in the Intent goes first, so it is page 0 and any cached files
        // follow it.
        if (video != null) {
            currentIsVideo = true;
            remoteFiles.add(video);
        }
        if (cachedRemoteFiles != null) {
            remoteFiles.addAll(cachedRemoteFiles);
        }

        fragmentManager = getSupportFragmentManager();

        // A local video path gets one page regardless of remoteFiles, because getItem ignores the
        // position in that mode.
        if (isVideoPath) {
            pagerAdapter = new ArchivePagerAdapter(fragmentManager, 1);
        } else {
            pagerAdapter = new ArchivePagerAdapter(fragmentManager, remoteFiles.size());
        }

        pager = (com.aldato.dududiary.views.ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        int pageMargin = (int) getResources().getDimension(
                R.dimen.horizontal_page_margin);
        pager.setPageMargin(pageMargin);
        // Keeps one page on each side alive, so the page being left is usually still in the
        // adapter's fragments array when onPageSelected pauses it.
        pager.setOffscreenPageLimit(1);
        pager.setOnPageChangeListener(this);

        isTeacher = DDUserProfile.getCurrentUserProfile(this).isTeacher();
        // Tags are created and matched for this student; toggleTag and findCurrentTagId read its
        // remoteId.
        currentStudent = CurrentSelection.getCurrentStudent(this);



        initialIndex = getIntent().getIntExtra(EXTRA_PHOTO_INDEX, -1);
        mTagBtn.setVisibility(disableTagging? View.INVISIBLE: View.VISIBLE);

        // Example: index 3 moves the pager, which fires onPageSelected and sets the title there.
        // Index 0 is already the current item, so ViewPager sends no selection event and
        // updatePageInfo is called directly.
        if (initialIndex >= 0) {
            pager.setCurrentItem(initialIndex);
            lastPosition = initialIndex;
            if (initialIndex == 0) {
                updatePageInfo(initialIndex);
            }
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        viewerHelper = ImageViewerHelper.getInstance(this, pager, MAX_VISIBLE_PAGES);
        viewerHelper.setup();
        // Each visibility change reported by viewerHelper is applied to the post panel and action
        // bar through setPanelVisible.
        viewerHelper.setOnVisibilityChangeListener(visible -> setPanelVisible(actionBar, visible));
    }



    /**
     * Slides the panel down by its own height to hide it and back to zero to show it, using the
     * platform short animation time, and shows or hides the action bar with it. Example: a 120 px
     * panel gets translationY 120 when hidden.
     */
    void setPanelVisible(ActionBar actionBar, boolean visible) {
        final int panelHeight = postPanel.getHeight();
        final int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        postPanel.animate().translationY(visible ? 0 : panelHeight).setDuration(duration);
        if (visible) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    @OnClick(R.id.tag_btn)
    void onTagBtnClick() {
        toggleTag();
    }

    @Override
    public void onDestroy() {
        // Empties the static caches once the screen is closed, so a later instance only has data
        // if start fills them again. An instance destroyed to be recreated keeps them.
        if (isFinishing()) {
            cachedRemoteFiles.clear();
            cachedPosts.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        viewerHelper.delayedHide(AUTO_HIDE_DELAY_MS);
    }


    /**
     * The title shows the page's post date as yyyy-MM-dd and a one-based count; for example,
     * position 2 of 5 files gives 3 and 5. The post panel is rebound and tags reload only when
     * tagging is on.
     */
    private void updatePageInfo(int position) {
        if(!isVideoPath){
            setTitle(getString(R.string.date_and_count_string,
                    DateFormat.format("yyyy-MM-dd", getPostAt(position).createdAt).toString(),
                    position + 1, remoteFiles.size()));
            bindPostDetails(position);
            if (!disableTagging) {
                loadRelatedTags();
            }
        }

    }

    /**
     * Only in album mode: makes the panel open this page's post in SinglePostActivity with
     * deleting hidden, and fills the body, like count and comment count from the post.
     */
    private void bindPostDetails(int position) {
        if (albumMode) {

            DDPost post = getPostAt(position);
            final int postId = post.remoteId;
            //attach to posts
            postPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ArchivePostDetailActivity.this,
                            SinglePostActivity.class);
                    // postId is captured per page, so each rebind replaces the listener with the
                    // current page's post.
                    i.putExtra("extras_key_post_id", postId);
                    i.putExtra("extras_key_class", classRecord);
                    i.putExtra("extras_key_hide_delete", true);
                    startActivityForResult(i, REQUEST_SINGLE_POST);
                }
            });

            if (post != null) {
                postBody.setText(post.getPostBody());
                likeCount.setText("" + post.likesCount);
                commentsCount.setText("" + post.commentsCount);
            }


        }
    }

    /**
     * Switches the button label and background between the tagged and untagged states, based on
     * whether the current student has a tag on the current file.
     */
    private void updateTagButton() {
        if (!disableTagging) {
            if (isTagged()) {
                mTagBtn.setText("取消圈");
                mTagBtn.setBackgroundResource(R.drawable.favorite_btn_grey_bg);
            } else {
                mTagBtn.setText("圈出宝贝");
                mTagBtn.setBackgroundResource(R.drawable.favorite_btn_orange_bg);
            }
        }
    }

    /**
     * Teachers never load tags. The button stays hidden while the request runs and reappears only
     * on success, after the file's relatedTags are replaced by the server list. A failure shows a
     * toast and leaves the button hidden.
     */
    private void loadRelatedTags() {
        if (isTeacher || disableTagging) {
            return;
        }

        // Reads the pager's current item, which is the page just selected when onPageSelected
        // leads here.
        final DDRemoteFile file = remoteFiles.get(pager.getCurrentItem());

        mTagBtn.setVisibility(View.INVISIBLE);
        if (file instanceof DDPhoto) {
            //load tag for photo
            ApiClient.getService(this).getPhotoTags(((DDPhoto)file).remoteId,
                    new retrofit.Callback<ArrayList<DDPhotoTag>>() {
                        @Override
                        public void success(ArrayList<DDPhotoTag> photoTags, Response response) {
                            file.relatedTags = photoTags;
                            mTagBtn.setVisibility(View.VISIBLE);
                            updateTagButton();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(ArchivePostDetailActivity.this, R.string.failed_to_save,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (file instanceof DDVideo) {
            //load tag for video
            ApiClient.getService(this).getVideoTags(((DDVideo)file).remoteId,
                    new retrofit.Callback<ArrayList<DDPhotoTag>>() {
                        @Override
                        public void success(ArrayList<DDPhotoTag> photoTags, Response response) {
                            file.relatedTags = photoTags;
                            mTagBtn.setVisibility(View.VISIBLE);
                            updateTagButton();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(ArchivePostDetailActivity.this, R.string.failed_to_save,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * If findCurrentTagId finds the current student's tag it is deleted; otherwise a tag linking
     * the file to the student is created, as a photo or video tag by file type. On success, the
     * local relatedTags list is updated, notifyDataSetChanged makes the pager re-check pages
     * through getItemPosition, and the button label is refreshed. Failures show the save-failed
     * message.
     */
    private void toggleTag() {
        loadingSpinner.setAlpha(1.0f);
        loadingSpinner.setVisibility(View.VISIBLE);

        final int tagId = findCurrentTagId();
        if (tagId == INVALID_ID) {
            final DDRemoteFile file = remoteFiles.get(pager.getCurrentItem());
            if (file instanceof DDPhoto) {
                //create new tag
                ApiClient.getService(this).tagPhoto(((DDPhoto)file).remoteId,
                        currentStudent.remoteId, new retrofit.Callback<DDPhotoTag>() {
                            @Override
                            public void success(DDPhotoTag photoTag, Response response) {
                                file.relatedTags.add(photoTag);
                                pagerAdapter.notifyDataSetChanged();
                                updateTagButton();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                DDUtils.showSaveFailedError(ArchivePostDetailActivity.this);
                            }
                        });
            } else if (file instanceof DDVideo) {
                // create new tag for video
                ApiClient.getService(this).tagVideo(((DDVideo)file).remoteId,
                        currentStudent.remoteId, new retrofit.Callback<DDPhotoTag>() {
                            @Override
                            public void success(DDPhotoTag photoTag, Response response) {
                                file.relatedTags.add(photoTag);
                                pagerAdapter.notifyDataSetChanged();
                                updateTagButton();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                DDUtils.showSaveFailedError(ArchivePostDetailActivity.this);
                            }
                        });
            }
        } else {
            ApiClient.getService(this).deleteTag(tagId,
                    new retrofit.Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject ignored, Response response) {
                            // Looks up the file at the current item when the response arrives,
                            // then removes the first tag whose id matches the deleted one.
                            DDRemoteFile file = remoteFiles.get(pager.getCurrentItem());
                            DDPhotoTag t = null;
                            for (DDPhotoTag photoTag: file.relatedTags) {
                                if (photoTag.remoteId == tagId) {
                                    t = photoTag;
                                    break;
                                }
                            }
                            file.relatedTags.remove(t);
                            pagerAdapter.notifyDataSetChanged();
                            updateTagButton();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            DDUtils.showSaveFailedError(ArchivePostDetailActivity.this);
                        }
                    });
        }

        hideSpinner();
    }

    private boolean isTagged() {
        return findCurrentTagId() != INVALID_ID;
    }

    /**
     * Returns the remote id of the first tag on the current file that belongs to the current
     * student, or INVALID_ID when none does; tags without a student are skipped.
     */
    private int findCurrentTagId() {

        DDRemoteFile file = remoteFiles.get(pager.getCurrentItem());
        for (DDPhotoTag t: file.relatedTags) {
            if (t.student != null && t.student.remoteId == currentStudent.remoteId) {
                return t.remoteId;
            }
        }

        return INVALID_ID;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a SinglePostActivity result that names a post and marks it deleted has an effect:
        // the id is recorded and the screen closes, so finish hands it to the caller. Empty
        // results are ignored.
        switch (requestCode) {
            case REQUEST_SINGLE_POST: {

                if (data != null) {
                    final int postId = data.getIntExtra("extras_key_post_id", NO_ID);
                    boolean isDeleted = data.getBooleanExtra("extras_key_is_deleted", false);
                    if (postId != NO_ID) {
                        if (isDeleted) {
                            mPostIdSet.add(postId);
                            finish();
                        }
                    }
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Starts the screen in album mode. The file and post lists go into the static caches instead
     * of the Intent, replacing earlier contents, and are filled before startActivity so the new
     * instance's onCreate reads them. getPostAt expects the posts to cover the files in the same
     * order.
     */
    public static void start(Activity activity,
                              ArrayList<DDRemoteFile> remoteFiles,
                              int photoIndex,
                              ArrayList<DDPost> postIds,
                              DDClassRecord classRecord,
                              boolean disableTagging) {
        Intent i = new Intent();
        i.setClass(activity, ArchivePostDetailActivity.class);
        i.putExtra(EXTRA_PHOTO_INDEX, photoIndex);
        i.putExtra(EXTRA_IS_ALBUM_MODE, true);
        i.putExtra(EXTRA_DISABLE_TAGGING, disableTagging);
        i.putExtra(EXTRA_CLASSRECORD, classRecord);

        cachedPosts.clear();
        cachedPosts.addAll(postIds);
        cachedRemoteFiles.clear();
        cachedRemoteFiles.addAll(remoteFiles);

        activity.startActivity(i);
    }


    /**
     * Taps on an image page, and onFilterClick from video pages, both just toggle viewerHelper.
     */
    @Override
    public void onImageClick(View pressedView) {
        viewerHelper.toggle();
    }

    @Override
    public void onFilterClick() {
        viewerHelper.toggle();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    /**
     * Pauses a video on the page being left, then loads the video on the new page. getFragmentAt
     * returns null for positions not instantiated, which instanceof treats as not a video.
     */
    @Override
    public void onPageSelected(int position) {
        updatePageInfo(position);

        if (lastPosition != -1) {
            Fragment lastPage = pagerAdapter.getFragmentAt(lastPosition);
            if (lastPage instanceof VideoDetailFragment)
                ((VideoDetailFragment) lastPage).pauseVideo();
        }
        lastPosition = position;
        Fragment currentPage = pagerAdapter.getFragmentAt(position);
        if (currentPage instanceof  VideoDetailFragment)
            ((VideoDetailFragment) currentPage).loadVideo();

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Always sets RESULT_OK with the deleted post ids, however the screen closes, then plays the
     * hold and shrink-fade exit animations.
     */
    @Override
    public void finish() {
        Intent i = new Intent();
        i.putExtra("extras_key_post_ids", mPostIdSet);
        setResult(RESULT_OK, i);
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.shrink_fade_out);
    }

    private void hideSpinner() {
        ViewUtils.crossfade(null, loadingSpinner);

    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
            case R.id.tag_btn:
                break;
        }
    }

    /**
     * The page count is fixed at construction: the size of remoteFiles, or 1 for a video path. The
     * fragments array tracks which positions are currently instantiated, so the activity can reach
     * live pages.
     */
    private class ArchivePagerAdapter extends FragmentStatePagerAdapter {
        private final int count;
        private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

        public ArchivePagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        /**
         * Builds an image fragment for a photo and a video fragment for a video; currentIsVideo
         * records the kind of fragment built last. Any other file type gives null.
         */
        @Override
        public Fragment getItem(int globalPosition) {
            if(isVideoPath){
                return VideoDetailFragment.newInstance(videoPath, true);
            }else {
                DDRemoteFile file = remoteFiles.get(globalPosition);
                if (file instanceof DDPhoto) {
                    currentIsVideo = false;
                    return ImageDetailFragment.newInstance((DDPhoto) file);
                } else if (file instanceof DDVideo) {
                    currentIsVideo = true;
                    //only autoplay the first video
                    boolean autoPlay = globalPosition == initialIndex;
                    return VideoDetailFragment.newInstance((DDVideo) file, autoPlay);
                }
            }
            return null;
        }

        /**
         * Called after notifyDataSetChanged. It finds the page's file in remoteFiles by identity
         * and returns its index, or -2 (PagerAdapter.POSITION_NONE) when not found, so the pager
         * drops the page. Example: a fragment holding the third file returns 2 and is kept. In
         * video path mode it reports 0.
         */
        @Override
        public int getItemPosition(Object object) {
            if(!isVideoPath){
                int pos = -2;
                DDRemoteFile searched = null;
                if (object instanceof ImageDetailFragment) {
                    DDPhoto photo = ((ImageDetailFragment) object).getPhoto();
                    searched = photo;
                } else if (object instanceof VideoDetailFragment) {
                    DDVideo video = ((VideoDetailFragment) object).getVideo();
                    searched = video;
                }
                for (int i = 0; i < remoteFiles.size(); i++) {
                    if (remoteFiles.get(i) == searched) {
                        pos = i;
                        break;
                    }
                }
                return pos;
            }
            return 0;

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

        public Fragment getFragmentAt(int position) {
            return fragments.get(position);
        }

    }


    /**
     * Maps a page index to its post by walking cachedPosts and counting each post's pages. A post
     * with a video counts as one page even if it has photos, a photos-only post counts its photos,
     * and a post with neither is skipped. Example: with posts of 3 photos, 1 video and 2 photos,
     * page 3 passes the first 3 pages and lands in the second post. Returns null past the end.
     */
    private DDPost getPostAt(int globalPosition) {
        if (albumMode && cachedPosts == null) {
            return null;
        }
        int parsedCount = 0;
        for (DDPost post: cachedPosts) {
            if (post.photos != null || post.video != null) {
                ArrayList<DDRemoteFile> items = new ArrayList<>();
                if (post.photos != null && post.video == null) {
                    items.addAll(post.photos);
                }
                if (post.video != null) {
                    items.add(post.video);
                }
                if (items.size() + parsedCount > globalPosition) {
                    return post;
                }
                parsedCount += items.size();
            }
        }
        return null;
    }

    /**
     * Shares the current page. A photo's large URL is stored in shareUrl and offered with a save
     * action that runs downloadImage. A video's URL comes from the current file in album mode, or
     * from the Intent video otherwise, and its save action copies the cached playback file into a
     * time-named .mp4 under external storage. Both popups appear dimmed at bottom centre, then the
     * device vibrates for 200 ms.
     */
    public void shareMedia(View v, boolean isVideo) {
        // Must run first, so that shareService exists when the popup is built.
        prepareShare();
        int currentItem = pager.getCurrentItem();
        if (!isVideo) {
            String url =  ((DDPhoto) remoteFiles.get(currentItem)).getLargeUrl();
            this.shareUrl = url;
            ShareImagePopupWindow popup = new ShareImagePopupWindow(this, shareService, this.shareUrl, this::downloadImage);
            DimmedPopupHelper helper = new DimmedPopupHelper(this, popup);
            // Show at bottom center
            helper.showAt(Gravity.BOTTOM, 0, 0);
        } else {
            String url;
            if (albumMode) {
                url = ((DDVideo)remoteFiles.get(currentItem)).remoteUrl;
            } else {
                url = video.remoteUrl;
            }
            String destinationPath = Environment.getExternalStorageDirectory().toString();
            final File cachedVideo = DDUtils.getVideoCacheFile(this, url);
            final File target = new File(destinationPath + getString(R.string.Download_path_string01) + new Date().getTime() + ".mp4");
            ShareBoardPopup popup = new ShareBoardPopup(this, shareService,
                    url, () -> copyVideoToDownloads(cachedVideo, target));
            ArrayList<SHARE_MEDIA> list = new ArrayList<>();
            popup.setVisibleMedia(list);
            DimmedPopupHelper helper = new DimmedPopupHelper(this, popup);
            // Show at bottom center
            helper.showAt(Gravity.BOTTOM, 0, 0);
        }
        Vibrator localVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        localVibrator.vibrate(200);
    }

    /**
     * Downloads the photo at shareUrl with Ion into a new download file; the callback passes on
     * the target captured here.
     */
    final void downloadImage() {
        final File target = DDUtils.createDownloadFile(this);
        Ion.with(this).load(this.shareUrl).write(target)
                .setCallback((e, result) -> onImageDownloaded(target, e, result));
    }

    /**
     * On success, shows the folder the image was saved in and asks MediaScannerConnection to index
     * the file so it appears in galleries; any exception shows the failure toast.
     */
    final void onImageDownloaded(File file, Exception e, File target) {
        if (e == null) {
            DDUtils.showGreenToast(this, getString(R.string.Image_Downloaded_Toast_Text) + file
                    .getParent());
            MediaScannerConnection.scanFile(this, new String[] {file.getPath() }, null, null);
        } else {
            DDUtils.showGreenToast(this,
                    getString(R.string.downloaded_failed_Toast_Text));
        }
    }

    /**
     * Does nothing if the video was never cached locally. It copies the file with commons-io,
     * reports the destination folder and scans the new file. FileNotFoundException is caught
     * before its parent IOException; both show the failure toast and print the stack trace.
     */
    void copyVideoToDownloads(final File cachedVideo, final File target) {
        if (!cachedVideo.exists()) return;
        try {
            FileUtils.copyFile(cachedVideo, target);
            DDUtils.showGreenToast(ArchivePostDetailActivity.this,
                    getString(R.string.video_Downloaded_Toast_Text) + target.getParent());
            MediaScannerConnection.scanFile(ArchivePostDetailActivity.this, new String[] {target.getPath() }, null,null);
        } catch (FileNotFoundException e2) {
            DDUtils.showGreenToast(ArchivePostDetailActivity.this,
                    getString(R.string.downloaded_failed_Toast_Text));
            e2.printStackTrace();
        } catch (IOException e2) {
            DDUtils.showGreenToast(ArchivePostDetailActivity.this,
                    getString(R.string.downloaded_failed_Toast_Text));
            e2.printStackTrace();
        }
    }

    /**
     * The first call creates the share service, turns off its own toasts and registers handlers
     * for QQ, QZone, WeChat and WeChat moments. Later calls only reset the share contents through
     * setShareContents.
     */
    private void prepareShare() {

        if (shareService == null) {
            shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

            shareService.getConfig().closeToast();

            UMQQSsoHandler qqsso = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qqsso.addToSocialSDK();

            QZoneSsoHandler qzonesso = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qzonesso.addToSocialSDK();

            UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
            wxHandler.addToSocialSDK();
            wxHandler.showCompressToast(false);

            UMWXHandler friendCircleHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
            // setToCircle(true) makes this second WeChat handler post to moments instead of a
            // chat.
            friendCircleHandler.setToCircle(true);
            friendCircleHandler.addToSocialSDK();
            friendCircleHandler.showCompressToast(false);
        } else {
            setShareContents();
        }
    }



    /**
     * Registers empty content objects for QQ, QZone, Sina, WeChat and moments and clears the share
     * text, so each share starts from blank contents.
     */
    private void setShareContents() {
        QQShareContent qqShareContent = new QQShareContent();
        shareService.setShareMedia(qqShareContent);

        QZoneShareContent qZoneShareContent = new QZoneShareContent();

        shareService.setShareMedia(qZoneShareContent);

        SinaShareContent sinaShareContent = new SinaShareContent();
        shareService.setShareMedia(sinaShareContent);

        WeiXinShareContent weixinContent = new WeiXinShareContent();

        shareService.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        shareService.setShareMedia(circleMedia);


        shareService.setShareContent("");
    }

    @Override
    public String getScreenName() {
        return "档案-浏览照片视频";
    }
}
