/*
 * Shows one question with three image options and reports the chosen one to the host as "1", "2"
 * or "3". The question is read from the arguments in onCreate; the selection is kept in
 * selectedOption and saved across recreation. In onResume the saved selection, or else the
 * question's preset answer, is replayed through the same click handlers, so the images redraw and
 * the answer is reported again. Each handler marks its own option, resets the other two and sends
 * a new DDSubmitAnswer.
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

public class ThreeChoiceQuizFragment extends BaseQuizFragment {
    private final String savedAnswerKey = "key_saved_answer";
    /**
     * Holds "1", "2", "3" or null before any choice; selectOption ignores any other value.
     */
    private String selectedOption;

    @Bind(R.id.question_desc)
    TextView _questionDesc;
    @Bind(R.id.great_option_iv)
    ImageView _greatOptionIv;
    @Bind(R.id.great_option_tip)
    TextView _greatOptionTip;
    @Bind(R.id.ok_option_iv)
    ImageView _okOptionIv;
    @Bind(R.id.ok_option_tip)
    TextView _okOptionTip;
    @Bind(R.id.bad_option_iv)
    ImageView _badOptionIv;
    @Bind(R.id.bad_option_tip)
    TextView _badOptionTip;

    protected DDQuestionTemplate question;

    public static ThreeChoiceQuizFragment newInstance(DDQuestionTemplate question) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extras_key_evaluation_question", question);

        ThreeChoiceQuizFragment fragment = new ThreeChoiceQuizFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        question = (DDQuestionTemplate) getArguments().getSerializable("extras_key_evaluation_question");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored before the views exist and applied later in onResume, once the views are bound.
        if (savedInstanceState != null) {
            selectedOption = savedInstanceState.getString(savedAnswerKey);
        }
        View rootView = inflater.inflate(R.layout.fragment_evaluation_mutilple_choice_quiz, container, false);
        ButterKnife.bind(this, rootView);

        // e.g. sequence 3 and description "Eats well" show as "3.Eats well".
        _questionDesc.setText(question.sequence + "." + question.description);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(savedAnswerKey, selectedOption);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (selectedOption != null) {
            selectOption(selectedOption);
        } else if (question.answer != null) {
            selectOption(question.answer);
        }
    }

    /**
     * Maps a stored answer to its handler; any other string, such as "4" or "", does nothing and
     * leaves the options as the layout drew them.
     */
    private void selectOption(String option) {
        switch (option) {
            case "1":
                onGreatOptionClick();
                break;
            case "2":
                onOKOptionClick();
                break;
            case "3":
                onBadOptionClick();
                break;
        }
    }

    @OnClick(R.id.great_option_iv)
    void onGreatOptionClick() {
        selectedOption = "1";

        submitChoice(1);
        _greatOptionIv.setImageResource(R.drawable.quiz_great_choice_selected);
        _greatOptionTip.setVisibility(View.VISIBLE);

        _okOptionIv.setImageResource(R.drawable.quiz_ok_choice_unselected);
        _okOptionTip.setVisibility(View.GONE);

        _badOptionIv.setImageResource(R.drawable.quiz_bad_choice_unselected);
        _badOptionTip.setVisibility(View.GONE);
    }

    @OnClick(R.id.ok_option_iv)
    void onOKOptionClick() {
        selectedOption = "2";

        submitChoice(2);
        _okOptionIv.setImageResource(R.drawable.quiz_ok_choice_selected);
        _okOptionTip.setVisibility(View.VISIBLE);

        _greatOptionIv.setImageResource(R.drawable.quiz_great_choice_unselected);
        _greatOptionTip.setVisibility(View.GONE);

        _badOptionIv.setImageResource(R.drawable.quiz_bad_choice_unselected);
        _badOptionTip.setVisibility(View.GONE);
    }

    @OnClick(R.id.bad_option_iv)
    void onBadOptionClick() {
        selectedOption = "3";

        submitChoice(3);
        _badOptionIv.setImageResource(R.drawable.quiz_bad_choice_selected);
        _badOptionTip.setVisibility(View.VISIBLE);

        _greatOptionIv.setImageResource(R.drawable.quiz_great_choice_unselected);
        _greatOptionTip.setVisibility(View.GONE);

        _okOptionIv.setImageResource(R.drawable.quiz_ok_choice_unselected);
        _okOptionTip.setVisibility(View.GONE);
    }

    /**
     * Builds a new answer on each choice and sends it through the listener set in onAttach.
     */
    private void submitChoice(int selectedChoice) {
        DDSubmitAnswer answer = new DDSubmitAnswer();
        answer.sequence = question.sequence;
        answer.answer = String.valueOf(selectedChoice);

        listener.onAnswerSelected(answer);
    }

    public DDQuestionTemplate getQuestion() {
        return question;
    }

    /**
     * After this the option fields are null until onCreateView binds them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
