// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): dictation. Nothing is recorded: the
// "spoken" text is the one set in the stand-in settings file (iflytek.text). After
// startListening the listener gets, on the main thread, begin, a few volumes, end and one final
// result in the dictation JSON shape {"sn":1,"ls":true,"ws":[{"bg":0,"cw":[{"w":TEXT,"sc":0}]}]}.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sdkstub.StubSettings;

public class SpeechRecognizer {

    private static final String TAG = "SpeechRecognizer";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private Runnable pending;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void startListening(final RecognizerListener listener) {
        final String text = StubSettings.get("iflytek.text");
        Log.i(TAG, "startListening " + parameters + " -> " + text);
        cancel();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                listener.onBeginOfSpeech();
                for (int volume : new int[]{4, 9, 6}) {
                    listener.onVolumeChanged(volume);
                }
                listener.onEndOfSpeech();
                if (text == null) {
                    listener.onError(new SpeechError("no voice text set"));
                } else {
                    listener.onResult(new RecognizerResult(resultJson(text)), true);
                }
            }
        };
        handler.post(pending);
    }

    /** Ends the recording; a result already under way still comes. */
    public void stopListening() {
        Log.i(TAG, "stopListening");
    }

    /** Drops a recognition under way; its listener is told nothing more. */
    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public void destroy() {
        cancel();
    }

    private static String resultJson(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text).put("sc", 0);
            JSONObject segment = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true)
                    .put("ws", new JSONArray().put(segment)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
