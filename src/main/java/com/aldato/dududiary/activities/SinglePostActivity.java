/*
 * Shows a single post fetched by its id, reusing PostActivity's list and adapter with
 * pull-to-refresh turned off. The id comes from "extras_key_post_id". loadPost requests the post
 * from the REST service and appends it to the inherited mPosts. Deleting the post sends back its
 * remote id with a deleted flag and closes the screen.
 */
package com.aldato.dududiary.activities;

import android.content.Intent;
import android.os.Bundle;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.network.DDApiClient;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SinglePostActivity extends PostActivity {

    private static final String TAG = "SinglePostActivity";

    private int mPostId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.activity_single_post);
        // The refresh gesture is disabled and onRefresh is empty, so the post is loaded only once,
        // from onCreate.
        mSwipeRefreshLayout.setEnabled(false);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; that id is still requested.
        mPostId = intent.getIntExtra("extras_key_post_id", 0);

        loadPost();
    }

    @Override
    protected void loadPost() {
        startLoading();

        DDApiClient.getRestService(this).loadPostById(mPostId, new retrofit.Callback<DDPost>() {

            // Stays false on the failure path, so finishLoading receives true only after a
            // successful load.
            boolean succeed = false;

            @Override
            public void success(DDPost post, Response response) {
                succeed = true;
                mPosts.add(post);
                mAdapter.notifyDataSetChanged();
                finishLoading(succeed);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                finishLoading(succeed);
            }
        });
    }

    /**
     * ==================
     * Post Delete
     * ==================
     */
    @Override
    public void onPostDeleted(DDPost post) {
        Intent data = new Intent();
        data.putExtra("extras_key_post_id", post.remoteId);
        data.putExtra("extras_key_is_deleted", true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onRefresh() {

    }
}
