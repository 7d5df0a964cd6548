// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): a failed recognition.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    SpeechError(String message) {
        super(message);
    }
}
