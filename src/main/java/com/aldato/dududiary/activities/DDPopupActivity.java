/*
 * Action-bar activity that sets isPopup after the base onCreate runs.
 */
package com.aldato.dududiary.activities;

import android.os.Bundle;

public class DDPopupActivity extends DDActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPopup = true;
    }
}
