/*
 * Lets a teacher edit the text of a post passed in the launching intent and publish it through the
 * remote API. onCreate reads the post and fills the editor. The publish action sends the edited
 * text and shows a loading cover while waiting. On success it returns the updated post to the
 * caller as the result and finishes.
 */
package com.aldato.dududiary.activities.class_circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditPostActivity extends DDActionBarActivity {
  @Bind(R.id.post_body) EditText mPostBody;
  @Bind(R.id.cover_loading_view) View mLoadingView;

  private DDPost mPost;
  private int mState;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_post);

    // When this extra is missing, mPost stays null, the editor stays empty, and publish later
    // shows a failure toast without calling the API.
    mPost = (DDPost) getIntent().getSerializableExtra("extras_key_post");

    if (mPost != null) {
      mPostBody.setText(mPost.getEditableText());
      // Puts the cursor after the last character, for example at 12 for a 12-character text, so
      // typing continues the existing post.
      mPostBody.setSelection(mPost.getEditableText().length());
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_edit_post, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_publish) {
      if (mPost == null) {
        DDUtils.showRedToast(EditPostActivity.this, R.string.failed_to_save);
        return true;
      }

      // The cover stays visible until one of the two callbacks hides it again.
      mLoadingView.setVisibility(View.VISIBLE);
      HashMap<String, String> parameters = new HashMap<String, String>();
      // Sends the edit in the teacher role, together with the full current editor text.
      parameters.put("as_role", "teacher");
      parameters.put("text", mPostBody.getText().toString());

      ApiClient.getService(this).updatePost(mPost.remoteId, parameters, new Callback<DDPost>() {
        @Override
        public void success(DDPost ddPost, Response response) {
          handleSaveSuccess(ddPost, response);
        }

        @Override
        public void failure(RetrofitError error) {
          mLoadingView.setVisibility(View.INVISIBLE);
          DDUtils.showRedToast(EditPostActivity.this, R.string.failed_to_save);
        }

        public void handleSaveSuccess(DDPost post, Response response) {
          mLoadingView.setVisibility(View.INVISIBLE);
          DDUtils.showGreenToast(EditPostActivity.this, R.string.save_succeed);
          Intent intent = new Intent();
          // The caller gets the post returned by the server under the same key it used to pass the
          // original in.
          intent.putExtra("extras_key_post", post);
          setResult(Activity.RESULT_OK, intent);
          finish();
        }
      });

      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
