// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the SDK set-up call. Only logs.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        Log.i("SpeechRecognizer", "createUtility " + params);
        return new SpeechUtility();
    }
}
