/*
 * Shows two wheels for left-eye and right-eye vision readings and reports each selection to the
 * host activity, sending null for the first, not-measured entry. The wheels are filled only after
 * the wrapper has been laid out, because the number of rows shown depends on the wrapper's height.
 * onAttach takes the activity as the listener, onCreateView binds the views and registers a
 * one-time layout listener, and onDestroyView releases the bindings.
 */
package com.aldato.dududiary.activities.evaluation;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDOrangeWheelView;

import java.util.Arrays;

public class VisionEvaluationFragment extends Fragment {

    @Bind(R.id.wheel_wrapper) View mWheelViewWrapper;
    @Bind(R.id.wheel_l_vision) DDOrangeWheelView mWheelLVision;
    @Bind(R.id.wheel_r_vision) DDOrangeWheelView mWheelRVision;

    /**
     * Set in onAttach from the host activity and called by both wheels on every selection.
     */
    private OnVisionSelectedListener visionListener;

    /**
     * Index 0 is the not-measured label and is reported as null. The other entries are reported as
     * their text, so index 11 sends "5.0".
     */
    private String[] visionItems = new String[]{
            "未测量", "4.0", "4.1", "4.2", "4.3", "4.4", "4.5", "4.6", "4.7",
            "4.8", "4.9", "5.0", "5.1", "5.2", "5.3"
    };


    private boolean isVisionReady;

    public VisionEvaluationFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the activity does not implement OnVisionSelectedListener.
            visionListener = (OnVisionSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onMeterSelectedListener and " +
                    "onCentimeterSelectedListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_evaluation_vision, container, false);
        ButterKnife.bind(this, rootView);

        // Get it's height ahead to decide how many items should be shown
        final int sampleHeight = DDOrangeWheelView.measureSampleHeight(getActivity());
        mWheelViewWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Offset 2 is used when seven sample rows do not fit in the wrapper. For example,
                // with 40 px rows, seven rows need 280 px, so a wrapper 250 px high gets offset 2
                // and a 300 px one gets 3.
                int wrapperHeight = mWheelViewWrapper.getHeight();
                int visibleItems = sampleHeight * 7;

                int offset = 3;
                if (visibleItems > wrapperHeight) offset = 2;

                mWheelLVision.setOffset(offset);
                mWheelLVision.setItems(Arrays.asList(visionItems));
                // Both wheels start on index 0, the not-measured entry.
                mWheelLVision.setSeletion(0);
                mWheelLVision.setOnWheelViewListener(new DDOrangeWheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        if (selectedIndex == 0){
                            visionListener.onLeftVisionSelected(null);
                        }else{
                            visionListener.onLeftVisionSelected(item);
                        }

                    }
                });

                mWheelRVision.setOffset(offset);
                mWheelRVision.setItems(Arrays.asList(visionItems));
                mWheelRVision.setSeletion(0);
                mWheelRVision.setOnWheelViewListener(new DDOrangeWheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        if (selectedIndex == 0){
                            visionListener.onRightVisionSelected(null);
                        }else{
                            visionListener.onRightVisionSelected(item);
                        }
                    }
                });

                // Removed after the first pass so the wheels are filled once, not on every later
                // layout.
                DDUtils.removeGlobalLayoutListener(mWheelViewWrapper, this);
            }
        });


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    public interface OnVisionSelectedListener {
        public void onLeftVisionSelected(String value);
        public void onRightVisionSelected(String value);
    }

}
