/*
 * Runs the home screen: a drawer that switches class (teachers) or child (parents), a header with
 * the current selection, a floating action menu for new photo, video and sticker posts, and a
 * pull-to-refresh stream of posts with likes, comments, sharing and deletion. onCreate reads the
 * stored profile, builds the drawer and asks DataSyncController to sync classes or children. The
 * sync listener then starts a DAOLoader, whose result fills classRecords or students and leads to
 * switchToClass or switchToStudent. Those switches store the selection, refresh the header, badge
 * and unread count, and reload posts under the shared isLoading flag. Local broadcasts drive
 * stream refreshes, profile and badge updates, a full reset on role change, and an upload status
 * line fed by a bound PostJobUploadService.
 */
package com.aldato.dududiary.activities.new_home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.common.io.Files;
import com.google.gson.JsonObject;
import com.belralio.mechatlibrary.MCOnlineConfig;
import com.belralio.mechatlibrary.e_2;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.activities.DDWebViewActivityNoPortait;
import com.aldato.dududiary.activities.LoginActivity;
import com.aldato.dududiary.activities.MyClassInfoActivity;
import com.aldato.dududiary.activities.PhotoGalleryActivity;
import com.aldato.dududiary.activities.StudentArchiveActivity;
import com.aldato.dududiary.activities.adapters.StudentArchivesAdapter;
import com.aldato.dududiary.activities.class_circle.EditPostActivity;
import com.aldato.dududiary.activities.class_circle.NewPostActivity;
import com.aldato.dududiary.activities.class_circle.PostJobsListActivity;
import com.aldato.dududiary.activities.evaluation.EvaluationDashboard;
import com.aldato.dududiary.activities.join_class.CreateClassInCityActivity;
import com.aldato.dududiary.activities.monthly_note.MonthlyReviewActivity;
import com.aldato.dududiary.activities.parent.ParentChildInfoActivity;
import com.aldato.dududiary.activities.parent.StudentActivity;
import com.aldato.dududiary.activities.settings.MCConversationActivity;
import com.aldato.dududiary.activities.settings.UserSettingActivity;
import com.aldato.dududiary.activities.teacher.StudentsActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.app.c.JsonSettings;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDComment;
import com.aldato.dududiary.models.DDDAORemote;
import com.aldato.dududiary.models.DDLike;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.models.RecordResult;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.network.models.DDChildrens;
import com.aldato.dududiary.network.models.DDPosts;
import com.aldato.dududiary.provider.DAOLoader;
import com.aldato.dududiary.services.DataSyncController;
import com.aldato.dududiary.services.PostJobUploadService;
import com.aldato.dududiary.services.SyncStatusListener;
import com.aldato.dududiary.utilities.AppConstants;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ShareHelper;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.views.DDAlertDialog;
import com.aldato.dududiary.views.FullHeightGridView;
import com.aldato.dududiary.views.XListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import org.parceler.Parcels;

import retrofit.RetrofitError;
import retrofit.client.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MainActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener,
        SocialPostListAdapter.PostActionListener,
        XListView.XListViewListener {
    private static final String TAG = "MainActivity";
    private static final String[] SUPPORT_CHANNELS = {"电话客服", "QQ客服", "在线客服"};

    /**
     * Built once when the class loads, from the staging base URL, and opened in a web view by
     * onOpenDiscovery.
     */
    public static final String DISCOVERY_URL = ApiClient.getStagingUrl() + "/discovery";
    /**
     * Ends with "role=" so that the drawer handler can append "teacher" or "parent", giving for
     * example ".../photo_book?role=parent".
     */
    public static final String PHOTO_BOOK_URL = ApiClient.getStagingUrl() + "/photo_book?role=";

    // Loaders
    public static final int LOADER_CLASSES = 1001;
    /**
     * The loader id also carries the role: the sync listener starts 1001 for teachers and 1002 for
     * parents, and both onCreateLoader and onLoadFinished branch on the id.
     */
    public static final int LOADER_STUDENTS = 1002;

    /**
     * Marked nullable so that binding does not fail when a layout lacks this view. setupDrawerMenu
     * shows the teacher avatar only for teachers, and the header methods load images into
     * whichever avatar fits the role.
     */
    @android.support.annotation.Nullable
    @Bind(R.id.child_avatar)
    ImageView mChildAvatar;
    @android.support.annotation.Nullable
    @Bind(R.id.teacher_avatar)
    ImageView mTeacherAvatar;
    /**
     * Shown only to parents; a tap opens the current child's archive through openStudentArchive.
     */
    @Bind(R.id.child_avatar_container)
    LinearLayout mChildAvatarContainer;

    @Bind(R.id.class_icon)
    View mToolbarClassIcon;
    @Bind(R.id.class_name)
    TextView mToolbarClassName;
    /**
     * Shows the teacher's name in the teacher header and the child's name in the parent header, or
     * the blank-name string when the name is null.
     */
    @Bind(R.id.name_tv)
    TextView mToobarName;
    /**
     * Made visible in onCreate only when ApiClient reports a staging build.
     */
    @Bind(R.id.testing_label)
    View mTestingLabel;

    // Drawer Layout
    @Bind(R.id.dl_main_drawer)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.drawer_menu_list)
    ListView mDrawerMenuList;
    @Bind(R.id.fab_menu)
    FloatingActionsMenu mFABMenu;
    /**
     * Dimming overlay that fades in while the floating menu is expanded; a tap on it collapses the
     * menu through onMaskViewClick.
     */
    @Bind(R.id.iv_mask)
    View mMaskView;
    /**
     * Hint for video recording. It appears on a menu expansion only while the stored first-video
     * flag is still set, and that flag is cleared on the same expansion.
     */
    @Bind(R.id.first_video_record_guide)
    ImageView mFirstVideoRecordGuide;

    /**
     * The visibility of this container is the "top fragment shown" state read by
     * isTopFragmentShown. While it is visible it holds the add-role guide, and several drawer and
     * toolbar actions do nothing.
     */
    @Bind(R.id.top_fragment_container)
    FrameLayout mTopFragmentContainer;
    @Bind(R.id.top_fragment_toolbar)
    Toolbar mTopFragmentToolbar;

    /**
     * The class whose posts are shown. For parents it is copied from the current child's
     * classRecord, so it is null when that child has no class, and post, unread and share requests
     * then branch to student-based calls.
     */
    private DDClassRecord currentClass;
    /**
     * Set only by switchToStudent or getCurrentStudent, so in the teacher flow it normally stays
     * null.
     */
    private DDStudent currentStudent;
    /**
     * Shared controller instance. syncListener is added in onCreate and removed in onDestroy.
     */
    private DataSyncController dataSyncController;
    /**
     * Recreated by setupDrawerMenu on every reload, so that its child or class mode matches the
     * role just read.
     */
    private ClassSwitcherAdapter classSwitcherAdapter;
    /**
     * Blocking, non-cancelable dialog. reloadData shows it; onLoadFinished, or a failed sync
     * status, dismisses it.
     */
    private ProgressDialog syncDialog;
    /**
     * Refilled in place by onLoadFinished, so the adapters keep the same list instances. For
     * parents this list is derived from the children's classes rather than loaded on its own.
     */
    private ArrayList<DDClassRecord> classRecords = new ArrayList<>();
    private ArrayList<DDStudent> students = new ArrayList<>();
    /**
     * Null means no loader has been started for the current data. The sync callbacks call
     * initLoader only while it is null, and logoutAndReset and REQUEST_REFRESH reset it so that
     * the next sync starts reading again.
     */
    private Loader classLoader;
    /**
     * Recomputed from the stored profile in reloadData and setupDrawerMenu. It selects almost
     * every role-dependent branch in this class, from which loader runs to which request
     * parameters are sent.
     */
    boolean isTeacher;

    /**
     * Delays the floating-menu collapse by 300 ms after an activity is launched, and posts the
     * mask fade-in when the menu expands.
     */
    private Handler handler = new Handler();

    // header views
    @Bind(R.id.connection_failed_view)
    View mConnectionFailedView;

    // content views
    @Bind(android.R.id.list)
    XListView mListView;

    @Bind(R.id.main_content)
    View mContentView;

    // new messages in top-right corner
    @Bind(R.id.new_notification_badge)
    View mNewNotificationBadge;

    @Bind(R.id.loading_spinner)
    ProgressBar mLoadingView;

    private ProgressBar statusLoadingView;
    /**
     * Status line placed above the posts as a non-selectable list header. It is inflated in
     * setupToolbarAndDrawer and updated by updatePostJobStatus.
     */
    private View statusHeaderView;
    private TextView statusMessageView;

    @Bind(R.id.class_circle_guide_page_layout)
    LinearLayout mGuidePage;

    /**
     * Taken from the extras of a later launch in onNewIntent, then used to switch the selection
     * when the role matches.
     */
    private DDClassRecord intentClass;
    private DDStudent intentStudent;

    /**
     * Records whether the launch came from a push notification, read from the
     * "extras_key_notif_received" extra.
     */
    private boolean fromNotification;
    /**
     * Held from onCreate until loaded data contains at least one class (teacher) or child
     * (parent). onLoadFinished then replays it once, because handleNotificationIntent looks its
     * target up in those lists.
     */
    private Intent pendingNotificationIntent;
    /**
     * When set, the next onResume clears it and calls reloadData once.
     */
    private boolean needsRefresh;

    /**
     * Newest post first. A refresh prepends, load-more appends, and the adapter callbacks use list
     * positions to index it.
     */
    private ArrayList<DDPost> posts = new ArrayList<>();
    private SocialPostListAdapter postListAdapter;

    // camera variables
    private Uri cameraImageUri;

    private boolean pendingRefresh = false;
    /**
     * Set once the keyboard has opened for a comment. While it is set, the global layout listener
     * dismisses the comment popup when the keyboard closes.
     */
    private boolean isScrollingToComment = false;

    // share
    private ProgressDialog sharingDialog;
    /**
     * Created in setupToolbarAndDrawer. It shares posts, and its sign-on handler receives activity
     * results in onActivityResult.
     */
    private ShareHelper shareHelper;

    // popup window
    private PopupWindow commentPopup;
    /**
     * Created together with the popup the first time it is shown and reused afterwards; each
     * showCommentPopup call resets its text and hint.
     */
    private EditText commentInput;
    private Button commentSendButton;

    /**
     * Allows only one post request at a time for refreshSocialStream and loadPosts. Each request
     * path clears it again: both callbacks, and the no-target branch of loadPosts.
     */
    private boolean isLoading;
    /**
     * Set when a page comes back empty, which stops FabScrollListener from paging. It is cleared
     * by switchToClass and switchToStudent.
     */
    private boolean noMorePosts;

    /**
     * Set when the upload service connects. Until then PostJobReceiver skips the status update and
     * only handles the refresh.
     */
    private boolean isServiceBound;
    private PostJobUploadService uploadService;
    private ProgressDialog uploadDialog;

    // Drawer layout header
    private static int headerOffset;
    /**
     * headerOffset is derived from this as dpToPx(45) + 1. At density 3.0 that is 135 + 1 = 136
     * px, added to the scroll distance when a post is lined up above the comment popup.
     */
    private static final int ITEM_PADDING_DP = 45;

    /**
     * Static cache shared by all instances in the process. Once it has been filled,
     * getBlurredBackground returns this first capture even if the content has changed since.
     */
    private static Bitmap blurredBackground;

    // Drawer layout menu
    private View classSwitcherView;
    /**
     * Grid in the drawer header that lists classes or children; it is filled by
     * classSwitcherAdapter.
     */
    private FullHeightGridView classSwitchGrid;
    private MenuAdapter menuAdapter;
    /**
     * Rows of the drawer menu. setupDrawerMenu rebuilds the list for the current role and
     * MenuAdapter reads it directly.
     */
    private ArrayList<MenuEntry> menuItems = new ArrayList<>();

    private int selectedPosition = -1;
    DDUserProfile userProfile;
    // Set by ForceUpdateCallback once the update check has been handled.
    boolean updateChecked;

    /**
     * Threshold for the height difference between the root view and the list. A gap above 150 px
     * is read as the soft keyboard being open, and 150 px or less as closed.
     */
    private static final int KEYBOARD_HEIGHT_PX = 150;

    /**
     * Request codes matched in onActivityResult. Camera and gallery lead on to the new post
     * screen, video goes through a copy step, 8 resyncs data, and 10 swaps in an edited post.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PHOTO_GALLERY = 5;
    private static final int REQUEST_NEW_POST = 6;
    private static final int REQUEST_VIDEO_RECORD = 7;
    private static final int REQUEST_REFRESH = 8;
    private static final int REQUEST_STUDENTS = 9;
    private static final int REQUEST_EDIT_POST = 10;

    boolean hasUnreadNotice = false;

    /**
     * At most one such listener is registered: scrollToPostAndComment removes the previous one
     * before adding a new one, and the listener removes itself once the keyboard is up.
     */
    private ViewTreeObserver.OnGlobalLayoutListener scrollToPostListener;
    /**
     * Kept in a field so that the same instance is the one registered on the list's tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener headerLayoutListener;

    /**
     * Kinds of drawer rows. onItemClick switches on the type, so the order of the rows in
     * menuItems does not matter.
     */
    private enum MenuType {
        MN_MY_CLASS,
        MN_MY_CHILD,
        MN_ARCHIVE,

        MN_PHOTO_BOOK,
        MN_SUPPORT,
        MN_INVITE_PARENT,
        MN_SETTINGS,
        MN_EVALUATION
    }

    /**
     * One drawer row: an action type, a title and an icon resource; toString returns the title.
     */
    private class MenuEntry {
        MenuType type;
        String title;
        int iconRes;

        public MenuEntry(MenuType type, String title, int iconRes) {
            this.type = type;
            this.title = title;
            this.iconRes = iconRes;
        }

        @Override
        public String toString() {
            return this.title;
        }
    }

    /**
     * Holds the row views, bound through ButterKnife, so that recycled rows skip the view lookups.
     */
    class MenuItemViewHolder {
        @Bind(R.id.menu_image)
        ImageView menuImage;
        @Bind(R.id.menu_title)
        TextView menuTitle;

        MenuItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Drawer menu adapter over menuItems, using the position as the id. Rows are recycled through
     * the holder kept in the view tag.
     */
    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuEntry entry = menuItems.get(position);

            MenuItemViewHolder viewHolder;
            // A row is inflated only when no recycled view is offered; otherwise the holder saved
            // in the tag is reused.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_drawer_menu, null);
                viewHolder = new MenuItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MenuItemViewHolder) convertView.getTag();
            }

            viewHolder.menuTitle.setText(entry.title);
            // Picasso loads the drawable resource id here and fits it to the image view bounds.
            Picasso.with(MainActivity.this)
                    .load(entry.iconRes)
                    .fit()
                    .into(viewHolder.menuImage);

            return convertView;
        }
    }

    /**
     * Feeds the drawer grid in one of two modes fixed at construction: childMode lists students
     * (parents) and otherwise lists classes (teachers). getView marks the entry whose remoteId
     * matches the current student or class.
     */
    private class ClassSwitcherAdapter extends BaseAdapter {
        private boolean childMode;

        /**
         * setupDrawerMenu passes !isTeacher, so the mode follows the role read just before.
         */
        public ClassSwitcherAdapter(boolean lastMode) {
            this.childMode = lastMode;
        }

        @Override
        public int getCount() {
            return childMode ? students.size() : classRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return childMode ? students.get(position) : classRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (childMode) {
                DDStudent student = students.get(position);
                ChildViewHolder viewHolder;

                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.drawer_child_switcher_gv_item, null);
                    viewHolder = new ChildViewHolder();
                    viewHolder.nameView = (TextView) convertView.findViewById(R.id.child_name);
                    viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.child_avatar);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ChildViewHolder) convertView.getTag();
                }

                viewHolder.nameView.setText(student.fullName);

                // Compares by remoteId, which needs currentStudent to be set; switchToStudent sets
                // it before it notifies this adapter.
                if (student.remoteId == currentStudent.remoteId) {
                    viewHolder.avatarView.setBackgroundResource(R.drawable.orange_ring_frame);
                } else {
                    // Clears the ring on a recycled view that earlier showed the selected child.
                    viewHolder.avatarView.setBackgroundColor(0);
                }

                Picasso.with(MainActivity.this)
                        .load(ImageUrls.getFullUrl(student.avatarUrlSmall))
                        .placeholder(student.isBoy() ? R.drawable.boy_avatar_placeholder : R.drawable.girl_avatar_placeholder)
                        .fit()
                        .into(viewHolder.avatarView);
            } else {
                final DDClassRecord classRecord = classRecords.get(position);
                ClassViewHolder viewHolder;

                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.drawer_class_switcher_gv_item, null);
                    viewHolder = new ClassViewHolder();
                    viewHolder.logoView = (TextView) convertView.findViewById(R.id.class_logo);
                    viewHolder.nameView = (TextView) convertView.findViewById(R.id.class_name);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ClassViewHolder) convertView.getTag();
                }

                // The logo shows one character. If the name is longer than one character and
                // starts with one of the three listed prefix characters, the second character is
                // used, so "大二班" gives "二"; otherwise the first character is used, so "Sun" gives
                // "S". The name needs at least one character.
                String logoText;
                if (classRecord.name.length() > 1 && (classRecord.name.substring(0, 1).equals("小") ||
                        classRecord.name.substring(0, 1).equals("中") ||
                        classRecord.name.substring(0, 1).equals("大"))) {
                    logoText = classRecord.name.substring(1, 2);
                } else {
                    logoText = classRecord.name.substring(0, 1);
                }

                viewHolder.logoView.setText(logoText);
                viewHolder.nameView.setText(classRecord.name);

                // Selected class: orange fill with dark text. The else branch resets recycled
                // views to the unselected style.
                if (classRecord.remoteId == currentClass.remoteId) {
                    viewHolder.logoView.setBackgroundResource(R.drawable.orange_solid_bg);
                    viewHolder.logoView.setTextColor(getResources().getColor(R.color.dark_blue_365));
                } else {
                    viewHolder.logoView.setBackgroundResource(R.drawable.drawer_class_item_unselected);
                    viewHolder.logoView.setTextColor(getResources().getColor(R.color.new_home_orange));
                }
            }

            return convertView;
        }
    }

    class ClassViewHolder {
        public TextView logoView;
        public TextView nameView;
    }

    class ChildViewHolder {
        public TextView nameView;
        public ImageView avatarView;
    }

    // status area
    private synchronized void updatePostJobStatus(PostJobUploadService.Status status, PostJobUploadService.UploadProgress progress) {
        String message = null;

        // remaining comes from the service's progress. When it is 0, the block at the end hides
        // both views whatever the status.
        int remaining = progress.remainingCount;
        String currentText = null;
        // The job text is cut to its first seven characters followed by "...", so a
        // twelve-character text becomes seven characters plus the dots. A null text stays null.
        if (progress.currentText != null) {
            currentText = progress.currentText;
            if (progress.currentText.length() > 7) {
                currentText = progress.currentText.substring(0, 7);
                currentText += "...";
            }
        }

        // Both views start hidden, so that each status turns on only what it needs; statuses not
        // listed leave the line hidden.
        statusMessageView.setVisibility(View.GONE);
        statusLoadingView.setVisibility(View.GONE);

        switch (status) {
            case StatusErrorNetwork:
                statusMessageView.setVisibility(View.VISIBLE);
                message = getString(R.string.post_job_no_network, currentText, remaining);
                statusMessageView.setText(message);
                break;
            case StatusErrorFailed:
                statusMessageView.setVisibility(View.VISIBLE);
                message = getString(R.string.post_job_no_network, currentText, remaining);
                statusMessageView.setText(message);
                break;
            case StatusErrorMissingAsset:
                statusMessageView.setVisibility(View.VISIBLE);
                message = getString(R.string.post_job_missing_assets, currentText, remaining);
                statusMessageView.setText(message);
                break;
            case StatusPaused:
                statusMessageView.setVisibility(View.VISIBLE);
                message = getString(R.string.post_job_paused, currentText, remaining);
                statusMessageView.setText(message);
                break;
            case StatusUploading:
                statusLoadingView.setVisibility(View.VISIBLE);
                statusMessageView.setVisibility(View.VISIBLE);
                message = getString(R.string.post_job_uploading, currentText, remaining);
                statusMessageView.setText(message);
                break;
            default:
                break;
        }

        // With no jobs left the line stays hidden, even for an error or paused status.
        if (remaining == 0) {
            statusMessageView.setVisibility(View.GONE);
            statusLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Reacts to sync progress. Both status callbacks start the loader for the current role if none
     * is running, so local data is read once sync has begun or ended, and a failed sync closes the
     * blocking dialog.
     */
    private SyncStatusListener syncListener = new SyncStatusListener() {
        @Override
        public void onStatusUpdated(int count, DataSyncController.SyncStatus status, int totalCount) {
        }

        @Override
        public void onStatusChanged(DataSyncController.SyncStatus status, int pendingSyncCount) {
            // set up the loader once sync has started, e.g. again after log-out
            if (classLoader == null) {
                classLoader = getLoaderManager().initLoader(isTeacher ? LOADER_CLASSES : LOADER_STUDENTS, null, MainActivity.this);
            }

            handleSyncFailure(status);
        }

        @Override
        public void onStatusFinished(DataSyncController.SyncStatus status, int pendingSyncCount) {
            // set up the loader once sync has finished, e.g. again after log-out
            if (classLoader == null) {
                classLoader = getLoaderManager().initLoader(isTeacher ? LOADER_CLASSES : LOADER_STUDENTS, null, MainActivity.this);
            }

            if (classLoader == null) {
                classLoader = getLoaderManager().initLoader(isTeacher ? LOADER_CLASSES : LOADER_STUDENTS, null, MainActivity.this);
            }

            handleSyncFailure(status);
        }
    };

    /**
     * Only a failed status closes the dialog here; in other cases it stays up until onLoadFinished
     * dismisses it.
     */
    private void handleSyncFailure(DataSyncController.SyncStatus status) {
        if (status == DataSyncController.SyncStatus.STATUS_FAILED) {
            if (syncDialog.isShowing()) {
                syncDialog.dismiss();
            }
        }
    }

    /**
     * Classes are read through the class DAO loader and children from the children content URI; an
     * unknown id returns null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        switch (id) {
            case LOADER_CLASSES:
                loader = new DAOLoader<DDClassRecord>(this, DDClassRecord.class);
                break;
            case LOADER_STUDENTS:
                loader = new DAOLoader<DDStudent>(this, DDStudent.CHILDREN_CONTENT_URI, DDStudent.class, null, null, null, null);
                break;
            default:
                break;
        }

        return loader;
    }

    /**
     * Takes the loaded rows, rebuilds the lists, and either picks a default selection or shows the
     * add-role guide when nothing came back. Finally it replays a notification intent that was
     * held back in onCreate.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (syncDialog.isShowing()) {
            syncDialog.dismiss();
        }

        switch (loader.getId()) {
            case LOADER_CLASSES:
                classRecords.clear();
                // The loader result is cast to ArrayList. The shared list is cleared and refilled
                // so that the adapter keeps pointing at the same instance.
                classRecords.addAll((ArrayList<DDClassRecord>)data);
                classSwitcherAdapter.notifyDataSetChanged();

                if (classRecords.size() > 0) {
                    selectDefaultClass();
                    hideTopFragment();
                } else {
                    showAddRoleGuide();
                }
                break;
            case LOADER_STUDENTS:
                students.clear();
                // Both lists are rebuilt, because parents have no class list of their own; it is
                // rebuilt from the children below.
                classRecords.clear();

                // for parents the classes are taken from their children
                ArrayList<DDStudent> students = (ArrayList<DDStudent>)data;
                this.students.addAll(students);
                for (DDStudent student : students) {
                    // Children without a class add nothing. classRecords can therefore be shorter
                    // than students, and positions in the two lists need not line up.
                    if (student.classRecord != null) {
                        classRecords.add(student.classRecord);
                    }
                }

                classSwitcherAdapter.notifyDataSetChanged();

                if (this.students.size() > 0) {
                    selectDefaultStudent();
                    hideTopFragment();
                } else {
                    showAddRoleGuide();
                }
                break;
        }

        // Replays only once data exists for the role. The field is cleared before the call, so a
        // later load does not open the same target again.
        if (pendingNotificationIntent != null && (isTeacher ? classRecords.size() > 0 : students.size() > 0)) {
            Intent notificationIntent = pendingNotificationIntent;
            pendingNotificationIntent = null;
            handleNotificationIntent(notificationIntent);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_home_main_activity);
        ButterKnife.bind(this);

        if (ApiClient.isStagingBuild()) {
            mTestingLabel.setVisibility(View.VISIBLE);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_hamburger_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The selection starts empty, so the default-selection methods fall back to the stored
        // choice or to the first entry.
        classRecords.clear();
        students.clear();

        currentClass = null;
        currentStudent = null;

        // The listener is registered before reloadData starts the sync below, so the status
        // callbacks that start the loader reach this activity.
        dataSyncController = DataSyncController.getInstance(this);
        dataSyncController.addListener(syncListener);

        syncDialog = new ProgressDialog(this);
        syncDialog.setMessage("加载中，精彩马上呈现");
        syncDialog.setCancelable(false);

        // open the class or student a received notification points to
        Intent intent = getIntent();
        // No data is loaded yet at this point, so the call mostly checks the stored credentials.
        // If they are missing, login opens and the activity finishes; otherwise the intent is kept
        // for onLoadFinished to open its target.
        fromNotification = intent.getBooleanExtra("extras_key_notif_received", false);
        if (fromNotification) {
            handleNotificationIntent(intent);
            // Without stored credentials login has been opened and there is no profile to load.
            if (isFinishing()) {
                return;
            }
            pendingNotificationIntent = intent;
        }

        // The order matters: setupToolbarAndDrawer creates menuAdapter, classSwitchGrid and
        // postListAdapter, which reloadData and the loader callbacks use afterwards.
        setupToolbarAndDrawer();
        registerBroadcastReceivers();

        reloadData();
        registerPostJobReceiver();

        // Starts the push agent for this launch and enables it with a registration callback bound
        // to this activity.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        mPushAgent.enable(new PushRegisterCallback(this, mPushAgent));

        // Throttled inside checkForUpdates, so most launches return without a network call.
        checkForUpdates();

        updateConnectionView();
    }

    private void updateConnectionView() {
        if (!DDUtils.isNetworkConnected(this)) {
            mConnectionFailedView.setVisibility(View.VISIBLE);
        } else {
            mConnectionFailedView.setVisibility(View.GONE);
        }
    }

    private void handleNotificationIntent(Intent intent) {
        // Without a stored user name or password, login opens and this activity finishes.
        // Otherwise the class and student ids from the extras (-1 when absent) are looked up by
        // remoteId in the loaded lists. Only a match for the current role switches; with no match
        // nothing happens.
        if (SettingsStore.getUserName(this) == null || SettingsStore.getPassword(this) == null) {
            Intent loginIntent = new Intent();
            loginIntent.setClass(this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
        } else {
            int classId = intent.getIntExtra("extras_key_notif_extra_class_id", -1);
            int studentId = intent.getIntExtra("extras_key_notif_extra_student_id", -1);

            DDClassRecord classRecordToOpen = null;
            for (DDClassRecord classRecord : classRecords) {
                if (classRecord.remoteId == classId) {
                    classRecordToOpen = classRecord;
                    break;
                }
            }

            DDStudent studentToOpen = null;
            for (DDStudent student : students) {
                if (student.remoteId == studentId) {
                    studentToOpen = student;
                    break;
                }
            }

            if (isTeacher) {
                if (classRecordToOpen != null) {
                    switchToClass(classRecordToOpen);
                }
            } else {
                if (studentToOpen != null) {
                    switchToStudent(studentToOpen);
                }
            }
        }
    }

    /**
     * Page name reported to the analytics agent in onPause and onResume.
     */
    protected String getPageName() {
        return "主界面";
    }

    @OnClick(R.id.drawer_settings_button)
    void onOpenSettings() {
        mDrawerLayout.closeDrawers();
        Intent settingIntent = new Intent(this, UserSettingActivity.class);
        startActivity(settingIntent);
    }

    @OnClick(R.id.child_avatar_container)
    void openStudentArchive() {
        // The student is wrapped with Parcels, while the class is passed as a plain extra, and the
        // teacher flag is false.
        Intent intent = new Intent(this, StudentArchiveActivity.class);
        intent.putExtra("extras_key_student", Parcels.wrap(currentStudent));
        intent.putExtra("extras_key_is_teacher", false);
        intent.putExtra("extras_key_class", currentClass);
        startActivity(intent);
    }

    @OnClick(R.id.teacher_avatar_container)
    void openEditUserProfile() {
        // Opens the same archive screen in teacher mode, passing the stored profile converted to a
        // DDUser.
        Intent intent = new Intent(this, StudentArchiveActivity.class);
        intent.putExtra("extras_key_teacher", userProfile.toDDUser());
        intent.putExtra("extras_key_is_teacher", true);
        intent.putExtra("extras_key_class", currentClass);
        startActivity(intent);
    }

    @OnClick(R.id.connection_view)
    void openNetworkSettings() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A sign-out extra opens login with a fade and finishes this activity.
        if (intent.getBooleanExtra("extras_key_sign_out", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }

        // A class or student passed in a later launch switches the selection: for teachers only
        // once classes have loaded, for parents directly.
        intentClass = (DDClassRecord) intent.getSerializableExtra("extras_key_class");
        intentStudent = (DDStudent) intent.getSerializableExtra("extras_key_student");

        if (isTeacher && intentClass != null) {
            if (classRecords.size() > 0) {
                switchToClass(intentClass);
            }
        } else if (!isTeacher && intentStudent != null) {
            switchToStudent(intentStudent);
        }

        fromNotification = intent.getBooleanExtra("extras_key_notif_received", false);
        if (fromNotification) {
            handleNotificationIntent(intent);
        }
    }

    /**
     * Listens for four local actions handled by MainBroadcastReceiver; onDestroy unregisters it.
     */
    private void registerBroadcastReceivers() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldato.dududiary.action_role_changed");
        intentFilter.addAction("com.aldato.dududiary.action_refresh_socialstream");
        intentFilter.addAction("com.aldato.dududiary.action_profile_updated");
        intentFilter.addAction("com.aldato.dududiary.action_notification_updated");
        localBroadcastManager.registerReceiver(mainBroadcastReceiver, intentFilter);
    }

    private class MainBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action. A refresh pulls newer posts, a role change resets
            // everything and resyncs, a profile update re-reads the stored profile into the
            // header, and a notification update reloads the badge.
            String intentAction = intent.getAction();
            if (intentAction.equals("com.aldato.dududiary.action_refresh_socialstream")) {
                refreshSocialStream();
            } else if (intentAction.equals("com.aldato.dududiary.action_role_changed")) {
                logoutAndReset();
            } else if (intentAction.equals("com.aldato.dududiary.action_profile_updated")) {
                userProfile = DDUserProfile.getCurrentUserProfile(MainActivity.this);
                updateProfileHeader();
            } else if (intentAction.equals("com.aldato.dududiary.action_notification_updated")) {
                loadNotificationBadge();
            }
        }
    }

    private MainBroadcastReceiver mainBroadcastReceiver = new MainBroadcastReceiver();

    @Override
    public void onDestroy() {
        // Undoes the three registrations made from onCreate: the sync listener and both local
        // receivers.
        dataSyncController.removeListener(syncListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(postJobReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mainBroadcastReceiver);
        super.onDestroy();
    }

    private void updateProfileHeader() {
        // Only the teacher header is drawn here. For parents the header shows the child, through
        // updateStudentHeader.
        if (isTeacher) {
            if (userProfile.avatarUrlSmall != null) {
                Picasso.with(this)
                        .load(ImageUrls.getFullUrl(userProfile.avatarUrlSmall))
                        .placeholder(R.drawable.post_image_placeholder)
                        .fit()
                        .into(mTeacherAvatar);
            }

            String teacherName = userProfile.fullName != null ? userProfile.fullName : getResources().getString(R.string.blank_name);
            mToobarName.setText(teacherName);
        }
    }

    // populate menu items
    private void setupDrawerMenu() {
        // Re-reads the profile here as well, so the drawer matches the role even when this is
        // called outside reloadData.
        userProfile = DDUserProfile.getCurrentUserProfile(this);
        isTeacher = userProfile.isTeacher();

        // Parents get seven rows and teachers four, and the parent set includes child, archive and
        // invite entries.
        menuItems.clear();

        if (!isTeacher) {
            menuItems.add(new MenuEntry(MenuType.MN_MY_CLASS, "我的班级", R.drawable.ic_home_class));
            menuItems.add(new MenuEntry(MenuType.MN_MY_CHILD, "我的宝贝", R.drawable.ic_menu_child));
            menuItems.add(new MenuEntry(MenuType.MN_ARCHIVE, "成长档案", R.drawable.ic_menu_archive));
            menuItems.add(new MenuEntry(MenuType.MN_EVALUATION, "宝贝评估", R.drawable.ic_menu_assessment));
            menuItems.add(new MenuEntry(MenuType.MN_PHOTO_BOOK, "制作纪念册", R.drawable.ic_menu_photobook));
            menuItems.add(new MenuEntry(MenuType.MN_SUPPORT, "客服与支持", R.drawable.ic_menu_online_support));
            menuItems.add(new MenuEntry(MenuType.MN_INVITE_PARENT, "召集亲友", R.drawable.ic_menu_invite));
        } else {
            menuItems.add(new MenuEntry(MenuType.MN_MY_CLASS, "我的班级", R.drawable.ic_home_class));
            menuItems.add(new MenuEntry(MenuType.MN_EVALUATION, "班级评价", R.drawable.ic_menu_assessment));
            menuItems.add(new MenuEntry(MenuType.MN_PHOTO_BOOK, "纪念册", R.drawable.ic_menu_photobook));
            menuItems.add(new MenuEntry(MenuType.MN_SUPPORT, "客服与支持", R.drawable.ic_menu_online_support));
        }

        menuAdapter.notifyDataSetChanged();
        findViewById(R.id.fab_menu_note).setVisibility(
                View.GONE);

        // The child avatar block is for parents and the teacher avatar is for teachers, so exactly
        // one of them is visible.
        mChildAvatarContainer.setVisibility(isTeacher ? View.GONE : View.VISIBLE);
        mTeacherAvatar.setVisibility(isTeacher ? View.VISIBLE : View.GONE);

        updateProfileHeader();

        // prepare class switcher adapter
        classSwitcherAdapter = new ClassSwitcherAdapter(!isTeacher);
        // A new adapter replaces the old one on each setup, so the grid's mode always follows the
        // role just read.
        classSwitchGrid.setAdapter(classSwitcherAdapter);
        classSwitchGrid.setOnItemClickListener(this::onClassSwitchClick);
        hideTopFragment();
    }

    final void onClassSwitchClick(AdapterView parent, View view, int position, long id) {
        // Grid positions index classRecords for teachers and students for parents, matching the
        // adapter's mode. The drawer closes after the switch.
        if (isTeacher) {
            switchToClass(classRecords.get(position));
        } else {
            switchToStudent(students.get(position));
        }

        mDrawerLayout.closeDrawers();
    }

    public void reloadData() {
        // Starting point for loading and reloading. It refreshes the role and the drawer, shows
        // the blocking dialog, empties both lists and asks the sync controller for classes or
        // children. The sync listener then starts the loader whose result fills the lists again.
        userProfile = DDUserProfile.getCurrentUserProfile(this);
        isTeacher = userProfile.isTeacher();

        setupDrawerMenu();

        // Skipped when the activity is already finishing, for example after onCreate has sent the
        // user to login.
        if (!isFinishing()) {
            syncDialog.show();
        }

        classRecords.clear();
        students.clear();

        if (isTeacher) {
            dataSyncController.syncTeacherClasses();
        } else {
            dataSyncController.syncParentChildren();
        }
    }

    private void loadNotificationBadge() {
        // Returns until the selection for the role exists. The badge is hidden before the request
        // and shown only for a positive count, so a failed request leaves it hidden.
        if (isTeacher ? currentClass == null : currentStudent == null) {
            return;
        }
        Map<String, String> notificationParams = new HashMap<>();
        if (isTeacher) {
            notificationParams.put("class_id", "" + currentClass.remoteId);
        } else {
            notificationParams.put("student_id", "" + currentStudent.remoteId);
        }

        Observable<JsonObject> globalNotification = ApiClient.getService(this).getUnreadNotificationCount(notificationParams);
        mNewNotificationBadge.setVisibility(View.INVISIBLE);

        // Parents with a class also fetch the class notifications after the last read id. zipWith
        // waits for both responses and adds their unread_count values, so 2 global plus 3 class
        // gives 5.
        if (currentClass != null && !isTeacher) {
            // parents also count the unread notifications of the current class
            Map<String, String> paginationParams = new HashMap<>();
            paginationParams.put("as_role", DDUserProfile.currentRole(this));

            int lastReadNotifyId = SettingsStore.getLastReadNotificationId(this, currentClass);
            Observable<JsonObject> classNotification =
                    ApiClient.getService(this).getClassNotifications(currentClass.remoteId, lastReadNotifyId, paginationParams);

            globalNotification.zipWith(classNotification, MainActivity::sumUnreadCounts)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showNotificationBadge, MainActivity::logError);
        } else {
            globalNotification
                    .map(MainActivity::getUnreadCount)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showNotificationBadge, MainActivity::logFailure);
        }
    }

    /**
     * Only shows the badge; loadNotificationBadge hides it before each request.
     */
    void showNotificationBadge(Integer unreadCount) {
        if (unreadCount > 0) {
            mNewNotificationBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the unread_count field as an int. If the field is missing the call throws, and the
     * error reaches the handler passed to subscribe.
     */
    static Integer getUnreadCount(JsonObject object) {
        return object.get("unread_count").getAsInt();
    }

    static void logError(Throwable error) {
        error.printStackTrace();
    }

    static Integer sumUnreadCounts(JsonObject object1, JsonObject object2) {
        return object1.get("unread_count").getAsInt() + object2.get("unread_count").getAsInt();
    }

    static void logFailure(Throwable error) {
        error.printStackTrace();
    }

    /**
     * Selects the default class based on these rules:
     * 1. Use the existing selected class if it still exists in the class list
     * 2. Otherwise pick the class saved as current selection if it is in the list
     * 3. Otherwise pick the first class in the list
     */
    private void selectDefaultClass() {
        // handle case that no class is currently selected
        if (currentClass == null || classRecords.indexOf(currentClass) == -1) {
            // Membership is checked with equals. When the saved class is null or not in the new
            // list, the first class is chosen, for example after leaving the saved class.
            DDClassRecord defaultClassRecord = CurrentSelection.getCurrentClass(this);
            boolean containsTarget = defaultClassRecord != null && classRecords.contains(defaultClassRecord);
            switchToClass(!containsTarget ? classRecords.get(0) : defaultClassRecord);
        } else {
            // The list holds the freshly loaded object equal to the old selection. Taking it
            // refreshes the data and header without a full switch, so posts are not reloaded.
            int index = classRecords.indexOf(currentClass);
            currentClass = classRecords.get(index);
            updateClassHeader();
        }
    }

    private void selectDefaultStudent() {
        // handle case that no student is currently selected
        if (currentStudent == null || students.indexOf(currentStudent) == -1) {
            // Same fallback as for classes: the saved student if it is still in the list,
            // otherwise the first one.
            DDStudent defaultStudent = CurrentSelection.getCurrentStudent(this);
            boolean containsTarget = defaultStudent != null && students.contains(defaultStudent);
            switchToStudent(!containsTarget ? students.get(0) : defaultStudent);
        } else {
            int index = students.indexOf(currentStudent);
            currentStudent = students.get(index);

            // Compared by reference, not equals. Unless currentClass is the very object the
            // student holds, a full switch runs, which also reloads posts.
            if (currentClass != currentStudent.classRecord) {
                switchToStudent(currentStudent);
            } else {
                updateStudentHeader();
            }
        }
    }

    private void switchToClass(DDClassRecord nextClass) {
        // Central teacher switch. It resets paging, stores the choice, redraws the grid highlight
        // and the header, refreshes the badge and unread count, and reloads posts from the first
        // page.
        currentClass = nextClass;
        noMorePosts = false;

        CurrentSelection.setCurrentClass(this, nextClass);
        classSwitcherAdapter.notifyDataSetChanged();
        updateClassHeader();
        loadNotificationBadge();
        loadUnreadCount();
        loadPosts(false);
    }

    private void switchToStudent(DDStudent nextStudent) {
        // Parents change class implicitly through the child. currentClass becomes null when the
        // child has no class, and loading posts then falls back to the student's own posts.
        currentStudent = nextStudent;
        currentClass = currentStudent.classRecord;
        noMorePosts = false;

        CurrentSelection.setCurrentStudent(this, currentStudent);
        // must update currentClass because we might be changing class implicitly
        CurrentSelection.setCurrentClass(this, currentClass);
        classSwitcherAdapter.notifyDataSetChanged();
        updateStudentHeader();
        loadNotificationBadge();
        loadUnreadCount();
        loadPosts(false);
    }

    private void updateClassHeader() {
        // The placeholder follows the profile's gender. The class name line needs currentClass to
        // be set.
        if (userProfile.avatarUrlSmall != null) {
            Picasso.with(this)
                    .load(ImageUrls.getFullUrl(userProfile.avatarUrlSmall))
                    .placeholder(userProfile.isMale() ? R.drawable.male_teacher_avatar_placeholder : R.drawable.female_teacher_avatar_placeholder)
                    .fit()
                    .into(mTeacherAvatar);
        }

        String teacherName = userProfile.fullName != null ? userProfile.fullName : getResources().getString(R.string.blank_name);
        mToobarName.setText(teacherName);
        mToolbarClassName.setText(currentClass.name);
    }

    private void updateStudentHeader() {
        // A child without a class shows a join-class prompt instead of a class name.
        if (currentStudent.avatarUrlSmall != null) {
            Picasso.with(this)
                    .load(ImageUrls.getFullUrl(currentStudent.avatarUrlSmall))
                    .placeholder(currentStudent.isBoy() ? R.drawable.boy_avatar_placeholder : R.drawable.girl_avatar_placeholder)
                    .fit()
                    .into(mChildAvatar);
        }

        String studentName = currentStudent.fullName != null ? currentStudent.fullName : getResources().getString(R.string.blank_name);
        mToobarName.setText(studentName);
        mToolbarClassName.setText(currentClass != null ? currentClass.name : "加入班级");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The selection is written to JsonSettings rather than to the Bundle; getCurrentStudent
        // reads the student back when the field is null.
        if (currentStudent != null) {
            JsonSettings.putObject(this, "extras_key_current_student", currentStudent);
        }

        if (currentClass != null) {
            JsonSettings.putObject(this, "extras_key_current_class", currentClass);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageEnd(pageName);
        }

        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        // A pending refresh flag is cleared before reloadData, so it runs only once per request.
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            reloadData();
        }

        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageStart(pageName);
        }

        MobclickAgent.onResume(this);
    }

    public DDStudent getCurrentStudent(Context context) {
        // Falls back to the copy stored by onSaveInstanceState and caches it in the field.
        if (currentStudent == null) {
            currentStudent = JsonSettings.getObject(context, "extras_key_current_student", DDStudent.class);
        }

        return currentStudent;
    }

    void logoutAndReset() {
        // Both loaders are destroyed and classLoader is cleared, so the sync listener starts a
        // fresh loader for the possibly new role. Local tables are cleared before reloadData
        // resyncs.
        getLoaderManager().destroyLoader(LOADER_CLASSES);
        getLoaderManager().destroyLoader(LOADER_STUDENTS);

        mGuidePage.setVisibility(View.GONE);
        posts.clear();
        postListAdapter.notifyDataSetChanged();

        classLoader = null;
        currentClass = null;
        currentStudent = null;

        Context context = MainActivity.this;
        DDDAORemote.clearTableByExit(context);

        reloadData();

        mDrawerLayout.closeDrawers();
    }

    @OnClick(R.id.fab_menu_photos)
    void onFabMenuPhoto() {
        // open local gallery
        Intent intent = new Intent(MainActivity.this, PhotoGalleryActivity.class);
        // The class goes to the gallery, and its result returns as REQUEST_PHOTO_GALLERY.
        intent.putExtra("extras_key_class", currentClass);
        startActivityForResult(intent, REQUEST_PHOTO_GALLERY);
        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
        // The collapse is posted 300 ms later, after the gallery has been asked to slide in.
        handler.postDelayed(this::collapseFabAfterPhoto, 300);
    }

    final void collapseFabAfterPhoto() {
        mFABMenu.collapse();
    }

    @OnClick(R.id.fab_menu_video)
    void onFabMenuVideo() {
        recordVideo();
        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
        handler.postDelayed(this::collapseFabAfterVideo, 300);
    }

    final void collapseFabAfterVideo() {
        mFABMenu.collapse();
    }

    private void recordVideo() {
        // The first-record flag is read before the record page is requested and cleared right
        // after, so only the first call passes true. If the recorder cannot start, a long toast
        // shows the message and code.
        boolean isFirstRecord = SettingsStore.isFirstRecord(MainActivity.this);

        AlibabaSDK.getService(QupaiService.class).showRecordPage(MainActivity.this, REQUEST_VIDEO_RECORD, isFirstRecord, new FailureCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(MainActivity.this, "视频组件初始化失败:" + msg + ",错误代码:" + code, Toast.LENGTH_LONG).show();
            }
        });
        SettingsStore.setFirstRecord(MainActivity.this, false);
    }

    @OnClick(R.id.fab_menu_stickers)
    void onFabMenuStickers() {
        // Teachers pick from the class's student list and parents use the child screen. Both
        // return as REQUEST_STUDENTS and may open the post job list.
        mFABMenu.collapse();

        if (isTeacher) {
            Intent intent = new Intent(MainActivity.this, StudentsActivity.class);
            intent.putExtra("extras_key_class", currentClass);
            startActivityForResult(intent, REQUEST_STUDENTS);
        } else {
            Intent intent = new Intent(MainActivity.this, StudentActivity.class);
            intent.putExtra("extras_key_class", currentClass);
            startActivityForResult(intent, REQUEST_STUDENTS);
        }

        handler.postDelayed(this::collapseFabAfterStickers, 300);
    }

    final void collapseFabAfterStickers() {
        mFABMenu.collapse();
    }

    @OnClick(R.id.fab_menu_note)
    void onFabMenuNote() {
        // record a monthly note
        Intent intent = new Intent(MainActivity.this, MonthlyReviewActivity.class);
        // Starts without expecting a result; the floating menu collapses 300 ms later.
        intent.putExtra("extras_key_class", currentClass);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
        handler.postDelayed(this::collapseFabAfterNote, 300);
    }

    final void collapseFabAfterNote() {
        mFABMenu.collapse();
    }

    @OnClick(R.id.drawer_discover_button)
    void onOpenDiscovery() {
        Intent intent = new Intent(this, DDWebViewActivity.class);
        intent.putExtra("extras_key_web_url", DISCOVERY_URL);
        intent.putExtra("extras_key_title", "发现");

        // The discovery guide flag is passed only until the stored guided flag has been set.
        if (!SettingsStore.isDiscoveryGuided(this)) {
            intent.putExtra("show_discovery_guide", true);
        }

        overridePendingTransition(R.anim.slide_up, R.anim.hold);
        startActivity(intent);

        mDrawerLayout.closeDrawers();
    }

    @OnClick(R.id.notifications_action_button)
    void onOpenNotifications() {
        // Ignored while the add-role guide covers the screen. Otherwise both the class and the
        // student are passed, and either may be null.
        if (!isTopFragmentShown()) {
            mDrawerLayout.closeDrawers();

            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("extras_key_class", currentClass);
            intent.putExtra("extras_key_student", currentStudent);
            overridePendingTransition(R.anim.slide_up, R.anim.hold);
            startActivity(intent);
        }
    }

    @OnClick(R.id.class_header)
    void onOpenCurrentClass() {
        // Without a class this opens class creation, telling it whether the user is a parent and
        // passing the current child.
        if (currentClass != null) {
            openClassInfo();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, CreateClassInCityActivity.class);
            intent.putExtra("extras_current_is_parent", !isTeacher);
            intent.putExtra("extras_key_student", currentStudent);
            startActivity(intent);
        }
    }

    private void showAddRoleGuide() {
        // Shown when loading finds no class or child. The container's visibility is what
        // isTopFragmentShown checks, and the status bar takes the guide's color.
        mTopFragmentContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.top_fragment, AddRoleGuideFragment.newInstance())
                .commit();
        DDUtils.setStatusBarColor(this, R.color.ddorange_dark);
    }

    private boolean isTopFragmentShown() {
        return mTopFragmentContainer.getVisibility() == View.VISIBLE;
    }

    private void hideTopFragment() {
        // Only hides the container; the guide fragment stays in the fragment manager.
        mTopFragmentContainer.setVisibility(View.GONE);
    }

    void openClassInfo() {
        Intent intent = new Intent(this, MyClassInfoActivity.class);
        intent.putExtra("extras_key_class", currentClass);

        // The student is added only when one is selected, so teachers open class info with the
        // class alone.
        if (currentStudent != null) {
            intent.putExtra("extras_key_student", currentStudent);
        }

        startActivity(intent);
    }

    private PostJobReceiver postJobReceiver = new PostJobReceiver();

    private void registerPostJobReceiver() {
        // Starts the upload service before listening for its four job actions; onDestroy
        // unregisters the receiver.
        PostJobUploadService.start(this);
        IntentFilter postJobFilter = new IntentFilter();
        postJobFilter.addAction("com.aldato.dududiary.action_post_job_succeed");
        postJobFilter.addAction("com.aldato.dududiary.action_post_job_failed");
        postJobFilter.addAction("com.aldato.dududiary.action_post_job_started");
        postJobFilter.addAction("com.aldato.dududiary.action_post_job_updated");
        LocalBroadcastManager.getInstance(this).registerReceiver(postJobReceiver, postJobFilter);
    }

    private void setupToolbarAndDrawer() {
        // The top fragment has its own toolbar with a drawer button, so the drawer can be opened
        // while the guide covers the main toolbar.
        mTopFragmentToolbar.setNavigationIcon(R.drawable.ic_hamburger_menu_white);
        mTopFragmentToolbar.setTitle("开始");
        mTopFragmentToolbar.setNavigationOnClickListener(this::openDrawer);

        // draw drawer menu
        mDrawerLayout = (DrawerLayout) findViewById(R.id.dl_main_drawer);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_drawer);
        if (navigationView != null) {
            setupNavigationListener(navigationView);
        }

        LayoutInflater adapterInflater = getLayoutInflater();
        // The class switcher grid sits in a list header inflated here, so it scrolls with the menu
        // rows. The header shifts row positions, which is why onItemClick reads entries through
        // getItemAtPosition.
        View headerView = adapterInflater.inflate(R.layout.mainactivity_drawer_list_header, null);
        classSwitcherView = ButterKnife.findById(headerView, R.id.class_switcher);
        classSwitchGrid = (FullHeightGridView) ButterKnife.findById(headerView, R.id.class_switch_gridview);
        mDrawerMenuList.addHeaderView(headerView);

        menuAdapter = new MenuAdapter();
        mDrawerMenuList.setAdapter(menuAdapter);
        mDrawerMenuList.setOnItemClickListener(this);

        // class related views (fab, header)
        mFABMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // The work is posted to the handler. The video guide appears only while its stored
                // first-time flag is set, and the flag is cleared at once.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.fadeIn(mMaskView);

                        boolean isFirstVideoRecord = SettingsStore.isFirstVideoRecord(MainActivity.this);
                        mFirstVideoRecordGuide.setVisibility(isFirstVideoRecord ? View.VISIBLE : View.GONE);
                        SettingsStore.setFirstVideoRecord(MainActivity.this, false);
                    }
                });
            }

            @Override
            public void onMenuCollapsed() {
                ViewUtils.fadeOut(mMaskView);
                mFirstVideoRecordGuide.setVisibility(View.GONE);
            }
        });

        // Item padding of 45 dp plus one pixel, for example 136 px at density 3.0; used by the
        // comment scroll in scrollToPostAndComment.
        headerOffset = DDUtils.dpToPx(this, ITEM_PADDING_DP) + 1;

        mLoadingView.setVisibility(View.GONE);
        // INVISIBLE keeps the guide's space in the layout until updatePostsState decides whether
        // to show it.
        mGuidePage.setVisibility(View.INVISIBLE);

        // prepare social stream sharing
        shareHelper = new ShareHelper(this);

        // prepare header (upload status view) with listener
        LayoutInflater inflater = LayoutInflater.from(this);
        // Upload status header. Both parts start hidden until a status with jobs left arrives, and
        // tapping the message opens the job list.
        statusHeaderView = inflater.inflate(R.layout.social_stream_header_view, null);
        statusMessageView = (TextView) statusHeaderView.findViewById(R.id.status_msg);
        statusLoadingView = (ProgressBar) statusHeaderView.findViewById(R.id.status_loading);
        statusLoadingView.setVisibility(View.GONE);
        statusMessageView.setVisibility(View.GONE);
        statusMessageView.setOnClickListener(this::openPostJobsList);

        // Pull-up load-more is off here: paging comes from FabScrollListener when scrolling stops
        // at the end. Pull-down still calls onRefresh.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setOnScrollListener(new FabScrollListener());

        // The adapter shares the posts list, so later changes only need notifyDataSetChanged.
        // currentClass is still null at this point.
        postListAdapter = new SocialPostListAdapter(this, posts, currentClass, false);
        postListAdapter.setActionListener(this);
        // Added as a non-selectable header. List positions therefore include this row, and
        // scrollToPostAndComment subtracts getHeaderViewsCount to find posts.
        mListView.addHeaderView(statusHeaderView, null, false);
        mListView.setAdapter(postListAdapter);
        mListView.setXListViewListener(this);

        // close the comment popup once the keyboard is hidden
        headerLayoutListener = this::dismissCommentPopupOnKeyboardHidden;
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(headerLayoutListener);
    }

    void openDrawer(View view) {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    void openPostJobsList(View view) {
        Intent intent = new Intent(this, PostJobsListActivity.class);
        startActivity(intent);
    }

    final void dismissCommentPopupOnKeyboardHidden() {
        // Runs on every layout pass. Only after a comment scroll set the flag, and the
        // root-to-list gap drops to 150 px or less (for example from 800 to 0), are the popup
        // closed and the flag cleared.
        if (mListView.getRootView().getHeight() - mListView.getHeight() <= KEYBOARD_HEIGHT_PX && isScrollingToComment) {
            isScrollingToComment = false;
            if (commentPopup != null && commentPopup.isShowing()) {
                commentPopup.dismiss();
            }
        }
    }

    /**
     * Hides the floating menu while the stream scrolls down and shows it while it scrolls up, and
     * loads the next page when scrolling stops on the last row.
     */
    private class FabScrollListener implements AbsListView.OnScrollListener {
        private AbsListView listView;
        private boolean fabVisible = true;
        /**
         * Minimum change in pixel offset, within the same first row, before the menu changes
         * visibility.
         */
        private int scrollThreshold = 50;
        private int lastFirstVisibleItem;
        private int lastOffset;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Scroll state 0 is idle. The next page loads only when the last visible row is the
            // last one counted by the list, and header rows are included in that count.
            if (!noMorePosts && scrollState == 0) {
                int lastVisibleIndex = view.getLastVisiblePosition();
                int totalItemsCount = view.getCount();

                if (lastVisibleIndex == totalItemsCount - 1) {
                    int firstVisibleIndex = view.getFirstVisiblePosition();
                    loadPosts(true);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            listView = view;
            if (totalItemCount == 0) {
                return;
            }

            // With the same first row, the row's top offsets are compared: a drop of more than 50
            // px, such as -10 to -80, means scrolling down and hides the menu. With a new first
            // row, a larger index means scrolling down.
            if (isFirstItemUnchanged(firstVisibleItem)) {
                int currentOffset = getListOffset();
                boolean offsetChangeChangedEnough = Math.abs(lastOffset - currentOffset) > scrollThreshold;
                if (offsetChangeChangedEnough) {
                    if (lastOffset > currentOffset) {
                        hideFab();
                    } else {
                        showFab();
                    }
                }

                // The offset is saved even below the threshold, so slow scrolls are measured step
                // by step.
                lastOffset = currentOffset;
            } else {
                if (firstVisibleItem > lastFirstVisibleItem) {
                    hideFab();
                } else {
                    showFab();
                }
                lastOffset = getListOffset();
                lastFirstVisibleItem = firstVisibleItem;
            }
        }

        private void setFabVisible(final boolean visible, final boolean forceLayout) {
            // Returns early when the menu is already in the wanted state, unless forced. If the
            // menu has no height yet, a one-shot pre-draw listener retries with force once it has
            // been measured, so the slide uses the real height.
            if (fabVisible != visible || forceLayout) {
                fabVisible = visible;
                int height = mFABMenu.getHeight();
                if (height == 0 && !forceLayout) {
                    final ViewTreeObserver observer = mFABMenu.getViewTreeObserver();
                    if (observer.isAlive()) {
                        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                final ViewTreeObserver currentObserver = mFABMenu.getViewTreeObserver();
                                if (currentObserver.isAlive()) {
                                    currentObserver.removeOnPreDrawListener(this);
                                }
                                setFabVisible(visible, true);

                                // Returning true indicates that the current draw
                                // should proceed.
                                return true;
                            }
                        });
                        return;
                    }
                }
                int translationY;
                if (visible) {
                    translationY = 0;
                } else {
                    // Hidden means moved down by the menu's height plus 22 dp, for example 168 +
                    // 66 = 234 px at density 3.0.
                    translationY = height + DDUtils.dpToPx(MainActivity.this, 22);
                }
                mFABMenu.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(400).translationY(translationY);
            }
        }

        private void showFab() {
            setFabVisible(true, false);
        }

        private void hideFab() {
            setFabVisible(false, false);
        }

        private boolean isFirstItemUnchanged(int firstVisibleItem) {
            boolean isSame = firstVisibleItem == lastFirstVisibleItem;
            return isSame;
        }

        private int getListOffset() {
            // Top of the first visible child, which turns negative once it scrolls past the list's
            // top; 0 when there is no child.
            int offset = 0;
            if (listView == null || listView.getChildAt(0) == null) {
                offset = 0;
            } else {
                offset = listView.getChildAt(0).getTop();
            }

            return offset;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each finished request by its code; afterwards super and the share service's
        // sign-on handler also receive the result.
        switch (requestCode) {
            case REQUEST_CAMERA:
                // With a result and a stored uri, the photo is scanned into the media gallery and
                // the new post screen opens with its path. A cancel deletes the file that was
                // reserved for the capture.
                overridePendingTransition(R.anim.hold, R.anim.slide_down);
                if (resultCode == RESULT_OK) {
                    if (cameraImageUri != null) {
                        // update image gallery for the image
                        DDUtils.scanMediaFile(this, cameraImageUri);

                        Intent intent = new Intent(this, NewPostActivity.class);
                        intent.putExtra("extras_key_photo_path", cameraImageUri.getPath());
                        intent.putExtra("extras_key_class", currentClass);
                        intent.putExtra("extras_key_popup", true);
                        startActivityForResult(intent, REQUEST_NEW_POST);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    } else {
                        Toast.makeText(this, R.string.error_failed_to_get_camera_file, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (cameraImageUri != null) {
                        File tempImageFile = new File(cameraImageUri.getPath());
                        tempImageFile.delete();
                    }
                }
                break;
            case REQUEST_PHOTO_GALLERY:
                if (resultCode == RESULT_OK) {
                    // The gallery can ask for the camera instead of returning picked photos.
                    boolean takePhoto = data.getBooleanExtra("extras_take_photo", false);
                    if (takePhoto) {
                        // open up the camera instead
                        launchCamera();
                    } else {
                        ArrayList photos = (ArrayList) data.getSerializableExtra("extras_key_photos");

                        Intent intent = new Intent(MainActivity.this, NewPostActivity.class);
                        intent.putExtra("extras_key_student", currentStudent);
                        intent.putExtra("extras_key_photos", photos);
                        intent.putExtra("extras_key_class", currentClass);
                        intent.putExtra("extras_key_popup", true);
                        startActivityForResult(intent, REQUEST_NEW_POST);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    }
                }
                break;
            // The post and sticker screens may ask for the upload job list to be shown after they
            // queue a job.
            case REQUEST_NEW_POST:
            case REQUEST_STUDENTS:
                if (resultCode == RESULT_OK) {
                    boolean startPostJob = data.getBooleanExtra("extras_start_postjob", false);
                    if (startPostJob) {
                        Intent intent = new Intent(MainActivity.this, PostJobsListActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case REQUEST_VIDEO_RECORD:
                if (resultCode == RESULT_OK) {
                    // The duration is read by preparing a MediaPlayer and turning milliseconds
                    // into whole seconds, so 12500 ms gives 12. If that fails it stays 0, and the
                    // player is released in finally.
                    RecordResult result = new RecordResult(data);
                    String videoPath = result.getPath();
                    String[] imagePaths = result.getThumbnail();
                    int duration = 0;
                    MediaPlayer mp = new MediaPlayer();
                    try {
                        mp.setDataSource(videoPath);
                        mp.prepare();
                        duration = mp.getDuration() / 1000;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        mp.release();
                    }
                    // The video and its first thumbnail are copied to fixed app paths. A copy
                    // failure shows a toast, but the new post screen still opens with those paths.
                    try {
                        Files.copy(new File(videoPath), new File(AppConstants.IMAGE_DIR));
                        Files.copy(new File(imagePaths[0]), new File(AppConstants.IMAGE_FILE_PATH));
                    } catch (IOException e) {
                        Toast.makeText(MainActivity.this, "拷贝失败", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                    AlibabaSDK.getService(QupaiService.class).deleteDraft(getApplicationContext(), data);
                    Intent intent = new Intent(MainActivity.this, NewPostActivity.class);
                    intent.putExtra("extras_key_video_path", AppConstants.IMAGE_DIR);
                    intent.putExtra("extras_key_video_duration", duration);
                    intent.putExtra("extras_key_image_path", AppConstants.IMAGE_FILE_PATH);
                    intent.putExtra("extras_key_student", currentStudent);
                    intent.putExtra("extras_key_class", currentClass);
                    intent.putExtra("extras_key_popup", true);
                    startActivityForResult(intent, REQUEST_NEW_POST);
                }

                break;
            case REQUEST_REFRESH:
                if (resultCode == RESULT_OK) {
                    // Clearing classLoader lets the next sync callback start the loader again for
                    // the reloaded data.
                    classLoader = null;
                    reloadData();
                }
                break;
            case REQUEST_EDIT_POST:
                // The edited post replaces the entry that equals it. If it is not found, the list
                // is left as it is.
                if (resultCode == RESULT_OK && data != null) {
                    DDPost newPost = (DDPost) data.getSerializableExtra("extras_key_post");
                    if (newPost != null) {
                        int postIndex = posts.indexOf(newPost);
                        if (postIndex != -1) {
                            posts.set(postIndex, newPost);
                            postListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
        // After super, the share service may have a single sign-on handler for this request code,
        // which receives the result.
        UMSsoHandler handler = shareHelper.getShareService().getConfig().getSsoHandler(requestCode);
        if (handler != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void checkForUpdates() {
        // Throttled to once per 12 hours, which is 12 × 60 × 60 × 1000 = 43,200,000 ms since the
        // stored last check; a check 5 hours later returns early.
        Date lastCheck = SettingsStore.getLastVersionCheck(this);
        Date now = new Date();

        long timeDiff = now.getTime() - lastCheck.getTime();
        long twelveHoursInMs = 12 * 60 * 60 * 1000;
        if (timeDiff < twelveHoursInMs) {
            return;
        }

        DDUtils.fetchFirVersion(this).setCallback(this::onVersionChecked);
    }

    void onVersionChecked(Exception e, DDUtils.FirVersion version) {
        // Errors or missing version data end here without any message.
        if (e != null || version == null) {
            return;
        }

        int latestVersionCode = version.version;
        String changelog = version.changelog;
        PackageInfo packageInfo = DDUtils.getPackageInfo(this);
        if (packageInfo == null) {
            return;
        }

        int currentVersionCode = packageInfo.versionCode;
        String currentVersionName = packageInfo.versionName;
        String latestVersionName = version.versionShort;

        // configure the path of resources for the latest apk
        String updatePackageName = latestVersionName;
        // The apk path is external storage plus a string resource plus
        // "Download/DUDU<version>.apk", so version name 2.1 gives ".../Download/DUDU2.1.apk".
        // ForceUpdateCallback handles the server's answer.
        String str = Environment.getExternalStorageDirectory().toString();
        File file = new File(str + getString(R.string.Download_path_string01)
                + "Download/DUDU" + updatePackageName + ".apk");

        ApiClient.getService(this).checkVersion(currentVersionName, updatePackageName,
                "Android", new ForceUpdateCallback(
                        this, latestVersionCode, currentVersionCode, file, latestVersionName, changelog, e));
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then collapses an expanded floating menu, and only
        // otherwise leaves the screen.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (mFABMenu.isExpanded()) {
            onMaskViewClick();
        } else {
            super.onBackPressed();
        }
    }


    private void launchCamera() {
        // The uri is kept in a field because onActivityResult needs it to find or delete the
        // photo. If no uri can be created, the camera does not start.
        Uri imageUri = DDUtils.createImageUri();
        if (imageUri != null) {
            cameraImageUri = imageUri;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, REQUEST_CAMERA);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Close menus
        mFABMenu.collapse();
        mDrawerLayout.closeDrawers();

        // Positions include the header row, so entries are read through the adapter view. The
        // header returns null and the click is ignored.
        MenuEntry currentEntry = (MenuEntry) parent.getItemAtPosition(position);
        if (currentEntry == null) {
            return;
        }
        switch (currentEntry.type) {
            case MN_MY_CLASS: {
                // This action and most of the others are skipped while the add-role guide is
                // shown.
                if (!isTopFragmentShown()) {
                    onOpenCurrentClass();
                }
                break;
            }
            case MN_MY_CHILD: {
                if (!isTopFragmentShown()) {
                    openChildInfo();
                }
                break;
            }
            case MN_ARCHIVE:
                if (!isTopFragmentShown()) {
                    openStudentArchive();
                }
                break;
            case MN_PHOTO_BOOK: {
                // The role is appended to the photo book URL, giving for example PHOTO_BOOK_URL +
                // "teacher", and the page opens in the web view that is not locked to portrait.
                String currentRole = isTeacher ? "teacher" : "parent";
                String url = PHOTO_BOOK_URL + currentRole;
                Intent intent = new Intent(this, DDWebViewActivityNoPortait.class);
                intent.putExtra("extras_key_web_url", url);
                intent.putExtra("extras_key_title", "纪念册");
                intent.putExtra("extras_key_screen_portait_only", false);
                startActivity(intent);
                break;
            }
            case MN_SUPPORT:
                // Support dialog with three channels. Each button's handler decides whether the
                // dialog closes.
                final DDAlertDialog dialog = new DDAlertDialog(this);
                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_support, null);
                dialog.setCustomView(contentView);
                dialog.show();

                contentView.findViewById(R.id.phone).setOnClickListener(v -> callSupportPhone(dialog, v));
                contentView.findViewById(R.id.qq).setOnClickListener(v -> openQqSupport(dialog, v));
                contentView.findViewById(R.id.mechat).setOnClickListener(v -> openMechatSupport(dialog, v));
                break;
            case MN_INVITE_PARENT: {
                if (!isTopFragmentShown()) {
                    Intent intent = new Intent(this, InviteRelativesActivity.class);
                    intent.putExtra("extras_key_current_student", currentStudent);
                    startActivity(intent);
                }
                break;
            }
            case MN_EVALUATION:
                if (!isTopFragmentShown()) {
                    // Teachers without a class get a toast instead of the evaluation screen.
                    if (isTeacher && currentClass == null) {
                        Toast.makeText(MainActivity.this, "您还未加入班级，请先加入班级!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(this, EvaluationDashboard.class);
                    startActivity(intent);
                }
                break;
        }
    }

    void callSupportPhone(DDAlertDialog dialog, View view) {
        // open default phone call
        DDUtils.dial(this, "000-00000000");
        dialog.dismiss();
    }

    void openQqSupport(DDAlertDialog dialog, View view) {
        // The chat app is checked by its package name. When it is missing the dialog stays open,
        // so another channel can be picked.
        if (DDUtils.isPackageInstalled(this, "com.tencent.mobileqq")) {
            DDUtils.openQqChat(this, "100000000");
            dialog.dismiss();
        } else {
            Toast.makeText(this, "请先安装手机QQ!", Toast.LENGTH_LONG).show();
        }
    }

    void openMechatSupport(DDAlertDialog dialog, View view) {
        contactCustomerService();
        dialog.dismiss();
    }

    private void openChildInfo() {
        Intent intent = new Intent();
        intent.setClass(this, ParentChildInfoActivity.class);
        intent.putExtra("extras_key_student", Parcels.wrap(currentStudent));
        startActivity(intent);
    }

    private void contactCustomerService() {
        // When a profile exists, its name, email, phone and a role remark are passed to
        // sessionStarter.a. The conversation screen opens either way.
        DDUserProfile profile = DDUserProfile.getCurrentUserProfile(this);
        if (profile != null) {
            e_2 sessionStarter = new e_2();

            Map<String, String> userInfo = new HashMap<>();
            userInfo.put("realName", profile.fullName);
            userInfo.put("email", profile.user.email);
            userInfo.put("tel", profile.user.mobilePhone);

            Map<String, String> remarkInfo = new HashMap<>();
            remarkInfo.put("当前用户身份", profile.isParent() ? "家长" : "老师");

            sessionStarter.a(this, userInfo, remarkInfo, null);
        }

        MCOnlineConfig onlineConfig = new MCOnlineConfig();
        openOnlineChat(onlineConfig);
    }

    private void openOnlineChat(MCOnlineConfig config) {
        Intent intent = new Intent(this, MCConversationActivity.class);
        // Starts the conversation screen in a new task, carrying the online config as an extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("onlineConfig", config);
        this.startActivity(intent);
    }

    @Override
    public void onRefresh() {

        // Waits 3 s before fetching newer posts and the unread count, then ends both list
        // indicators and sets the refresh label. The indicators stop at that moment whether or not
        // the request has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshSocialStream();
                loadUnreadCount();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime("刚刚");
            }
        }, 3000);

    }

    @Override
    public void onLoadMore() {

    }

    synchronized void refreshSocialStream() {
        // With posts present, this asks only for posts after the first one's id (from_id) and
        // prepends them; with none it loads the first page. Requests go by class when one is
        // selected, otherwise by student.
        if (!isLoading) {
            showLoading();

            if (posts.size() > 0) {
                isLoading = true;
                DDPost post = posts.get(0);
                Map<String, String> params = new HashMap<>();
                params.put("from_id", String.valueOf(post.remoteId));
                params.put("as_role", DDUserProfile.currentRole(this));

                retrofit.Callback<DDPosts> postsCallback = new retrofit.Callback<DDPosts>() {
                    @Override
                    public void success(DDPosts ddPosts, Response response) {
                        onNewerPostsReceived(ddPosts, response);
                    }

                    public void onNewerPostsReceived(DDPosts ddPosts, Response response) {
                        // Newer posts go in front, which keeps the list ordered newest first.
                        posts.addAll(0, ddPosts.posts);
                        postListAdapter.notifyDataSetChanged();
                        updatePostsState(true);
                        isLoading = false;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        updatePostsState(false);
                        isLoading = false;
                    }
                };

                if (currentClass != null) {
                    ApiClient.getService(this).getClassPosts(currentClass.remoteId, params, postsCallback);
                } else {
                    ApiClient.getService(this).getStudentPosts(currentStudent.remoteId, params, postsCallback);
                }
            } else {
                // reload the latest topics
                loadPosts(true);
            }
        }
    }

    private synchronized void loadPosts(boolean loadMore) {
        // With loadMore, the request pages from the last post's id through to_id. Otherwise the
        // list is cleared and the first page is requested. Without a class, or for parents without
        // a child, nothing is requested and the spinner fades out.
        if (!isLoading) {
            isLoading = true;
            showLoading();

            Map<String, String> postParams = new HashMap<>();
            if (loadMore) {
                DDPost lastPost = posts.size() > 0 ? posts.get(posts.size() - 1) : null;
                if (lastPost != null) {
                    postParams.put("to_id", String.valueOf(lastPost.remoteId));
                }
            } else {
                // Cleared before the request, so a switch does not keep showing the previous
                // selection's posts while loading.
                posts.clear();
            }
            postParams.put("as_role", DDUserProfile.currentRole(this));

            retrofit.Callback postsCallback = new retrofit.Callback<DDPosts>() {
                @Override
                public void success(DDPosts ddPosts, Response response) {
                    onPostsReceived(ddPosts, response);
                }

                public void onPostsReceived(DDPosts ddPosts, Response response) {
                    onPostsLoaded(ddPosts);
                }

                @Override
                public void failure(RetrofitError error) {
                    onPostsLoadFailed();
                }
            };

            if (currentClass != null) {
                ApiClient.getService(this).getClassPosts(currentClass.remoteId, postParams, postsCallback);
            } else if (!isTeacher && currentStudent != null) {
                ApiClient.getService(this).getStudentPosts(currentStudent.remoteId, postParams, postsCallback);
            } else {
                isLoading = false;
                ViewUtils.crossfade(null, mLoadingView);
            }
        }
    }

    private void onPostsLoaded(DDPosts ddPosts) {
        // An empty page marks the end, so the scroll listener stops paging until the next switch.
        // On a first page, updatePostsState then shows the guide.
        mConnectionFailedView.setVisibility(View.GONE);
        posts.addAll(ddPosts.posts);
        postListAdapter.notifyDataSetChanged();
        updatePostsState(true);

        if (ddPosts.posts.size() == 0) {
            noMorePosts = true;
            Toast.makeText(MainActivity.this, "已加载全部新鲜事!", Toast.LENGTH_SHORT).show();
        }

        isLoading = false;
    }

    private void onPostsLoadFailed() {
        postListAdapter.notifyDataSetChanged();
        updatePostsState(false);
        isLoading = false;
    }

    private void loadUnreadCount() {
        // Scoped to the class when there is one, otherwise to the role alone. The result goes to
        // GlobalNotificationCallback.
        GlobalNotificationCallback callback = new GlobalNotificationCallback(this);
        if (currentClass != null) {
            ApiClient.getService(this).getClassUnreadCount(
                    currentClass.remoteId,
                    isTeacher ? "teacher" : "parent",
                    true,
                    callback);
        } else {
            ApiClient.getService(this).getUnreadCount(isTeacher ? "teacher" : "parent", callback);
        }
    }

    @OnClick(R.id.iv_mask)
    public void onMaskViewClick() {
        mFABMenu.collapse();
        ViewUtils.fadeOut(mMaskView);
    }

    private void showLoading() {
        // Alpha is reset to 1 before showing, since the spinner is hidden elsewhere through a
        // crossfade.
        mLoadingView.setAlpha(1.0f);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void updatePostsState(boolean success) {
        // Success with no posts shows the guide page. A failure keeps the current posts and shows
        // a toast.
        if (success) {
            if (posts.size() > 0) {
                ViewUtils.crossfade(null, mLoadingView);
                mGuidePage.setVisibility(View.INVISIBLE);
            } else {
                ViewUtils.crossfade(null, mLoadingView);
                mGuidePage.setVisibility(View.VISIBLE);
            }
        } else {
            ViewUtils.crossfade(null, mLoadingView);
            Toast.makeText(this, R.string.failed_to_load, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The home button is the drawer toggle, opening the drawer from the start edge.
            case android.R.id.home:
                mDrawerLayout.openDrawer(Gravity.START);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void setupNavigationListener(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
    }

    boolean onNavigationItemSelected(MenuItem menuItem) {
        // Marks the item as checked and closes the drawer, and reports it as handled.
        menuItem.setChecked(true);
        mDrawerLayout.closeDrawers();

        return true;
    }

    /**
     * Draws the view into a bitmap scaled by scaleRatio, so a 1080×1920 view at 0.25 gives
     * 270×480. The background is drawn before scale() is applied, and white fills in when the view
     * has none.
     */
    private static Bitmap captureViewBitmap(View view, float scaleRatio) {
        Bitmap viewBitmap = Bitmap.createBitmap(
                (int)(view.getWidth() * scaleRatio),
                (int)(view.getHeight() * scaleRatio),
                Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(viewBitmap);
        Drawable backgroundDrawable = view.getBackground();

        if (backgroundDrawable != null) {
            backgroundDrawable.draw(bitmapCanvas);
        } else {
            bitmapCanvas.drawColor(0xffffffff);
        }

        bitmapCanvas.scale(scaleRatio, scaleRatio);
        view.draw(bitmapCanvas);

        return viewBitmap;
    }

    private Bitmap createBlurredBackground() {
        // Captures the content at a quarter size, copies it to a mutable bitmap and runs the
        // intrinsic blur at radius 25, the largest the intrinsic accepts, writing the result back
        // into the same bitmap.
        Bitmap sourceBitmap = captureViewBitmap(mContentView, 0.25f).copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(this);

        Allocation tempIn = Allocation.createFromBitmap(rs, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation tempOut = Allocation.createTyped(rs, tempIn.getType());

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        theIntrinsic.setInput(tempIn);
        theIntrinsic.setRadius(25f);
        theIntrinsic.forEach(tempOut);

        tempOut.copyTo(sourceBitmap);
        return sourceBitmap;
    }

    public Bitmap getBlurredBackground() {
        // Computed on the first call only, then shared through the static field.
        if (blurredBackground == null) {
            blurredBackground = createBlurredBackground();
        }
        return blurredBackground;
    }

    @Override
    public void openUserProfile(DDUser user) {
        showUserDialog(user);
    }

    public void showUserDialog(DDUser thisUser) {
        // A parent is shown only inside a class. A progress dialog covers the wait: teachers
        // appear at once, parents after their children load. Either way the dialog is sized to 80%
        // of the display width, for example 864 px of 1080.
        if (thisUser != null && thisUser.isParent() && currentClass == null) {
            return;
        }

        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        View inflateView = View.inflate(this, R.layout.item_dialog_stus, null);
        final Dialog dialog = new Dialog(this, R.style.PopupProfileDialog);
        dialog.setContentView(inflateView);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout teacherLayout = (LinearLayout) inflateView.findViewById(R.id.teacher);
        teacherLayout.setOnClickListener(v -> openTeacherArchive(thisUser, dialog, v));

        final LinearLayout parentLayout = (LinearLayout) inflateView.findViewById(R.id.parent);
        ListView studentListView = (ListView) inflateView.findViewById(R.id.stulistview);
        TextView classTextView = (TextView) inflateView.findViewById(R.id.textView_user_class);
        TextView userNameTextView = (TextView) inflateView.findViewById(R.id.textView_user_name);
        ImageView userAvatarImageView = (ImageView) inflateView.findViewById(R.id.user_avatar);

        // The same list feeds the adapter and the click handler, so positions in the dialog's list
        // index it directly.
        final ArrayList children = new ArrayList();
        final StudentArchivesAdapter studentAdapter = new StudentArchivesAdapter(this, children);
        studentListView.setAdapter(studentAdapter);
        studentListView.setOnItemClickListener(
                (parent, v, position, id) -> openStudentFromDialog(children, dialog, parent, v, position, id));

        if (thisUser != null) {
            if (thisUser.isTeacher()) {
                teacherLayout.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.GONE);

                dialog.show();
                Window window = dialog.getWindow();

                Display display = this.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
                window.setAttributes(lp);

                progressDialog.dismiss();
            }

            if (thisUser.isParent()) {
                parentLayout.setVisibility(View.VISIBLE);
                teacherLayout.setVisibility(View.GONE);
                Map<String, Integer> map = new HashMap<String, Integer>();

                if (currentClass != null) {
                    map.put("class_record_id", currentClass.remoteId);
                }
                ApiClient.getService(this).getParentChildren(thisUser.remoteId, map,
                        new retrofit.Callback<DDChildrens>() {

                            @Override
                            public void success(DDChildrens ddChildrens, Response response) {
                                onChildrenReceived(ddChildrens, response);
                            }

                            public void onChildrenReceived(DDChildrens ddChildrens, Response response) {
                                children.clear();
                                for (DDStudent s : ddChildrens.children) {
                                    children.add(s);
                                }

                                if (children.size() == 0) {
                                }

                                // More than one child doubles the parent section's height from its
                                // layout params, so 120 px becomes 240.
                                if (children.size() > 1) {
                                    LinearLayout.LayoutParams layoutParamsTemp = (LinearLayout.LayoutParams) parentLayout
                                            .getLayoutParams();
                                    layoutParamsTemp.height = layoutParamsTemp.height * 2;
                                }

                                studentAdapter.notifyDataSetChanged();

                                dialog.show();
                                Window window = dialog.getWindow();

                                Display display = MainActivity.this.getWindowManager()
                                        .getDefaultDisplay();
                                WindowManager.LayoutParams lp = window.getAttributes();
                                lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
                                window.setAttributes(lp);

                                progressDialog.dismiss();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                progressDialog.dismiss();
                            }
                        });
            }
            // A default avatar is set first, and the remote image replaces it when the user has
            // one.
            userNameTextView.setText(thisUser.fullName);
            userAvatarImageView.setImageBitmap(DDUtils.loadDefaultAvatarBitmap(this, thisUser));

            if (thisUser.avatarUrlSmall != null) {
                Picasso.with(this)
                        .load(ImageUrls.getFullUrl(thisUser.avatarUrlSmall))
                        .fit()
                        .into(userAvatarImageView);
            }
        } else {
            userNameTextView.setText(R.string.blank_name);
        }

        // The view's own text is used as a format pattern, and the class name is filled into it.
        if (currentClass != null) {
            classTextView.setText(String.format(classTextView.getText().toString(),
                    currentClass.name));
        }
    }

    void openTeacherArchive(DDUser user, Dialog dialog, View v) {
        // Opens the archive in teacher mode for the tapped user, then closes the dialog.
        Intent intent = new Intent(this, StudentArchiveActivity.class);

        intent.putExtra("extras_key_teacher", user);
        intent.putExtra("extras_key_is_teacher", true);
        intent.putExtra("extras_key_class", currentClass);
        startActivity(intent);
        dialog.dismiss();
    }

    final void openStudentFromDialog(ArrayList children, Dialog dialog, AdapterView<?> parent, View v, int position, long identifier) {
        // Positions index children directly, because the dialog's list has no header rows.
        DDStudent student = (DDStudent) children.get(position);
        Intent openStudentArchiveIntent = new Intent();
        openStudentArchiveIntent.putExtra("extras_key_class", currentClass);
        openStudentArchiveIntent.putExtra("extras_key_student", Parcels.wrap(student));
        openStudentArchiveIntent.setClass(this, StudentArchiveActivity.class);
        startActivity(openStudentArchiveIntent);
        dialog.dismiss();
    }

    private void likePost(final DDPost post, final View clickedView) {
        // On success the returned like is added and its id stored as likeId, which unlikePost
        // needs for deletion. Either outcome re-enables the button that onLikeToggle disabled.
        String asRole = DDUserProfile.currentRole(this);
        retrofit.Callback<DDLike> likeCallback = new retrofit.Callback<DDLike>() {
            @Override
            public void success(DDLike ddLike, Response response) {
                onLikeReceived(ddLike, response);
            }

            public void onLikeReceived(DDLike ddLike, Response response) {
                post.likes.add(ddLike);
                post.liked = true;
                post.likeId = ddLike.remoteId;
                clickedView.setEnabled(true);
                postListAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                clickedView.setEnabled(true);
                DDUtils.showRedToast(MainActivity.this, "点赞失败");
            }
        };
        ApiClient.getService(this).likePost(post.remoteId, asRole, likeCallback);
    }

    private void unlikePost(final DDPost post, final View clickedView) {
        // Deletes by the stored likeId, then removes the like with the matching remoteId from the
        // post. If none matches, remove(null) leaves the list unchanged.
        retrofit.Callback<JsonObject> likeCallback = new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                onUnlikeReceived(jsonObject, response);
            }

            public void onUnlikeReceived(JsonObject jsonObject, Response response) {
                DDLike like = null;
                for (DDLike l : post.likes) {
                    if (l.remoteId == post.likeId) {
                        like = l;
                        break;
                    }
                }

                post.liked = false;
                post.likes.remove(like);
                clickedView.setEnabled(true);
                postListAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                clickedView.setEnabled(true);
                DDUtils.showRedToast(MainActivity.this, "删除失败");
            }
        };
        ApiClient.getService(this).deleteLike(post.likeId, likeCallback);
    }

    private void showErrorDialog(Exception ex, JsonObject result) {
        // Shown only for a real exception while the activity is still active.
        if (ex != null && !isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("发送失败");
            builder.setMessage("网络错误, 请重试");
            builder.setPositiveButton("确定", null);
            builder.show();
        }
    }

    @Override
    public void onLikeToggle(boolean liked, final View clickedView, final DDPost post) {
        // The button stays disabled until the request completes, which blocks repeated taps.
        clickedView.setEnabled(false);
        if (liked) {
            unlikePost(post, clickedView);
        } else {
            likePost(post, clickedView);
        }
    }

    private void scrollToPostAndComment(final int position, final DDUser replyToUser) {
        // Turns the post position into a child index among visible rows. With one header and first
        // visible position 5, child 0 is post 4, so post 7 is child 3.
        int visiblePosition = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
        int relativePosition = position - visiblePosition;

        View listItemView = mListView.getChildAt(relativePosition);

        final int bottom = listItemView.getBottom();

        if (scrollToPostListener != null) {
            DDUtils.removeGlobalLayoutListener(mListView, scrollToPostListener);
        }

        // The item's bottom was captured before the keyboard opens. Once a layout pass sees the
        // keyboard, the listener removes itself and scrolls by bottom − list height + headerOffset
        // − 8 dp, which puts the post just above the popup.
        scrollToPostListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = mListView.getRootView().getHeight() - mListView.getHeight();
                if (heightDiff > KEYBOARD_HEIGHT_PX) {
                    isScrollingToComment = true;

                    int listViewHeight = mListView.getHeight();
                    DDUtils.removeGlobalLayoutListener(mListView, this);

                    int scrollPosition = bottom - listViewHeight + headerOffset - DDUtils.dpToPx(MainActivity.this, 8);
                    mListView.smoothScrollBy(scrollPosition, 200);
                    showCommentPopup(posts.get(position), replyToUser);
                    mFABMenu.setVisibility(View.INVISIBLE);
                }
            }
        };

        mListView.getViewTreeObserver().addOnGlobalLayoutListener(scrollToPostListener);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Opening the keyboard changes the layout, which triggers the listener registered just
        // above.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showCommentPopup(final DDPost post, final DDUser replyToUser) {
        // The popup, input and send button are built once and reused. Each call resets the hint,
        // text and input settings and rebinds the send button to the given post and reply target.
        if (commentPopup == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View vPopupWindow = inflater.inflate(R.layout.comments_popupwindows, null);

            commentInput = (EditText) vPopupWindow.findViewById(R.id.editText_comments);
            final LinearLayout popupComments = (LinearLayout) vPopupWindow.findViewById(R.id.popup_comments);

            commentInput.setFocusableInTouchMode(true);
            commentSendButton = (Button) vPopupWindow.findViewById(R.id.button_comments_send);

            commentPopup = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            commentInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(
                        CharSequence s, int start, int count,
                        int after) {
                }

                @Override
                public void onTextChanged(
                        CharSequence s, int start, int before,
                        int count) {
                }

                @Override
                public void afterTextChanged(
                        Editable s) {
                    // Send is enabled only when text remains after trimming and removing newlines,
                    // so whitespace-only comments cannot be sent.
                    boolean disabled = s.length() == 0
                            || s.toString().trim().length() == 0
                            || s.toString().replace("\n", "").trim().length() == 0;

                    commentSendButton.setEnabled(!disabled);

                    int height;
                    // Three or more lines fix the box at 85 dp; fewer lines let it wrap its
                    // content.
                    if (commentInput.getLineCount() >= 3) {
                        height = DDUtils.dpToPx(MainActivity.this, 85);
                    } else {
                        height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height);
                    popupComments.setLayoutParams(layoutParams);
                }
            });
        }

        commentInput.setHint(replyToUser != null ? "回复" + replyToUser.getDisplayName() + ":" : "评论");
        commentInput.setText("");
        commentInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        commentInput.setGravity(Gravity.TOP);
        commentInput.setSingleLine(false);
        commentInput.setHorizontallyScrolling(false);

        Drawable wrappedDrawable = DrawableCompat.wrap(commentInput.getBackground());
        DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.drawer_text_white));

        commentInput.setBackgroundDrawable(wrappedDrawable);
        commentSendButton.setEnabled(false);

        commentPopup.setAnimationStyle(R.style.AnimationBottomUp);

        commentPopup.setFocusable(true);
        commentPopup.setOutsideTouchable(false);
        commentPopup.setBackgroundDrawable(new BitmapDrawable());
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentPopup.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
        // Dismissing the popup shows the floating menu again, which scrollToPostAndComment had
        // made invisible.
        commentPopup.setOnDismissListener(this::showFabMenu);
        commentInput.requestFocus();

        commentSendButton.setOnClickListener(v -> sendComment(replyToUser, post, v));
    }

    final void showFabMenu() {
        mFABMenu.setVisibility(View.VISIBLE);
    }

    void sendComment(DDUser replyToUser, DDPost post, View v) {
        // The text is read before the popup is dismissed. The comment is appended only after the
        // server returns it.
        final String userInput = commentInput.getText().toString();
        commentPopup.dismiss();

        Map<String, String> params = new HashMap<>();
        params.put("text", userInput);

        if (replyToUser != null) {
            params.put("reply_to_user_id", "" + replyToUser.remoteId);
            params.put("reply_to_user_role", replyToUser.role);
        }

        String asRole = DDUserProfile.currentRole(this);
        params.put("as_role", asRole);

        ApiClient.getService(this).addComment(post.remoteId, params, new retrofit.Callback<DDComment>() {
            @Override
            public void success(DDComment ddComment, Response response) {
                onCommentReceived(ddComment, response);
            }

            public void onCommentReceived(DDComment ddComment, Response response) {
                post.comments.add(ddComment);
                postListAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                DDUtils.showRedToast(MainActivity.this, "添加评论失败");
            }
        });
    }

    private String getShareTitle(DDPost post) {
        // Plain posts use their body text; point records use their own share title.
        return post.pointRecord == null ? post.getPostBody().toString() : post.getPointRecordShareTitle();
    }

    private String getShareMessage(DDPost post, DDStudent student) {
        // Plain posts get a generic line for teachers and one naming the child for parents. Point
        // records use their own message, chosen per child for parents.
        return post.pointRecord == null ?
                (isTeacher ? "快来看看宝贝们的童趣瞬间吧" : "快来看看" + student.fullName + "的童趣瞬间吧") :
                (isTeacher ? post.getPointRecordShareMessage() : post.getPointRecordShareMessage(student.remoteId)
                );
    }

    private String getShareImageUrl(DDPost post, DDStudent student) {
        // The image is picked in order: video thumbnail, first photo thumbnail, sticker icon, then
        // the parent's child avatar, and otherwise null.
        return post.video != null ?
                post.video.getThumbnailUrl() :
                (post.photos != null && post.photos.size() > 0 ? post.photos.get(0).getThumbUrl() :
                        (post.pointRecord != null && !TextUtils.isEmpty(post.pointRecord.sticker.getStickerIconUrl()) ?
                                post.pointRecord.sticker.getStickerIconUrl() : (!isTeacher && !TextUtils.isEmpty(student.avatarUrlSmall) ? ImageUrls.getFullUrl(student.avatarUrlSmall) : null)));
    }

    private void showSharingDialog() {
        // A new cancelable dialog each time; cancelling it cancels the pending share request.
        sharingDialog = new ProgressDialog(this);
        sharingDialog.setCancelable(true);
        sharingDialog.setCanceledOnTouchOutside(true);
        sharingDialog.show();
    }

    @Override
    public void onShare(int position) {
        sharePost(posts.get(position));
    }

    private void sharePost(DDPost post) {
        // A post with a known sharedUrl is shared at once. Otherwise the server is asked for a
        // link first, behind the progress dialog.
        final DDStudent student = isTeacher ? null : currentStudent;
        final String shareTitle = getShareTitle(post);
        final String shareMessage = getShareMessage(post, student);
        final String imageUrl = getShareImageUrl(post, student);

        if (post.sharedUrl == null) {
            showSharingDialog();

            com.koushikdutta.async.future.Future<JsonObject> shareFuture = ApiClient.sharePost(this, post)
                    .setCallback((e, result) -> onShareUrlReady(shareTitle, shareMessage, imageUrl, e, result));
            sharingDialog.setOnCancelListener(dialog -> cancelFuture(shareFuture, dialog));
        } else {
            shareHelper.share(shareTitle, shareMessage, imageUrl, post.sharedUrl);
        }
    }

    final void onShareUrlReady(String shareTitle, String shareMessage, String imageUrl, Exception e, JsonObject result) {
        // A cancellation shows a toast and other errors an alert. A response without shared_url
        // shares nothing.
        sharingDialog.dismiss();
        if (e != null) {
            if (e instanceof CancellationException) {
                DDUtils.showRedToast(this, "取消分享");
            } else {
                showErrorDialog(e, result);
            }
        } else {
            String sharedUrl = null;
            if (result != null && result.has("shared_url")) {
                sharedUrl = result.get("shared_url").getAsString();
                shareHelper.share(shareTitle, shareMessage, imageUrl, sharedUrl);
            }
        }
    }

    static void cancelFuture(Future future, DialogInterface dialog) {
        // Passing true also interrupts the request if it is already running.
        future.cancel(true);
    }

    @Override
    public void onDelete(final int position) {
        // Asks for confirmation before deleting; only the positive button sends the request.
        new AlertDialog.Builder(this)
                .setMessage("确认删除新鲜事？")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> deletePostConfirmed(position, dialog, which))
                .setNegativeButton(android.R.string.cancel, MainActivity::cancelDialogForDelete)
                .show();
    }

    final void deletePostConfirmed(final int position, DialogInterface dialog, int which) {
        // The post object is captured at confirmation and removed with equals on success, so
        // shifts in the list during the request do not hit another row.
        final DDPost deletedPost = posts.get(position);
        ApiClient.getService(this).deletePost(deletedPost.remoteId, new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                onDeleted(jsonObject, response);
            }

            public void onDeleted(JsonObject jsonObject, Response response) {
                posts.remove(deletedPost);
                postListAdapter.notifyDataSetChanged();
                updatePostsState(true);
            }

            @Override
            public void failure(RetrofitError error) {
                DDUtils.showRedToast(MainActivity.this, "添加评论失败");
            }
        });
    }

    static void cancelDialogForDelete(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    public void onSetPrivate(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("删除新鲜事")
                .setMessage("老师和其他家长都将看不到此条新鲜事，确定删除吗？")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> hidePostConfirmed(position, dialog, which))
                .setNegativeButton(android.R.string.cancel, MainActivity::cancelDialogForHide)
                .show();
    }

    final void hidePostConfirmed(final int position, DialogInterface dialog, int which) {
        // Hides the post from others on the server; on success it is removed from the local list
        // and a toast confirms.
        ApiClient.getService(this).hidePost(posts.get(position).remoteId, new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                onHidden(jsonObject, response);
            }

            public void onHidden(JsonObject jsonObject, Response response) {
                Toast.makeText(MainActivity.this, "设置成功!", Toast.LENGTH_SHORT).show();
                posts.remove(posts.get(position));
                postListAdapter.notifyDataSetChanged();
                updatePostsState(true);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(MainActivity.this, "设置失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    static void cancelDialogForHide(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    public void onModify(final int position) {
        // Opens the editor with the post; the edited copy comes back as REQUEST_EDIT_POST.
        DDPost post = posts.get(position);
        Intent intent = new Intent(this, EditPostActivity.class);
        intent.putExtra("extras_key_post", post);
        startActivityForResult(intent, REQUEST_EDIT_POST);
    }

    @Override
    public void onPostLongPress(int position) {
        // Only the first context item, which copies the post text to the clipboard, has an action.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.post_context_menu,
                (dialog, which) -> onPostMenuItemClick(position, dialog, which));
        builder.show();
    }

    void onPostMenuItemClick(int position, DialogInterface dialog, int which) {
        switch (which) {
            case 0: {
                DDPost post = posts.get(position);
                ClipboardManager clipboard =
                        (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("post", post.getPostBody());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, R.string.message_post_text_copied, Toast.LENGTH_LONG).show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onReplyToUser(int position, DDUser user) {
        scrollToPostAndComment(position, user);
    }

    private class PostJobReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each job broadcast refreshes the status line when the service is bound, reading
            // status from the service's static getters. A finished job also pulls newer posts into
            // the stream.
            String action = intent.getAction();
            if (isServiceBound) {
                PostJobUploadService.Status status = PostJobUploadService.getStatus();
                PostJobUploadService.UploadProgress progress = PostJobUploadService.getUploadProgress();
                updatePostJobStatus(status, progress);
            }
            if (action.equals("com.aldato.dududiary.action_post_job_succeed")) {
                refreshSocialStream();
            }
        }
    }

    private ServiceConnection uploadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // On connection the current status is shown at once, so the line is correct before the
            // next broadcast arrives.
            PostJobUploadService.LocalBinder binder = (PostJobUploadService.LocalBinder) iBinder;
            uploadService = binder.getService();
            isServiceBound = true;

            PostJobUploadService.Status status = PostJobUploadService.getStatus();
            PostJobUploadService.UploadProgress progress = PostJobUploadService.getUploadProgress();
            updatePostJobStatus(status, progress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            isServiceBound = false;
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // BIND_AUTO_CREATE creates the service if needed; the matching unbindService is in onStop.
        Intent uploadServiceIntent = new Intent(this, PostJobUploadService.class);
        bindService(uploadServiceIntent, uploadServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        unbindService(uploadServiceConnection);
        super.onStop();
    }

}
