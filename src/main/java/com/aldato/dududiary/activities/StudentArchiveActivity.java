/*
 * Shows one child's archive, or in teacher mode a teacher's posts, as a month-by-month feed split
 * into five tabs: all, photo, video, sticker and report. Tab clicks and the month slider both end
 * in onMonthChanged, which calls reloadPostsIfChanged. That method compares the selected year,
 * month and filter with the last loaded ones. When they differ, fetchPosts requests that month's
 * posts, trims them to the child, and refills the list and the media lists used by the detail
 * viewer. A CursorLoader on the local student row refreshes the header, or closes the screen when
 * the row is absent.
 */
package com.aldato.dududiary.activities;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.SummaryFeedAdapter;
import com.aldato.dududiary.activities.class_circle.SinglePostActivity;
import com.aldato.dududiary.activities.evaluation.ArtWorkCollectionActivity;
import com.aldato.dududiary.activities.evaluation.HealthEvaluationResultActivity;
import com.aldato.dududiary.activities.fragments.SummaryStickyListView;
import com.aldato.dududiary.activities.parent.ParentChildInfoActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDMention;
import com.aldato.dududiary.models.DDPhoto;
import com.aldato.dududiary.models.DDPhotoTag;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDRemoteFile;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.models.DDVideo;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDPosts;
import com.aldato.dududiary.provider.dao.DDDAO;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.views.DDMonthHorizontalSlider;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.parceler.Parcels;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The activity serves every listener interface it declares. The views call onClick and
 * onItemClick, the sticky list calls onScrolled, the slider calls onMonthChanged, and the loader
 * callbacks feed onArchiveLoaded.
 */
public class StudentArchiveActivity extends DDActionBarActivity
        implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, AdapterView.OnItemClickListener, SummaryStickyListView.StickyScrollCallback,
        DDMonthHorizontalSlider.MonthChangeCallback {

    /**
     * Tab filters are sent as the request's filter parameter. The all tab uses an empty filter,
     * which fetchPosts leaves out of the request.
     */
    public static final String TYPE_PHOTO = "Photo";
    public static final String TYPE_VIDEO = "Video";
    public static final String TYPE_STICKER = "Sticker";
    public static final String TYPE_REPORT = "Report";

    /**
     * Id of the single loader that watches the student row; onCreateLoader ignores the id it is
     * given.
     */
    private static final int LOADER_ID = 1000;

    /**
     * Rows handed to the list adapter. fetchPosts clears and refills this same list for the
     * current selection rather than replacing the reference.
     */
    private ArrayList<DDPost> posts = new ArrayList<DDPost>();
    private SummaryFeedAdapter archiveAdapter;
    private DDClassRecord classRecord;
    private DDStudent student;
    /**
     * Copied from the student before the loader starts, because onCreateLoader builds its
     * selection from it.
     */
    private long studentRemoteId;

    /**
     * Starts at -1 so that the first selectTab(0) from initViews is not skipped by its same-tab
     * check. Values 0 to 4 stand for all, photo, video, sticker and report.
     */
    private int currentTabIndex = -1;
    /**
     * The selected month is zero-based, as in Calendar.MONTH. loadedYear, loadedMonth and
     * lastFilter hold what the last request asked for, and reloadPostsIfChanged compares the two
     * sets.
     */
    private int currentYear;
    private int currentMonth;
    private int loadedYear;
    private int loadedMonth;
    private String lastFilter;
    private String currentFilter;

    /**
     * Teacher mode lists the teacher's posts unfiltered and hides the report tab. Otherwise the
     * child's posts are trimmed to media tagged with the child.
     */
    private boolean isTeacher;
    private DDUser teacher;

    private Button allButton;
    private Button photoButton;
    private Button videoButton;
    private Button stickerButton;
    private Button reportButton;
    private ImageButton settingsButton;
    private ImageView avatarView;
    private ImageView genderIcon;
    TextView yearView;

    private SummaryStickyListView listView;
    View blankView;
    ProgressBar loadingSpinner;
    TextView blankMessageView;

    /**
     * Its callback is this activity, so month picks reach onMonthChanged.
     */
    private DDMonthHorizontalSlider monthSlider;

    /**
     * Filled by ButterKnife.bind in onCreate. The click handlers below open the health and
     * art-work screens for the student passed in.
     */
    @Bind(R.id.health_record_btn) ImageView mHealthRecordBtn;
    @Bind(R.id.work_collection_btn) ImageView mWorkCollectionBtn;

    @OnClick(R.id.health_record_btn)
    void onHealthRecordBtnClick() {
        Intent intent = new Intent(this, HealthEvaluationResultActivity.class);
        intent.putExtra("extras_key_student", student);
        startActivity(intent);
    }

    @OnClick(R.id.work_collection_btn)
    void onWorkCollectionBtnClick() {
        Intent intent = new Intent(this, ArtWorkCollectionActivity.class);
        intent.putExtra("extras_key_student", student);
        startActivity(intent);
    }

    private ImageButton backButton;
    private TextView nameView;
    private TextView ageView;
    private RelativeLayout topView;
    private FrameLayout headerAvatarContainer;
    private LinearLayout tabViewContainer;
    private RelativeLayout childInfoBar;
    private RelativeLayout smallTabBar;

    private ImageButton backButtonSmall;
    private ImageView allTabSmall;
    private ImageView photoTabSmall;
    private ImageView videoTabSmall;
    private ImageView stickerTabSmall;
    private ImageView reportTabSmall;

    /**
     * Parallel inputs for the media detail viewer: the media posts in feed order, and every file
     * they contribute, flattened. An index into mediaFiles picks the item shown first.
     */
    private ArrayList<DDPost> mediaPosts = new ArrayList<DDPost>();
    private ArrayList<DDRemoteFile> mediaFiles = new ArrayList<DDRemoteFile>();

    /**
     * Set only when a student extra is present and DDUtils.hasStudentRecord approves it. It gates
     * the student loader, the settings button and the archive button in the detail viewer.
     */
    private boolean hasArchiveAccess;
    private LinearLayout headerView;
    private ImageView headerBgView;
    private ImageView avatarDecor;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_archive_main);

        // Must follow setContentView so that the bound views already exist.
        ButterKnife.bind(this);

        // Parse arguments passed in via Intent
        Intent intent = getIntent();
        // The extras are read before initViews, because that method's first tab selection already
        // builds a request from isTeacher, teacher, student and classRecord.
        classRecord = (DDClassRecord) intent.getSerializableExtra("extras_key_class");
        student = Parcels.unwrap(intent.getParcelableExtra("extras_key_student"));
        teacher = (DDUser) intent.getSerializableExtra("extras_key_teacher");
        isTeacher = intent.getBooleanExtra("extras_key_is_teacher", false);
        // Without a student extra, hasArchiveAccess stays false, so neither the loader nor the
        // settings button is used.
        if (student != null) {
            hasArchiveAccess = DDUtils.hasStudentRecord(this, student);
        }

        initViews();
        bindHeaderInfo();

        // studentRemoteId is set before initLoader because the loader's query reads it.
        if (hasArchiveAccess) {
            studentRemoteId = student.remoteId;
            getLoaderManager().initLoader(LOADER_ID, null, this);
        }

        // The yellow system bars match the expanded header; onScrolled switches them to dark blue
        // when the compact bar shows.
        DDUtils.setStatusBarColor(this, R.color.dialog_btn_yellow);
        DDUtils.setNavigationBarColor(this, R.color.dialog_btn_yellow);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking pairs onPageEnd here with onPageStart in onResume, under the same page
        // name.
        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageEnd(pageName);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageStart(pageName);
        }
        MobclickAgent.onResume(this);
    }

    /**
     * Looks up every header, tab and list view and routes their clicks to this activity. It ends
     * with selectTab(0), which starts the first request for the current month.
     */
    private void initViews() {
        allButton = (Button) findViewById(R.id.all_button);
        photoButton = (Button) findViewById(R.id.photo_button);
        videoButton = (Button) findViewById(R.id.video_button);
        stickerButton = (Button) findViewById(R.id.sticker_button);
        reportButton = (Button) findViewById(R.id.report_button);

        allTabSmall = (ImageView) findViewById(R.id.all_tab_small);
        photoTabSmall = (ImageView) findViewById(R.id.photo_tab_small);
        videoTabSmall = (ImageView) findViewById(R.id.video_tab_small);
        stickerTabSmall = (ImageView) findViewById(R.id.sticker_tab_small);
        reportTabSmall = (ImageView) findViewById(R.id.report_tab_small);
        backButtonSmall = (ImageButton) findViewById(R.id.back_btn_small);
        backButtonSmall.setOnClickListener(this);
        avatarDecor = (ImageView) findViewById(R.id.avatar_decor);

        allTabSmall.setOnClickListener(this);
        photoTabSmall.setOnClickListener(this);
        videoTabSmall.setOnClickListener(this);
        stickerTabSmall.setOnClickListener(this);
        reportTabSmall.setOnClickListener(this);

        allButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        childInfoBar = (RelativeLayout) findViewById(R.id.child_info_bar);
        smallTabBar = (RelativeLayout) findViewById(R.id.small_tab_bar);

        headerView = (LinearLayout) findViewById(R.id.header_view);

        topView = (RelativeLayout) findViewById(R.id.top_view);
        headerAvatarContainer = (FrameLayout) findViewById(R.id.header_avatar_container);
        tabViewContainer = (LinearLayout) findViewById(R.id.tab_view_container);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        // The large back button goes through onBackClick and the small one through onClick; both
        // end in onBackPressed.
        backButton.setOnClickListener(this::onBackClick);
        settingsButton = (ImageButton) findViewById(R.id.archive_settings);
        settingsButton.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.student_name);
        ageView = (TextView) findViewById(R.id.age_info);
        genderIcon = (ImageView) findViewById(R.id.gender);
        avatarView = (ImageView) findViewById(R.id.user_photo);
        yearView = (TextView) findViewById(R.id.tv_year);
        blankView = findViewById(R.id.blankview);
        blankMessageView = (TextView) findViewById(R.id.blankview_message);
        loadingSpinner = (ProgressBar) findViewById(R.id.loading_spinner);

        // init listview
        listView = (SummaryStickyListView) findViewById(R.id.archive_listView);
        archiveAdapter = new SummaryFeedAdapter(this, posts);
        listView.setOnItemClickListener(this);
        listView.setAdapter(archiveAdapter);
        listView.setStickyScrollCallback(this);
        // The list stays invisible until a response for the current selection arrives and showList
        // reveals it.
        listView.setVisibility(View.INVISIBLE);

        // Teachers get no report tab, in either the large or the small tab bar.
        if (isTeacher) {
            reportButton.setVisibility(View.GONE);
        } else {
            reportButton.setVisibility(View.VISIBLE);
        }

        reportTabSmall.setVisibility(isTeacher ? View.GONE : View.VISIBLE);

        // Teacher mode replaces the blank view's message.
        if (isTeacher) {
            blankMessageView.setText("提醒老师记录下宝贝们的幼儿园生活吧");
        }

        headerBgView = (ImageView) findViewById(R.id.header_bg_view);
        monthSlider = (DDMonthHorizontalSlider) findViewById(R.id.month_slider);
        monthSlider.setCallback(this);
        // The screen starts on the current month. Calendar months are zero-based, so January is 0.
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(calendar.YEAR);
        currentMonth = calendar.get(calendar.MONTH);

        selectTab(0);
    }

    void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Fills the header from the teacher in teacher mode, otherwise from the student.
     * onArchiveLoaded calls it again after the stored student is refreshed.
     */
    private void bindHeaderInfo() {
        if (isTeacher) {
            avatarView.setBackgroundResource(R.drawable.archive_avatar_ring_dark_blue);
            DDUtils.loadAvatar(this, teacher.gender, teacher.avatarUrlSmall, avatarView);
            nameView.setText(teacher.fullName);
            ageView.setVisibility(View.INVISIBLE);
            genderIcon.setVisibility(View.INVISIBLE);
            avatarDecor.setVisibility(View.GONE);
        } else {
            avatarView.setBackgroundResource(R.drawable.archive_avatar_ring_dark_blue);
            DDUtils.loadAvatar(this, student.gender, student.avatarUrlSmall, avatarView);
            // A missing gender or "M" shows the male symbol; any other value shows the female one.
            if (student.gender == null || student.gender.equals("M")) {
                genderIcon.setImageResource(R.drawable.gender_symbol_m);
            } else {
                genderIcon.setImageResource(R.drawable.gender_symbol_f);
            }
            nameView.setText(student.fullName);
            showAge();
        }
        // The settings button, which opens the child info screen, appears only with archive
        // access.
        settingsButton.setVisibility(hasArchiveAccess ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the age as years, months and days since dateOfBirth, joining the plural strings
     * without separators and skipping zero parts. For example, a birth date four years, two months
     * and five days ago gives 4, 2 and 5. A child born today gets an empty but visible text.
     */
    private void showAge() {
        if (student.dateOfBirth != null) {
            DateTime now = new DateTime();
            // dateOfBirth must be in yyyy-MM-dd form; Joda throws on any other text.
            DateTime birth = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(student.dateOfBirth);
            Period period = new Period(birth, now, PeriodType.yearMonthDay());

            int years = period.getYears();
            int months = period.getMonths();
            int days = period.getDays();

            StringBuilder builder = new StringBuilder();
            if (years > 0) {
                builder.append(getResources().getQuantityString(R.plurals.age_year, years, years));
            }
            if (months > 0) {
                builder.append(getResources().getQuantityString(R.plurals.age_month, months, months));
            }
            if (days > 0) {
                builder.append(getResources().getQuantityString(R.plurals.age_day, days, days));
            }
            ageView.setVisibility(View.VISIBLE);
            ageView.setText(builder.toString());
        } else {
            ageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads only when the year, month or filter differs from the last request. On the first call
     * lastFilter is null, so even the empty all-tab filter triggers a load. Picking the already
     * loaded month again on the same tab does nothing.
     */
    public void reloadPostsIfChanged() {
        if (currentYear != loadedYear || currentMonth != loadedMonth || !currentFilter.equals(lastFilter)) {
            loadPosts(currentYear, currentMonth, currentFilter);
        }
    }

    private void loadPosts(int year, int month, String filter) {
        // The request is recorded before it is sent, so a repeated selection is skipped even while
        // the response is still pending.
        loadedYear = year;
        loadedMonth = month;
        lastFilter = filter;

        // Builds a one-month window in the device time zone, in seconds. Month 11 starts at
        // midnight on December 1, and adding one month rolls Calendar into January of the next
        // year. The current millisecond field is not reset, but the division by 1000 drops it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1, 0, 0, 0);
        long fromDate = calendar.getTimeInMillis() / 1000;
        calendar.add(Calendar.MONTH, 1);
        long toDate = calendar.getTimeInMillis() / 1000;
        // currentTabIndex is captured here so that the response can tell whether the selection is
        // still the same.
        fetchPosts(fromDate, toDate, filter, currentTabIndex, year, month);
    }

    /**
     * Shows the spinner over a hidden list, then requests the posts in the window. tabIndex, year
     * and month describe the selection at request time; the later steps compare them with the
     * fields before touching the lists or views.
     */
    private void fetchPosts(long fromDate, long toDate, String filter, final int tabIndex, final int year, final int month) {
        listView.setVisibility(View.INVISIBLE);
        loadingSpinner.setAlpha(1.0f);
        loadingSpinner.setVisibility(View.VISIBLE);
        blankView.setVisibility(View.INVISIBLE);

        Map<String, String> params = new HashMap<String, String>();
        params.put("from_date", "" + fromDate);  // unix_timestamp
        params.put("to_date", "" + toDate);      // unix_timestamp
        // The all tab's empty filter is left out, so that request carries no filter at all.
        if (!TextUtils.isEmpty(filter)) {
            params.put("filter", filter);
        }
        // Teacher mode asks by author, and every other case asks by student.
        if (isTeacher && teacher != null) {
            params.put("author_id", "" + teacher.remoteId);
        } else {
            params.put("student_id", "" + student.remoteId);
        }

        if (classRecord != null) {
            params.put("class_record_id", "" + classRecord.remoteId);
        }
        params.put("as_role", DDUserProfile.currentRole(this));

        // The response is trimmed first, then moved to the main thread to refill the lists, and
        // finally reduced to a count that chooses between the list and the blank view.
        ApiClient.getService(this).getArchivePosts(params)
                .map(new Func1<DDPosts, ArrayList<DDPost>>() {
                    @Override
                    public ArrayList<DDPost> call(DDPosts response) {
                        ArrayList<DDPost> filteredPosts = new ArrayList<DDPost>();
                        // This local list shadows the field; the field itself is only touched
                        // later, on the main thread.
                        List<DDPost> posts = response.posts;
                        // filter posts
                        if (posts != null && posts.size() > 0) {
                            for (DDPost post : posts) {
                                // Teacher mode keeps every post as returned.
                                if (isTeacher) {
                                    filteredPosts.add(post);
                                } else {
                                    // student
                                    if (post.video != null) {
                                        // A video post stays only when one of the video's student
                                        // tags names this student; a video with no tags is
                                        // dropped.
                                        DDVideo videoTemp = null;
                                        if (post.video.studentTags != null) {
                                            for (DDPhotoTag tag : post.video.studentTags) {
                                                if (tag.student.remoteId == student.remoteId) {
                                                    // match
                                                    videoTemp = post.video;
                                                    break;
                                                }
                                            }
                                        }
                                        if (videoTemp != null) {
                                            post.video = videoTemp;
                                            filteredPosts.add(post);
                                        }

                                    } else if (post.photos.size() > 0) {
                                        // Keeps only the photos tagged with this student and
                                        // replaces post.photos with that subset; a post with no
                                        // matching photo is dropped. For example, three photos of
                                        // which only the second is tagged leave a post with one
                                        // photo.
                                        ArrayList<DDPhoto> photos = new ArrayList<DDPhoto>();
                                        for (DDPhoto ph : post.photos) {
                                            for (DDPhotoTag tag : ph.photoTags) {
                                                if (tag.student.remoteId == student.remoteId) {
                                                    photos.add(ph);
                                                    break;
                                                }
                                            }
                                        }
                                        if (photos.size() > 0) {
                                            post.photos = photos;
                                            filteredPosts.add(post);
                                        }
                                    } else {
                                        // non-media
                                        filteredPosts.add(post);
                                    }
                                }
                            }
                        }

                        // An empty or missing posts list gives an empty result, which leads to the
                        // blank view.
                        return filteredPosts;
                    }
                })
                // The adapter's list is refilled below, so from here on it runs on the main thread.
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ArrayList<DDPost>>() {
                    @Override
                    public void call(ArrayList<DDPost> filteredPosts) {
                        // store posts, unless the user has since moved to another tab or month:
                        // the lists then keep the newer selection's posts.
                        if (currentTabIndex == tabIndex && currentMonth == month && currentYear == year) {
                            // The media lists are rebuilt from the same trimmed posts as the feed
                            // list, so indices into mediaFiles match what the list shows.
                            buildMediaLists(filteredPosts);
                            posts.clear();
                            posts.addAll(filteredPosts);
                        }
                    }
                })
                .map(new Func1<ArrayList<DDPost>, Integer>() {
                    @Override
                    public Integer call(ArrayList<DDPost> filteredPosts) {
                        return filteredPosts.size();
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer size) {
                        // An empty result shows the blank view and a non-empty one removes it;
                        // both cases reveal the list through showList.
                        if (size == 0) {
                            // The tab, year and month were captured when this request started. A
                            // response that arrives after the user has moved to another tab or
                            // month must not reveal the list or blank view for the newer
                            // selection.
                            if (currentTabIndex == tabIndex && currentMonth == month && currentYear == year) {
                                blankView.setVisibility(View.VISIBLE);
                                showList();
                            }
                        } else {
                            if (currentTabIndex == tabIndex && currentMonth == month && currentYear == year) {
                                blankView.setVisibility(View.GONE);
                                showList();
                            }
                        }
                        // The adapter is notified on every response, but the posts list only
                        // changed when the selection matched.
                        archiveAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure, only a toast appears.
                        Toast.makeText(StudentArchiveActivity.this, R.string.failed_to_load, Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Rebuilds both media lists from scratch. Posts without a type that carry photos or a video
     * count as media, contributing the video if present and otherwise all photos. Positive and
     * negative record posts count only when they have at least one photo. Other posts are left
     * out, so mediaPosts can be shorter than the feed.
     */
    private void buildMediaLists(ArrayList<DDPost> filteredPosts) {
        mediaPosts.clear();
        mediaFiles.clear();
        for (DDPost post : filteredPosts) {
            if (post.type == null && (post.photos != null || post.video != null)) {
                mediaPosts.add(post);
                if (post.video != null) {
                    mediaFiles.add(post.video);
                } else if (post.photos != null) {
                    mediaFiles.addAll(post.photos);
                }
            }
            if (post.type != null &&
                    (post.type.equals("Posts::PositiveRecordPost") || post.type.equals("Posts::NegativeRecordPost")) &&
                    post.photos != null && post.photos.size() > 0) {
                // special archive post with photos
                mediaPosts.add(post);
                mediaFiles.addAll(post.photos);
            }
        }
    }

    /**
     * Finds a file's position in mediaFiles by exact class and remoteId, so a photo never matches
     * a video with the same id. For example, with [photo 5, photo 7, video 5], a video with id 5
     * gives 2, and no match gives -1.
     */
    private int indexOfMediaFile(DDRemoteFile targetItem) {
        int index = -1;
        for (DDRemoteFile item : mediaFiles) {
            if (targetItem.getClass() == DDPhoto.class && item.getClass() == DDPhoto.class && ((DDPhoto) item).remoteId == ((DDPhoto) targetItem).remoteId) {
                index = mediaFiles.indexOf(item);
                break;
            }
            if (targetItem.getClass() == DDVideo.class && item.getClass() == DDVideo.class && ((DDVideo) item).remoteId == ((DDVideo) targetItem).remoteId) {
                index = mediaFiles.indexOf(item);
                break;
            }
        }
        return index;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Passes the list and spinner to ViewUtils.crossfade; callers set the blank view's visibility
     * first.
     */
    private void showList() {
        ViewUtils.crossfade(listView, loadingSpinner);
    }

    /**
     * The large and small tab bars map to the same indices 0 to 4, so either bar changes the
     * selection. The settings button opens the child info screen with the student wrapped by
     * Parceler.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.all_button) {
            selectTab(0);
        } else if (v.getId() == R.id.photo_button) {
            selectTab(1);
        } else if (v.getId() == R.id.video_button) {
            selectTab(2);
        } else if (v.getId() == R.id.sticker_button) {
            selectTab(3);
        } else if (v.getId() == R.id.report_button) {
            selectTab(4);
        } else if (v.getId() == R.id.all_tab_small) {
            selectTab(0);
        } else if (v.getId() == R.id.photo_tab_small) {
            selectTab(1);
        } else if (v.getId() == R.id.video_tab_small) {
            selectTab(2);
        } else if (v.getId() == R.id.sticker_tab_small) {
            selectTab(3);
        } else if (v.getId() == R.id.report_tab_small) {
            selectTab(4);
        } else if (v.getId() == R.id.back_btn_small) {
            onBackPressed();
        } else if (v.getId() == R.id.archive_settings) {
            Intent intent = new Intent();
            intent.setClass(this, ParentChildInfoActivity.class);
            intent.putExtra("extras_key_student", Parcels.wrap(student));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.hold);
        }
    }

    /**
     * Restyles both tab bars, sets currentFilter, and goes through onMonthChanged with the current
     * month so that the reload check decides whether to fetch. Re-selecting the current tab
     * returns at once; an index outside 0 to 4 only updates currentTabIndex.
     */
    private void selectTab(int tabIndex) {
        if (currentTabIndex == tabIndex) {
            return;
        }
        currentTabIndex = tabIndex;
        switch (tabIndex) {
            case 0:
                // The large bar marks the selection by background and text color, the small bar by
                // a selected icon variant.
                allButton.setBackgroundResource(R.drawable.archive_tab_selected_bg);
                photoButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                videoButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                stickerButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                reportButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);

                setImageIcon(allTabSmall, R.drawable.archive_all_tab_small_selected);
                setImageIcon(photoTabSmall, R.drawable.archive_photo_tab_small);
                setImageIcon(videoTabSmall, R.drawable.archive_video_tab_small);
                setImageIcon(stickerTabSmall, R.drawable.archive_sticker_tab_small);
                setImageIcon(reportTabSmall, R.drawable.archive_report_tab_small);

                photoButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                videoButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                stickerButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                reportButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                allButton.setTextColor(getResources().getColor(R.color.dialog_btn_yellow));

                // Each tab sets its filter and then goes through onMonthChanged. The reload check
                // then compares the new filter against the one last loaded.
                currentFilter = "";
                onMonthChanged(currentYear, currentMonth);
                break;
            case 1:
                photoButton.setTextColor(getResources().getColor(R.color.dialog_btn_yellow));
                videoButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                stickerButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                reportButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                allButton.setTextColor(getResources().getColor(R.color.dark_blue_365));

                allButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                photoButton.setBackgroundResource(R.drawable.archive_tab_selected_bg);
                videoButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                stickerButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                reportButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);

                setImageIcon(allTabSmall, R.drawable.archive_all_tab_small);
                setImageIcon(photoTabSmall, R.drawable.archive_photo_tab_small_selected);
                setImageIcon(videoTabSmall, R.drawable.archive_video_tab_small);
                setImageIcon(stickerTabSmall, R.drawable.archive_sticker_tab_small);
                setImageIcon(reportTabSmall, R.drawable.archive_report_tab_small);

                currentFilter = TYPE_PHOTO;
                onMonthChanged(currentYear, currentMonth);
                break;
            case 2:
                photoButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                videoButton.setTextColor(getResources().getColor(R.color.dialog_btn_yellow));
                stickerButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                reportButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                allButton.setTextColor(getResources().getColor(R.color.dark_blue_365));

                allButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                photoButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                videoButton.setBackgroundResource(R.drawable.archive_tab_selected_bg);
                stickerButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                reportButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);

                setImageIcon(allTabSmall, R.drawable.archive_all_tab_small);
                setImageIcon(photoTabSmall, R.drawable.archive_photo_tab_small);
                setImageIcon(videoTabSmall, R.drawable.archive_video_tab_small_selected);
                setImageIcon(stickerTabSmall, R.drawable.archive_sticker_tab_small);
                setImageIcon(reportTabSmall, R.drawable.archive_report_tab_small);

                currentFilter = TYPE_VIDEO;
                onMonthChanged(currentYear, currentMonth);
                break;
            case 3:
                photoButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                videoButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                stickerButton.setTextColor(getResources().getColor(R.color.dialog_btn_yellow));
                reportButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                allButton.setTextColor(getResources().getColor(R.color.dark_blue_365));

                allButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                photoButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                videoButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                stickerButton.setBackgroundResource(R.drawable.archive_tab_selected_bg);
                reportButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);

                setImageIcon(allTabSmall, R.drawable.archive_all_tab_small);
                setImageIcon(photoTabSmall, R.drawable.archive_photo_tab_small);
                setImageIcon(videoTabSmall, R.drawable.archive_video_tab_small);
                setImageIcon(stickerTabSmall, R.drawable.archive_sticker_tab_small_selected);
                setImageIcon(reportTabSmall, R.drawable.archive_report_tab_small);

                currentFilter = TYPE_STICKER;
                onMonthChanged(currentYear, currentMonth);
                break;
            case 4:
                photoButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                videoButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                stickerButton.setTextColor(getResources().getColor(R.color.dark_blue_365));
                reportButton.setTextColor(getResources().getColor(R.color.dialog_btn_yellow));
                allButton.setTextColor(getResources().getColor(R.color.dark_blue_365));

                allButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                photoButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                videoButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                stickerButton.setBackgroundResource(R.drawable.archive_tab_unselected_bg);
                reportButton.setBackgroundResource(R.drawable.archive_tab_selected_bg);

                setImageIcon(allTabSmall, R.drawable.archive_all_tab_small);
                setImageIcon(photoTabSmall, R.drawable.archive_photo_tab_small);
                setImageIcon(videoTabSmall, R.drawable.archive_video_tab_small);
                setImageIcon(stickerTabSmall, R.drawable.archive_sticker_tab_small);
                setImageIcon(reportTabSmall, R.drawable.archive_report_tab_small_selected);

                currentFilter = TYPE_REPORT;
                onMonthChanged(currentYear, currentMonth);
                break;
        }
    }

    /**
     * Called by the month slider and by selectTab. It stores the selection before the reload
     * check, so fetchPosts and the response checks see the new month.
     */
    @Override
    public void onMonthChanged(int year, int month) {
        currentMonth = month;
        currentYear = year;
        reloadPostsIfChanged();
    }

    /**
     * Scales the drawable to 40% of its intrinsic size and places it above the button text. A 100
     * by 60 icon becomes 40 by 24, with the int casts rounding down.
     */
    private void setButtonIcon(Button button, int drawable) {
        Drawable d = getResources().getDrawable(drawable);
        double ratio = 0.4;
        d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * ratio), (int) (d.getIntrinsicHeight() * ratio));
        button.setCompoundDrawables(null, d, null, null);
    }

    private void setImageIcon(ImageView imageView, int drawable) {
        imageView.setImageDrawable(getResources().getDrawable(drawable));
    }

    /**
     * Moves the header up by the scroll offset and switches to the compact bar and dark blue
     * system bars once sy reaches the threshold. The threshold is the top view's height plus the
     * avatar container's height plus a quarter of the tab container's height; 100, 200 and 80
     * pixels give 320.
     */
    @Override
    public void onScrolled(int sy) {
        headerView.setTranslationY(-sy);

        int tabViewY = topView.getHeight() + headerAvatarContainer.getHeight() + (int)(tabViewContainer.getHeight() * 0.25);
        if (sy >= tabViewY) {
            childInfoBar.setVisibility(View.GONE);
            smallTabBar.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            DDUtils.setStatusBarColor(this, R.color.dark_blue_365);
            DDUtils.setNavigationBarColor(this, R.color.dark_blue_365);

        } else {
            childInfoBar.setVisibility(View.VISIBLE);
            smallTabBar.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            DDUtils.setStatusBarColor(this, R.color.dialog_btn_yellow);
            DDUtils.setNavigationBarColor(this, R.color.dialog_btn_yellow);
        }
    }

    /**
     * Opens the viewer that fits the tapped post: monthly notes in a web view, video and photo
     * posts in the media detail viewer at that post's file, and anything else in the single post
     * screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DDPost post = (DDPost) parent.getAdapter().getItem(position);
        if (post == null) {
            return;
        }
        // hideArchiveBtn stays true unless this is teacher mode or the child is accessible. In
        // that case a parent profile in teacher mode shows the button; otherwise it shows only
        // with archive access. For example, teacher mode with a non-parent profile and no access
        // keeps it hidden.
        boolean hideArchiveBtn = true;
        if (isTeacher || hasArchiveAccess) {
            if (DDUserProfile.getCurrentUserProfile(this) != null && DDUserProfile.getCurrentUserProfile(this).isParent() && isTeacher) {
                hideArchiveBtn = false;
            } else if (!hasArchiveAccess) {
                hideArchiveBtn = true;
            } else {
                hideArchiveBtn = false;
            }
        }
        if ("Posts::GeneralMonthlyNotePost".equals(post.type)) {
            // addNote becomes true only for a parent profile, and only when one of the post's
            // mentions targets this student.
            boolean addNote = false;
            if (DDUserProfile.getCurrentUserProfile(this) != null && DDUserProfile.getCurrentUserProfile(this).isParent()
                    && post.mentions != null && post.mentions.size() > 0) {
                // check whether this student is mentioned
                for (DDMention m : post.mentions) {
                    if (student != null && m.targetId == student.remoteId) {
                        addNote = true;
                        break;
                    }
                }
            }

            // show post
            String url = null;
            // The URL comes from meta.url when present, and otherwise from a link in the post's
            // HTML; if no URL results, no screen opens.
            if (post.meta != null) {
                if (post.meta.url != null) {
                    url = post.meta.url;
                } else {
                    url = DDUtils.extractHref(post.htmlText);
                }
            } else {
                url = DDUtils.extractHref(post.htmlText);
            }
            Intent intent = new Intent();
            intent.putExtra("extras_key_web_url", url);
            intent.putExtra("extras_key_add_note", addNote);
            intent.setClass(this, DDWebViewActivity.class);
            if (url != null) {
                startActivity(intent);
            }

        } else if (post.video != null) {
            DDVideo video = post.video;
            // The viewer gets the whole flattened file list and starts at this video's index; a -1
            // from indexOfMediaFile is passed on unchanged.
            int videoIndex = indexOfMediaFile(video);
            ArchivePostDetailActivity.start(this, mediaFiles, videoIndex, mediaPosts, classRecord, hideArchiveBtn);
        } else if (post.photos != null && post.photos.size() > 0) {
            // A photo post opens at its first photo, which, outside teacher mode, fetchPosts has
            // already narrowed to photos of this student.
            int photoIndex = indexOfMediaFile(post.photos.get(0));
            ArchivePostDetailActivity.start(this, mediaFiles, photoIndex, mediaPosts, classRecord, hideArchiveBtn);
        } else {
            // Non-media posts open by remote id in the single post screen, with deleting hidden.
            Intent intent = new Intent(this, SinglePostActivity.class);
            intent.putExtra("extras_key_post_id", post.remoteId);
            intent.putExtra("extras_key_class", classRecord);
            intent.putExtra("extras_key_hide_delete", true);
            startActivity(intent);
        }
    }

    /**
     * Returns one of two fixed analytics page names, chosen by isTeacher.
     */
    @Override
    protected String getPageName() {
        return isTeacher ? "档案-老师页面" : "档案-学生页面";
    }

    /**
     * Queries the local student table for the row whose remote_id equals studentRemoteId, with all
     * columns and no sort order.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String selection = "remote_id= ? ";
        String[] selectionArgs = new String[]{""+studentRemoteId};
        return new CursorLoader(this, DDDAO.getContentUri(DDStudent.class), null, selection, selectionArgs, null);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * The loader is raw-typed, so the result is cast to the Cursor that the CursorLoader yields.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor)data;
        onArchiveLoaded(loader, cursor);
    }

    /**
     * A found row refreshes the student in place and redraws the header. An empty cursor closes
     * the screen, and a null cursor is ignored.
     */
    public void onArchiveLoaded(Loader<Cursor> loader, Cursor data) {
        if(data != null) {
            if(data.moveToFirst()) {
                student.restore(this, data);
                bindHeaderInfo();
            } else {
                finish();
            }
        }
    }
}
