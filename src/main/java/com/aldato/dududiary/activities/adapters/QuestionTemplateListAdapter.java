/*
 * Shows question templates in a RecyclerView as numbered rows, each with a description and a
 * summary of how the question is answered. setTemplates stores the list by reference and redraws;
 * until it is called, the count is zero. The answer summary depends on the template's answerType
 * string. Scale questions list their option descriptions, while selection and free-text questions
 * show a fixed label.
 */
package com.aldato.dududiary.activities.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDQuestionOption;
import com.aldato.dududiary.models.DDQuestionTemplate;

import java.util.ArrayList;

public class QuestionTemplateListAdapter extends RecyclerView.Adapter<QuestionTemplateListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<DDQuestionTemplate> templates;

    public QuestionTemplateListAdapter(Context context) {
        this.context = context;
    }

    public void setTemplates(ArrayList<DDQuestionTemplate> templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    @Override
    public QuestionTemplateListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's. Because attachToRoot
        // is false, the parent only supplies layout parameters.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.question_template_list_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Null entries are skipped entirely.
        DDQuestionTemplate template = templates.get(position);
        if (template != null) {
            holder.sequenceTxt.setText(String.valueOf(template.sequence));
            holder.questionTitle.setText(template.description);

            switch (template.answerType) {
                case "QuestionTemplate::Scale":
                    StringBuilder optionString = new StringBuilder();

                    // Each option description is followed by six spaces, so options "A" and "B"
                    // become "A      B      ", with padding after the last one too.
                    for (DDQuestionOption option: template.options) {
                        optionString.append(String.format("%s      ", option.description));
                    }

                    holder.questionOptions.setText(optionString);
                    break;

                case "QuestionTemplate::Selection":
                    holder.questionOptions.setText("选择题");
                    break;

                // An answerType that matches none of these cases leaves the options text
                // unchanged.
                case "QuestionTemplate::Description":
                    holder.questionOptions.setText("文字输入");
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return templates != null? templates.size(): 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.sequence_txt)
        TextView sequenceTxt;
        @Bind(R.id.question_title)
        TextView questionTitle;
        @Bind(R.id.question_options)
        TextView questionOptions;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
