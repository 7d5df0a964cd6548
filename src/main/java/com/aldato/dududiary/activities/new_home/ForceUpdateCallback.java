/*
 * Handles the Retrofit reply of a version check. On success it reads force_update from the JSON
 * body and compares remoteVersion with localVersion, both fixed at construction. When the remote
 * build is newer and its APK is already on disk, it shows an install dialog that can't be
 * dismissed by touch or back, and it has no cancel button when the update is forced; when the
 * remote build is newer but the APK is missing, it opens the download page. The updateChecked flag
 * on the activity decides whether AppManager.shared.onUpdateChecked is called, and failures are
 * only logged.
 */
package com.aldato.dududiary.activities.new_home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.app.AppManager;
import com.aldato.dududiary.utilities.DDUtils;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ForceUpdateCallback
implements Callback
{

    @Override
    public void success(Object o, Response response)
    {
        // The body is cast to JsonObject, and any other type throws ClassCastException.
        showForceUpdateDialog((JsonObject)o, response);
    }

    public void showForceUpdateDialog(JsonObject versionInfo, Response response)
    {
        // A null body or a missing force_update key leaves forceUpdate false, so the cancel button
        // is added.
        boolean forceUpdate = false;
        if (versionInfo != null)
        {
            if (!versionInfo.has("force_update"))
            {
                forceUpdate = false;
            } else
            {
                forceUpdate = versionInfo.get("force_update").getAsBoolean();
            }
        }
        // For example, remote 12 and local 11 enter the update branch, while equal versions count
        // as up to date.
        if (remoteVersion > localVersion)
        {
            if (apkFile.exists())
            {
                // Set before the dialog shows, so onUpdateChecked below runs even though the
                // install is still pending.
                activity.updateChecked = true;
                AlertDialog.Builder builder = (new AlertDialog.Builder(activity)).setTitle("\u6700\u65b0\u7248\u5df2\u4e0b\u8f7d\u5c31\u7eea\uff0c\u8bf7\u70b9\u51fb\u5347\u7ea7").setMessage(activity.getString(R.string.update_app_dialog_message, new Object[] {
                    appName, Integer.valueOf(remoteVersion), releaseNotes
                })).setPositiveButton("\u5b89\u88c5", (dialog, which) -> installApk(apkFile, dialog, which));
                if (!forceUpdate)
                {
                    builder.setNegativeButton("\u53d6\u6d88", (dialog, which) -> dismissDialog(dialog, which));
                }
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                // With forceUpdate there is no negative button either, so "安装" is the only way out
                // of the dialog.
                dialog.setCancelable(false);
                dialog.show();
            } else
            {
                // updateChecked is not set on this path, so onUpdateChecked runs only if an
                // earlier check had already set it.
                DDUtils.openDownloadPage(activity);
            }
        } else
        {
            activity.updateChecked = true;
        }
        if (activity.updateChecked)
        {
            AppManager.shared.onUpdateChecked(activity);
        }
    }

    final void installApk(File file, DialogInterface dialog, int which)
    {
        // Passes the file URI with the APK MIME type, so the system can offer a package installer
        // for it.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
        dialog.dismiss();
    }

    static void dismissDialog(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    @Override
    public void failure(RetrofitError retrofiterror)
    {
        // Only logs, leaving updateChecked unchanged and not calling onUpdateChecked.
        Fabric.getLogger().e("ForceUpdate", retrofiterror.getLocalizedMessage());
    }

    final MainActivity activity;
    final File apkFile;
    final String appName;
    final Exception exception;
    final int localVersion;
    final String releaseNotes;
    final int remoteVersion;

    ForceUpdateCallback(MainActivity activity, int remoteVersion, int localVersion, File apkFile, String appName, 
            String releaseNotes, Exception exception)
    {
        this.activity = activity;
        this.remoteVersion = remoteVersion;
        this.localVersion = localVersion;
        this.apkFile = apkFile;
        this.appName = appName;
        this.releaseNotes = releaseNotes;
        this.exception = exception;
    }
}
