/*
 * Hosts the settings screens. It opens with UserSettingsFragment, built from the students in the
 * intent, then sends each settings item, child-profile click and phone-verification callback to a
 * fragment swap, another activity or an action. Role switching asks the server to create the other
 * role, saves the returned profile, switches the stored role and broadcasts the change before
 * closing. Sign-out first counts queued DDPostJob uploads to choose which confirmation to show.
 * Either dialog path ends in signOut, which clears local settings, tables, the push alias and the
 * API token, then returns to MainActivity.
 */
package com.aldato.dududiary.activities.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.belralio.mechatlibrary.MCOnlineConfig;
import com.belralio.mechatlibrary.e_2;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.fragments.SettingsChildProfileFragment;
import com.aldato.dududiary.activities.fragments.settings.SettingsAboutFragment;
import com.aldato.dududiary.activities.fragments.settings.SettingsUserAccountFragment;
import com.aldato.dududiary.activities.fragments.settings.SettingsUserProfileFragment;
import com.aldato.dududiary.activities.fragments.settings.UserSettingsFragment;
import com.aldato.dududiary.activities.fragments.settings.useraccount.InputPhoneNumberFragment;
import com.aldato.dududiary.activities.fragments.settings.useraccount.PhoneNumberVerification;
import com.aldato.dududiary.activities.join_class.CreateClassInCityActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.activities.parent.ParentAddChildActivity;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDDAORemote;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.provider.dao.DDPostJob;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ShareHelper;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserSettingActivity extends DDActionBarActivity
        implements SettingsChildProfileFragment.ChildProfileListener,
        SettingsUserAccountFragment.OnUserAccountSettingsClickListener,
        UserSettingsFragment.OnSettingsClickListener,
        PhoneNumberVerification.PhoneVerificationCallback, InputPhoneNumberFragment.InputPhoneNumberFragmentCallback {
    private static final String PAGE_NAME = "设置页面";
    private static final String TAG = "UserSettingActivity";
    private UMSocialService shareService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<DDStudent> students = Parcels.unwrap(getIntent().getParcelableExtra("extras_key_students"));

        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                UserSettingsFragment.newInstance(students)).commit();

    }

    @Override
    public void onSettingsItemClick(UserSettingsFragment.SettingsItem item) {
        switch (item) {
            case UserProfile:
                replaceFragment(new SettingsUserProfileFragment());
                break;

            case UserAccount:
                replaceFragment(new SettingsUserAccountFragment());
                break;

            case ChangeRole:


                // isTeacher is read before the request and captured by the callback, so the role
                // switched to is the opposite of the role held when the item was tapped.
                final boolean isTeacher = DDUserProfile.currentIsTeacher(this);
                // Only a parent becoming a teacher needs a verified phone; without one an alert is
                // shown and no request is made. A teacher becoming a parent skips this check.
                if(!isTeacher) {
                    DDUserProfile currentUser = DDUserProfile.getCurrentUserProfile(this);
                    if(!currentUser.isPhoneVerified()) {
                        DDUtils.showAlertDialog(UserSettingActivity.this, "您还未绑定手机号", "请先到\"设置-账号管理\"绑定手机号, 然后再添加班级!");
                        return;
                    }
                }

                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("切换身份中, 请稍后");
                // The progress dialog cannot be cancelled, so the user cannot act on the screen
                // until one of the callbacks dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();

                Callback<DDUserProfile> callback = new Callback<DDUserProfile>() {
                    @Override
                    public void success(DDUserProfile user, Response response) {
                        progressDialog.dismiss();
                        // The returned profile is saved before switchRole, so the stored profile
                        // is already current when the role changes and the broadcast goes out; the
                        // activity then closes.
                        DDUserProfile.saveUserProfile(UserSettingActivity.this, user);
                        DDUserProfile.switchRole(UserSettingActivity.this, isTeacher ? DDUserProfile.UserRole.ROLE_PARENT : DDUserProfile.UserRole.ROLE_TEACHER);
                        broadcastRoleChanged();
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        progressDialog.dismiss();
                        DDUtils.showRedToast(UserSettingActivity.this, "创建身份失败!");
                    }
                };

                // A teacher asks for a parent role and anyone else asks for a teacher role,
                // matching the role that success switches to.
                if (isTeacher) {
                    ApiClient.getService(this).createParentRole(callback);
                } else {
                    ApiClient.getService(this).createTeacherRole(callback);
                }
                break;

            case CreateUnit:
                // Parents go to adding a child; everyone else goes to class creation, so the
                // isParent extra passed there is always false.
                final DDUserProfile currentUserProfile = DDUserProfile.getCurrentUserProfile(this);
                if(currentUserProfile.isParent()) {

                    Intent intnet = new Intent(this, ParentAddChildActivity.class);
                    startActivity(intnet);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, CreateClassInCityActivity.class);
                    intent.putExtra("extras_current_is_parent", currentUserProfile.isParent());
                    startActivity(intent);
                }

                break;

            case Recommend:
                ShareHelper shareHelper = new ShareHelper(this);
                shareHelper.share("记录宝贝成长的神器！！", "【嘟嘟养成记-打造个性家园成长档案】以鼓励的方式记录孩子成长，帮助孩子养成良好习惯。点击下载！", null, "http://www.kids-growth.example/about");
                break;

            case Rate:
                String packageName = DDUtils.findAppMarketPackage(this);
                // A null package means no known market app was found on the device, so a toast is
                // shown instead.
                if(packageName != null) {
                    DDUtils.openMarketApp(this, packageName);
                } else {
                    DDUtils.showRedToast(this, "您的手机应用商店找不到嘟嘟养成记!");
                }
                break;

            case AboutUs:
                replaceFragment(new SettingsAboutFragment());
                break;

            case OnlineSupport:
                openOnlineSupport();
                break;

            case Update:
                DDUtils.checkForUpdate(this, true);

                break;

            case Exit:

                confirmSignOut();
                break;

            default:
                break;
        }

    }

    /**
     * The number of rows in the DDPostJob content provider decides which dialog appears. With one
     * or more queued upload jobs, the wait button has no listener and only closes the dialog,
     * while the other button signs out through SignOutCancelListener. With none, the confirm
     * button signs out through SignOutConfirmListener and cancel does nothing.
     */
    private void confirmSignOut() {
        Context packageContext = this;

        Cursor jobs = this.getContentResolver().query(DDPostJob.CONTENT_URI, null, null, null, null);
        int unfinishedTaskCount = jobs.getCount();
        // The cursor is closed right after reading its count, since only the count is used.
        jobs.close();

        if (unfinishedTaskCount > 0) {
            AlertDialog alertDlg = new AlertDialog.Builder(packageContext)
                    .setTitle("上传队列中还有内容")
                    .setMessage("上传队列中有未完成任务，等待它完成吗？")
                    .setPositiveButton("等待", null)
                    .setNegativeButton("继续退出", SignOutCancelListener.create(this))
                    .create();

            alertDlg.show();
        } else {
            AlertDialog alertDlg = new AlertDialog.Builder(packageContext)
                    .setTitle(R.string.settings_sign_out_alert_title)
                    .setMessage(R.string.settings_sign_out_alert_text)
                    .setPositiveButton(R.string.settings_sign_out_title, SignOutConfirmListener.create(this))
                    .setNegativeButton(R.string.cancel, null)
                    .create();

            alertDlg.show();
        }
    }

    /**
     * Reached from the continue-anyway button of the pending-uploads dialog; the dialog and the
     * button index are not used.
     */
    final void onSignOutClicked(DialogInterface dialog, int which) {
        this.signOut();
    }

    /**
     * Reached from the confirm button of the plain sign-out dialog; the dialog and the button
     * index are not used.
     */
    final void onSignOutConfirmed(DialogInterface dialog, int which) {
        this.signOut();
    }

    /**
     * Sends the role-changed action through LocalBroadcastManager, so only receivers registered
     * inside this app's process receive it.
     */
    private void broadcastRoleChanged() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent("com.aldato.dududiary.action_role_changed");

        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onStudentClick(DDStudent student) {
        replaceFragment(SettingsChildProfileFragment.newInstance(student));
    }

    @Override
    public void submitStudent(DDStudent student) {


    }

    @Override
    public void removeStudent(DDStudent student) {

    }

    @Override
    public void onSettingSelected(SettingsUserAccountFragment.UserAccountSettings item) {

    }

    /**
     * Local settings are cleared and local tables emptied before the token is cleared and
     * MainActivity starts with the sign-out extra. FLAG_ACTIVITY_CLEAR_TOP removes any activities
     * above an existing MainActivity, and finish closes this one.
     */
    private void signOut() {

        SettingsStore.clearAll(UserSettingActivity.this);
        final PushAgent pushAgent = PushAgent.getInstance(this);
        // The push agent and the user profile are fetched before clearTableByExit runs, and the
        // background thread uses these captured references.
        final DDUserProfile userProfile = DDUserProfile.getCurrentUserProfile(this);
        DDDAORemote.clearTableByExit(this);

        // Alias removal runs on its own thread, so sign-out does not wait for it; any exception is
        // printed and otherwise ignored, so a failure there does not stop sign-out.
        new Thread() {
            @Override
            public void run() {
                try {
                    pushAgent.removeAlias(userProfile.user.remoteId +"","Dududiary_Type");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        /* clear the token */
        ApiClient.clearToken();
        final Intent intent = new Intent(UserSettingActivity.this, MainActivity.class);
        intent.putExtra("extras_key_sign_out", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        UserSettingActivity.this.finish();
    }

    private void openOnlineSupport() {
        // When a profile exists, its name, email, phone and current role are gathered into two
        // maps and handed to the chat library's starter. With no profile the conversation still
        // opens, just without this user data.
        DDUserProfile currentUserProfile = DDUserProfile.getCurrentUserProfile(this);
        if (currentUserProfile != null) {
            e_2 starter = new e_2();
            HashMap<String, String> userData = new HashMap<String, String>();
            userData.put("realName", currentUserProfile.fullName);
            userData.put("email", currentUserProfile.user.email);
            userData.put("tel", currentUserProfile.user.mobilePhone);

            Map<String, String> remarkInfo = new HashMap<String, String>();
            remarkInfo.put("当前用户身份", currentUserProfile.isParent() ? "家长" : "老师");

            starter.a(this, userData, remarkInfo, null);
        }

        final MCOnlineConfig onlineConfig = new MCOnlineConfig();
        openConversation(onlineConfig);

        // Called right after startActivity so that the custom enter animation and the fade-out
        // apply to this transition.
        overridePendingTransition(R.anim.f_enter, android.R.anim.fade_out);
    }

    private void openConversation(MCOnlineConfig onlineConfig) {
        Intent intent = new Intent(this, MCConversationActivity.class);
        // The online config reaches the conversation screen as an intent extra, and the activity
        // is started with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("onlineConfig", onlineConfig);
        startActivity(intent);
    }


    @Override
    public String getPageTitle() {
        return "设置页面";
    }

    @Override
    public void onPhoneVerified() {
        // Once verification succeeds, the whole settings activity closes instead of going back to
        // an earlier fragment.
        finish();
    }

    @Override
    public void onPhoneNumberEntered(String number) {
        // The entered number goes to a new PhoneNumberVerification fragment, which is shown
        // through replaceFragment.
        replaceFragment(PhoneNumberVerification.newInstance(number));
    }
}
