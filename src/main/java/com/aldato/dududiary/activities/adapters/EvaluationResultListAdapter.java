/*
 * Shows the answers of one evaluation record, one question per row. Scale questions show the
 * chosen option's text with a face icon picked by option count. Every other type shows its text
 * answer plus a horizontal list of its photos.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDEvaluationRecordAnswer;
import com.aldato.dududiary.models.DDPhoto;

import java.util.ArrayList;

public class EvaluationResultListAdapter extends RecyclerView.Adapter {

    private Context context;
    ArrayList<DDEvaluationRecordAnswer> answers;

    /**
     * Icons ordered from best to worst; the chosen option's 1-based number minus one indexes into
     * the array that matches the question's option count.
     */
    private static final int [] threeOptionIcons = {
            R.drawable.quiz_great_choice_selected,
            R.drawable.quiz_ok_choice_selected,
            R.drawable.quiz_bad_choice_selected,
    };

    private static final int [] fourOptionIcons = {
            R.drawable.quiz_great_choice_selected,
            R.drawable.quiz_ok_choice_selected,
            R.drawable.quiz_not_good_choice_selected,
            R.drawable.quiz_bad_choice_selected,
    };

    private static final int [] fiveOptionIcons = {
            R.drawable.quiz_great_choice_selected,
            R.drawable.quiz_fine_choice_selected,
            R.drawable.quiz_ok_choice_selected,
            R.drawable.quiz_not_good_choice_selected,
            R.drawable.quiz_bad_choice_selected,
    };

    public EvaluationResultListAdapter(Context context){
        this.context = context;
    }

    public void setAnswers(ArrayList<DDEvaluationRecordAnswer> answers){
        this.answers = answers;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.evaluation_result_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        DDEvaluationRecordAnswer answer = answers.get(i);
        if (answer != null) {
            // The row title is the sequence number and description joined by a dot, for example
            // 3.Shares toys.
            holder.questionDesc.setText(answer.sequence + "." + answer.description);
            // Only this exact type string is rendered as a scale; every other type falls to the
            // text-and-photos branch.
            if (answer.answerType.equals("QuestionTemplate::Scale")) {
                holder.scaleOption.setVisibility(View.VISIBLE);
                holder.otherTypeOption.setVisibility(View.GONE);
                int optionNum = answer.options.size();
                // For a scale, the answer is the chosen option's 1-based number as text: answer
                // "2" selects options.get(1).
                String d = answer.options.get(Integer.parseInt(answer.answer) - 1).description;
                holder.scaleOption.setText(d != null ? d : "");

                // The option count chooses the icon set. With four options and answer "3",
                // fourOptionIcons[2] gives the not-good icon. Counts other than 3, 4 or 5 show no
                // icon.
                switch (optionNum) {
                    case 5:
                        holder.scaleOption.
                                setCompoundDrawablesWithIntrinsicBounds(null,
                                        context.getResources().getDrawable(fiveOptionIcons[Integer.parseInt(answer.answer) - 1]), null, null);
                        break;
                    case 4:
                        holder.scaleOption.
                                setCompoundDrawablesWithIntrinsicBounds(null,
                                        context.getResources().getDrawable(fourOptionIcons[Integer.parseInt(answer.answer) - 1]), null, null);
                        break;
                    case 3:
                        holder.scaleOption.
                                setCompoundDrawablesWithIntrinsicBounds(null,
                                        context.getResources().getDrawable(threeOptionIcons[Integer.parseInt(answer.answer) - 1]), null, null);
                        break;
                    default:
                        holder.scaleOption.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        break;
                }

                // Scale rows hide the photo list, which a recycled row may still show from a text
                // answer.
                holder.imageList.setVisibility(View.GONE);
            } else {
                holder.scaleOption.setVisibility(View.GONE);
                holder.otherTypeOption.setVisibility(View.VISIBLE);
                holder.otherTypeOption.setText(answer.answer);

                holder.imageList.setVisibility(View.VISIBLE);

                // A new layout manager and photo adapter are set on every bind, so a recycled row
                // never keeps another answer's photos.
                LinearLayoutManager layoutManager =
                        new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                holder.imageList.setLayoutManager(layoutManager);
                ArrayList<DDPhoto> photoCollection = answer.photos;
                TextEvalImageListAdapter adapter = new TextEvalImageListAdapter(photoCollection, context);
                holder.imageList.setAdapter(adapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setAnswers gives a list.
        return answers != null ? answers.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.question_desc)
        TextView questionDesc;

        @Bind(R.id.scale_option)
        TextView scaleOption;

        @Bind(R.id.other_type_option)
        TextView otherTypeOption;

        @Bind(R.id.image_list)
        RecyclerView imageList;

        public ViewHolder(View view){
            super(view);
            ButterKnife.bind(ViewHolder.this, view);
        }

    }
}
