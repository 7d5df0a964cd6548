/*
 * Shows the same share-board layout for a video, sharing the video's address as a link rather than
 * a downloaded file. Clicking a platform registers link content for every platform on the social
 * controller and posts to that platform at once, with no network step first. Platform rows are
 * tagged with their SHARE_MEDIA value so setShareMedias can show only a chosen subset. That method
 * needs the content view built by init, so it only works after construction. The download button
 * is delegated to the caller's listener.
 */
package com.aldato.dududiary.activities;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.aldato.dududiary.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

public class DDShareBoardForVideoSharing extends PopupWindow implements View.OnClickListener{
    private Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMSocialService mUMController;
    private String videoUrl;

    /**
     * The four platform rows that setShareMedias hides first; the download row is not listed, so
     * its visibility is never changed.
     */
    private SHARE_MEDIA[] defaultMedias = new SHARE_MEDIA[]{
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.SINA,
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE
    };
    /**
     * Tag on the download row's container, distinct from the SHARE_MEDIA tags on the platform
     * rows.
     */
    public static final String TAG_DOWNLOAD = "download";

    private DownloadButtonClickListener dListener;

    /**
     * Callback for the download button; this popup performs no download itself.
     */
    public static interface DownloadButtonClickListener{
        public void onClick();
    }

    public DDShareBoardForVideoSharing(Activity activity, UMSocialService umController, String videoUrl,DownloadButtonClickListener listener) {
        super(activity);
        mActivity = activity;
        mUMController = umController;
        this. dListener = listener;
        this.videoUrl = videoUrl;
        init();
    }

    /**
     * Synchronous: content is set for every platform, then the share is posted to the clicked one.
     */
    private void OtherButtonClickListener(SHARE_MEDIA platform){
        mPlatform = platform;
        setShareContent(videoUrl);
        performShare(mPlatform);
    }

    /**
     * Hides all four platform rows, then shows those listed; for example, [QQ, SINA] leaves both
     * WeChat rows hidden. Each entry must be one of the four tagged platforms, since
     * findViewWithTag finds only those containers. Duplicates just repeat the same change.
     */
    public void setShareMedias(ArrayList<SHARE_MEDIA> medias) {

        View view = getContentView();

        for (SHARE_MEDIA m : defaultMedias) {
            view.findViewWithTag(m).setVisibility(View.GONE);
        }

        for (SHARE_MEDIA m : medias) {
            view.findViewWithTag(m).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Buttons get the click listener, while their containers get the tags, so visibility changes
     * hide a whole row.
     */
    private void init() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_shareboard_for_image_detail_activity, null);

        view.findViewById(R.id.btn_qq).setOnClickListener(this);
        view.findViewById(R.id.container_qq).setTag(SHARE_MEDIA.QQ);

        view.findViewById(R.id.btn_download).setOnClickListener(this);
        view.findViewById(R.id.container_download).setTag(TAG_DOWNLOAD);

        view.findViewById(R.id.btn_sina).setOnClickListener(this);
        view.findViewById(R.id.container_sina).setTag(SHARE_MEDIA.SINA);

        view.findViewById(R.id.btn_wechat).setOnClickListener(this);
        view.findViewById(R.id.container_wechat).setTag(SHARE_MEDIA.WEIXIN);

        view.findViewById(R.id.btn_wechat_circle).setOnClickListener(this);
        view.findViewById(R.id.container_wechat_circle).setTag(SHARE_MEDIA.WEIXIN_CIRCLE);

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(view);

        setAnimationStyle(R.style.window_popup_animation);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View v) {
        // Platform buttons pass their SHARE_MEDIA value on, download goes to the listener, and
        // cancel falls through to the dismiss below.
        int id = v.getId();
        switch (id) {
            case R.id.btn_qq:
                OtherButtonClickListener(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_sina:
                OtherButtonClickListener(SHARE_MEDIA.SINA);
                break;
            case R.id.btn_download:
                dListener.onClick();
                break;
            case R.id.btn_wechat:
                OtherButtonClickListener(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_wechat_circle:
                OtherButtonClickListener(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * Closes the popup before posting; the empty listener means success or failure of the share is
     * not acted on.
     */
    private void performShare(SHARE_MEDIA platform) {
        dismiss();
        mUMController.postShare(mActivity, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
            }
        });
    }

    /**
     * Each platform's content carries the video address as its target link. WeChat circle also
     * gets a single-space text, as does the controller's default text.
     */
    private void setShareContent(String videoUrl) {
        setSnsShareContent(new WeiXinShareContent(), videoUrl);
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(" ");
        setSnsShareContent(circleMedia, videoUrl);

        setSnsShareContent(new QZoneShareContent(), videoUrl);
        setSnsShareContent(new QQShareContent(), videoUrl);
        setSnsShareContent(new SinaShareContent(), videoUrl);
        mUMController.setShareContent(" ");
    }

    /**
     * With a null address the content is still registered, just without a target link.
     */
    private void setSnsShareContent(BaseShareContent snsShareContent, String videoUrl) {
        if (videoUrl != null) {
            snsShareContent.setTargetUrl(videoUrl);
        }
        mUMController.setShareMedia(snsShareContent);
    }
}
