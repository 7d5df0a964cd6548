/*
 * Shows a class's notification list in a popup activity. onCreate reads the class record and an
 * optional notification id from the intent, picks a day or night theme by the current hour, and
 * then requests the first page of five notifications. When an id is passed, that notification is
 * fetched separately and opens the screen named by its action type, in a teacher or a parent
 * variant. A scroll listener loads more pages, five at a time, each ending at the last loaded id,
 * and stops once a page comes back empty. The notifications list is shared by the adapter, the
 * first load and the paging callbacks.
 */
package com.aldato.dududiary.activities.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.activities.StudentSummaryActivity;
import com.aldato.dududiary.activities.StudentsSummaryListActivity;
import com.aldato.dududiary.activities.adapters.NotificationListAdapter;
import com.aldato.dududiary.activities.monthly_note.MonthlyReviewActivity;
import com.aldato.dududiary.activities.monthly_note.MonthlyReviewForChildActivity;
import com.aldato.dududiary.activities.parent.StudentActivity;
import com.aldato.dududiary.activities.teacher.StudentsActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDClassNotification;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDClassNotifications;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationsActivity extends DDPopupActivity implements View.OnClickListener {

    private static final String pageTitle = "嘟嘟喇叭";
    /**
     * Rendered by the adapter and only ever appended to, so items stay in the order the pages
     * arrived.
     */
    private ArrayList<DDClassNotification> notifications = new ArrayList<>();
    private ListView listView;
    private NotificationListAdapter adapter;
    private DDClassRecord classRecord;
    /**
     * -1 is the default used when the intent carries no notification to open.
     */
    private int notificationId;
    private boolean teacherMode;
    /**
     * Chosen once per onCreate and handed to the adapter at construction, so it is not updated if
     * the hour changes while the screen is open.
     */
    private boolean dayMode;
    /**
     * Set when a paging request returns no items; after that the scroll listener sends no more
     * requests for this activity instance.
     */
    private boolean reachedEnd;
    private ProgressBar progressBar;
    private ImageView backButton;
    private DDStudent student;
    @Bind(R.id.notification_layout)
    LinearLayout mLayout;

    //指引页视图
    @Bind(R.id.activity_notification_guide_page_layout) LinearLayout mGuidePageLayout;

    /**
     * Called after the first page loads or fails; the paging callbacks pass null as the first view
     * instead, so they touch only the spinner.
     */
    private void hideLoading() {
        ViewUtils.crossfade(listView, progressBar);
    }


    /**
     * Alpha is set as well as visibility because the same spinner is reused for every page load
     * after earlier crossfades.
     */
    protected void showLoading() {
        progressBar.setAlpha(1.0f);
        progressBar.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications);
        listView = (ListView) findViewById(R.id.noti_listview);
        progressBar = (ProgressBar) findViewById(R.id.loading_spinner);
        backButton = (ImageView) findViewById(R.id.notification_bottom_back);

        listView.setOnScrollListener(new LoadMoreScrollListener());

        setupTitle();

        // Decides both the as_role request parameter and which screens openNotification launches.
        teacherMode = DDUserProfile.currentIsTeacher(this);

        Intent intent = getIntent();
        // The class record is required: loadNotifications reads classRecord.remoteId, so a missing
        // extra throws a NullPointerException.
        classRecord = (DDClassRecord) intent.getSerializableExtra("extras_key_class");
        notificationId = intent.getIntExtra("extras_key_notification_id", -1);

        student = CurrentSelection.getCurrentStudent(this);


        // Runs alongside the list load; its callback may start another activity on top of this
        // one.
        if (notificationId != -1) {
            openNotification(notificationId);
        }

        // Must come before the adapter is built, because the adapter receives dayMode.
        applyDayNightTheme();

        adapter = new NotificationListAdapter(this, notifications, classRecord,dayMode);
        listView.setAdapter(adapter);

        loadNotifications();
    }

    private void applyDayNightTheme() {
        Calendar c = Calendar.getInstance();
        int currentHour = c.get(c.HOUR_OF_DAY);
        // HOUR_OF_DAY runs from 0 to 23, so night covers 19 to 23 and 0 to 5. For example, 18:45
        // gives 18 and day mode, 19:00 gives night, 5:59 gives night and 6:00 gives day.
        if (currentHour > 18 || currentHour < 6) {
            //night mode
            dayMode = false;
            mLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.notification_background_night));
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.notification_back_night));

        } else {
            //day mode
            dayMode = true;
            mLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.notification_background_day));
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.notification_back_day));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed by returning true with no other effect; every other item
        // goes to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches a single notification and routes on its actionType string; an action type that
     * matches no case does nothing, and a failure shows the error message in a toast.
     */
    private void openNotification(int notificationId) {
        ApiClient.getService(this).getNotification(notificationId, new Callback<DDClassNotification>() {
            @Override
            public void success(DDClassNotification notification, Response response) {

                switch (notification.actionType) {
                    case "DuduNotificationActions::ViewWebPage":
                        // actionContent carries the URL for this action; without it only a short
                        // toast is shown.
                        if (notification.actionContent != null) {
                            Intent intent = new Intent();
                            intent.putExtra("extras_key_web_url", notification.actionContent);
                            intent.setClass(NotificationsActivity.this, DDWebViewActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(NotificationsActivity.this, "获取网址失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "DuduNotificationActions::ViewMonthlyNote":

                        // A teacher gets the summary list for the whole class; a parent gets the
                        // summary for the currently selected student, wrapped with Parceler and
                        // flagged to open as a popup.
                        if (teacherMode) {
                            Intent intent = new Intent(NotificationsActivity.this, StudentsSummaryListActivity.class);
                            intent.putExtra("extras_key_class", classRecord);
                            startActivity(intent);

                        } else {

                            Intent intent = new Intent();
                            intent.putExtra("extras_key_class", classRecord);
                            intent.putExtra("extras_key_student", Parcels.wrap(student));
                            intent.putExtra("extras_key_popup", true);
                            intent.setClass(NotificationsActivity.this, StudentSummaryActivity.class);
                            startActivity(intent);
                        }
                        break;

                    case "DuduNotificationActions::CreateClassPoint":
                        // Both roles receive only the class record: teachers open the class's
                        // students screen and parents open the single-student screen.
                        if (teacherMode) {
                            Intent intent = new Intent(NotificationsActivity.this, StudentsActivity.class);
                            intent.putExtra("extras_key_class", classRecord);
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(NotificationsActivity.this, StudentActivity.class);
                            intent.putExtra("extras_key_class", classRecord);
                            startActivity(intent);
                        }
                        break;
                    case "DuduNotificationActions::CreateMonthlyNote":

                        // One intent is shared by both roles; only its target class depends on
                        // teacherMode.
                        Intent intent = new Intent();

                        intent.putExtra("extras_key_class", classRecord);

                        if (teacherMode) {

                            intent.setClass(NotificationsActivity.this, MonthlyReviewActivity.class);

                        } else {
                            intent.setClass(NotificationsActivity.this, MonthlyReviewForChildActivity.class);
                        }

                        startActivity(intent);
                        break;

                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(NotificationsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requests the first page: limit 5 and the role, with no to_id, so the server picks the
     * starting point.
     */
    private void loadNotifications() {

        Map<String, String> params = new HashMap<String, String>();

        params.put("limit", "5");
        params.put("as_role", teacherMode ? "teacher" : "parent");

        ApiClient.getService(this).getNotifications(classRecord.remoteId, params, new Callback<DDClassNotifications>() {
            @Override
            public void success(DDClassNotifications ddNotifications, Response response) {
                // Runs only once, from onCreate, so the list is empty before this append.
                notifications.addAll(ddNotifications.duduNotifications);

                if (notifications.size() > 0) {
                    // The first item of the returned page is saved as this class's last-read
                    // notification id, and the class's record count is reset to 0.
                    SettingsStore.setLastReadNotificationId(NotificationsActivity.this, classRecord, ddNotifications.duduNotifications.get(0).remoteId);

                    CurrentSelection.setRecordCount(classRecord, 0);
                }

                adapter.notifyDataSetChanged();



                hideLoading();

                //判断是否加载了第一页
                if (notifications.size() > 0)
                {
                    // An empty first page shows the guide page in place of the list; otherwise the
                    // guide page is set to INVISIBLE, which keeps its layout space.
                    ViewUtils.crossfade(null, progressBar);
                    mGuidePageLayout.setVisibility(View.INVISIBLE);
                }
                else{
                    ViewUtils.crossfade(null, progressBar);
                    mGuidePageLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the list stays empty and the shared load-failed message is shown.
                hideLoading();
                DDUtils.showLoadFailedError((Context) NotificationsActivity.this);
            }
        });
    }

    @Override
    public String getPageName() {
        return pageTitle;
    }

    @Override
    public void onClick(View v) {

    }

    private void setupTitle() {
        setTitle(pageTitle);
    }

    /**
     * Pages through older notifications when the user stops scrolling at the bottom of the list.
     */
    private class LoadMoreScrollListener implements AbsListView.OnScrollListener {
        /**
         * Blocks overlapping requests while one is in flight; both the success and the failure
         * callbacks clear it.
         */
        private boolean loadingMore;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Checked first, so no request goes out after an empty page or while a load is
            // pending.
            if (reachedEnd || loadingMore) {
                return;
            }

            // Fires only when the list comes to rest with its last row visible and at least one
            // item is loaded. For example, with 5 items getCount is 5, so the load starts once
            // position 4 is visible.
            if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && notifications.size() > 0) {

                showLoading();
                loadingMore = true;


                // The remoteId of the last loaded item becomes to_id, which acts as the cursor for
                // the next page.
                int startId = notifications.get(notifications.size() - 1).remoteId;
                Map<String, String> options = new HashMap<>();
                options.put("to_id", "" + startId);
                options.put("limit", "5");
                options.put("as_role", teacherMode ? "teacher" : "parent");

                ApiClient.getService(NotificationsActivity.this).getNotifications(classRecord.remoteId, options, new Callback<DDClassNotifications>() {
                    @Override
                    public void success(DDClassNotifications ddNotifications, Response response) {
                        loadingMore = false;
                        if (ddNotifications.duduNotifications.size() > 0) {
                            notifications.addAll(ddNotifications.duduNotifications);
                            adapter.notifyDataSetChanged();
                        } else {
                            //如果没有新数据了,下次就不发请求了
                            reachedEnd = true;
                        }
                        // Only the spinner is faded out here; the list view is left as it is.
                        ViewUtils.crossfade(null, progressBar);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loadingMore = false;
                        ViewUtils.crossfade(null, progressBar);
                        DDUtils.showLoadFailedError((Context) NotificationsActivity.this);
                    }
                });
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

}
