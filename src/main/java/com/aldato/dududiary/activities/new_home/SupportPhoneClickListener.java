package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.views.DDAlertDialog;

/**
 * Bound to one DDAlertDialog. A click hands that popup and the clicked view to
 * activity.callSupportPhone.
 */
final class SupportPhoneClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final DDAlertDialog popup;

    private SupportPhoneClickListener(MainActivity activity, DDAlertDialog popup) {
        this.activity = activity;
        this.popup = popup;
    }

    public static View.OnClickListener create(MainActivity activity, DDAlertDialog popup) {
        return new SupportPhoneClickListener(activity, popup);
    }

    @Override
    public void onClick(View v) {
        activity.callSupportPhone(popup, v);
    }
}
