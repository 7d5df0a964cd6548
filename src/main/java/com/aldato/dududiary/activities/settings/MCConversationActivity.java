/*
 * Reuses the chat library's ConversationActivity as it is, except that it sets the status bar to
 * the app's orange color after the base class has built the screen.
 */
package com.aldato.dududiary.activities.settings;

import android.os.Bundle;

import com.belralio.mechatlibrary.ui.ConversationActivity;
import com.aldato.dududiary.utilities.DDUtils;

/**
 * mechat chat activity
 */
public class MCConversationActivity extends ConversationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DDUtils.setStatusBarColor(MCConversationActivity.this, com.aldato.dududiary.R.color.ddorange);
    }

}
