/*
 * BroadcastReceiver that acts only when the active network is connected Wi-Fi. It then starts
 * PostJobUploadService to send queued posts and asks DDUtils for the latest published version. If
 * that version code is above the installed one and the matching DUDU<version>.apk is not already
 * in the download folder, it starts ApkAutoDownloadService with the install URL and version name.
 * The path built here must match the one ApkAutoDownloadService renames its finished download to,
 * or this check never sees the file.
 */
package com.aldato.dududiary.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.utilities.DDUtils;

import java.io.File;

public class NetworkChangeListener extends BroadcastReceiver {

    public static final String TAG = "NetworkChangeListener";

    @Override
    public void onReceive(final Context context, Intent intent) {

        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isWifiConn = false;
        // With no active network, isWifiConn stays false, so nothing happens on a disconnect.
        if (networkInfo != null && networkInfo.isConnected()) {
            isWifiConn = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        if(isWifiConn) {
            // Started with no extras, so the upload service uses its defaults: Wi-Fi only, and
            // missing assets not ignored.
            context.startService(new Intent(context, PostJobUploadService.class));

            // The callback runs after onReceive has returned; context is final so the callback can
            // still use it.
            DDUtils.fetchFirVersion(context).setCallback(new FutureCallback<DDUtils.FirVersion>() {
                @Override
                public void onCompleted(Exception e, DDUtils.FirVersion firVersion) {
                    if (e == null && firVersion != null) {
                        int latestApkVersionCode = firVersion.version;
                        String latestApkVersion = firVersion.versionShort;

                        PackageInfo packageInfo = DDUtils.getPackageInfo(context);
                        // If the package info cannot be read, no version comparison is made and no
                        // download starts.
                        if (packageInfo != null) {
                            String path = Environment.getExternalStorageDirectory().toString();
                            int versionCode = packageInfo.versionCode;
                            final File apkFile = new File(path + context.getString(R.string.Download_path_string01) + "Download/" + "DUDU" + latestApkVersion + ".apk");

                            // a newer version exists and its finished download is not yet present: start the download service
                            if (latestApkVersionCode > versionCode && !apkFile.exists()) {
                                Log.e("networkChanged", "NetworkChanged");
                                // For a latest code of 12 against an installed 11 with no finished
                                // apk present, this starts the download; a leftover .apkm from an
                                // interrupted download does not block it.
                                Intent intent = new Intent(context, ApkAutoDownloadService.class);
                                final String installURL = firVersion.installUrl;
                                intent.putExtra("extras_key_install_url", installURL);
                                intent.putExtra("extras_key_version_name", latestApkVersion);
                                context.startService(intent);
                            }
                        }
                    }
                }
            });
        }
    }
}
