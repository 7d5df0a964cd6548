/*
 * Runs on the IntentService worker thread and acts only when the active network is connected
 * Wi-Fi. It builds the target apk path from external storage, a string resource and the version
 * name extra. If that apk is absent, it has Ion fetch the install URL extra into a sibling file
 * with an .apkm suffix. Only a download that finishes without an exception is renamed to the .apk
 * name, so an existing .apk marks a finished download, which is what NetworkChangeListener checks
 * before starting this service.
 */
package com.aldato.dududiary.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.aldato.dududiary.R;

import java.io.File;

/**
 * Downloads the update apk over Wi-Fi, unless it is already there.
 */
public class ApkAutoDownloadService extends IntentService {


    public ApkAutoDownloadService() {
        super("ApkAutoDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isWifiConn = false;
        // A null NetworkInfo means there is no active network, so isWifiConn stays false and the
        // intent is dropped without any download.
        if (networkInfo != null && networkInfo.isConnected()) {
            isWifiConn = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        if(isWifiConn) {
            String latestApkVersion = intent.getStringExtra("extras_key_version_name");
            String path = Environment.getExternalStorageDirectory().toString();
            // For version name 1.2 the three paths differ only in their last part: DUDU1.2.apk,
            // DUDU1.2.apkm, and their shared Download/ directory.
            final File apkFile = new File(path + getString(R.string.Download_path_string01) + "Download/" + "DUDU" + latestApkVersion + ".apk");
            final File apkDownloadFile = new File(path + getString(R.string.Download_path_string01) + "Download/" + "DUDU" + latestApkVersion + ".apkm");
            final File dudoDir = new File(path + getString(R.string.Download_path_string01) + "Download/");

            final String installURL = intent.getStringExtra("extras_key_install_url");
            if (!apkFile.exists()) {
                // mkdirs also creates any missing parent directories, so the download has a folder
                // to write into.
                if (!dudoDir.exists())
                    dudoDir.mkdirs();

                // Download to a temporary file and rename it once complete
                Ion.with(getApplicationContext()).load(installURL).write(apkDownloadFile).setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        if (e == null) {
                            file.renameTo(apkFile);
                        }
                    }
                });
            }
        }
    }

}
