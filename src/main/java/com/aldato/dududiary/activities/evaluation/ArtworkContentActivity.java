/*
 * Shows one artwork collection passed in the intent: the student's avatar and name, the title,
 * date, background and comment texts, and each photo as a full-width image that opens a detail
 * viewer. The author can delete the collection through a confirmation dialog. A successful delete
 * sets RESULT_OK and finishes, which the list screen takes as its cue to reload.
 */
package com.aldato.dududiary.activities.evaluation;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.ImageDetailActivity;
import com.aldato.dududiary.models.DDPhoto;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.models.DDWorkCollection;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDAlertDialog;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArtworkContentActivity extends DDActionBarActivity {

    @Bind(R.id.student_avatar)
    RoundedImageView mStudentAvatar;
    @Bind(R.id.artwork_title)
    TextView mArtworkTitle;
    @Bind(R.id.author_name)
    TextView mAuthorName;
    @Bind(R.id.created_at)
    TextView mCreatedAt;
    @Bind(R.id.image_container)
    LinearLayout mImageContainer;
    @Bind(R.id.artwork_background)
    TextView mArtworkBackground;
    @Bind(R.id.artwork_comment)
    TextView mArtworkComment;

    private DDWorkCollection workCollection;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artwork_content);
        ButterKnife.bind(this);
        workCollection = (DDWorkCollection) getIntent().getSerializableExtra("extras_key_work_collection");
        // Runs once from onCreate, since bindWorkCollection appends image views rather than
        // replacing them.
        bindWorkCollection();

        setTitle("作品详情");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item is offered only when the collection's author id equals the current
        // user's id.
        if (workCollection.author.remoteId == DDUserProfile.getCurrentUserProfile(this).userId()) {
            getMenuInflater().inflate(R.menu.menu_delete, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.delete) {
            final DDAlertDialog dialog = new DDAlertDialog(this);
            dialog.setTitle("确定要删除这个作品吗?")
                    .setPositiveButton(
                            android.R.string.ok,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This progress dialog shadows the name of the outer
                                    // confirmation dialog inside the click handler.
                                    final ProgressDialog dialog = new ProgressDialog(ArtworkContentActivity.this);
                                    dialog.setMessage("正在删除，请稍后...");
                                    dialog.show();

                                    // The collection is deleted by its remoteId. Success reports
                                    // RESULT_OK to the caller and closes this screen, while
                                    // failure keeps the screen open and shows a toast.
                                    ApiClient.getService(ArtworkContentActivity.this).deleteWorkCollection(workCollection.remoteId, new Callback<JsonObject>() {
                                        @Override
                                        public void success(JsonObject jsonObject, Response response) {
                                            dialog.dismiss();
                                            setResult(RESULT_OK);
                                            finish();
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            dialog.dismiss();
                                            Toast.makeText(ArtworkContentActivity.this, "删除失败!",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            DismissDialogClickListener.create(dialog))
                    .show();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Dismisses the given dialog. The view argument is not used and only gives the method the
     * shape of a click callback.
     */
    static void dismissDialog(DDAlertDialog dialog, View view){
        dialog.dismiss();
    }


    private void bindWorkCollection() {
        // Without a collection nothing is bound, and every view keeps its layout default.
        if (workCollection != null) {
            // The avatar placeholder is chosen by the student's gender, and fit scales the image
            // to the view's bounds.
            Picasso.with(this)
                    .load(ImageUrls.getFullUrl(workCollection.student.avatarUrlSmall))
                    .placeholder(workCollection.student.isBoy() ? R.drawable.boy_avatar_placeholder : R.drawable.girl_avatar_placeholder)
                    .fit()
                    .into(mStudentAvatar);

            mArtworkTitle.setText(workCollection.title);
            // The author line shows the student's full name, not the collection's author.
            mAuthorName.setText(String.format("小作者: %s", workCollection.student.fullName));
            mCreatedAt.setText(workCollection.recordDate);
            mArtworkBackground.setText(workCollection.background);
            mArtworkComment.setText(workCollection.comment);

            final ArrayList<DDPhoto> photos = workCollection.photos;
            for (final DDPhoto photo : photos) {
                // Each photo gets its own image view; adjustViewBounds with a wrap-content height
                // lets the height follow the image's aspect ratio at full width.
                final ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setAdjustViewBounds(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 8 dp gap is converted to pixels because layout margins are set in pixels.
                params.bottomMargin = DDUtils.dpToPx(this, 8);
                imageView.setLayoutParams(params);

                // open image detail activity
                final int index = photos.indexOf(photo);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full photo list, this image view and its index are handed over so
                        // the viewer opens at the tapped photo.
                        ImageDetailActivity.startFromPhotos(ArtworkContentActivity.this, imageView, photos, index, true);
                    }
                });
                // Each image loads its large URL with a shared placeholder, and the views are
                // appended in list order after any already in the container.
                Picasso.with(this)
                        .load(photo.getLargeUrl())
                        .placeholder(R.drawable.post_image_placeholder).into(imageView);
                mImageContainer.addView(imageView);
            }

        }
    }
}
