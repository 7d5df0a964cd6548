/*
 * Shows the evaluation hub, whose titles and click targets depend on whether the current user is a
 * teacher or a parent. onCreate binds the views and reads the role once. It hides the task section
 * when no class is selected and shows a "new" marker the first time the screen opens. The click
 * handlers turn the stored role into an intent for the help page, the task list, the health screen
 * or the artwork collection.
 */
package com.aldato.dududiary.activities.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDWebViewActivity;
import com.aldato.dududiary.activities.assessment.ParentAssessmentListActivity;
import com.aldato.dududiary.activities.assessment.TeacherAssessmentListActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;

public class EvaluationDashboard extends AppCompatActivity {

    @Bind(R.id.evaluation_note_title)
    TextView mNoteTitle;
    @Bind(R.id.evaluation_note_text)
    TextView mNoteText;
    @Bind(R.id.evaluation_health_title)
    TextView mHealthTitle;
    @Bind(R.id.evaluation_health_text)
    TextView mHealthText;
    @Bind(R.id.iv_new_indicator)
    ImageView mIvNewIndicator;
    @Bind(R.id.ib_help)
    ImageButton mIbHelp;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.evaluation_note_container)
    LinearLayout mEvaluationNoteContainer;
    private boolean isTeacher;

    private static final String TEACHER_HELP_PATH = "/help/evaluation?role=teacher";
    private static final String PARENT_HELP_PATH = "/help/evaluation?role=parent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_dashboard);
        ButterKnife.bind(this);

        // This single flag decides the toolbar and note titles, the help path, and which
        // activities the task and health containers open.
        isTeacher = DDUserProfile.currentIsTeacher(this);
        mToolbar.setTitle(isTeacher ? "班级评价" : "宝贝评估");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's back arrow behaves like the system back key.
        mToolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        mNoteTitle.setText(isTeacher ? "评价任务" : "发展评估");

        // No evaluation tasks when no class is selected
        if (CurrentSelection.getCurrentClass(this) == null) {
            mEvaluationNoteContainer.setVisibility(View.GONE);
        } else {
            mEvaluationNoteContainer.setVisibility(View.VISIBLE);
        }

        updateNewIndicator();
    }


    void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * The marker is visible only on the first visit, because the stored flag is set at once. On
     * later visits it is INVISIBLE, so it still takes up layout space, unlike GONE.
     */
    private void updateNewIndicator() {
        final boolean newIndicatorShowed = SettingsStore.isNewIndicatorShowed(this);
        if (!newIndicatorShowed) {
            SettingsStore.setNewIndicatorShowed(this, true);
            mIvNewIndicator.setVisibility(View.VISIBLE);
        } else {
            mIvNewIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.ib_help)
    void onHelpButtonClick() {
        String stagingHost = ApiClient.getStagingUrl();
        // The role path is appended to the staging host, giving the host followed by
        // "/help/evaluation?role=teacher" for teachers.
        String helpUrl = stagingHost + (isTeacher ? TEACHER_HELP_PATH : PARENT_HELP_PATH);
        Intent helpAnnouncementIntent = new Intent();
        // The page address goes under this key, which the web view activity is expected to read.
        helpAnnouncementIntent.putExtra("extras_key_web_url", helpUrl);
        helpAnnouncementIntent.setClass(EvaluationDashboard.this, DDWebViewActivity.class);
        startActivity(helpAnnouncementIntent);
    }

    @OnClick(R.id.evaluation_note_container)
    void onNoteContainerClick() {
        // Teachers open the teacher assessment list and parents the parent assessment list.
        Class nextToShow = (isTeacher) ? TeacherAssessmentListActivity.class : ParentAssessmentListActivity.class;
        startActivity(new Intent(this, nextToShow));
    }

    @OnClick(R.id.evaluation_health_container)
    void onHealthContainerClick() {
        Intent intent = new Intent();
        if (isTeacher) {
            intent.setClass(EvaluationDashboard.this, HealthEvaluationStudentsListActivity.class);
            // This extra is set only on the teacher path; the parent path opens the results screen
            // with no extras.
            intent.putExtra("extras_key_is_health_records_student_list", true);
        } else {
            // parent: evaluation results
            intent.setClass(EvaluationDashboard.this, HealthEvaluationResultActivity.class);
        }
        startActivity(intent);
    }

    @OnClick(R.id.evaluation_artwork_container)
    void onEvaluationArtworkContainerClick() {
        Intent intent = new Intent();
        // Both roles open the same artwork collection, with no extras.
        intent.setClass(EvaluationDashboard.this, ArtWorkCollectionActivity.class);
        startActivity(intent);
    }
}
