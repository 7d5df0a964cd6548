/*
 * Reuses PostActivity's list to show one post fetched by id, with pull-to-refresh switched off and
 * onRefresh doing nothing. The post is loaded in onCreate; the callbacks append it to the
 * inherited posts list and report the outcome through onPostsLoaded. Deleting the post returns its
 * id with a deleted flag to the caller, sends a broadcast and closes the page. Hiding asks for
 * confirmation first, editing goes through EditPostActivity and swaps the post in place, and a
 * long press offers copying the text to the clipboard.
 */
package com.aldato.dududiary.activities.class_circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.network.ApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A specialized PostActivity to show only a single post.
 * Used and called from Notification Activity.
 */
public class SinglePostActivity extends PostActivity {

    private static final String LOG_TAG = "SinglePostActivity";

    /**
     * Matched in onActivityResult when EditPostActivity returns.
     */
    private static final int REQUEST_EDIT_POST = 1;

    private int postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_single_post);
        swipeRefreshLayout.setEnabled(false);

        // get the post id
        postId = getIntent().getIntExtra("extras_key_post_id", 0);

        // postId has to be set before this call because loadPosts reads it; a missing extra gives
        // id 0.
        loadPosts();
    }

    @Override
    protected void loadPosts() {

        showLoading();

        ApiClient.getService(this).getPost(postId, new Callback<DDPost>() {

            // Set to true only in onPostLoaded, so failure passes false to onPostsLoaded.
            boolean succeeded = false;

            @Override
            public void success(DDPost post, Response response) {
                onPostLoaded(post, response);
            }

            public void onPostLoaded(DDPost post, Response response) {
                succeeded = true;
                // The fetched post is appended to the inherited posts list before the adapter is
                // told.
                posts.add(post);
                postListAdapter.notifyDataSetChanged();
                onPostsLoaded(succeeded);
            }

            @Override
            public void failure(RetrofitError error) {
                // something went wrong
                onPostsLoaded(succeeded);
            }
        });
    }

    @Override
    public void onPostRemoved(DDPost post) {
        // report the deleted post back to the caller
        // and broadcast the deletion
        Intent resultIntent = new Intent();
        // These are the keys NotificationListActivity reads: a post id with a true deleted flag
        // makes it drop that post's notifications.
        resultIntent.putExtra("extras_key_post_id", post.remoteId);
        resultIntent.putExtra("extras_key_is_deleted", true);

        setResult(Activity.RESULT_OK, resultIntent);

        Intent globalBroadcast = new Intent();
        globalBroadcast.setAction("com.aldato.dududiary.action_post_deleted");
        globalBroadcast.putExtra("extras_key_post_id", post.remoteId);
        // sendBroadcast goes out system-wide, unlike the local broadcasts used for upload jobs.
        sendBroadcast(globalBroadcast);
        finish();
    }

    @Override
    public void onRefresh() {
        // do nothing
    }

    @Override
    public void onSetPrivate(final int position) {
        // ask for user confirmation
        new AlertDialog.Builder(this)
                .setTitle("删除新鲜事")
                .setMessage("老师和其他家长都将看不到此条新鲜事，确定删除吗？")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> hidePost(position, dialog, which))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> cancelDialog(dialog, which))
                .show();
    }

    final void hidePost(final int position, DialogInterface dialog, int which) {

        // Runs only from the OK button; position was captured when onSetPrivate built the dialog.
        ApiClient.getService(this).setPostHidden(posts.get(position).remoteId, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject o, Response response) {
                onHidden(o, response);
            }

            public void onHidden(JsonObject o, Response response) {
                // remove the post from the list and reload the view
                Toast.makeText(SinglePostActivity.this, "设置成功!",
                        Toast.LENGTH_SHORT).show();
                // The post is looked up by position at callback time and removed as an object,
                // then onPostsLoaded(true) refreshes the view with one post fewer.
                posts.remove(posts.get(position));
                postListAdapter.notifyDataSetChanged();
                onPostsLoaded(true);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(SinglePostActivity.this, "设置失败!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Bound to the Cancel button; cancelling closes the dialog and leaves the post as it is.
     */
    static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }


    @Override
    public void onModify(int position) {
        // launch the Edit activity
        DDPost post = posts.get(position);
        Intent intent = new Intent(this, EditPostActivity.class);
        intent.putExtra("extras_key_post", post);
        startActivityForResult(intent, REQUEST_EDIT_POST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_EDIT_POST: {
                // data is null when EditPostActivity closes without a result intent; an edited
                // post replaces the old one only if indexOf finds an equal post, which depends on
                // DDPost's equals.
                DDPost modifiedPost = data == null ? null : (DDPost)data.getSerializableExtra("extras_key_post");
                if(modifiedPost != null) {
                    int index = posts.indexOf(modifiedPost);
                    if (index != -1) {
                        posts.set(index, modifiedPost);
                        postListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


    @Override
    public void onPostLongPress(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SinglePostActivity.this);
        // The tapped menu index arrives as which and is handed to copyPostText along with the
        // captured position.
        builder.setItems(R.array.post_context_menu, (dialog, which) -> copyPostText(position, dialog, which));
        builder.show();
    }

    void copyPostText(final int position, DialogInterface dialog, int which) {

        // only one option, make sure that's the one
        switch (which) {
            // Only index 0 acts; any other index falls through and does nothing.
            case 0: {
                DDPost post = posts.get(position);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the post body as plain text under the label post.
                ClipData data = ClipData.newPlainText("post", post.getPostBody());
                clipboard.setPrimaryClip(data);
                // show a toast
                Toast.makeText(this, R.string.message_post_text_copied, Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
