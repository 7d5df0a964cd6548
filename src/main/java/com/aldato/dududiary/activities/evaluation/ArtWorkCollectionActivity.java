/*
 * Shows a two-column grid of artwork collections, fetched for the current class when the user is a
 * teacher and for one student otherwise. onCreate wires up the adapter and starts the first load,
 * and loadWorkCollections fills workCollections, which item clicks index into. When the add screen
 * returns success this activity closes, while success from the detail screen reloads the list. A
 * RefreshArtworkEvent from the bus only sets needsRefresh, and the reload happens on the next
 * onResume.
 */
package com.aldato.dududiary.activities.evaluation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.ArtworkCollectionAdapter;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.app.b.BusHolder;
import com.aldato.dududiary.app.events.RefreshArtworkEvent;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.models.DDWorkCollection;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArtWorkCollectionActivity extends DDActionBarActivity {

    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerview;
    @Bind(R.id.empty_view)
    LinearLayout mEmptyView;

    /**
     * Request codes that onActivityResult uses to tell the add flow apart from the detail view.
     */
    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_VIEW = 2;

    private ArrayList<DDWorkCollection> workCollections = new ArrayList<>();
    private DDClassRecord classRecord;
    private ArtworkCollectionAdapter adapter;
    private boolean isTeacher;
    private DDStudent student;
    /**
     * Set by onRefreshArtwork and cleared by onResume once it has started a reload.
     */
    private boolean needsRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artwork_collection);
        ButterKnife.bind(this);
        // Registered here so onRefreshArtwork receives events; onDestroy unregisters it.
        BusHolder.getBus().register(this);
        isTeacher = DDUserProfile.currentIsTeacher(this);
        // A student passed in the intent takes priority; without that extra, the globally selected
        // student is used.
        student = (DDStudent) getIntent().getSerializableExtra("extras_key_student");
        if (student == null) student = CurrentSelection.getCurrentStudent(this);
        classRecord = CurrentSelection.getCurrentClass(this);

        adapter = new ArtworkCollectionAdapter(this);
        // Two columns filled vertically, so items of different heights are staggered.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.setAdapter(adapter);
        adapter.setItemClickListener(new ArtworkCollectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ArtWorkCollectionActivity.this, ArtworkContentActivity.class);
                // position indexes workCollections, the same filtered list handed to the adapter,
                // so the two must stay in step.
                intent.putExtra("extras_key_work_collection", (Serializable) workCollections.get(position));
                startActivityForResult(intent, REQUEST_VIEW);
            }
        });

        loadWorkCollections();

        setTitle("作品收集");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_health_record, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_add) {
            Intent intent = new Intent();
            // Teachers first pick a student from the student list, with the extra set to false;
            // other users go straight to the upload screen. Both routes use REQUEST_ADD.
            intent.setClass(this, isTeacher ? HealthEvaluationStudentsListActivity.class : UploadArtworkActivity.class);
            if (isTeacher) {
                intent.putExtra("extras_key_is_health_records_student_list", false);
            }
            startActivityForResult(intent, REQUEST_ADD);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD) {
            if (resultCode == RESULT_OK) {
                // A successful add closes this screen instead of reloading it.
                finish();
            }
        }
        else if (requestCode == REQUEST_VIEW) {
            if (resultCode == RESULT_OK) {
                // The detail screen returns RESULT_OK after deleting a collection, so the list is
                // fetched again.
                loadWorkCollections();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reload the collections if a refresh event arrived meanwhile
        if (needsRefresh) {
            loadWorkCollections();
            needsRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        BusHolder.getBus().unregister(this);
        super.onDestroy();
    }

    private void loadWorkCollections() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("加载作品集中...");
        dialog.show();

        // Teachers query by the class_id of the current class and other users by the student_id of
        // the resolved student; only one of the two keys is sent.
        Map<String, String> options = new HashMap<>();

        if (isTeacher) {
            options.put("class_id", String.valueOf(classRecord.remoteId));
        }
        else {
            options.put("student_id", String.valueOf(student.remoteId));
        }

        ApiClient.getService(this).getWorkCollections(options, new Callback<ArrayList<DDWorkCollection>>() {
            @Override
            public void success(ArrayList<DDWorkCollection> collections, Response response) {
                // A collection is kept only if it has at least one photo and its first photo has a
                // scaled thumbnail URL. For example, of three results where one has no photos and
                // one has a null first thumbnail, just one is shown and the empty view stays
                // hidden.
                workCollections.clear();
                for (DDWorkCollection collection : collections) {
                    if (!collection.photos.isEmpty() && collection.photos.get(0).scaleThumbUrl != null) {
                        workCollections.add(collection);
                    }
                }
                adapter.setCollections(workCollections);
                adapter.notifyDataSetChanged();
                mEmptyView.setVisibility(workCollections.size() > 0 ? View.GONE : View.VISIBLE);

                dialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the previous list and empty-view state are left as they were.
                dialog.dismiss();
                Toast.makeText(ArtWorkCollectionActivity.this, "网络错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe
    public void onRefreshArtwork(RefreshArtworkEvent event) {
        LogUtils.debug("ArtWorkCollectionActivity", "Received RefreshArtworkEvent event");
        needsRefresh = true;
    }
}
