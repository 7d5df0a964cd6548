/*
 * Lists the evaluation templates of one task type and opens the deadline screen for the one
 * tapped. onCreate reads the task type from the intent, loadTemplates maps it to the server's type
 * string and requests the templates asynchronously, and a non-empty result is stored and passed to
 * showTemplates. That method adds one clickable text row and one divider per template to the
 * container. A tap hands the template to SetEvaluationDeadlineActivity and finishes this screen.
 */
package com.aldato.dududiary.activities.assessment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.models.DDEvaluationTemplate;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChooseEvaluationTemplatesActivity extends DDActionBarActivity {

    @Bind(R.id.templates_container)
    LinearLayout mTemplatesContainer;

    /**
     * Starts empty and is replaced by the server's list on a non-empty success.
     */
    private ArrayList<DDEvaluationTemplate> templates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_evaluation_templates);
        ButterKnife.bind(this);

        // Yields -1 when the extra is absent, in which case loadTemplates shows no dialog and
        // sends no request.
        int taskType = getIntent().getIntExtra("extras_key_evaluation_task_type", -1);
        setTitle("选择模版");

        loadTemplates(taskType);
    }

    private void loadTemplates(int taskType) {
        if (taskType != -1) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.show();

            // Map the task type to the server's template type
            String apiType = "";
            // Types 1 to 4 arrive from ChooseAssessmentCategoryActivity's handlers; 5 maps to the
            // theme template type.
            switch (taskType) {
                case 1:
                    apiType = "EvaluationTemplate::Teacher";
                    break;
                case 2:
                    apiType = "EvaluationTemplate::Parent";
                    break;
                case 3:
                    apiType = "EvaluationTemplate::ChildSelf";
                    break;
                case 4:
                    apiType = "EvaluationTemplate::ChildMutual";
                    break;
                case 5:
                    apiType = "EvaluationTemplate::Theme";
                    break;
            }

            ApiClient.getService(this).getEvaluationTemplates(apiType, new Callback<ArrayList<DDEvaluationTemplate>>() {
                @Override
                public void success(ArrayList<DDEvaluationTemplate> ddEvaluationTemplates, Response response) {
                    progressDialog.dismiss();
                    // An empty list leaves both the field and the container unchanged.
                    if (ddEvaluationTemplates.size() > 0) {
                        // The list is replaced, but showTemplates appends views without clearing
                        // the container, so each call adds another set of rows.
                        templates = ddEvaluationTemplates;
                        showTemplates();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    progressDialog.dismiss();
                }
            });
        }
    }

    private void showTemplates() {
        for (final DDEvaluationTemplate template: templates) {
            TextView templateTxt = new TextView(this);
            templateTxt.setClickable(true);
            templateTxt.setText(template.title);
            templateTxt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The same converted 16 dp value pads all four sides of each row.
            int padding = DDUtils.dpToPx(this, 16);
            templateTxt.setPadding(padding, padding, padding, padding);
            // setTextSize with a single float argument treats 16 as scaled pixels.
            templateTxt.setTextSize(16);
            templateTxt.setTextColor(getResources().getColor(R.color.text_dark_grey));

            templateTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Passing the template object as an extra needs DDEvaluationTemplate to be
                    // Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("extras_key_evaluation_template", template);
                    intent.setClass(ChooseEvaluationTemplatesActivity.this, SetEvaluationDeadlineActivity.class);

                    startActivity(intent);
                    // finish removes the chooser, so going back from the deadline screen skips
                    // this one.
                    finish();
                }
            });

            View divider = new View(this);
            divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DDUtils.dpToPx(this, 1)));
            divider.setBackgroundColor(getResources().getColor(R.color.note_unselected_tab_bg));

            // Each row is followed by its divider, so every template, the last one included, has a
            // 1 dp line below it.
            mTemplatesContainer.addView(templateTxt);
            mTemplatesContainer.addView(divider);
        }
    }
}
