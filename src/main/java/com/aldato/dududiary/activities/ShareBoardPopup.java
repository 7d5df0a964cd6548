/*
 * Bottom share board: it inflates a layout of platform buttons, and a click either shares the
 * given URL through the Umeng social service or hands off to a download callback. shareTo records
 * the platform, registers share content for five platform types with the URL as their target, then
 * dismisses the board and posts the share. setVisibleMedia shows only the chosen platforms'
 * containers, found by their view tags. Each dismissal, whatever triggers it, clears the service
 * config's listeners through ShareBoardDismissListener.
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
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

public class ShareBoardPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Tag on the download container. It is not a SHARE_MEDIA value, so setVisibleMedia never hides
     * or shows that container.
     */
    public static final String DOWNLOAD_TAG = "download";


    private Activity activity;

    private UMSocialService shareService;
    private String shareUrl;

    private DownloadCallback callback;

    /**
     * The four platforms whose containers are tagged in initViews, and so the ones setVisibleMedia
     * hides before showing the requested ones.
     */
    private SHARE_MEDIA[] shareMediaTypes = new SHARE_MEDIA[]{
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.SINA,
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE
    };

    /**
     * Last platform chosen by shareTo, written there and read straight back for postShare.
     */
    private SHARE_MEDIA selectedMedia;

    /**
     * The url may be null, in which case no target URL is set on any share content.
     */
    public ShareBoardPopup(Activity activity, UMSocialService shareService, String url, DownloadCallback downloadCallback) {
        super(activity);

        this.activity = activity;
        this.shareService = shareService;
        this.callback = downloadCallback;
        this.shareUrl = url;

        initViews();
    }

    /**
     * Order matters: content must be registered on the service before postShare, which dismisses
     * the board and then posts to the platform.
     */
    private void shareTo(SHARE_MEDIA platform) {
        this.selectedMedia = platform;
        configureShareContent(shareUrl);
        postShare(selectedMedia);
    }

    /**
     * Hides every known platform container and then shows the listed ones, so the list fully
     * replaces the earlier state; for example, [QQ, SINA] leaves both WeChat containers hidden.
     * Each listed platform must have a tagged container, because the result of findViewWithTag is
     * used directly.
     */
    public void setVisibleMedia(ArrayList<SHARE_MEDIA> mediaTypes) {
        View contentView = getContentView();
        for (SHARE_MEDIA media : shareMediaTypes)
            contentView.findViewWithTag(media).setVisibility(View.GONE);

        for (SHARE_MEDIA media : mediaTypes)
            contentView.findViewWithTag(media).setVisibility(View.VISIBLE);
    }

    /**
     * Buttons get this popup as click listener while their surrounding containers get the tags, so
     * setVisibleMedia toggles whole containers rather than buttons.
     */
    private void initViews() {
        LayoutInflater inflator = LayoutInflater.from(activity);
        View contentView = inflator.inflate(R.layout.view_shareboard_for_image_detail_activity, null);
        contentView.findViewById(R.id.btn_qq).setOnClickListener(this);
        contentView.findViewById(R.id.container_qq).setTag(SHARE_MEDIA.QQ);
        contentView.findViewById(R.id.btn_download).setOnClickListener(this);
        contentView.findViewById(R.id.container_download).setTag(ShareBoardPopup.DOWNLOAD_TAG);

        contentView.findViewById(R.id.btn_sina).setOnClickListener(this);
        contentView.findViewById(R.id.container_sina).setTag(SHARE_MEDIA.SINA);

        contentView.findViewById(R.id.btn_wechat).setOnClickListener(this);
        contentView.findViewById(R.id.container_wechat).setTag(SHARE_MEDIA.WEIXIN);

        contentView.findViewById(R.id.btn_wechat_circle).setOnClickListener(this);
        contentView.findViewById(R.id.container_wechat_circle).setTag(SHARE_MEDIA.WEIXIN_CIRCLE);

        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
        setAnimationStyle(R.style.window_popup_animation);
        setFocusable(true);
        setOutsideTouchable(false);

        setBackgroundDrawable(new BitmapDrawable());

        // Runs on every dismissal, including those from onClick and postShare.
        setOnDismissListener(
                ShareBoardDismissListener.create(this)
        );
    }

    /**
     * Package-private so ShareBoardDismissListener can reach it.
     */
    final void cleanupListeners() {
        shareService.getConfig().cleanListeners();
    }

    @Override
    public void onClick(View view) {
        // The four share buttons go through shareTo, download goes to the callback, and cancel or
        // any other id falls to default and only closes the board.
        switch (view.getId()) {
            case R.id.btn_qq:
                shareTo(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_sina:
                shareTo(SHARE_MEDIA.SINA);
                break;
            case R.id.btn_wechat:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_wechat_circle:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.btn_download:
                // callback comes from the constructor unchecked, so it must be non-null whenever
                // the download button can be clicked.
                callback.onDownload();
                break;
            default:
                break;
        }
        // Every button, including cancel, closes the board
        dismiss();
    }

    /**
     * Dismissal comes first, so the dismiss listener has already cleared the config's listeners by
     * the time the share is posted.
     */
    private void postShare(SHARE_MEDIA platform) {
        this.dismiss();
        shareService.postShare(activity, platform, null);
    }

    /**
     * Registers content for five platform types, each with the same target URL, so whichever
     * platform postShare picks finds its content. A single space serves as the text for the circle
     * content and for the service.
     */
    private void configureShareContent(String shareUrl) {
        addShareContent(new WeiXinShareContent(), shareUrl);
        CircleShareContent circleShareContent = new CircleShareContent();
        circleShareContent.setShareContent(" ");
        addShareContent(circleShareContent, shareUrl);

        addShareContent(new QZoneShareContent(), shareUrl);
        addShareContent(new QQShareContent(), shareUrl);
        addShareContent(new SinaShareContent(), shareUrl);

        shareService.setShareContent(" ");
    }

    /**
     * A null url leaves the target URL unset, but the content is still registered with the
     * service.
     */
    private void addShareContent(BaseShareContent content, String url) {
        if (url != null)
            content.setTargetUrl(url);
        shareService.setShareMedia(content);
    }

    /**
     * Supplied by the creator of the board to handle the download button. onClick calls it before
     * the board is dismissed.
     */
    public interface DownloadCallback {
        public void onDownload();
    }
}
