// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the recognised text as JSON.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String json;

    RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
