/*
 * Shows a bottom popup of share buttons for one remote image. A platform button downloads the
 * image into the activity's cache directory with Ion. When the download succeeds, it registers
 * image share content for every platform on the social controller and posts a share to the chosen
 * platform. The download button only calls the caller's listener. Any click dismisses the popup.
 * The chosen platform is kept in a field between the click and the asynchronous download callback.
 */
package com.aldato.dududiary.activities;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.aldato.dududiary.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.Date;

public class DDShareBoardForImageDetailActivity extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;

    private UMSocialService mUMController;

    /**
     * Written when a platform button is clicked and read later inside the download callback, so
     * the share goes to the platform stored at completion time.
     */
    private SHARE_MEDIA mPlatform;

    /**
     * Remote address the image is downloaded from before every share.
     */
    private String imgurl;

    /**
     * Called directly for the download button with no null check, so it must be non-null whenever
     * that button can be pressed.
     */
    private DownloadButtonClickListener dListener;

    /**
     * Callback for the download button; the popup itself saves nothing.
     */
    public static interface DownloadButtonClickListener{
       public void onClick();
    }

    /**
     * Starts an asynchronous download and returns at once. Sharing happens only in the callback,
     * after onClick has already dismissed the popup.
     */
    private void OtherButtonClickListener(SHARE_MEDIA platform){
        File filePath = mActivity.getCacheDir();
        final String filePathStr = filePath.toString();
        // The file name is the current time in milliseconds followed by a string resource, so each
        // click writes a new file instead of overwriting an earlier one.
        final File file = new File(filePathStr, new Date().getTime() + mActivity.getString(R.string.Download_path_string02));
        mPlatform = platform;
        Ion.with(mActivity).load(imgurl)
                .write(file)
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File result) {
                        // A null exception means Ion finished writing the file, so the image can
                        // be attached.
                        if (e == null) {
                           String mFilePath = file.getAbsolutePath();
                           File newFile = new File(mFilePath);
                            sharePost(newFile);
                            // Content must be registered on the controller before postShare,
                            // because postShare sends whatever media the controller currently
                            // holds.
                            performShare(mPlatform);
                        }else {
                            // On any download error nothing is shared and only a long toast is
                            // shown.
                            Toast.makeText(mActivity,mActivity.getString(R.string.downloaded_failed_Toast_Text) ,Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    public DDShareBoardForImageDetailActivity(Activity activity, UMSocialService umController,String imgurl,DownloadButtonClickListener listener) {
        super(activity);
        mActivity = activity;
        mUMController = umController;
        dListener = listener;
        this.imgurl = imgurl;
        init();
    }

    /**
     * Inflates the share board and routes the click of every button, including cancel, to this
     * popup's onClick.
     */
    private void init() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_shareboard_for_image_detail_activity, null);
        view.findViewById(R.id.btn_qq).setOnClickListener(this);
        view.findViewById(R.id.btn_download).setOnClickListener(this);
        view.findViewById(R.id.btn_sina).setOnClickListener(this);
        view.findViewById(R.id.btn_wechat).setOnClickListener(this);
        view.findViewById(R.id.btn_wechat_circle).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(view);

        setAnimationStyle(R.style.window_popup_animation);
        setFocusable(true);
        setOutsideTouchable(false);
        // Focusable with a non-null background lets the popup receive key events such as back.
        // Outside touches are not set to dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View v) {
        // Each platform button maps to its SHARE_MEDIA value. Cancel and unknown ids fall to
        // default and only reach the dismiss below.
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
        // Runs after every branch, so the popup closes before any download finishes.
        dismiss();
    }

    /**
     * Dismisses again because this runs later from the download callback. The listener methods are
     * empty, so share results are ignored.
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

    private void sharePost(File file) {
        UMImage shareImage = new UMImage(mActivity, file);
        setShareContent(shareImage);
    }

    /**
     * Every platform gets its own content object holding the same image. A second WeChat circle
     * object with a single-space text is registered after the first. The controller-level text and
     * image are the fallback for platforms without their own content.
     */
    private void setShareContent(UMImage shareImage) {

        setSnsShareContent(new WeiXinShareContent(), shareImage);
        setSnsShareContent(new CircleShareContent(), shareImage);
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareImage(shareImage);
        circleMedia.setShareContent(" ");
        mUMController.setShareMedia(circleMedia);

        setSnsShareContent(new QZoneShareContent(), shareImage);
        setSnsShareContent(new QQShareContent(), shareImage);
        setSnsShareContent(new SinaShareContent(), shareImage);

        mUMController.setShareContent(" ");
        mUMController.setShareMedia(shareImage);

    }

    /**
     * The image is attached only when present, but the content object is registered on the
     * controller either way.
     */
    private void setSnsShareContent(BaseShareContent snsShareContent, UMImage shareImage) {
        if (shareImage != null) {
            snsShareContent.setShareMedia(shareImage);
        }
        mUMController.setShareMedia(snsShareContent);
    }


}
