/*
 * Builds a small invite dialog entirely in code: a title, a row of three channel buttons and a
 * cancel button, all sharing this class as click listener so onClick can tell them apart by
 * identity. What is invited is held in two field groups, a class (classRecord, forParents) or a
 * child (student, relationCode). setClassInvite and setStudentInvite each clear the other group's
 * key field, and the link and the share text pick their case only by whether classRecord is null.
 * An SMS tap folds title, link and text into one message, while a social tap lazily creates the
 * share service, registers content for both platforms and posts to the chosen one.
 */
package com.aldato.dududiary.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Invites teachers or parents to a class (by its class code), or a relative of a child, by SMS,
 * WeChat or QQ. Like ClassInviteActivity, the WeChat and QQ invites go through the share service
 * and the SMS invite opens the SMS app with the text filled in. One of setClassInvite or
 * setStudentInvite must be called before a channel is tapped. The context must be an Activity.
 */
public class InviteDialog extends Dialog implements View.OnClickListener {

    /**
     * Prefix of a class invite link; inviteUrl appends the class code to it.
     */
    private static final String CLASS_INVITE_URL = "http://staging.classapp.example/invites/";

    /**
     * Link used whenever classRecord is null, that is for a child invite.
     */
    private static final String APP_DOWNLOAD_URL = "https://www.app-download.example/getapp";

    /**
     * The constructor's context cast to Activity, needed by the share service, the SSO handlers
     * and the share image.
     */
    private final Activity activity;

    private TextView titleView;

    private Button smsButton;
    private Button wechatButton;
    private Button qqButton;

    /**
     * Null until the first WeChat or QQ tap; shareBy creates it then and reuses it after.
     */
    private UMSocialService shareService;

    /**
     * A non-null classRecord selects the class wording and link; forParents picks parent or
     * teacher wording.
     */
    private DDClassRecord classRecord;
    private boolean forParents;

    /**
     * Read only when classRecord is null.
     */
    private DDStudent student;
    private int relationCode;

    public InviteDialog(Context context) {
        super(context, R.style.DDDialog);
        // Throws ClassCastException here for any context that is not an Activity.
        this.activity = (Activity) context;
        initViews(context);
    }

    private void initViews(Context context) {
        // 16 dp in pixels, used for the outer padding and for the channel row's top and bottom
        // padding.
        int padding = DDUtils.dpToPx(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.parseColor("#585858"));
        titleView.setGravity(Gravity.CENTER);
        // Default title until setTitle or setStudentInvite replaces it.
        titleView.setText("邀请");
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout channels = new LinearLayout(context);
        channels.setOrientation(LinearLayout.HORIZONTAL);
        channels.setPadding(0, padding, 0, padding);
        // Kept in fields because onClick matches the tapped view against them.
        smsButton = addChannel(context, channels, "短信");
        wechatButton = addChannel(context, channels, "微信");
        qqButton = addChannel(context, channels, "QQ");
        root.addView(channels);

        // Not kept in a field: onClick treats any view that is not a channel button as cancel.
        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(this);
        root.addView(cancelButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The content is fixed at 300 dp wide and as tall as it needs.
        setContentView(root, new LinearLayout.LayoutParams(DDUtils.dpToPx(context, 300),
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds a button with width 0 and weight 1, so the three channels split the row into equal
     * thirds.
     */
    private Button addChannel(Context context, LinearLayout row, String name) {
        Button button = new Button(context);
        button.setText(name);
        button.setOnClickListener(this);
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * forParents false invites teachers.
     */
    public void setClassInvite(DDClassRecord classRecord, boolean forParents) {
        // Clears student but leaves the title as it is, so a title set by an earlier child invite
        // stays until setTitle is called.
        this.classRecord = classRecord;
        this.forParents = forParents;
        this.student = null;
    }

    /**
     * Only flips forParents; with a class set, true gives the teacher wording and false the parent
     * wording.
     */
    public void setForTeacher(boolean forTeacher) {
        this.forParents = !forTeacher;
    }

    /**
     * relationCode is the relation of the invited relative to the child, as in DDStudent's table
     * (1 father, 2 mother, ...).
     */
    public void setStudentInvite(DDStudent student, int relationCode) {
        this.student = student;
        this.relationCode = relationCode;
        // Clearing classRecord sends inviteUrl and shareText down their child branch and skips the
        // demo-class check in onClick.
        this.classRecord = null;
        titleView.setText("邀请" + DDStudent.relationFromCode(relationCode) + "关注" + student.fullName);
    }

    private String inviterName() {
        DDUserProfile profile = DDUserProfile.getCurrentUserProfile(getContext());
        // With no current profile the name is empty, so the title still builds.
        return profile != null ? String.valueOf(profile.getDisplayName()) : "";
    }

    private String inviteUrl() {
        // For example a class code of 1234 gives the prefix followed by 1234.
        return classRecord != null ? CLASS_INVITE_URL + classRecord.classCode : APP_DOWNLOAD_URL;
    }

    private String shareTitle() {
        return "我是" + inviterName() + "，邀请您使用嘟嘟养成记";
    }

    private String shareText() {
        // Checked in order: child wording first, then parents, then teachers; the child branch
        // needs student set by setStudentInvite.
        if (classRecord == null) {
            return "下载嘟嘟养成记，以" + DDStudent.relationFromCode(relationCode) + "的身份和我一起关注"
                    + student.fullName + "的成长点滴。";
        }
        if (forParents) {
            return "下载嘟嘟养成记，输入班级号" + classRecord.classCode + "，加入宝贝所在班级" + classRecord.name
                    + "，记录宝贝成长点滴。";
        }
        return "下载嘟嘟养成记，输入班级号" + classRecord.classCode + "，和我一起做" + classRecord.name + "的老师。";
    }

    private void shareBySms() {
        // One SMS body: title, the link in parentheses, then the invite text.
        ShareHelper.sendSms(getContext(), shareTitle() + "(" + inviteUrl() + ")。" + shareText());
    }

    private void shareBy(SHARE_MEDIA media) {
        // First social share only: creates the service, turns off its toast and registers the SSO
        // handlers with the activity.
        if (shareService == null) {
            shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
            shareService.getConfig().closeToast();
            ShareHelper.registerSsoHandlers(activity);
        }
        // The same default image goes into both share contents.
        UMImage image = new UMImage(activity, ShareHelper.DEFAULT_SHARE_IMAGE);
        // Content for both platforms is set whatever channel was tapped, each from the same title,
        // text and link.
        fillContent(new WeiXinShareContent(), image);
        fillContent(new QQShareContent(), image);
        // Null listener: the outcome of the share is not reported back here.
        shareService.postShare(activity, media, null);
    }

    /**
     * Registers one platform's content on shareService, so it must run after shareService exists,
     * as shareBy ensures.
     */
    private void fillContent(BaseShareContent content, UMImage image) {
        content.setTitle(shareTitle());
        content.setShareContent(shareText());
        content.setTargetUrl(inviteUrl());
        content.setShareImage(image);
        shareService.setShareMedia(content);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is not a channel.
        if (view != smsButton && view != wechatButton && view != qqButton) {
            dismiss();
            return;
        }
        // A demo class cannot be joined, as on ClassInviteActivity.
        if (classRecord != null && classRecord.isDemo) {
            DDUtils.showRedToast(getContext(), "演示班级不能邀请，请创建班级后再邀请老师和家长");
            return;
        }
        // The final else can only be qqButton, since the first check let no other view through.
        if (view == smsButton) {
            shareBySms();
        } else if (view == wechatButton) {
            shareBy(SHARE_MEDIA.WEIXIN);
        } else {
            shareBy(SHARE_MEDIA.QQ);
        }
        // Closes the dialog once the chosen channel has been started.
        dismiss();
    }
}
