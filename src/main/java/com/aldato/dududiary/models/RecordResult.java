/*
 * Reads a recording result out of an Intent: the constructor takes the bundle stored under
 * RESULT_KEY, and getPath and getThumbnail read the path string and the thumbnail string array
 * from it.
 */
package com.aldato.dududiary.models;

import android.content.Intent;
import android.os.Bundle;

public class RecordResult {

    private final Bundle _Bundle;
    public static final String RESULT_KEY = "qupai.edit.result";

    public static final String XTRA_PATH = "path";
    public static final String XTRA_THUMBNAIL = "thumbnail";

    public RecordResult(final Intent data) {
        _Bundle = data.getBundleExtra(RESULT_KEY);
    }

    public String getPath() {
        return _Bundle.getString(XTRA_PATH);
    }

    public String[] getThumbnail() {
        return _Bundle.getStringArray(XTRA_THUMBNAIL);
    }
}
