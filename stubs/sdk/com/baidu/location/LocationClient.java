// Stand-in for the Baidu location SDK (com.baidu.location): locates the device. The fix is the
// province, city and district set in the stand-in settings file (baidu.location.*); after start()
// it goes to the registered listeners on the main thread, again every scan span, until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sdkstub.StubSettings;

public class LocationClient {

    private static final String TAG = "LocationClient";
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started || listeners.isEmpty()) {
                return;
            }
            BDLocation location = new BDLocation(StubSettings.get("baidu.location.province"),
                    StubSettings.get("baidu.location.city"), StubSettings.get("baidu.location.district"));
            Log.i(TAG, "fix " + location.getProvince() + " " + location.getCity() + " " + location.getDistrict());
            // A copy, because a listener may unregister itself while being told.
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        Log.i(TAG, "start " + option);
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
