/*
 * Renders one question from the serializable template in its arguments and builds one option row
 * per template option. A tap records the row's index, reports a DDSubmitAnswer to the inherited
 * listener and restyles every row. onResume replays the saved index, or else the template's stored
 * answer, as a simulated click, so a restored or preset choice is both highlighted and reported
 * again.
 */
package com.aldato.dududiary.activities.assessment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDQuestionTemplate;
import com.aldato.dududiary.models.DDSubmitAnswer;

import java.util.ArrayList;

/**
 * Shows one single-choice question. It reports each pick through listener and highlights
 * only the chosen option.
 */
public class SelectionQuizFragment extends BaseQuizFragment {

    private DDQuestionTemplate question;
    @Bind(R.id.question_desc) TextView mQuestionDesc;
    @Bind(R.id.options_container) LinearLayout mOptionsContainer;

    /**
     * -1 means nothing is picked; any other value is an index into optionViews, and it survives
     * recreation under savedAnswerKey.
     */
    private int selectedIndex = -1;
    private ArrayList<TextView> optionViews;
    private final String savedAnswerKey = "key_saved_answer";

    /**
     * The question travels in the arguments bundle so it survives fragment recreation;
     * onCreateView reads it back from there.
     */
    public static SelectionQuizFragment newInstance(DDQuestionTemplate question) {
        Bundle args = new Bundle();
        args.putSerializable("extras_key_evaluation_question", question);

        SelectionQuizFragment fragment = new SelectionQuizFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override @Nullable public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_selection_quiz, container, false);
        ButterKnife.bind(this, root);

        // A restored pick is only stored here; it is applied in onResume, once the option views
        // exist.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt(savedAnswerKey, -1);
        }

        question =
                (DDQuestionTemplate) getArguments().getSerializable("extras_key_evaluation_question");
        // For example, sequence 3 with description Sleep displays as 3.Sleep.
        mQuestionDesc.setText(String.format("%d.%s", question.sequence, question.description));

        final int optionCount = question.options.size();
        optionViews = new ArrayList<>(optionCount);
        for (int i = 0; i < optionCount; i++) {
            final TextView tv = (TextView) inflater.inflate(R.layout.selection_quiz_option, mOptionsContainer, false);
            tv.setText(question.options.get(i).description);
            tv.setTag(i);
            // A final copy of the loop index so that each row's listener captures its own
            // position.
            final int optionIndex = i;

            tv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    selectedIndex = optionIndex;
                    selectOption(optionIndex, tv, optionViews);
                }
            });

            mOptionsContainer.addView(tv);
            // Rows are added in option order, so a row's position equals its option's index in the
            // question and in this list.
            optionViews.add(i, tv);
        }
        return root;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(savedAnswerKey, selectedIndex);
    }

    @Override public void onResume() {
        super.onResume();
        // A saved pick wins over the template's stored answer. That answer is read as a 1-based
        // position, so "2" becomes index 1.
        if (selectedIndex >= 0) {
            optionViews.get(selectedIndex).performClick();
        } else if (question.answer != null) {
            int index = Integer.parseInt(question.answer) - 1;
            optionViews.get(index).performClick();
        }
    }

    /**
     * Sends the picked option's own sequence number, not its list index, as the answer; with
     * options numbered 1, 2 and 3, the second row reports "2".
     */
    private void selectOption(int selectedIndex, TextView selectedTV, ArrayList<TextView> otherTVs) {
        DDSubmitAnswer ans = new DDSubmitAnswer();
        ans.sequence = question.sequence;
        ans.answer = String.valueOf(question.options.get(selectedIndex).sequence);
        listener.onAnswerSelected(ans);


        selectedTV.setBackgroundResource(R.drawable.selection_quiz_option_selected_bg);
        selectedTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orange_circle_drawable, 0, 0, 0);

        // Resets every row except the chosen one, leaving a single highlighted row after each
        // pick.
        for (int i = 0; i < otherTVs.size(); i++) {
            if (i != selectedIndex) {
                otherTVs.get(i).setBackgroundResource(R.drawable.selection_quiz_option_unselected_bg);
                otherTVs.get(i).setCompoundDrawablesWithIntrinsicBounds(R.drawable.white_circle, 0, 0, 0);
            }
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
