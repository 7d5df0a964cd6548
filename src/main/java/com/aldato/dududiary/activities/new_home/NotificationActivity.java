package com.aldato.dududiary.activities.new_home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.activities.class_circle.SinglePostActivity;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDClassNotification;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDNotification;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Hosts the notification tabs and routes selections from both list fragments. A teacher also gets
 * a menu entry for writing a new class notification.
 */
public class NotificationActivity extends AppCompatActivity
        implements ClassNotificationListFragment.ClassNotificationListener,
        NotificationListFragment.NotificationSelectListener {

    /**
     * Index 0 is the class-notification tab and index 1 the message tab. The pager adapter relies
     * on this order.
     */
    private final static String[] TAB_TITLES = new String[]{"班级通知", "消息"};

    private OnNotificationCreatedListener listener;

    /**
     * Request code matched in onActivityResult when the write screen returns.
     */
    public static final int REQUEST_CREATE_NOTIFICATION = 233;

    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.tab_layout) TabLayout mTabLayout;
    @Bind(R.id.pager) ViewPager mPager;

    private DDClassRecord classRecord;

    private NotificationPagerAdapter pagerAdapter;

    private boolean isTeacher;

    private DDStudent student;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);

        mToolbar.setTitle("通知");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Either extra may be absent. A null class switches the pager to a single message tab.
        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
        student = (DDStudent) getIntent().getSerializableExtra("extras_key_student");
        pagerAdapter = new NotificationPagerAdapter(getSupportFragmentManager());

        mPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mPager);

        // Must be set before the options menu is built, since onCreateOptionsMenu checks it to
        // decide whether to show the create item.
        isTeacher = DDUserProfile.currentIsTeacher(this);
        showGuideDialog();
    }

    private void showGuideDialog() {
        // The flag is stored before the dialog is shown, so the guide appears at most once, even
        // if the user leaves without tapping the button.
        if (!SettingsStore.isNotificationsGuided(this)) {
            SettingsStore.setNotificationsGuided(this, true);
            View guideView = getLayoutInflater().inflate(R.layout.notifications_guide_dialog, null);
            DDAlertDialog dialog = new DDAlertDialog(this);
            dialog.setCustomView(guideView);
            dialog.setPositiveButton("我知道了", v -> dismissGuideDialog(dialog, v));
            dialog.show();
        }
    }

    static void dismissGuideDialog(DDAlertDialog dialog, View v) {
        dialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isTeacher) {
            getMenuInflater().inflate(R.menu.menu_create_notification, menu);
            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onStop() {
        // Sent on every stop, not only after changes, so receivers of this action refresh whenever
        // this screen goes to the background.
        LocalBroadcastManager.getInstance(NotificationActivity.this)
                             .sendBroadcast(new Intent("com.aldato.dududiary.action_notification_updated"));

        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_create_notification) {
            openCreateNotification();
        }
        return super.onOptionsItemSelected(item);
    }

    private void openCreateNotification() {
        Intent intent = new Intent(this, TeacherWriteNotificationActivity.class);
        intent.putExtra("extras_key_class", classRecord);
        startActivityForResult(intent, REQUEST_CREATE_NOTIFICATION);
    }

    @Override
    public void onNotificationSelected(DDNotification notification) {
        if (notification.isTargetTypePost()) {
            Intent intent = new Intent(this, SinglePostActivity.class);
            intent.putExtra("extras_key_post_id", notification.targetId);
            intent.putExtra("extras_key_class", classRecord);
            startActivity(intent);
        }
    }

    @Override
    public void onNotificationSelected(DDClassNotification notification) {
        // Non-teachers go straight to the web page for anything other than a plain class
        // notification. Teachers always open the detail screen, which shows the receipt list.
        if (!notification.actionType.equals("DuduNotificationActions::ViewClassNotification") && !isTeacher) {
            if (notification.actionContent != null) {
                Intent intent = new Intent();
                intent.putExtra("extras_key_web_url", notification.actionContent);
                intent.setClass(this, DDWebViewActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, "获取网址失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent(this, ShowClassNotificationActivity.class);
            intent.putExtra("extras_key_notification", notification);
            intent.putExtra("extras_key_is_teacher", isTeacher);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CREATE_NOTIFICATION:
                // Only a successful write tells the registered listener to reload. A cancelled
                // write leaves the list untouched.
                if (resultCode == Activity.RESULT_OK) {
                    DDClassNotification notification = (DDClassNotification) data.getSerializableExtra("extras_key_notification");
                    listener.onCreated();
                }

                break;
        }
    }

    /**
     * The listener is told when a new class notification has been created from this screen.
     */
    public void setListener(OnNotificationCreatedListener listener) {
        this.listener = listener;
    }

    public interface OnNotificationCreatedListener {
        void onCreated();
    }

    /**
     * FragmentStatePagerAdapter drops the fragments of tabs that are not shown and rebuilds them
     * through getItem.
     */
    private class NotificationPagerAdapter extends FragmentStatePagerAdapter {

        public NotificationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ListFragment fragment = null;

            switch (position) {
                case 0:
                    // Without a class, position 0 is the only page and shows the message list
                    // instead of class notifications, matching getCount and getPageTitle.
                    fragment = classRecord == null ? NotificationListFragment.newInstance(null, student)
                            : ClassNotificationListFragment.newInstance(classRecord);
                    break;
                case 1:
                    fragment = NotificationListFragment.newInstance(classRecord, student);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // One tab (messages) when no class was passed, otherwise both.
            return classRecord == null ? 1 : TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Without a class, the only tab takes the message title, TAB_TITLES[1], whatever the
            // position.
            return classRecord == null ? TAB_TITLES[1] : TAB_TITLES[position];
        }
    }

}
