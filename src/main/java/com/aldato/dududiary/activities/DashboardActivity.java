/*
 * Shows the main screen after sign-in: a pager with one DashboardFragment per class, a title
 * naming the current class or child, bottom-bar buttons and one-time guide overlays. onCreate
 * binds views, clears the shared lists and registers a sync listener, and reloadData then starts a
 * teacher or parent sync. When the sync reports, the listener starts a loader (classes for
 * teachers, students for parents), and onLoadFinished fills the lists, refreshes the pager and
 * selects a page. The selection lives in static fields read by static accessors, and
 * onSaveInstanceState also writes it to JsonSettings. Cell taps, buttons and push intents open
 * other screens, and onActivityResult chains camera, photo, video and new-post screens together.
 */
package com.aldato.dududiary.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.class_circle.NewPostActivity;
import com.aldato.dududiary.activities.class_circle.SinglePostActivity;
import com.aldato.dududiary.activities.class_circle.SocialStreamActivity;
import com.aldato.dududiary.activities.fragments.AddClassFragment;
import com.aldato.dududiary.activities.fragments.DashboardFragment;
import com.aldato.dududiary.activities.fragments.ZoomOutPageTransformer;
import com.aldato.dududiary.activities.join_class.CreateClassInCityActivity;
import com.aldato.dududiary.activities.join_class.JoinClassActivity;
import com.aldato.dududiary.activities.monthly_note.MonthlyReviewActivity;
import com.aldato.dududiary.activities.monthly_note.MonthlyReviewForChildActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.activities.notifications.NotificationsActivity;
import com.aldato.dududiary.activities.parent.ParentChildrenManagementActivity;
import com.aldato.dududiary.activities.parent.StudentActivity;
import com.aldato.dududiary.activities.settings.UserSettingActivity;
import com.aldato.dududiary.activities.teacher.StudentsActivity;
import com.aldato.dududiary.activities.teacher.TeacherClassesManagementActivity;
import com.aldato.dududiary.app.c.JsonSettings;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.provider.DAOLoader;
import com.aldato.dududiary.services.DataSyncController;
import com.aldato.dududiary.services.SyncStatusListener;
import com.aldato.dududiary.utilities.DDUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.Parcels;

/**
 * Main dashboard
 */
public class DashboardActivity extends FragmentActivity
        implements LoaderManager.LoaderCallbacks, Handler.Callback, ViewPager.OnPageChangeListener,
        View.OnClickListener, DashboardFragment.OnDashboardCellListener, AddClassFragment.AddClassFragmentListener {
    /**
     * Ids for initLoader and onCreateLoader; isTeacherAccount decides which one is started, so one
     * activity only ever runs one of the two.
     */
    public static final int CLASS_LOADER_ID = 1001;
    public static final int STUDENT_LOADER_ID = 1002;
    private static final String TAG = "DashboardActivity";
    /**
     * The values 1 to 3 are shared with REQUEST_CAPTURE_IMAGE, REQUEST_PICK_CLASS_RESULT and
     * REQUEST_PICK_STUDENT_RESULT below. onActivityResult only has cases for these three names, so
     * results started under the other names arrive here by value.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_CLASS = 2;
    private static final int REQUEST_PICK_STUDENT = 3;
    /**
     * The tag is the only handle on the add-class fragment: showAddClassFragment adds it under
     * this tag and removeAddClassFragment finds it by the same tag.
     */
    private static final String ADD_CLASS_FRAGMENT_TAG = "add_class_fragment";
    /*
     * Static data
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_PICK_CLASS_RESULT = 2;
    private static final int REQUEST_PICK_STUDENT_RESULT = 3;
    /**
     * Codes 4 to 7 drive the posting chain: record menu, then photo picking or video recording,
     * then a new post, then the social stream.
     */
    private static final int REQUEST_RECORD_MENU = 4;
    private static final int REQUEST_PICK_PHOTOS = 5;
    private static final int REQUEST_NEW_POST = 6;
    private static final int REQUEST_RECORD_VIDEO = 7;
    /**
     * Static, so the selection is shared with the static accessors and outlives an instance.
     * onCreate resets it to null, and selectClass, showClassTitle, showStudentTitle and
     * onNewIntent set it.
     */
    private static DDClassRecord currentClass;
    private static DDStudent currentStudent;
    /**
     * Cached blur of the screen, reset in onCreate and built on first use by getBlurredBackground;
     * later changes on the screen do not appear in it until the next onCreate.
     */
    private static Bitmap blurredBackground;
    /**
     * Set from the user profile in reloadData and refreshed in handleNotificationIntent; it picks
     * the loader, the page title style and which management screen opens.
     */
    private static boolean isTeacherAccount;
    /**
     * The pager's data source. For teachers it holds the loaded classes; for parents it holds the
     * classes of the students that have one, in student order. The class-management result (code
     * 9) replaces the list object itself.
     */
    private static ArrayList<DDClassRecord> classRecords = new ArrayList<>();
    /**
     * Filled only by the student loader, so it stays empty for teacher accounts.
     */
    private static ArrayList<DDStudent> students = new ArrayList<>();
    /**
     * Set by both broadcast receivers and consumed in onResume, so an update that arrives while
     * another screen is in front triggers one reload when the dashboard returns.
     */
    private boolean needsReload;
    /**
     * Class requested through onNewIntent; selectPendingClass applies it after a short delay.
     */
    private DDClassRecord pendingClass;
    private LoaderManager loaderManager;
    /**
     * Once set, later sync callbacks and onRestart skip initLoader, so the loader is started only
     * once per instance.
     */
    private Loader loader;
    private DataSyncController syncController;
    /**
     * The whole content frame; createBlurredBitmap draws it into a bitmap at a quarter of its
     * size.
     */
    @Bind(android.R.id.content)
    View mContentView;
    @Bind(R.id.bottom_bar)
    View mBottomBar;
    @Bind(R.id.loading_spinner)
    ProgressBar mLoadingView;
    /**
     * The app's own ViewPager subclass, not the support-library one imported above.
     */
    @Bind(R.id.pager)
    com.aldato.dududiary.views.ViewPager mPager;
    @Bind(R.id.ImageButton_setting)
    ImageButton mSettingButton;
    @Bind(R.id.ImageButton_quick_shot)
    ImageButton mQuickShotButton;
    @Bind(R.id.ImageButton_classes)
    ImageButton mSwitchButton;
    /**
     * Cross-fades between old and new titles, using the animations set in onCreate.
     */
    @Bind(R.id.page_title)
    TextSwitcher mPageTitleView;
    /**
     * Holds the blurred screenshot that fades in behind the record menu; the REQUEST_RECORD_MENU
     * result hides it again.
     */
    @Bind(R.id.over_image)
    ImageView mOverTopImage;

    /**
     * Overlay of the create-class guide; showCreateClassGuide shows it and attaches its click
     * handlers.
     */
    @Bind(R.id.guide_mask_layout)
    FrameLayout mGuideMaskLayout;
    @Bind(R.id.guide_create_class)
    ImageView mGuideCreateClass;
    @Bind(R.id.white_circle)
    ImageView mWhiteCircle;
    @Bind(R.id.guide_icon)
    LinearLayout mGuideIcon;

    @Bind(R.id.parent_guide_indicator)
    ImageView mParentGuideIndicator;
    @Bind(R.id.parent_guide_text01)
    TextView mParentGuideText01;
    @Bind(R.id.parent_guide_text02)
    TextView mParentGuideText02;
    @Bind(R.id.parent_guide_text03)
    TextView mParentGuideText03;
    @Bind(R.id.parent_guide_text04)
    TextView mParentGuideText04;

    @Bind(R.id.guide_indicator)
    ImageView mGuideIndicator;
    @Bind(R.id.guide_text)
    TextView mGuideText;

    /**
     * Overlay of the swipe guide; only one of the two images below is made visible, depending on
     * the account type.
     */
    @Bind(R.id.guide_swipe_layout)
    FrameLayout mGuideSwipeLayout;
    @Bind(R.id.guide_swipe_classes)
    ImageView mGuideSwipeClasses;
    @Bind(R.id.guide_swipe_children)
    ImageView mGuideSwipeChildren;

    /**
     * Visible only when ApiClient.isStagingBuild() is true.
     */
    @Bind(R.id.testing_label)
    TextView mTestingLabel;

    /**
     * Set before a camera launch and read back in onActivityResult; it is kept only in this field,
     * not in the saved state.
     */
    private Uri photoUri;
    private String imagePath;
    private String videoPath;
    private Handler handler;
    private DashboardPagerAdapter pagerAdapter;
    private DDUserProfile userProfile;
    /**
     * Both receivers listen for the same student-updated action and only set needsReload.
     * registerReceivers registers them and onDestroy unregisters them.
     */
    private StudentUpdateReceiverAlt updateReceiver = new StudentUpdateReceiverAlt();
    private StudentUpdateReceiver updateReceiverAlt = new StudentUpdateReceiver();
    /**
     * The first status change or finish initializes the loader, and the loader then delivers the
     * local data to onLoadFinished. Progress updates are ignored.
     */
    private SyncStatusListener syncListener = new SyncStatusListener() {
        @Override
        public void onStatusChanged(DataSyncController.SyncStatus status, int opCount) {
            if (loader == null) {
                loader = loaderManager.initLoader(isTeacherAccount ? CLASS_LOADER_ID : STUDENT_LOADER_ID, null, DashboardActivity.this);
            }
        }

        @Override
        public void onStatusUpdated(int progress, DataSyncController.SyncStatus status, int opCount) {

        }

        @Override
        public void onStatusFinished(DataSyncController.SyncStatus status, int opCount) {

            if (loader == null) {
                loader = loaderManager.initLoader(isTeacherAccount ? CLASS_LOADER_ID : STUDENT_LOADER_ID, null, DashboardActivity.this);
            }

            if (loader == null) {
                loader = loaderManager.initLoader(isTeacherAccount ? CLASS_LOADER_ID : STUDENT_LOADER_ID, null, DashboardActivity.this);
            }
        }
    };

    /**
     * Returns a DAOLoader for the entity that matches the id; any other id returns null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        switch (id) {
            case CLASS_LOADER_ID:
                loader = new DAOLoader<DDClassRecord>(this, DDClassRecord.class);
                break;
            case STUDENT_LOADER_ID:
                loader = new DAOLoader<DDStudent>(this, DDStudent.class);
                break;
            default:
        }
        return loader;
    }

    /**
     * Runs on every load: the content fades in first, then the lists are rebuilt and a page is
     * selected. A notification that opened the activity is handled last, so its class lookup sees
     * the filled lists.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showContent();

        switch (loader.getId()) {
            case CLASS_LOADER_ID:
                // The list is cleared and refilled rather than replaced, so the adapter keeps
                // reading the same list object.
                classRecords.clear();
                classRecords.addAll((ArrayList<DDClassRecord>) data);
                // The pager is refreshed before selectClass so that the page for the selected
                // index exists when setCurrentItem is called.
                pagerAdapter.notifyDataSetChanged();
                if (classRecords.size() > 0) {
                    removeAddClassFragment();
                    // On the first load currentClass is null, so selectClass falls back to index
                    // 0. After onNewIntent it holds the requested class.
                    selectClass(currentClass);
                    // One demo class triggers the create-class guide. Two or more classes trigger
                    // the swipe guide instead; for example, three classes show only the swipe
                    // guide.
                    if (classRecords.size() == 1 && classRecords.get(0).isDemo) {
                        showCreateClassGuide();
                    }
                    if (classRecords.size() > 1) {
                        showSwipeGuide();
                    }
                } else {
                    showAddClassFragment();
                }
                break;
            case STUDENT_LOADER_ID:
                students.clear();
                // classRecords is rebuilt from the students. For example, students A (class X), B
                // (no class) and C (class Y) give pages X and Y, so the pager only shows children
                // who have a class.
                classRecords.clear();
                @SuppressWarnings("unchecked")
                ArrayList<DDStudent> dataSet = (ArrayList<DDStudent>) data;
                students.addAll(dataSet);

                for (DDStudent student : dataSet) {
                    if (student.classRecord != null) {
                        classRecords.add(student.classRecord);
                    }
                }

                pagerAdapter.notifyDataSetChanged();
                if (students.size() > 0) {
                    removeAddClassFragment();
                    selectStudent(currentStudent);
                    // For parents one child is enough to show the create-class guide, whether or
                    // not the child is in a class.
                    if (students.size() == 1) {
                        showCreateClassGuide();
                    }
                    selectStudent(currentStudent);
                    if (students.size() > 1) {
                        showSwipeGuide();
                    }
                } else {
                    showAddClassFragment();
                }
                break;
            default:
        }

        // The extra is removed from the activity's own intent so that later reloads do not open
        // the same notification target again.
        if (getIntent().getBooleanExtra("extras_key_notif_received", false)) {
            getIntent().removeExtra("extras_key_notif_received");
            handleNotificationIntent(getIntent());
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * requestWindowFeature must come before content is added, and ButterKnife.bind must come after
     * setContentView, so these first four steps keep their order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);

        // Clears the blur cache, because the static bitmap may still hold an earlier instance's
        // screen.
        blurredBackground = null;
        pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mPager.setOnPageChangeListener(this);
        mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        handler = new Handler(this);


        mPageTitleView.setInAnimation(this, android.R.anim.fade_in);
        mPageTitleView.setOutAnimation(this, android.R.anim.fade_out);
        mPageTitleView.setText("");

        // Pager, bottom bar and title stay hidden behind the spinner until showContent fades them
        // in after the first load.
        mPager.setVisibility(View.INVISIBLE);
        mBottomBar.setVisibility(View.INVISIBLE);
        mPageTitleView.setVisibility(View.INVISIBLE);

        mSettingButton.setOnClickListener(this);
        mQuickShotButton.setOnClickListener(this);
        mSwitchButton.setOnClickListener(this);

        if(ApiClient.isStagingBuild()) {
            mTestingLabel.setVisibility(View.VISIBLE);
        }


        // The lists and selection are static and may still hold data from an earlier instance, so
        // they are cleared before the first load.
        classRecords.clear();
        students.clear();
        currentClass = null;
        currentStudent = null;

        syncController = DataSyncController.getInstance(this);
        // The listener is added before reloadData starts the sync, so the first status callback
        // reaches it.
        syncController.addListener(syncListener);
        reloadData();
        registerReceivers();

        // Umeng Push
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();
        // addPushAlias reads userProfile, which reloadData set just above, so the thread must
        // start after it. The alias call runs off the main thread.
        Thread thread = new Thread(() -> addPushAlias(pushAgent));
        thread.start();

        DDUtils.i(this);
    }

    /**
     * Registers the user's remote id, turned into a string, as the push alias. A false result and
     * any exception both go to the same error report and do not stop the activity.
     */
    private void addPushAlias(PushAgent pushAgent) {
        try {
            // 参数说明：用户当前的ALIAS帐号 , ALIAS类型
            boolean result = pushAgent.addAlias("" + userProfile.user.remoteId, "Dududiary_Type");
            if (!result)
                io.fabric.sdk.android.d.i().e("PUSH", "Failed to add alias");
        }
        catch(Exception e) {
            io.fabric.sdk.android.d.i().e("PUSH", "Failed to add alias" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void handleNotificationIntent(Intent intent) {
        String actionType = intent.getStringExtra("extras_key_notif_extra_action_type");
        // Each id defaults to -1 when the extra is absent; Integer.valueOf boxes the int and the
        // assignment unboxes it again.
        int classRemoteId = Integer.valueOf(intent.getIntExtra("extras_key_notif_extra_class_id", -1));
        int targetId = Integer.valueOf(intent.getIntExtra("extras_key_notif_extra_target_id", -1));
        int studentId = Integer.valueOf(intent.getIntExtra("extras_key_notif_extra_student_id", -1));

        isTeacherAccount = isTeacher();

        DDClassRecord theClass = null;

        // Finds the class by remote id in the loaded list; if no class matches, the whole handler
        // does nothing.
        Iterator<DDClassRecord> classIter = this.getClassRecords().iterator();
        while (classIter.hasNext()) {
            DDClassRecord c = classIter.next();
            if (c.remoteId == classRemoteId) {
                theClass = c;
                break;
            }
        }

        DDStudent theStudent = null;
        // The student lookup is optional; it only runs when a student id came with the push.
        if (this.getStudents() != null && studentId != -1) {
            Iterator<DDStudent> students = this.getStudents().iterator();
            while (students.hasNext()) {
                DDStudent s = students.next();
                if (s.remoteId == studentId) {
                    theStudent = s;
                    break;
                }
            }
        }

        // A known action type jumps to a screen. A comment push without a target id and any
        // unknown action return without starting anything.
        if (theClass != null && actionType != null) {
            Intent jumpIntent = new Intent();

            switch (actionType) {
                case "PushMessageAction::DuduNotification":
                    jumpIntent.setClass(this, NotificationsActivity.class);
                    if (targetId != -1) {
                        jumpIntent.putExtra("extras_key_notification_id", targetId);
                    }

                    // The student is only attached for parent accounts.
                    if (!isTeacherAccount && theStudent != null) {
                        jumpIntent.putExtra("extras_key_student", Parcels.wrap(theStudent));
                    }
                    break;
                case "PushMessageAction::Post":
                    jumpIntent.setClass(this, SocialStreamActivity.class);
                    break;
                case "PushMessageAction::Post::Comment":
                    jumpIntent.setClass(this, SinglePostActivity.class);
                    if (targetId != -1) {
                        jumpIntent.putExtra("extras_key_post_id", targetId);
                    } else {
                        return;
                    }
                    break;
                default:
                    return;
            }

            // NEW_TASK is set on the intent, and the class goes on it as a Serializable extra.
            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            jumpIntent.putExtra("extras_key_class", theClass);

            // Without a stored user name and password, the same intent, with all its extras, is
            // retargeted to LoginActivity.
            if (SettingsStore.getUserName(this) != null && SettingsStore.getPassword(this) != null) {
                startActivity(jumpIntent);
            } else {
                jumpIntent.setClass(this, LoginActivity.class);
                startActivity(jumpIntent);
            }
        }
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        // Both filters hold the same single action, so one broadcast reaches both receivers.
        intentFilter.addAction("com.aldato.dududiary.action_student_updated");
        registerReceiver(updateReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.aldato.dududiary.action_student_updated");
        registerReceiver(updateReceiverAlt, intentFilter2);
    }

    /**
     * A sign-out intent opens the login screen and finishes the activity. Otherwise a class passed
     * in becomes currentClass at once: if the lists are still empty, the next onLoadFinished
     * selects it through selectClass(currentClass); if they are loaded, it is selected after 300
     * ms.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent.getBooleanExtra("extras_key_sign_out", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
        pendingClass = (DDClassRecord) intent.getSerializableExtra("extras_key_class");
        if (pendingClass != null) {
            currentClass = pendingClass;
            if (classRecords.size() > 0) {
                new Handler().postDelayed(() -> selectPendingClass(), 300);
            }
        }
        if (intent.getBooleanExtra("extras_key_notif_received", false)) {
            handleNotificationIntent(intent);
        }
    }

    /**
     * Package-private so the delayed lambda in onNewIntent can call it; selectClass needs a
     * non-empty classRecords.
     */
    final void selectPendingClass() {
        selectClass(pendingClass);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceivers in onCreate; both receivers are unregistered before the
        // activity is torn down.
        unregisterReceiver(updateReceiver);
        unregisterReceiver(updateReceiverAlt);
        super.onDestroy();
    }

    /**
     * Puts the screen back into its loading state and starts a sync for the current role. The data
     * itself comes back through syncListener, the loader and onLoadFinished, not from this method.
     */
    public void reloadData() {
        removeAddClassFragment();

        mPager.setVisibility(View.INVISIBLE);
        mPageTitleView.setVisibility(View.INVISIBLE);
        mBottomBar.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setAlpha(1f);

        classRecords.clear();
        students.clear();
        // The pager is told the lists are empty so it drops its pages before new data arrives.
        pagerAdapter.notifyDataSetChanged();

        userProfile = DDUserProfile.getCurrentUserProfile(this);
        loaderManager = getLoaderManager();
        // Decides which sync runs here and which loader id the sync listener starts.
        isTeacherAccount = userProfile.isTeacher();
        if (isTeacherAccount) {
            syncController.syncTeacherClasses();
        } else {
            syncController.syncParentChildren();
        }
    }

    /**
     * The selection goes to JsonSettings rather than the Bundle, so getCurrentClassOrLoad and
     * getCurrentStudentOrLoad can recover it after the static fields are lost.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (currentStudent != null) {
            JsonSettings.putObject(this, "extras_key_current_student", currentStudent);
        }

        if (currentClass != null) {
            JsonSettings.putObject(this, "extras_key_current_class", currentClass);
        }

        super.onSaveInstanceState(outState);
    }


    /**
     * Ends the analytics page that onResume started; the null check lets a subclass override
     * getPageName to return null and skip page tracking.
     */
    @Override
    public void onPause() {
        super.onPause();
        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageEnd(pageName);
        }
        MobclickAgent.onPause(this);
    }

    /**
     * A pending reload is cleared before reloadData runs, so a second resume does not load again
     * unless another broadcast arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            needsReload = false;
            reloadData();
        }
        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageStart(pageName);
        }
        MobclickAgent.onResume(this);
    }

    /**
     * The listener is added in onCreate and again in onRestart, so the instance gets no sync
     * callbacks while it is stopped.
     */
    @Override
    public void onStop() {
        syncController.removeListener(syncListener);
        super.onStop();
    }

    /**
     * Adds the listener again after onStop removed it. loaderManager was set in reloadData, so the
     * loader can start here if no sync callback arrived while stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        syncController.addListener(syncListener);
        if (loader == null) {
            loader = loaderManager.initLoader(isTeacherAccount ? CLASS_LOADER_ID : STUDENT_LOADER_ID, null, this);
        }
    }

    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Places the fragment over the whole content frame under the tag that removeAddClassFragment
     * looks up.
     */
    private void showAddClassFragment() {
        FragmentManager fm = getSupportFragmentManager();
        AddClassFragment fragment = new AddClassFragment();
        fm.beginTransaction().add(android.R.id.content, fragment, ADD_CLASS_FRAGMENT_TAG).commit();
    }

    /**
     * Does nothing if no fragment with that tag is present, so it can run on every load and
     * reload.
     */
    private void removeAddClassFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(ADD_CLASS_FRAGMENT_TAG);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Sends the code to handler, which was built with this activity as its callback, so
     * handleMessage receives it on the main thread.
     */
    private void postMessage(int what) {
        Message message = Message.obtain();
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * Pager, bottom bar and title start fully transparent and fade in over 1000 ms, while the
     * spinner fades out and is only set to GONE when its animation ends.
     */
    private void showContent() {
        // Animate in
        mPager.setAlpha(0f);
        mBottomBar.setAlpha(0f);
        mPageTitleView.setAlpha(0f);
        mPager.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mPageTitleView.setVisibility(View.VISIBLE);
        mPager.animate().alpha(1f).setDuration(1000);
        mBottomBar.animate().alpha(1f).setDuration(1000);
        mPageTitleView.animate().alpha(1f).setDuration(1000);
        mLoadingView.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * If the uri call returns null, no camera starts and photoUri keeps its old value.
     */
    private void launchCamera() {
        Uri uri = DDUtils.o();
        if (uri != null) {
            photoUri = uri;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResultWithAnim(intent, REQUEST_TAKE_PHOTO);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }

    /**
     * The cases run by request code; for those with a fixed value the matching starter is noted at
     * that case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        switch (requestCode) {
            // Also receives the quick-shot result, because REQUEST_CAPTURE_IMAGE has the same
            // value. On success the photo goes to NewPostActivity; on cancel the file at photoUri
            // is deleted.
            case REQUEST_TAKE_PHOTO:
                overridePendingTransition(R.anim.hold, R.anim.slide_down);
                if (resultCode == RESULT_OK) {
                    if (photoUri != null) {
                        DDUtils.a(this, photoUri);

                        intent = new Intent(this, NewPostActivity.class);
                        intent.putExtra("extras_key_photo_path", photoUri.getPath());
                        // The class comes from memory or, if that was lost, from JsonSettings; it
                        // can still be null when neither has one.
                        intent.putExtra("extras_key_class", getCurrentClassOrLoad(this));
                        intent.putExtra("extras_key_popup", true);
                        startActivityForResult(intent, REQUEST_NEW_POST);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    } else {
                        Toast.makeText(this, R.string.error_failed_to_get_camera_file, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (photoUri != null) {
                        File file = new File(photoUri.getPath());
                        file.delete();
                    }
                }
                break;
            case REQUEST_PICK_CLASS:
                if (resultCode == RESULT_OK) {
                    // selectClass indexes classRecords, so it needs the list to be non-empty.
                    selectClass((DDClassRecord) data.getSerializableExtra("extras_key_class"));
                }
                break;
            case REQUEST_PICK_STUDENT:
                if (resultCode == RESULT_OK) {
                    // Also receives ParentChildrenManagementActivity's result, because
                    // REQUEST_PICK_STUDENT_RESULT has the same value.
                    selectStudent((DDStudent) data.getSerializableExtra("extras_key_student"));
                }
                break;
            // Code 9 is the one used when TeacherClassesManagementActivity is started from the
            // classes button or the guide. The returned list replaces classRecords, and the pager
            // is refreshed from it.
            case 9:
                if (resultCode == RESULT_OK) {
                    ArrayList<DDClassRecord> classes = (ArrayList<DDClassRecord>) data.getSerializableExtra("extras_key_classes");
                    if (classes != null) {
                        classRecords = classes;
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case REQUEST_RECORD_MENU:
                // The blurred overlay is hidden on any result, including cancel, so it never stays
                // over the dashboard.
                mOverTopImage.setVisibility(View.GONE);
                if (resultCode == RESULT_OK) {
                    // Cell numbers are the choices of the record menu: 0 photos, 1 students, 2
                    // monthly review, 3 video. A missing extra gives -1 and does nothing.
                    int cell = data.getIntExtra("extras_cell", -1);
                    switch (cell) {
                        case 0:
                            intent = new Intent(this, PhotoGalleryActivity.class);
                            intent.putExtra("extras_key_class", getCurrentClassOrLoad(this));
                            startActivityForResult(intent, REQUEST_PICK_PHOTOS);
                            overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
                            break;
                        case 1:
                            if (isTeacherAccount) {
                                intent = new Intent(this, StudentsActivity.class);
                                intent.putExtra("extras_key_class", getCurrentClassOrLoad(this));
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
                            } else {
                                intent = new Intent(this, StudentActivity.class);
                                intent.putExtra("extras_key_class", getCurrentClassOrLoad(this));
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
                            }
                            break;
                        case 2:
                            if (isTeacherAccount) {
                                intent = new Intent(this, MonthlyReviewActivity.class);
                                intent.putExtra("extras_key_class", getCurrentClassOrLoad(this));
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
                            } else {
                                intent = new Intent(this, MonthlyReviewForChildActivity.class);
                                intent.putExtra("extras_key_class", getCurrentClassOrLoad(this));
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);

                            }
                            break;
                        case 3:
                            // Opens the Qupai recording page with REQUEST_RECORD_VIDEO; if its
                            // setup fails, a long toast shows the message and code.
                            AlibabaSDK.getService(QupaiService.class).showRecordPage(
                                    this,
                                    REQUEST_RECORD_VIDEO,
                                    SettingsStore.isFirstRecord(this),
                                    new FailureCallback() {
                                        @Override
                                        public void onFailure(int code, String msg) {
                                            Toast.makeText(DashboardActivity.this,
                                                    "视频组件初始化失败:" + msg + ",错误代码:" + code,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                            );
                            break;
                        default:
                    }
                }
                break;
            case REQUEST_PICK_PHOTOS:
                if (resultCode == RESULT_OK) {
                    // The picker can ask for the camera instead, in which case launchCamera starts
                    // over at REQUEST_TAKE_PHOTO.
                    if (data.getBooleanExtra("extras_take_photo", false) == true) {
                        launchCamera();
                    } else {
                        ArrayList<String> photos = (ArrayList<String>) data.getSerializableExtra("extras_key_photos");
                        intent = new Intent(this, NewPostActivity.class);
                        intent.putExtra("extras_key_photos", photos);
                        intent.putExtra("extras_key_class", getCurrentClassOrLoad(this));
                        intent.putExtra("extras_key_popup", true);
                        startActivityForResult(intent, REQUEST_NEW_POST);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    }
                }
                break;
            case REQUEST_NEW_POST:
                if (resultCode == RESULT_OK) {
                    // After a post is sent, the social stream opens and is told whether to start
                    // the posting job.
                    boolean startPostJob = data.getBooleanExtra("extras_start_postjob", false);
                    intent = new Intent(this, SocialStreamActivity.class);
                    intent.putExtra("extras_key_class", getCurrentClassOrLoad(this));
                    intent.putExtra("extras_start_postjob", startPostJob);
                    intent.putExtra("extras_key_student", Parcels.wrap(getCurrentStudentOrLoad(this)));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                }
                break;
            case REQUEST_RECORD_VIDEO:
                if (resultCode == RESULT_OK) {
                    // The video path and cover image path are also kept in fields; a missing
                    // duration is passed on as 0.
                    videoPath = data.getStringExtra("extras_key_video_path");
                    int videoLength = data.getIntExtra("extras_key_video_duration", 0);
                    imagePath = data.getStringExtra("extras_key_image_path");
                    String videoContent = data.getStringExtra("extras_key_post_text");

                    intent = new Intent(this, NewPostActivity.class);
                    intent.putExtra("extras_key_video_path", videoPath);
                    intent.putExtra("extras_key_video_duration", videoLength);
                    intent.putExtra("extras_key_image_path", imagePath);
                    intent.putExtra("extras_key_class", getCurrentClassOrLoad(this));
                    intent.putExtra("extras_key_popup", true);
                    intent.putExtra("extras_key_post_text", videoContent);

                    startActivityForResultWithAnim(intent, REQUEST_NEW_POST);

                }
                break;
            default:
        }
    }

    /**
     * Builds a bitmap of the view's size times scale and draws the background, or white when there
     * is none, before scaling the canvas for the view. At 0.25 a 1080x1920 view gives 270x480.
     */
    private static Bitmap captureView(View view, float scale) {
        Bitmap bitmap = Bitmap.createBitmap((int) (view.getWidth() * scale),
                (int) (view.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The capture is at a quarter scale, which is 1/16 of the pixels, and is blurred with radius
     * 25, the largest radius ScriptIntrinsicBlur accepts. The blur writes back into the mutable
     * copy, which is returned.
     */
    private Bitmap createBlurredBitmap() {
        Bitmap origBitmap = captureView(mContentView, 0.25f);
        Bitmap mutableBitmap = origBitmap.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(this);
        Allocation input = Allocation.a(rs, mutableBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.a(rs, input.d());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.F(rs));
        script.a(input);
        script.setRadius(25f);
        script.b(output);
        output.b(mutableBitmap);
        return mutableBitmap;
    }

    /**
     * Built once and then reused, so both the Record cell and the guide's record button show the
     * same image until onCreate clears it.
     */
    public Bitmap getBlurredBackground() {
        if (blurredBackground == null) {
            blurredBackground = createBlurredBitmap();
        }
        return blurredBackground;
    }

    /**
     * Slides the new screen up while this one holds still.
     */
    public void startActivityWithAnim(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
    }

    /*
     * Click events
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageButton_setting:
                Intent intent = new Intent();
                intent.setClass(this, UserSettingActivity.class);
                if (students != null) {
                    intent.putExtra("extras_key_students", Parcels.wrap(students));
                }
                startActivityWithAnim(intent);
                break;
            case R.id.ImageButton_quick_shot:
                MobclickAgent.onEvent(this, "Quick_Camera_Click");
                // An external-storage file named by the current millis plus a suffix, such as
                // 1700000000000dudu.jpg. It is replaced by the uri from the call below when that
                // is non-null; otherwise no camera starts.
                photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + "dudu.jpg"));
                Uri uri = DDUtils.o();
                if (uri != null) {
                    photoUri = uri;
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResultWithAnim(intent, REQUEST_CAPTURE_IMAGE);
                }
                break;
            case R.id.ImageButton_classes:
                intent = new Intent();
                if (isTeacherAccount) {
                    intent.setClass(this, TeacherClassesManagementActivity.class);
                    intent.putExtra("extras_key_classes", classRecords);
                    // Code 9 matches the case in onActivityResult that takes back the edited class
                    // list.
                    startActivityForResultWithAnim(intent, 9);
                } else {
                    intent.setClass(this, ParentChildrenManagementActivity.class);
                    intent.putExtra("extras_key_students", Parcels.wrap(students));
                    startActivityForResultWithAnim(intent, REQUEST_PICK_STUDENT_RESULT);
                }
                break;
            default:
        }
    }

    /*
     * Static data accessors
     */
    private static DDClassRecord getCurrentClassOrLoad(Context context) {
        if (currentClass == null) {
            currentClass = JsonSettings.getObject(context, "extras_key_current_class", DDClassRecord.class);
            if (currentClass == null) {
                io.fabric.sdk.android.d.i().e(TAG, "current class is null");
            }
        }
        return currentClass;
    }

    private static ArrayList<DDClassRecord> getClassRecords() {
        return classRecords;
    }

    /**
     * Same fallback as getCurrentClassOrLoad, but a missing student is not reported.
     */
    private static DDStudent getCurrentStudentOrLoad(Context context) {
        if (currentStudent == null) {
            currentStudent = JsonSettings.getObject(context, "extras_key_current_student", DDStudent.class);
        }
        return currentStudent;
    }

    private static void setCurrentStudent(DDStudent student) {
        currentStudent = student;
    }

    private static ArrayList<DDStudent> getStudents() {
        return students;
    }

    private static boolean isTeacher() {
        return isTeacherAccount;
    }

    /*
     * View updaters
     */
    private void selectClass(DDClassRecord theClass) {
        int selectedIndex = 0;
        if (theClass != null) {
            for (int i = 0; i < classRecords.size(); i++) {
                DDClassRecord obj = classRecords.get(i);
                if (obj.remoteId == theClass.remoteId) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        currentClass = classRecords.get(selectedIndex);
        mPager.setCurrentItem(selectedIndex);
        showClassTitle(currentClass);
    }

    /**
     * For example, with students A (class X), B (no class) and C (class Y), selecting C gives
     * index 2 and one classed student before it, so page 1, which shows Y. students must not be
     * empty.
     */
    private void selectStudent(DDStudent theStudent) {
        int selectedIndex = 0;
        if (theStudent != null) {
            for (int i = 0; i < students.size(); i++) {
                DDStudent obj = students.get(i);
                if (obj.remoteId == theStudent.remoteId) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        currentStudent = students.get(selectedIndex);
        // The pager has one page per student with a class, in the students' order.
        int page = 0;
        for (int i = 0; i < selectedIndex; i++) {
            if (students.get(i).classRecord != null) {
                page++;
            }
        }
        mPager.setCurrentItem(page);
        showStudentTitle(currentStudent);
    }

    /**
     * A school name, when present, goes on its own line above the class name.
     */
    private void showClassTitle(DDClassRecord classRecord) {
        currentClass = classRecord;
        if (currentClass.schoolName != null) {
            mPageTitleView.setText(currentClass.schoolName + "\n" + currentClass.name);
        } else {
            mPageTitleView.setText(currentClass.name);
        }

    }

    /**
     * currentClass follows the student's class and becomes null for a child without one. The title
     * then has three, two or one lines.
     */
    private void showStudentTitle(DDStudent student) {
        currentStudent = student;
        currentClass = student.classRecord;

        if (currentStudent.classRecord != null) {
            if(currentStudent.classRecord.schoolName != null)
            {
                mPageTitleView.setText(
                        currentStudent.classRecord.schoolName + "\n" +
                        currentStudent.classRecord.name + "\n" +
                        currentStudent.fullName);
            }
            else
            {
                mPageTitleView.setText(
                        currentStudent.classRecord.name + "\n" +
                                currentStudent.fullName);
            }
        } else {
            mPageTitleView.setText(currentStudent.fullName);
        }
    }

    /**
     * Codes 1 to 3 each show a one-button message dialog. Returning false tells the Handler the
     * message was not consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        AlertDialog.Builder dialogBuilder;
        switch (msg.what) {
            case 1:
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage("加载失败");
                dialogBuilder.setPositiveButton("确定", null);
                dialogBuilder.show();
                break;
            case 2:
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage("没有班级");
                dialogBuilder.setPositiveButton("确定", null);
                dialogBuilder.show();
                break;
            case 3:
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage("没有学生");
                dialogBuilder.setPositiveButton("确定", null);
                dialogBuilder.show();
                break;
            default:
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The position is an index into classRecords. For parents the student whose class is on that
     * page is shown.
     */
    @Override
    public void onPageSelected(int position) {
        if (isTeacherAccount) {
            showClassTitle(classRecords.get(position));
        } else {
            // The identity check works because onLoadFinished fills classRecords with the very
            // objects the students hold.
            DDClassRecord pageClass = classRecords.get(position);
            for (DDStudent student : students) {
                if (student.classRecord == pageClass) {
                    showStudentTitle(student);
                    break;
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * ClassCircle uses the tapped fragment's class, while the other cells use the stored current
     * class.
     */
    @Override
    public void onCellClicked(DashboardFragment.DashboardCell cell, DDClassRecord theClass) {
        Intent intent;
        switch (cell) {
            case ClassCircle:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("extras_key_class", theClass);
                intent.putExtra("extras_key_student", Parcels.wrap(getCurrentStudentOrLoad(this)));
                startActivityWithAnim(intent);
                break;
            case Record:
                // The blurred screenshot fades in before the record menu opens; the
                // REQUEST_RECORD_MENU result hides it.
                mOverTopImage.setImageBitmap(getBlurredBackground());
                mOverTopImage.setAlpha(0f);
                mOverTopImage.setVisibility(View.VISIBLE);
                mOverTopImage.animate().alpha(1f);

                intent = new Intent(this, RecordMenuActivity.class);
                intent.putExtra("extras_key_user_id", userProfile.user.remoteId);
                startActivityForResult(intent, REQUEST_RECORD_MENU);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case Notification:
                intent = new Intent(this, NotificationsActivity.class);
                intent.putExtra("extras_key_class", getCurrentClassOrLoad(this));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.hold);
                break;
            case StudentSummary:
                if (isTeacherAccount) {
                    intent = new Intent(this, StudentsSummaryListActivity.class);
                    intent.putExtra("extras_key_class", getCurrentClassOrLoad(this));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up, R.anim.hold);
                } else {
                    intent = new Intent();
                    intent.putExtra("extras_key_class", getCurrentClassOrLoad(this));
                    intent.putExtra("extras_key_student", Parcels.wrap(getCurrentStudentOrLoad(this)));
                    intent.putExtra("extras_key_popup", true);
                    intent.setClass(this, StudentArchiveActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up, R.anim.hold);
                }
                break;
        }
    }

    @Override
    public void onJoinClassClicked() {
        Intent intent = new Intent();
        intent.setClass(this, JoinClassActivity.class);
        // The join and create screens get the parent flag from the profile, not from
        // isTeacherAccount.
        intent.putExtra("extras_current_is_parent", userProfile.isParent());
        startActivity(intent);
    }

    @Override
    public void onCreateClassClicked() {
        Intent intent = new Intent();
        intent.setClass(this, CreateClassInCityActivity.class);
        intent.putExtra("extras_current_is_parent", userProfile.isParent());
        startActivity(intent);
    }

    /**
     * Shown only until this user has seen it. Tapping the mask, the create-class image or the icon
     * each marks it as seen.
     */
    public void showCreateClassGuide() {
        if (!SettingsStore.isGuideShown(this, userProfile.user.remoteId)) {
            mGuideMaskLayout.setVisibility(View.VISIBLE);

            mGuideMaskLayout.setOnClickListener(view -> dismissCreateClassGuide(view));
            mGuideCreateClass.setOnClickListener(view -> openClassManagementFromGuide(view));
            mGuideIcon.setOnClickListener(view -> openRecordFromGuide(view));
        }
    }

    /**
     * Package-private so the lambda set on the mask can call it.
     */
    final void dismissCreateClassGuide(View view){
        mGuideMaskLayout.setVisibility(View.GONE);
        SettingsStore.setGuideShown(this,
                userProfile.user.remoteId, true);
    }

    /**
     * Hides the guide, marks it as seen, then opens the same management screen, with the same
     * request code, as the classes button.
     */
    private void openClassManagementFromGuide(View view)
    {
        mGuideMaskLayout.setVisibility(View.GONE);
        mGuideCreateClass.setVisibility(View.GONE);
        SettingsStore.setGuideShown(this,
                userProfile.user.remoteId, true);
        Intent intent = new Intent();
        if (isTeacherAccount) {
            intent.setClass(this, TeacherClassesManagementActivity.class);
            intent.putExtra("extras_key_classes", classRecords);
            startActivityForResultWithAnim(intent, 9);
        } else {
            intent.setClass(this, ParentChildrenManagementActivity.class);
            intent.putExtra("extras_key_students", Parcels.wrap(students));
            startActivityForResultWithAnim(intent, REQUEST_PICK_STUDENT_RESULT);
        }
    }

    /**
     * Hides the guide, marks it as seen and then follows the Record cell's path: the blurred
     * overlay and the record menu with REQUEST_RECORD_MENU.
     */
    private void openRecordFromGuide(View view)
    {
        mGuideMaskLayout.setVisibility(View.GONE);
        mGuideIcon.setVisibility(View.GONE);
        SettingsStore.setGuideShown(this,
                userProfile.user.remoteId, true);
        mOverTopImage.setImageBitmap(getBlurredBackground());
        mOverTopImage.setAlpha(0f);
        mOverTopImage.setVisibility(View.VISIBLE);
        mOverTopImage.animate().alpha(1f);

        Intent intent = new Intent(this, RecordMenuActivity.class);
        startActivityForResult(intent, REQUEST_RECORD_MENU);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Shows only while this user's stored swipe flag is true; the flag is set to false before
     * showing, so later loads skip it.
     */
    public void showSwipeGuide() {
        if (SettingsStore.isSwipeGuideShown(this, userProfile.user.remoteId)) {
            SettingsStore.setSwipeGuideShown(this, userProfile.user.remoteId, false);
            mGuideSwipeLayout.setVisibility(View.VISIBLE);

            if (isTeacherAccount) {
                mGuideSwipeClasses.setVisibility(View.VISIBLE);
            } else {
                mGuideSwipeChildren.setVisibility(View.VISIBLE);
            }
            mGuideSwipeLayout.setOnClickListener(view -> dismissSwipeGuide(view));
        }
    }

    /**
     * Only the outer layout is hidden; the inner image stays VISIBLE, but it cannot be seen while
     * its parent is GONE.
     */
    private void dismissSwipeGuide(View view) {
        mGuideSwipeLayout.setVisibility(View.GONE);
    }

    /**
     * A fixed page name for analytics; subclasses can override it.
     */
    protected String getPageName() {
        return "主界面";
    }

    /**
     * One page per entry of classRecords; each page is a DashboardFragment for that class.
     */
    private class DashboardPagerAdapter extends FragmentStatePagerAdapter {
        public DashboardPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return DashboardFragment.newInstance(classRecords.get(position));
        }

        @Override
        public int getCount() {
            return classRecords.size();
        }

        /**
         * After notifyDataSetChanged, a fragment keeps its page when its class's remote id is
         * still in the list and is dropped otherwise. For example, going from [X, Y] to [Y] moves
         * Y's fragment to 0 and removes X's.
         */
        @Override
        public int getItemPosition(Object object) {
            DDClassRecord theClass = ((DashboardFragment) object).getClassRecord();
            for (int i = 0; i < classRecords.size(); i++) {
                DDClassRecord currentClass = classRecords.get(i);
                if (currentClass.remoteId == theClass.remoteId) {
                    return i;
                }
            }
            return POSITION_NONE;
        }
    }

    private class StudentUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only marks the data as stale; onResume does the reload.
            needsReload = true;
        }
    }

    private class StudentUpdateReceiverAlt extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same as StudentUpdateReceiver; both are registered for the same action.
            needsReload = true;
        }
    }
}
