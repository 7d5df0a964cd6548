/*
 * Looks up the required error TextView by id in the signup screen and assigns it to mErrorTv;
 * unbind clears that field again.
 */
package com.aldato.dududiary.activities.signup;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class SignupCellphoneNum$$ViewBinder<T extends SignupCellphoneNum> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.error_tv, "field 'mErrorTv'");
        target.mErrorTv = finder.castView(view, R.id.error_tv, "field 'mErrorTv'");
    }

    @Override public void unbind(T target) {
        target.mErrorTv = null;
    }
}
