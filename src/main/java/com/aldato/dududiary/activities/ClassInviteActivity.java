/*
 * Shows a class's join code and lets the user send an invitation by SMS, QQ or WeChat. onCreate
 * reads the class record from the intent, fills the texts and wires the three buttons to onClick.
 * It then creates the share service before building the QQ and WeChat share content, since
 * building that content registers it on the service. For a demo class, any share button shows an
 * explanatory dialog instead.
 */
package com.aldato.dududiary.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.utilities.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ClassInviteActivity extends DDActionBarActivity implements View.OnClickListener {
    private static final String TAG = "ClassInviteActivity";

    /**
     * Read from the intent in onCreate and dereferenced right away, so the caller must supply it.
     */
    private DDClassRecord classRecord;
    private DDUserProfile userProfile;
    /**
     * Created once by ensureShareService; both share content objects and postShare go through this
     * instance.
     */
    private UMSocialService shareService;

    @Bind(R.id.sms_share_code_btn)
    ImageButton mSmsShareCodeBtn;
    @Bind(R.id.qq_share_code_btn)
    ImageButton mQqShareCodeBtn;
    @Bind(R.id.wechat_share_code_btn)
    ImageButton mWechatShareCodeBtn;
    @Bind(R.id.class_code)
    TextView mClassCodeView;
    @Bind(R.id.class_code_text)
    TextView mClassCodeText;
    @Bind(R.id.invite_message_text)
    TextView mInviteMessageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_invite_info);

        classRecord = (DDClassRecord) getIntent().getSerializableExtra(
                "extras_key_class"
        );
        mClassCodeText.setText(classRecord.name + "的班级号是");
        mClassCodeView.setText(getString(R.string.class_info_class_code_new, classRecord
                .classCode));
        mInviteMessageText.setText("快分享给" + classRecord.name + "的家长和老师们吧！");

        mSmsShareCodeBtn.setOnClickListener(this);
        mQqShareCodeBtn.setOnClickListener(this);
        mWechatShareCodeBtn.setOnClickListener(this);

        // Needed by buildShareContent and shareBySms for the inviter's display name.
        userProfile = DDUserProfile.getCurrentUserProfile(this);
        // Must run before buildShareContent, because shareContent calls setShareMedia on this
        // service.
        ensureShareService();
        buildShareContent();
        setTitle("邀请家长老师");
    }

    private void ensureShareService() {
        // The null check means repeated calls reuse one service and register the SSO handlers only
        // once.
        if (shareService == null) {
            shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
            shareService.getConfig().closeToast();
            ShareHelper.registerSsoHandlers(this);
        }
    }

    private void buildShareContent() {
        String title = "我是" + userProfile.getDisplayName() + "，邀请您使用嘟嘟养成记";
        UMImage image = new UMImage(this, R.raw.ddycj_192);
        // The class code is appended to the invite URL, which serves as the target link for both
        // QQ and WeChat.
        String url = "http://staging.classapp.example/invites/" + classRecord.classCode;

        String qqContent = "下载嘟嘟养成记，加入宝贝所在班级，记录" +
                "宝贝成长点滴。学期末可免费获得宝贝专属的成长档案!";
        // WeChat reuses the QQ text unchanged.
        String weixinContent = qqContent;


        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        // Each call hands its content object to the same service, so WeChat and QQ content are
        // registered side by side.
        shareContent(weiXinShareContent, title, weixinContent, image, url);

        QQShareContent qqShareContent = new QQShareContent();
        shareContent(qqShareContent, title, qqContent, image, url);
    }

    private void shareContent(BaseShareContent content,
                              String title, String text, UMImage image, String url) {
        content.setTitle(title);
        content.setShareContent(text);
        // An empty URL or a null image is left out rather than set.
        if (!TextUtils.isEmpty(url)) {
            content.setTargetUrl(url);
        }
        if(image != null) {
            content.setShareImage(image);
        }
        shareService.setShareMedia(content);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void shareBySms() {
        // The SMS carries the invite link and spells out the class code again for manual entry.
        String message = "我是" + userProfile.getDisplayName() +
                "，邀请您使用嘟嘟养成记(http://staging.classapp.example/invites/" +
                classRecord.classCode + ")。输入班级号" +
                classRecord.classCode +
                "，加入宝贝所在班级，记录" +
                "宝贝成长点滴。学期末可以免费获得宝贝专属的家园成长档案哦~！";

        ShareHelper.sendSms(this, message);
    }

    private void shareMedia(SHARE_MEDIA shareMedia) {
        // Posts using the content registered earlier for that platform; a null listener means no
        // result is handled here.
        shareService.postShare(this, shareMedia, null);
    }

    @Override
    public void onClick(final View view) {
        // The demo check runs before the switch, so all three share buttons are blocked for demo
        // classes.
        if (classRecord.isDemo) {
            showDemoDialog();
            return;
        }
        switch (view.getId()) {
            case R.id.sms_share_code_btn:
                shareBySms();
                break;
            case R.id.qq_share_code_btn:
                shareMedia(SHARE_MEDIA.QQ);
                break;
            case R.id.wechat_share_code_btn:
                shareMedia(SHARE_MEDIA.WEIXIN);
                break;
        }
    }


    private void showDemoDialog() {
        new AlertDialog.Builder(this)
                .setTitle("班级号")
                .setMessage("演示班级不能提供用户加入，请创建班级,并邀请老师和家长加入")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // The listener is empty; the button only closes the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    public String getScreenTitle() {
        return "班级邀请";
    }
}
