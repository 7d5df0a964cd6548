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
        showForceUpdateDialog((JsonObject)o, response);
    }

    public void showForceUpdateDialog(JsonObject jsonobject, Response response)
    {
        boolean flag = false;
        if (jsonobject != null)
        {
            if (!jsonobject.has("force_update"))
            {
                flag = false;
            } else
            {
                flag = jsonobject.get("force_update").getAsBoolean();
            }
        }
        if (remoteVersion > localVersion)
        {
            if (apkFile.exists())
            {
                activity.updateChecked = true;
                AlertDialog.Builder builder = (new AlertDialog.Builder(activity)).setTitle("\u6700\u65b0\u7248\u5df2\u4e0b\u8f7d\u5c31\u7eea\uff0c\u8bf7\u70b9\u51fb\u5347\u7ea7").setMessage(activity.getString(R.string.update_app_dialog_message, new Object[] {
                    appName, Integer.valueOf(remoteVersion), releaseNotes
                })).setPositiveButton("\u5b89\u88c5", (dialoginterface, which) -> installApk(apkFile, dialoginterface, which));
                if (!flag)
                {
                    builder.setNegativeButton("\u53d6\u6d88", (dialoginterface, which) -> dismissDialog(dialoginterface, which));
                }
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            } else
            {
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

    final void installApk(File file, DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
        dialoginterface.dismiss();
    }

    static void dismissDialog(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    @Override
    public void failure(RetrofitError retrofiterror)
    {
        Fabric.getLogger().e("ForceUpdate", retrofiterror.getLocalizedMessage());
    }

    final MainActivity activity;
    final File apkFile;
    final String appName;
    final Exception exception;
    final int localVersion;
    final String releaseNotes;
    final int remoteVersion;

    ForceUpdateCallback(MainActivity mainactivity, int i, int j, File file, String s, 
            String s1, Exception exception1)
    {
        activity = mainactivity;
        remoteVersion = i;
        localVersion = j;
        apkFile = file;
        appName = s;
        releaseNotes = s1;
        exception = exception1;
    }
}
