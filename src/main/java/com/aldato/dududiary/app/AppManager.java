package com.aldato.dududiary.app;

import android.app.Activity;

import com.aldato.dududiary.app.c.SettingsStore;

/**
 * App-wide bookkeeping shared by the screens.
 */
public class AppManager {
    public static final AppManager shared = new AppManager();

    /**
     * The home screen's update check is done: its time is stored, so the next check waits the
     * 12 hours the home screen allows between checks.
     */
    public void onUpdateChecked(Activity activity) {
        SettingsStore.setLastVersionCheck(activity);
    }
}
