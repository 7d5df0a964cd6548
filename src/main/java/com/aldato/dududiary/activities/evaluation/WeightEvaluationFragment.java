/*
 * Shows a wheel of weight labels and reports each selection to the host activity. The host must
 * implement OnWeightSelectedListener, and it receives the chosen label as a string.
 */
package com.aldato.dududiary.activities.evaluation;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.views.DDOrangeWheelView;

import java.util.Arrays;

public class WeightEvaluationFragment extends Fragment {
    /**
     * The array is shared by all instances and filled in onCreate with 200 labels in steps of 0.5,
     * running from "0.0" to "99.5".
     */
    private static final String[] weightLabels = new String[200];

    OnWeightSelectedListener listener;
    @Bind(R.id.wheel_view_weight) DDOrangeWheelView mWheelViewWeight;


    public interface OnWeightSelectedListener {
        public void onWeightSelected(String weight);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host of the wrong type fails with a ClassCastException at attach time rather than
            // on the first selection.
            this.listener = (OnWeightSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onWeightSelectedListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i=0; i<200; i++) {
            // For example, i = 3 gives 1.5 and the label "1.5".
            weightLabels[i] = String.valueOf((float) (i * 0.5));
        }
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_evaluation_weight, container, false);
        ButterKnife.bind(this, view);
        mWheelViewWeight.setOffset(3);
        mWheelViewWeight.setItems(Arrays.asList(weightLabels));
        // Index 50 holds the label "25.0", so the wheel opens at 25.0.
        mWheelViewWeight.setSeletion(50);

        mWheelViewWeight.setOnWheelViewListener(new DDOrangeWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The label string is passed, not the index, so a caller that needs a number has
                // to parse it.
                listener.onWeightSelected(item);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears mWheelViewWeight through the binder, so the destroyed view is not kept.
        ButterKnife.unbind(this);
    }
}
