/*
 * Base for quiz fragments: on attach it casts the host activity to OnAnswerSelectedListener and
 * keeps it in listener, so subclasses can report answers; a host without that interface fails at
 * once with a ClassCastException naming the activity.
 */
package com.aldato.dududiary.activities.assessment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.aldato.dududiary.models.DDSubmitAnswer;

public class BaseQuizFragment extends Fragment {
    public interface OnAnswerSelectedListener {
        void onAnswerSelected(DDSubmitAnswer answer);
    }

    protected OnAnswerSelectedListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (OnAnswerSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAnswerSelectedListener");
        }
    }
}
