/*
 * Full-width share board that starts a share to one of several social platforms through the given
 * UMSocialService. Each button click lands in onClick: platform buttons call share, More calls the
 * ShareActionListener, Cancel does nothing extra, and every click then dismisses the popup.
 * Dismissing triggers SharePopupDismissListener, which clears the listeners registered on the
 * service's config.
 */
package com.aldato.dududiary.views;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.aldato.dududiary.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

public class SharePopup extends PopupWindow implements View.OnClickListener {

    public static interface ShareActionListener {
        public void onMoreClicked();
    }

    private Activity activity;
    private UMSocialService socialService;
    private String title;
    private String content;
    private String targetUrl;
    private UMImage image;
    private ShareActionListener listener;

    public SharePopup(Activity activity, UMSocialService socialService, String title, String content, UMImage image, String targetUrl, ShareActionListener listener) {
        super(activity);

        this.activity = activity;
        this.socialService = socialService;
        this.listener = listener;
        this.title = title;
        this.content = content;
        this.image = image;
        this.targetUrl = targetUrl;

        initViews();
    }

    private void initViews() {
        View shareView = LayoutInflater.from(activity).inflate(R.layout.view_shareboard, null);
        shareView.findViewById(R.id.btn_qq).setOnClickListener(this);
        shareView.findViewById(R.id.btn_qzone).setOnClickListener(this);
        shareView.findViewById(R.id.btn_sina).setOnClickListener(this);
        shareView.findViewById(R.id.btn_wechat).setOnClickListener(this);
        shareView.findViewById(R.id.btn_wechat_circle).setOnClickListener(this);
        shareView.findViewById(R.id.btn_more).setOnClickListener(this);
        shareView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(shareView);
        setAnimationStyle(R.style.window_popup_animation);
        setFocusable(true);
        setOutsideTouchable(false);
        // On older platform versions a PopupWindow handles the back key and outside touches for
        // dismissal only when it has a background; an empty BitmapDrawable provides one without
        // drawing anything.
        setBackgroundDrawable(new BitmapDrawable());

        setOnDismissListener(SharePopupDismissListener.create(this));
    }


    /**
     * Package-private so that SharePopupDismissListener can call it when the popup closes.
     */
    final void clearShareListeners() {
        socialService.getConfig().cleanListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.btn_sina:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.btn_wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_wechat_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.btn_more:
                // Requires a non-null ShareActionListener.
                listener.onMoreClicked();
                break;

            case R.id.btn_cancel:

                break;
        }

        // Runs after every branch; after share the popup is already dismissed.
        dismiss();
    }

    private void share(SHARE_MEDIA platform) {
        // Dismissing first runs the dismiss listener, so the service's listeners are cleared
        // before postShare starts, and postShare gets no listener of its own.
        dismiss();

        socialService.postShare(activity, platform, null);
    }

}
