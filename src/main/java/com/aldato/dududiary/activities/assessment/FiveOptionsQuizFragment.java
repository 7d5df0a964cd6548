/*
 * Shows one quiz question with five rated choices, from great to bad, and reports the chosen one.
 * The question arrives through the newInstance arguments. onResume restores a choice either from
 * state saved in this session or from the question's stored answer. Every selection, whether by
 * click or by restore, goes through selectOption, which sends the answer as a one-based string to
 * the inherited listener and redraws all five icons and tips.
 */
package com.aldato.dududiary.activities.assessment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDQuestionTemplate;
import com.aldato.dududiary.models.DDSubmitAnswer;

import java.util.List;

/**
 * 五个选项中选择一个的问题
 */
public class FiveOptionsQuizFragment extends BaseQuizFragment {

    private final String savedAnswerKey = "key_saved_answer";

    @Bind(R.id.question_desc)
    TextView mQuestionDesc;

    @Bind({ R.id.great_option_iv, R.id.fine_option_iv, R.id.ok_option_iv, R.id.not_good_option_iv, R.id.bad_option_iv })
    List<ImageView> optionImageViews;

    @Bind({ R.id.great_option_tip, R.id.fine_option_tip, R.id.ok_option_tip, R.id.not_good_option_tip, R.id.bad_option_tip })
    List<TextView> optionTips;

    private final int[] selectedIcons = new int[] { R.drawable.quiz_great_choice_selected,
            R.drawable.quiz_fine_choice_selected,
            R.drawable.quiz_ok_choice_selected,
            R.drawable.quiz_not_good_choice_selected,
            R.drawable.quiz_bad_choice_selected };
    private final int unselectedIcons[] = new int[] {
            R.drawable.quiz_great_choice_unselected,
            R.drawable.quiz_fine_choice_unselected,
            R.drawable.quiz_ok_choice_unselected,
            R.drawable.quiz_not_good_choice_unselected,
            R.drawable.quiz_bad_choice_unselected };

    private DDQuestionTemplate question;

    // -1: 尚未选择
    private int selectedOption = -1;

    /**
     * Passes the question as a serializable argument so it is still there when the system
     * recreates the fragment.
     */
    public static FiveOptionsQuizFragment newInstance(DDQuestionTemplate question) {
        Bundle args = new Bundle();
        args.putSerializable("extras_key_evaluation_question", question);

        FiveOptionsQuizFragment fragment = new FiveOptionsQuizFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View nativeView = inflater.inflate(R.layout.fragment_evaluation_five_choice_quiz, container, false);
        ButterKnife.bind(this, nativeView);

        // Restores the index written by onSaveInstanceState, which is -1 when nothing was picked.
        if (savedInstanceState != null) {
            selectedOption = savedInstanceState.getInt(savedAnswerKey);
        }

        question = (DDQuestionTemplate) getArguments().getSerializable("extras_key_evaluation_question");
        // The label is the sequence number, a dot and the text; for example, sequence 3 gives "3."
        // followed by the description.
        mQuestionDesc.setText(question.sequence + "." + question.description);


        return nativeView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(savedAnswerKey, selectedOption);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A choice made in this session wins over the stored answer; otherwise the stored
        // one-based answer is turned into an index, so "3" becomes 2.
        if (selectedOption >= 0) {
            selectOption(selectedOption);
        } else if (question.answer != null && !question.answer.isEmpty()) {
            int selected = Integer.parseInt(question.answer) - 1;
            // Values outside 1 to 5 leave every option unselected, and a non-numeric answer makes
            // parseInt throw.
            if (selected >= 0 && selected <= 4) {
                selectOption(selected);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @OnClick(R.id.great_option_iv)
    void onGreatOptionClick() {
        selectOption(0);
    }

    @OnClick(R.id.fine_option_iv)
    void onFineOptionClick() {
        selectOption(1);
    }

    @OnClick(R.id.ok_option_iv)
    void onOkOptionClick() {
        selectOption(2);
    }

    @OnClick(R.id.not_good_option_iv)
    void onNotGoodOptionClick() {
        selectOption(3);
    }

    @OnClick(R.id.bad_option_iv)
    void onBadOptionClick() {
        selectOption(4);
    }

    /**
     * This also runs on each resume that restores a choice, so the listener receives the same
     * answer again each time.
     */
    private void selectOption(int index) {
        selectedOption = index;
        DDSubmitAnswer answer = new DDSubmitAnswer();
        answer.sequence = question.sequence;
        // Index 0 (great) is sent as "1" and index 4 (bad) as "5", the same scale onResume reads
        // back.
        answer.answer = String.valueOf(index + 1);
        listener.onAnswerSelected(answer);

        // The chosen option gets its selected icon and a visible tip; the loop then resets every
        // other option to its unselected icon and an invisible tip, which still keeps its layout
        // space.
        optionImageViews.get(index).setImageResource(selectedIcons[index]);
        optionTips.get(index).setVisibility(View.VISIBLE);

        for (int i = 0; i < optionImageViews.size(); i++) {
            if (i != index) {
                optionImageViews.get(i).setImageResource(unselectedIcons[i]);
                optionTips.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }
}
