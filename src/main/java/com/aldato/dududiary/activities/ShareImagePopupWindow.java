/*
 * Shows a popup for one image URL whose buttons either start a local download or share the image
 * to QQ, Sina Weibo, WeChat or WeChat Moments through a Umeng UMSocialService. A share click
 * stores the target and downloads the URL with Ion into a timestamped file in the cache directory.
 * It then registers that file as UMImage content for each platform content type and posts to the
 * stored target. The download button calls the caller's ShareCallback instead. Every button closes
 * the popup, and closing clears the service's config listeners.
 */
package com.aldato.dududiary.activities;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.aldato.dududiary.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.Date;

/*
 * 图片分享窗口
 *
 */
public class ShareImagePopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity                                activity;
    private UMSocialService                         socialService;
    private String imageUrl;
    /**
     * Target of the most recent share click. The download callback reads this field, not a
     * parameter, when it posts.
     */
    private SHARE_MEDIA                             shareMedia;
    private ShareCallback                           callback;

    /**
     * Implemented by the owner to handle the download button. onClick calls it synchronously, just
     * before dismissing.
     */
    public interface ShareCallback {
        public void onDownload();
    }

    public ShareImagePopupWindow(Activity activity, UMSocialService controller, String url, ShareCallback callback) {
        super(activity);
        this.activity = activity;
        this.socialService = controller;
        this.callback = callback;
        this.imageUrl = url;
        // Must run last: setupView inflates with activity, and its dismiss listener uses
        // socialService, so both fields have to be set first.
        setupView();
    }

    private void setupView() {
        // Inflated with a null parent, so the root's layout params are dropped and the width and
        // height set below apply instead.
        final View view = LayoutInflater.from(activity).inflate(R.layout.view_shareboard_for_image_detail_activity, null);
        view.findViewById(R.id.btn_qq).setOnClickListener(this);
        view.findViewById(R.id.btn_download).setOnClickListener(this);
        view.findViewById(R.id.btn_sina).setOnClickListener(this);
        view.findViewById(R.id.btn_wechat).setOnClickListener(this);
        view.findViewById(R.id.btn_wechat_circle).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(view);

        int animationId = R.style.window_popup_animation;
        this.setAnimationStyle(animationId);
        this.setFocusable(true);
        this.setOutsideTouchable(false);

        // An empty BitmapDrawable gives the window a non-null background.
        BitmapDrawable background = new BitmapDrawable();
        this.setBackgroundDrawable(background);

        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismiss, including the one at the end of onClick, which happens
                // right after a share download is started.
                socialService.getConfig().cleanListeners();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消
            case R.id.btn_cancel:
                // Nothing to do in this case; the dismiss after the switch closes the popup.
                break;

            case R.id.btn_qq:
                downloadAndShare(SHARE_MEDIA.QQ);
                break;

            case R.id.btn_sina:
                downloadAndShare(SHARE_MEDIA.SINA);
                break;

            case R.id.btn_wechat:
                downloadAndShare(SHARE_MEDIA.WEIXIN);
                break;

            case R.id.btn_wechat_circle:
                downloadAndShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;

            case R.id.btn_download:
                callback.onDownload();
                break;
        }
        // Reached for every id, including ids with no case. A share download that has been started
        // keeps running after the popup closes.
        dismiss();
    }

    private void downloadAndShare(SHARE_MEDIA shareTarget) {
        String path = activity.getCacheDir().toString();
        // The name is the current millisecond count followed by a string resource; for example, a
        // time of 1234 gives "1234" plus that suffix.
        final File destination = new File(path, (new Date().getTime()) + activity.getString(R.string.Download_path_string02));
        this.shareMedia = shareTarget;
        Ion.with(activity)
                .load(imageUrl)
                .write(destination)
                .setCallback(new FutureCallback<File>() {

                    @Override
                    public void onCompleted(Exception e, File file) {
                        if (e == null) {
                            // Takes the path from destination rather than from the callback's file
                            // argument.
                            String imgFilePath = destination.getAbsolutePath();
                            File f = new File(imgFilePath);
                            shareFile(f);
                            postShare(shareMedia);
                        } else {
                            // On failure nothing is shared or posted; only a long toast is shown.
                            Toast.makeText(activity, activity.getString(R.string.downloaded_failed_Toast_Text), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void postShare(SHARE_MEDIA shareTarget) {
        // dismiss is called again here, then the stored target is posted with a null listener.
        dismiss();
        socialService.postShare(activity, shareTarget, null);
    }

    /*
     * 设置图片
     */
    private void shareFile(File file) {
        UMImage image;
        image = new UMImage(activity, file);
        shareImage(image);
    }

    /**
     * 设置各平台分享图片
     */
    private void shareImage(UMImage image) {
        //微信
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        shareContent(weixinContent, image);

        //微信朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        shareContent(circleMedia, image);

        //微信朋友圈单独设置
        CircleShareContent separateCircleMedia = new CircleShareContent();
        // A second CircleShareContent, this one also given a single-space text, registered after
        // the first.
        separateCircleMedia.setShareImage(image);
        separateCircleMedia.setShareContent(" ");
        socialService.setShareMedia(separateCircleMedia);

        //QQ空间
        QZoneShareContent qzone = new QZoneShareContent();
        shareContent(qzone, image);

        //qq
        QQShareContent qqShareContent = new QQShareContent();
        shareContent(qqShareContent, image);

        //新浪
        SinaShareContent sinaShareContent = new SinaShareContent();
        shareContent(sinaShareContent, image);

        //通用分享内容
        socialService.setShareContent(" ");
        socialService.setShareMedia(image);
    }

    private void shareContent(BaseShareContent shareContent, UMImage image) {
        // With a null image the platform content is still registered, just without media.
        if (image != null) {
            shareContent.setShareMedia(image);
        }
        socialService.setShareMedia(shareContent);
    }

}
