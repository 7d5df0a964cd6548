/*
 * Shows two buttons, join a class and create a class, and forwards each tap to the host activity
 * through AddClassFragmentListener. onAttach casts the activity to that interface, and
 * onCreateView wires both buttons to this fragment's onClick. onDetach drops the reference, so
 * taps reach the host only while the fragment is attached.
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

public class AddClassFragment extends Fragment implements View.OnClickListener {

    private AddClassFragmentListener listener;

    private Button joinClassButton;
    private Button createClassButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_welcome_add_class, container, false);
        joinClassButton = (Button)v.findViewById(R.id.join_class_btn);
        createClassButton = (Button)v.findViewById(R.id.create_class_btn);

        joinClassButton.setOnClickListener(this);
        createClassButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement AddClassFragmentListener, or attaching fails with a
        // ClassCastException whose message names the activity.
        try {
            listener = (AddClassFragmentListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AddClassFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onClick(View view) {
        // Both buttons share this handler, so the view id picks the callback; any other id is
        // ignored.
        int id = view.getId();
        if (id == R.id.join_class_btn) {
            listener.onJoinClassClicked();

        } else if (id == R.id.create_class_btn) {
            listener.onCreateClassClicked();

        }
    }

    /**
     * Callbacks the host activity must provide, one for each button.
     */
    public interface AddClassFragmentListener {
        public void onJoinClassClicked();
        public void onCreateClassClicked();
    }

}
