/*
 * Lets the user pick an avatar for a student passed in through the intent, showing server-provided
 * choices in a grid. onCreate unwraps the student and binds an empty list to the adapter.
 * loadAvatars then fetches avatars for the student's gender and appends them to that same list.
 * Tapping a cell sends the chosen avatar id to the server. On success the student's avatar URLs
 * are updated locally, the student is handed to StudentSummaryActivity as pending, and the screen
 * closes.
 */
package com.aldato.dududiary.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.DuduAvatarAdapter;
import com.aldato.dududiary.models.DDDuduAvatar;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChooseDuduAvatarActivity extends DDActionBarActivity implements
        AdapterView.OnItemClickListener {
    private GridView avatarGrid;
    private DuduAvatarAdapter avatarAdapter;

    private DDStudent currentStudent;
    /**
     * Shared with avatarAdapter by reference: loadAvatars appends into this instance, so replacing
     * it would leave the grid showing a stale list.
     */
    private ArrayList<DDDuduAvatar> avatars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_dudu_avatar);

        avatarGrid = (GridView) findViewById(R.id.gridView_dudu_avatar);
        currentStudent = Parcels.unwrap(getIntent().getParcelableExtra(
                "extras_key_current_student"));

        // Must exist before the adapter is built, because the adapter receives this list.
        avatars = new ArrayList<DDDuduAvatar>();
        avatarAdapter = new DuduAvatarAdapter(this, avatars, currentStudent);
        avatarGrid.setAdapter(avatarAdapter);
        avatarGrid.setOnItemClickListener(this);

        loadAvatars();
        setupTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_post, menu);
        // Returning false keeps the inflated menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The publish action is consumed here without doing anything.
        if (id == R.id.action_publish) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long l) {
        // The position indexes avatars directly, which holds the same items in the same order as
        // the adapter.
        final DDDuduAvatar avatar = avatars.get(i);
        Map<String, String> changes = new HashMap<>();
        // The remote id is turned into a string by concatenation so it fits the string-to-string
        // change map.
        changes.put("dudu_avatar_id", avatar.remoteId + "");

        ApiClient.getService(this).updateStudent(currentStudent.remoteId, changes,
                new Callback<DDStudent>() {
                    @Override
                    public void success(DDStudent student, Response response) {
                        // The returned student is ignored; the local copy is updated with the
                        // chosen avatar's URLs instead.
                        ChooseDuduAvatarActivity.this
                                .currentStudent.duduAvatarUrlMedium = avatar.avatarUrlMedium;
                        ChooseDuduAvatarActivity.this
                                .currentStudent.duduAvatarUrlSmall = avatar.avatarUrlSmall;
                        StudentSummaryActivity
                                .setPendingStudent(ChooseDuduAvatarActivity.this.currentStudent);

                        finish();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // On failure the screen stays open so the user can pick again.
                        DDUtils.showLoadFailedError((Context) ChooseDuduAvatarActivity.this);
                    }
                });
    }

    private void setupTitle() {
        setTitle("选择嘟嘟形象");
    }

    private void loadAvatars() {
        String gender = "boy";
        // Defaults to "boy"; "girl" is sent only when gender is set and isBoy() is false, so a
        // null gender loads boy avatars.
        if (currentStudent.gender != null && !currentStudent.isBoy()) {
            gender = "girl";
        }

        ApiClient.getService(this).getDuduAvatars(
                gender,
                new Callback<List<DDDuduAvatar>>() {

                    @Override
                    public void success(List<DDDuduAvatar> ddDuduAvatars,
                                        Response response) {
                        // Results are appended to the list the adapter already holds, then the
                        // grid is refreshed.
                        avatars.addAll(ddDuduAvatars);
                        avatarAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        DDUtils.showLoadFailedError((Context) ChooseDuduAvatarActivity.this);
                    }
                });
    }

    @Override
    public String getScreenTitle() {
        return "选择嘟嘟形象";
    }
}
