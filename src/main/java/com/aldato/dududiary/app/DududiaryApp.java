package com.aldato.dududiary.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.aldato.dududiary.activities.new_home.MainActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * The application: holds the app-wide context for code that has no screen at hand (the API
 * client, token refresh) and opens the home screen when a push notification is clicked.
 */
public class DududiaryApp extends Application {
    private static DududiaryApp instance;

    public static DududiaryApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A click on a push notification opens the home screen on what the push is about.
        PushAgent.getInstance(this).setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage message) {
                onNotificationClick(message.extra);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage message) {
                onNotificationClick(message.extra);
            }
        });
    }

    /**
     * Opens the home screen for a clicked push notification. The message's extra fields
     * (action_type, class_id, student_id, target_id) are passed on under the extras keys that
     * MainActivity.handleNotificationIntent reads; a missing id is passed as -1.
     */
    public void onNotificationClick(Map<String, String> extra) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extras_key_notif_received", true);
        intent.putExtra("extras_key_notif_extra_action_type", extra.get("action_type"));
        intent.putExtra("extras_key_notif_extra_class_id", toId(extra.get("class_id")));
        intent.putExtra("extras_key_notif_extra_student_id", toId(extra.get("student_id")));
        intent.putExtra("extras_key_notif_extra_target_id", toId(extra.get("target_id")));
        startActivity(intent);
    }

    private static int toId(String value) {
        return value == null ? -1 : Integer.parseInt(value);
    }
}
