/*
 * Shows two buttons, one to join a class by code and one to create a class, and passes each press
 * on to the hosting activity. The activity becomes the listener in onAttach, onClick routes the
 * press by view id to one of its callbacks, and onDetach clears that reference.
 */
package com.aldato.dududiary.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.aldato.dududiary.R;

public class WelcomeAddClassFragment extends Fragment implements View.OnClickListener {

    private Button mJoinClassBtn;
    private Button mCreateClassBtn;
    private AddClassFragmentListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_welcome_add_class, container, false);
        mJoinClassBtn = (Button)v.findViewById(R.id.join_class_btn);
        mCreateClassBtn = (Button)v.findViewById(R.id.create_class_btn);

        // Both buttons share this fragment as their click handler, so onClick tells them apart by
        // id.
        mJoinClassBtn.setOnClickListener(this);
        mCreateClassBtn.setOnClickListener(this);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement the listener; if it does not, the cast fails and a
            // ClassCastException naming the activity is thrown.
            mListener = (AddClassFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AddClassFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Releases the activity reference once the fragment is detached.
        mListener = null;
    }

    @Override
    public void onClick(View v) {

        int vId = v.getId();

        // Clicks from any other view id are ignored.
        if (vId == R.id.join_class_btn) {
            mListener.onJoinClassByCode();
        } else if (vId == R.id.create_class_btn) {
            mListener.onCreateClass();
        }
    }


    public static interface AddClassFragmentListener {
        public void onJoinClassByCode();
        public void onCreateClass();
    }
}
