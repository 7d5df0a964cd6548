package com.aldato.dududiary.activities.evaluation;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aldato.dududiary.R;

/**
 * Haemoglobin step: the value is typed in, and the host checks it is a number when the record is
 * submitted. An empty field is reported as null (not measured).
 */
public class HbEvaluationFragment extends Fragment {

    private OnHbSelectedListener listener;

    public HbEvaluationFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnHbSelectedListener, or attaching fails here.
        try {
            listener = (OnHbSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHbSelectedListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_evaluation_hb, container, false);
        EditText hbEdit = (EditText) rootView.findViewById(R.id.edit_hb);
        hbEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString().trim();
                listener.setHb(TextUtils.isEmpty(value) ? null : value);
            }
        });
        return rootView;
    }

    public interface OnHbSelectedListener {
        public void setHb(String hb);
    }
}
