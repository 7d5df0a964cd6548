// Stand-in for the umeng push SDK (com.umeng.message): push registration, user alias and tags.
// Nothing reaches a push server: registration hands back the device token set in the stand-in
// settings file (umeng.push.device_token), aliases and tags are kept in memory, all is logged.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import sdkstub.StubSettings;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static PushAgent instance;
    private final Map<String, String> aliases = new LinkedHashMap<>();
    private final TagManager tagManager = new TagManager();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
        Log.i(TAG, "onAppStart");
    }

    public void enable(final IUmengRegisterCallback callback) {
        final String deviceToken = StubSettings.get("umeng.push.device_token");
        Log.i(TAG, "enable, device token " + deviceToken);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegistered(deviceToken);
            }
        });
    }

    public synchronized boolean addAlias(String alias, String type) {
        aliases.put(type, alias);
        Log.i(TAG, "alias added: " + type + "=" + alias);
        return true;
    }

    public synchronized boolean removeAlias(String alias, String type) {
        aliases.remove(type);
        Log.i(TAG, "alias removed: " + type + "=" + alias);
        return true;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
