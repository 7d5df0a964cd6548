/*
 * Binds JoinClassActivity's class code field and join button by resource id; bind fails if either
 * view is missing, and unbind clears both fields. No click listeners are attached here.
 */
package com.aldato.dududiary.activities.join_class;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class JoinClassActivity$$ViewBinder<T extends JoinClassActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.class_code, "field 'mClassCode'");
        target.mClassCode = finder.castView(view, R.id.class_code, "field 'mClassCode'");
        view = finder.findRequiredView(source, R.id.join_class_btn, "field 'mJoinClassBtn'");
        target.mJoinClassBtn = finder.castView(view, R.id.join_class_btn, "field 'mJoinClassBtn'");
    }

    @Override public void unbind(T target) {
        target.mClassCode = null;
        target.mJoinClassBtn = null;
    }
}
