/*
 * Adds one more point for a single student within one main category. onCreate reads the class,
 * main category, student and positive flag from the launching intent and fills a selectable grid
 * with that category's sub-categories. Tapping a grid item marks exactly that one as selected, and
 * the voice button starts DDSpeech on the post body. The publish menu item checks both the text
 * and the selection, then sends the point through ApiClient under a blocking progress dialog,
 * broadcasts an update and closes.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.PointCategoryAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDPointCategory;
import com.aldato.dududiary.models.DDPointMainCategory;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.speechUtility.DDSpeech;

import java.util.ArrayList;

public class AddMorePointActivity extends DDActionBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public static final String EXTRA_NOTE_TYPE = "extras_note_type";
    private static final String PAGE_NAME = "评价-老师补充添加贴纸";
    @Bind(R.id.point_categories_list_grid)
    GridView mPointCategoriesGrid;
    @Bind(R.id.post_body)
    EditText mPostContent;
    @Bind(R.id.title_view)
    TextView mTitleView;
    @Bind(R.id.voice_btn)
    ImageButton mVoiceButton;
    private PointCategoryAdapter categoryAdapter;
    /**
     * Replaced in onCreate by the main category's own list, which the adapter also holds, so
     * selection flags set in onItemClick are seen by the grid.
     */
    private ArrayList<DDPointCategory> categories = new ArrayList<>();
    private DDSpeech voiceInput;
    private DDPointMainCategory mainCategory;
    private String pendingText;
    /**
     * Stays null until a grid item is tapped; publishing is refused while it is null.
     */
    private DDPointCategory selectedCategory;
    private boolean isPositive;
    private DDClassRecord classRecord;
    private DDStudent student;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Bind views are used right after this call, so they must be bound by the time it
        // returns.
        setContentView(R.layout.activity_more_point);
        voiceInput = new DDSpeech(this);
        voiceInput.setContentView(mPostContent);
        Intent intent = getIntent();
        classRecord = (DDClassRecord) intent.getSerializableExtra("extras_key_class");
        mainCategory = (DDPointMainCategory) intent.getSerializableExtra("extras_key_point_main_category");
        // A missing main category extra leaves mainCategory null and this line throws.
        categories = mainCategory.pointCategories;
        // Defaults to true when the extra is absent; it picks the hint below and is sent with the
        // point.
        isPositive = intent.getBooleanExtra("extras_key_pos_neg", true);
        mTitleView.setText(mainCategory.subject);
        if (isPositive) {
            mPostContent.setHint(R.string.hint_pos_point_record);
        } else {
            mPostContent.setHint(R.string.hint_neg_post_record);
        }
        student = (DDStudent) getIntent().getSerializableExtra("extras_key_student");
        categoryAdapter = new PointCategoryAdapter(this, R.layout.category_item_sm, categories, true);
        categoryAdapter.setSelectable(true);
        mPointCategoriesGrid.setAdapter(categoryAdapter);
        mPointCategoriesGrid.setOnItemClickListener(this);
        // Sets the activity title to the student's full name, so the student extra must be present
        // here.
        refreshTitle();
        mVoiceButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new_post, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_publish) {
            // 禁止发空消息
            if (TextUtils.isEmpty(mPostContent.getText())) {
                DDUtils.showRedToast(this, getString(R.string.cannot_be_empty));
                return super.onOptionsItemSelected(item);
            }
            // Text is present but no category is chosen: warn and hide the keyboard without
            // sending.
            if (selectedCategory == null) {
                DDUtils.showRedToast(this, getString(R.string.choose_point_category_first));
                DDUtils.hideKeyboard((Context) this, mPostContent);
            } else {
                ArrayList<DDStudent> students = new ArrayList<>();
                students.add(student);
                // Not cancelable, so it stays until the callback dismisses it on either outcome.
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.show();
                ApiClient.createPoint(this, classRecord, null, students, selectedCategory, null, mPostContent.getText().toString(), isPositive, true).setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        // On failure the screen stays open with the text intact, so the user can
                        // publish again.
                        if (e != null) {
                            progressDialog.dismiss();
                            DDUtils.showRedToast(AddMorePointActivity.this, getString(R.string.failed_to_save));
                            return;
                        }
                        // On success the point-update action is broadcast with no extras before
                        // the screen closes.
                        Intent newIntent = new Intent();
                        newIntent.setAction("com.aldato.dududiary.action_point_update");
                        sendBroadcast(newIntent);
                        progressDialog.dismiss();
                        finish();
                    }
                });
            }
        }
        // Every branch, including after the request is started, returns whatever the superclass
        // returns.
        return super.onOptionsItemSelected(item);
    }

    private void updateTitleWithStudentName() {
        setTitle(student.fullName);
    }

    private void refreshTitle() {
        updateTitleWithStudentName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_btn:
                voiceInput.startListening();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    protected void onDestroy() {
        // The speech helper is cleared before the superclass tears the activity down.
        voiceInput.clear();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing every flag first keeps the selection single: tapping position 2 after position
        // 0 leaves only position 2 selected.
        for (DDPointCategory category : categories) {
            category.setSelected(false);
        }
        categories.get(position).setSelected(true);
        selectedCategory = categories.get(position);
        categoryAdapter.notifyDataSetChanged();
    }
}
