/*
 * Shows a height picker made of two wheels, one for whole metres (0 or 1) and one for centimetres
 * (0 to 99), and passes each wheel selection to the host activity as an int. onAttach casts the
 * activity to both listener interfaces, and onCreate fills the shared centimetre labels.
 * onCreateView then binds the wheels, fills them and sets their starting picks, and onDestroyView
 * releases the bindings. The activity receives metres and centimetres as separate calls and must
 * combine them itself.
 */
package com.aldato.dududiary.activities.evaluation;

import android.app.Activity;
import android.graphics.Color;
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

public class HeightEvaluationFragment extends Fragment {

    @Bind(R.id.wheel_view_meter)
    DDOrangeWheelView mWheelViewMeter;
    @Bind(R.id.wheel_view_cm)
    DDOrangeWheelView mWheelViewCM;

    /**
     * Both listeners refer to the same host activity. They are set in onAttach, so they are
     * non-null before any wheel can fire.
     */
    private OnMeterSelectedListener meterListener;
    private OnCentimeterSelectedListener centimeterListener;

    private static final String[] meterItems = new String[]{
            "0", "1"
    };

    /**
     * Static, so every instance shares this array. Its entries stay null until onCreate fills
     * them.
     */
    private static final String[] centimeterItems = new String[100];

    public HeightEvaluationFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting here fails as soon as the fragment is attached, not later when a wheel is
        // scrolled. The rethrown exception names both interfaces the activity has to implement.
        try {
            meterListener = (OnMeterSelectedListener) activity;
            centimeterListener = (OnCentimeterSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onMeterSelectedListener and " +
                    "onCentimeterSelectedListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every onCreate and writes the same values each time. Index i holds the label for
        // i, so index 10 holds "10".
        for (int i = 0; i < centimeterItems.length; ++i) {
            centimeterItems[i] = String.valueOf(i);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_evaluation_height, container, false);
        ButterKnife.bind(this, rootView);


        // Parsed as #AARRGGBB with alpha 00, which makes the highlight fully transparent.
        mWheelViewMeter.setHighlightColor(Color.parseColor("#00000000"));
        mWheelViewMeter.setItems(Arrays.asList(meterItems));
        // Index 1 preselects "1". Together with index 10 on the centimetre wheel, the starting
        // value reads 1 m 10 cm.
        mWheelViewMeter.setSeletion(1);
        mWheelViewMeter.setOnWheelViewListener(new DDOrangeWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The labels are plain decimal digits, so the parse succeeds; "1" is reported as
                // 1.
                meterListener.onMeterSelected(Integer.parseInt(item));
            }
        });

        mWheelViewCM.setHighlightColor(Color.parseColor("#00000000"));
        mWheelViewCM.setOffset(3);
        mWheelViewCM.setItems(Arrays.asList(centimeterItems));
        mWheelViewCM.setSeletion(10);
        mWheelViewCM.setOnWheelViewListener(new DDOrangeWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                centimeterListener.onCentimeterSelected(Integer.parseInt(item));
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound wheel fields so the fragment holds no views after its view hierarchy is
        // destroyed.
        ButterKnife.unbind(this);
    }


    public interface OnMeterSelectedListener {
        void onMeterSelected(int meter);
    }

    public interface OnCentimeterSelectedListener {
        void onCentimeterSelected(int centimeter);
    }
}
