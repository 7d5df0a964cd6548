/*
 * Shows the first global notification from a successful fetch in a custom, non-cancellable
 * AlertDialog with a cover photo or default image, a title, content and one button. The button's
 * action follows actionType: ViewWebPage opens actionContent in DDWebViewActivity through
 * openWebPage, Download goes through downloadApp, and ViewClassNotification opens
 * ShowClassNotificationActivity. Any other case just dismisses. Each of these paths dismisses the
 * dialog before starting anything else. Failures are only logged.
 */
package com.aldato.dududiary.activities.new_home;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.models.DDGlobalNotification;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.utilities.DDUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class GlobalNotificationCallback
implements Callback
{

    @Override
    public void success(Object obj, Response response)
    {
        // The body is cast without a check, so a body of another type fails once the list is read.
        showGlobalNotification((ArrayList<DDGlobalNotification>)obj, response);
    }

    public void showGlobalNotification(ArrayList<DDGlobalNotification> list, Response response)
    {
        // A null or empty list shows nothing, and only the first entry is shown, with later ones
        // ignored.
        if (list != null && list.size() > 0)
        {
            DDGlobalNotification notification = list.get(0);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final View customView = activity.getLayoutInflater().inflate(R.layout.global_notif_dialog, null);
            ImageView coverPhoto = ButterKnife.findById(customView, R.id.notif_cover_photo);
            FrameLayout defaultImageContainer = ButterKnife.findById(customView, R.id.default_image_container);
            TextView titleText = ButterKnife.findById(customView, R.id.title);
            TextView contentText = ButterKnife.findById(customView, R.id.content_text);
            Button button = ButterKnife.findById(customView, R.id.view_btn);
            boolean hasPhoto;
            if (notification.photo != null)
            {
                hasPhoto = true;
            } else
            {
                hasPhoto = false;
            }
            // The two visibility steps are mirror images: with a photo the cover shows and the
            // default container hides, and without one it is the reverse.
            byte visibility;
            if (hasPhoto)
            {
                visibility = View.GONE;
            } else
            {
                visibility = View.VISIBLE;
            }
            defaultImageContainer.setVisibility(visibility);
            if (hasPhoto)
            {
                visibility = View.VISIBLE;
            } else
            {
                visibility = View.GONE;
            }
            coverPhoto.setVisibility(visibility);
            if (hasPhoto)
            {
                // The large image URL is made absolute by ImageUrls.getFullUrl, and the
                // placeholder stays until Picasso finishes loading.
                Picasso.with(activity).load(ImageUrls.getFullUrl(notification.photo.getLargeUrl())).placeholder(R.drawable.post_image_placeholder).into(coverPhoto);
            }
            titleText.setText(notification.title);
            contentText.setText(notification.content);
            AlertDialog dialog = builder.setView(customView).create();
            // With cancelling off, back presses don't close it, so the button is the only way out.
            dialog.setCancelable(false);
            // Default action. Each matching branch below replaces this listener, so a null or
            // unknown actionType, or a missing actionContent, leaves a plain dismiss.
            button.setOnClickListener(view -> dialog.dismiss());
            if (notification.actionType != null)
            {
                // ViewWebPage and Download both require actionContent, while ViewClassNotification
                // doesn't read it.
                if (notification.actionType.equals("ViewWebPage") && notification.actionContent != null)
                {
                    String webUrl = notification.actionContent;
                    button.setOnClickListener(view -> openWebPage(dialog, webUrl, view));
                } else
                if (notification.actionType.equals("Download") && notification.actionContent != null)
                {
                    button.setOnClickListener(view -> downloadApp(dialog, view));
                } else
                if (notification.actionType.equals("ViewClassNotification"))
                {
                    // Dismisses first, then passes the activity's isTeacher flag and the
                    // notification's remoteId as extras.
                    button.setOnClickListener(view -> {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("extras_key_is_teacher", activity.isTeacher);
                        intent.putExtra("extras_key_notification_id", notification.remoteId);
                        intent.setClass(activity, ShowClassNotificationActivity.class);
                        activity.startActivity(intent);
                    });
                }
            }
            dialog.show();
        }
    }

    final void openWebPage(AlertDialog dialog, String url, View view)
    {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("extras_key_web_url", url);
        intent.setClass(activity, DDWebViewActivity.class);
        activity.startActivity(intent);
    }

    final void downloadApp(AlertDialog dialog, View view)
    {
        dialog.dismiss();
        // A null result means no market was found, so the fixed download page opens in the in-app
        // web view.
        String appStore = DDUtils.findAppMarketPackage(activity);
        if (appStore != null)
        {
            DDUtils.openMarketApp(activity, appStore);
        } else
        {
            // No store to hand over to: open the download page instead
            Intent intent = new Intent();
            intent.putExtra("extras_key_web_url", "http://download.example/getapp");
            intent.setClass(activity, DDWebViewActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void failure(RetrofitError retrofiterror)
    {
        // Only logs, so no dialog is shown when the fetch fails.
        Fabric.getLogger().e("MainActivity_Fetch_Popups", retrofiterror.getLocalizedMessage());
    }

    final MainActivity activity;

    GlobalNotificationCallback(MainActivity mainactivity)
    {
        activity = mainactivity;
    }
}
