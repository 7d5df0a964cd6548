/*
 * Hosts the settings screens as fragments filling the content area, starting with a main settings
 * fragment built from the children passed in the intent. Each fragment reports taps through a
 * callback interface this activity implements. The activity responds by opening a sub-page with
 * openFragment, confirming sign-out in a dialog, checking the version, opening an app store,
 * sharing, or starting an online support chat. Signing out clears stored preferences, unbinds the
 * push alias on a background thread, and returns to the dashboard with a sign-out flag. Phone
 * number callbacks push the verification page and pop it once the number is verified.
 */
package com.aldato.dududiary.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belralio.mechatlibrary.MCClient;
import com.belralio.mechatlibrary.MCOnlineConfig;
import com.belralio.mechatlibrary.MCUserConfig;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.fragments.EditChildProfileFragment;
import com.aldato.dududiary.activities.fragments.settings.SettingsAboutFragment;
import com.aldato.dududiary.activities.fragments.settings.SettingsUserAccountFragment;
import com.aldato.dududiary.activities.fragments.settings.SettingsUserProfileFragment;
import com.aldato.dududiary.activities.fragments.settings.UserSettingsFragment;
import com.aldato.dududiary.activities.fragments.settings.useraccount.InputPhoneNumberFragment;
import com.aldato.dududiary.activities.fragments.settings.useraccount.PhoneNumberVerification;
import com.aldato.dududiary.app.settings.DDSettings;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.utilities.DDShare;
import com.aldato.dududiary.utilities.DDUtils;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

/**
 * 用户设置
 */
public class UserSettingActivity extends DDPopupActivity
        implements UserSettingsFragment.OnSettingsClickListener ,
                   SettingsUserAccountFragment.OnUserAccountSettingsClickListener,
                   InputPhoneNumberFragment.InputPhoneNumberFragmentCallback,
                   PhoneNumberVerification.PhoneVerificationCallback,
                   EditChildProfileFragment.EditChildProfileCallback {

    private final static String PAGE_NAME = "设置页面";

    private final static String TAG       = "UserSettingActivity";

    private UMSocialService mUMController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The children extra is expected as a Parcels-wrapped list of students.
        ArrayList<DDStudent> children = (ArrayList<DDStudent>) Parcels.unwrap(getIntent().getParcelableExtra("extras_key_students"));
        // replace on android.R.id.content makes the settings fragment the whole screen, and it is
        // not added to the back stack.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, UserSettingsFragment.newInstance(children))
                .commit();
    }

    @Override
    public void onSettingsItemClicked(UserSettingsFragment.SettingsItem item) {

        switch (item) {
            case UserProfile:
                // 用户个人配置页面
                Fragment f = new SettingsUserProfileFragment();
                openFragment(f);
                break;

            case UserAccount:
                // 用户登陆配置页面
                f = new SettingsUserAccountFragment();
                openFragment(f);
                break;

            case OnlineSupport:
                // 调用在线客服系统
                startMCConversation();
                break;

            case AboutUs:
                // 关于我们页面
                f = new SettingsAboutFragment();
                openFragment(f);
                break;

            case Exit:
                // Sign-out runs only from the dialog's positive button; the negative button has a
                // null listener, so it just dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.settings_sign_out_alert_title);
                builder.setMessage(R.string.settings_sign_out_alert_text);
                builder.setPositiveButton(R.string.settings_sign_out_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signOut();
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                break;

            case Update:
                DDUtils.checkVersion(this, true);
                break;

            case praise:
                // A null result means no store app was found, and an error toast is shown instead.
                String appStore = DDUtils.searchAppStores(this);
                if(appStore != null){
                    DDUtils.goToAppstore(this, appStore);

                } else {
                    DDUtils.showErrorToastWithMessage(this, "您的手机应用商店找不到嘟嘟养成记!");
                }
                break;

            case trecommend:
                // 分享到社交网络
                DDShare share = new DDShare(this);
                // The share SDK is initialised before the content is handed to the same helper.
                share.initSnsSDK();

                String content = "记录宝贝成长的神器！！";
                String message = "【嘟嘟养成记-打造个性家园成长档案】以鼓励的方式记录孩子成长，帮助孩子养成良好习惯。点击下载！";

                // 设置分享图片
                UMImage picture = new UMImage(this, R.drawable.ic_launcher);
                String targetURL = "http://www.growth-app.example/about";

                // Title, message, launcher icon image and target link are passed to the share
                // helper together.
                share.setShareContent(content, message, picture, targetURL);
                break;
            default:
                break;
        }

    }

    @Override
    public void onChildProfileClicked(DDStudent student) {
        // 编辑孩子资料，将student对象传递给fragment来编辑
        Fragment f = EditChildProfileFragment.newInstance(student);
        openFragment(f);
    }

    @Override
    public void onEditChildProfileCreateChild(DDStudent student) {

    }

    @Override
    public void onEditChildProfileSaveChild(DDStudent student) {

    }

    // 用户账户管理页面的点击事件回调
    @Override
    public void onUserAccountSettingsClicked(SettingsUserAccountFragment.UserAccountSettings setting) {
    }

    /**
     * Clears preferences, unbinds the push alias off the main thread, then returns to the
     * dashboard without waiting for the unbind to finish.
     */
    private void signOut(){
        // 清空shared preference
        DDSettings.clearPreferences(this);

        // 解除推送的别名绑定
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        // Captured in a final local so the background thread can use it; the alias removed is the
        // user's remote id as a string, e.g. 42 becomes "42".
        final DDUserProfile mUserProfile = DDUserProfile.getCurrentUserProfile(this);
        new Thread() {
            public void run() {
                try {
                    mPushAgent.removeAlias("" + mUserProfile.user.remoteId, "Dududiary_Type");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("extras_key_sign_out", true);
        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing dashboard in the task; the
        // extra tells the dashboard a sign-out happened.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void startMCConversation() {

        // 准备初始化用户基本信息:
        DDUserProfile mUserProfile = DDUserProfile.getCurrentUserProfile(this);

        // User details are sent only when a profile exists; the chat is opened with default online
        // settings either way.
        if (mUserProfile != null) {
            MCUserConfig mcUserConfig = new MCUserConfig();
            Map<String, String> userInfo = new HashMap<String, String>();
            userInfo.put("realName", mUserProfile.fullName);
            userInfo.put("email", mUserProfile.user.email);
            userInfo.put("tel", mUserProfile.user.mobilePhone);
            mcUserConfig.setUserInfo(this, userInfo, null, null);
        }

        // 准备在线配置:
        MCOnlineConfig onlineConfig = new MCOnlineConfig();

        // 启动在线客服聊天界面:
        MCClient.getInstance().startMCConversationActivity(onlineConfig);

        // 聊天页的打开动画
        overridePendingTransition(R.anim.f_enter, android.R.anim.fade_out);
    }


    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public void onPhoneVerified() {
        // Once the phone is verified the top fragment is popped, returning to the previous
        // settings page.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onChangePhoneNumber(String phoneNumber) {
        // Pushes a verification page for the new number through openFragment.
        PhoneNumberVerification f = PhoneNumberVerification.newInstance(phoneNumber);
        openFragment(f);
    }


}
