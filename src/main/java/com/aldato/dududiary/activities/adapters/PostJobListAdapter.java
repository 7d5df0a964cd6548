/*
 * Fills a ListView with locally stored post jobs, showing either their photos or a video thumbnail
 * with upload progress, and lets the user drop a job through a confirmation dialog. getView
 * recycles rows through PostJobViewHolder, so every view it touches is set again on each bind to
 * avoid showing another job's state. Author name and avatar come from the current user profile
 * read once in the constructor. The delete dialog acts on the job and on the upload progress
 * object captured when the adapter was created.
 */
package com.aldato.dududiary.activities.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.provider.dao.DDPostJob;
import com.aldato.dududiary.services.PostJobUploadService;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.PostJobImagesContainer;
import com.aldato.dududiary.views.ProgressImageView;

import java.util.ArrayList;

public class PostJobListAdapter extends BaseAdapter {
    private static final String TAG = "PostJobListAdapter";

    private final Context context;
    /**
     * Replaced by the list passed to the constructor; the adapter holds the caller's list by
     * reference and only reads from it.
     */
    private ArrayList<DDPostJob> postJobs = new ArrayList<DDPostJob>();
    private LayoutInflater inflater;
    private DDUserProfile userProfile;
    /**
     * Progress object taken once when the adapter is created; the delete dialog decrements its
     * remainingCount.
     */
    private PostJobUploadService.UploadProgress uploadState =
            PostJobUploadService.getUploadProgress();

    public PostJobListAdapter(Context context, ArrayList<DDPostJob> postJobs) {
        this.context = context;
        this.postJobs = postJobs;
        this.userProfile = DDUserProfile.getCurrentUserProfile(context);
    }

    @Override
    public int getCount() {
        return postJobs.size();
    }

    @Override
    public Object getItem(int pos) {
        return postJobs.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Position doubles as the id, so ids are not stable when the list changes.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first bind and kept for all later rows.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PostJobViewHolder holder = null;

        // New rows are inflated and their child views cached in a holder stored as the view's tag;
        // recycled rows read the holder back instead of calling findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_post_job, null);

            holder = new PostJobViewHolder();
            holder.profilePic = (ImageView) convertView.findViewById(R.id.profilePic);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.videoImage = (ProgressImageView) convertView.findViewById(R.id.videoImage);
            holder.statusMsg = (TextView) convertView.findViewById(R.id.txtStatusMsg);
            holder.imagesContainer = (PostJobImagesContainer) convertView.findViewById(R.id.images_container);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);

            convertView.setTag(holder);
        } else {
            holder = (PostJobViewHolder) convertView.getTag();
        }

        final DDPostJob postJob = postJobs.get(position);
        // Photos take precedence: with one or more photos the image grid is shown and the video
        // preview hidden, and with none the row is treated as a video job.
        if (postJob.photos.size() > 0) {
            holder.imagesContainer.setVisibility(View.VISIBLE);
            holder.videoImage.setVisibility(View.GONE);

            holder.imagesContainer.setPhotos(context, postJob.photos);
        } else {
            holder.imagesContainer.setVisibility(View.GONE);
            holder.videoImage.setVisibility(View.VISIBLE);

            // load thumbnail image
            Picasso.with(context)
                    .load("file:" + postJob.videoThumbnail)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.post_image_placeholder)
                    .into(holder.videoImage);

            // Tags the preview with the job's id, recording which job this recycled view now
            // shows.
            holder.videoImage.setTag(postJob.mId);

            // Progress for this job comes from PostJobUploadService and is applied on every bind,
            // since a recycled view still holds the previous job's value.
            float progress = PostJobUploadService.getJobProgress(postJob);
            holder.videoImage.setProgress(progress);
            holder.videoImage.requestLayout();
        }

        holder.timestamp.setText(DateFormat.format("MM-dd kk:mm", postJob.createdAt));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming removes the stored job via delete(context) and lowers the remaining
                // upload count by one; cancelling only dismisses the dialog.
                new AlertDialog.Builder(context)
                    .setTitle("删除消息")
                    .setMessage("是否放弃上传？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            postJob.delete(context);
                            uploadState.remainingCount--;
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
            }
        });

        // Every row shows the current user's avatar and name, because the profile is loaded once
        // in the constructor rather than per job.
        DDUtils.loadAvatar(context, userProfile.gender, userProfile.avatarUrlSmall, holder.profilePic);
        holder.name.setText(userProfile.fullName);
        holder.statusMsg.setText(postJob.getPostBody());

        return convertView;
    }

    public class PostJobViewHolder {
        ImageView profilePic;
        TextView name;
        TextView timestamp;
        public ProgressImageView videoImage;
        TextView statusMsg;
        PostJobImagesContainer imagesContainer;
        TextView deleteButton;
    }
}
