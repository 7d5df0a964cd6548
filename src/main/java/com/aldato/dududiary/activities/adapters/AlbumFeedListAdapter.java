/*
 * List adapter for an album feed that shows one row per post, with its day of month, weekday and
 * text, plus either a video thumbnail or a grid of photos. Each getView call rebuilds one flat
 * list of all media in the feed, and bindPost fills a recycled row from its post. A tap on a
 * thumbnail or photo looks up that item's place in the flat list and opens ImageDetailActivity at
 * that index. The flat list and the posts are passed along too, so the detail screen can page
 * through every photo and video of the feed.
 */
package com.aldato.dududiary.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.ImageDetailActivity;
import com.aldato.dududiary.models.DDPhoto;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDRemoteFile;
import com.aldato.dududiary.models.DDVideo;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.AlbumImagesContainer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlbumFeedListAdapter extends BaseAdapter implements View.OnClickListener {

    private final static String TAG = "AlbumFragmentFeedListAdapter";
    /**
     * Returned by indexOfMedia when no entry matches; the click handlers pass it on as the start
     * index unchanged.
     */
    private static final int NOT_FOUND = Integer.MIN_VALUE;

    private List<DDPost> posts;
    private LayoutInflater inflater;
    private Context context;
    private Calendar calendar;
    /**
     * Flat media list that the click handlers read when a tap happens, not when the row was bound,
     * so it reflects the most recent getView call.
     */
    private ArrayList<DDRemoteFile> mediaFiles;
    /**
     * Read once in the constructor, so the video box keeps the width the screen had when the
     * adapter was built.
     */
    private int screenWidth = -1;

    public AlbumFeedListAdapter(Activity context, List<DDPost> feed) {
        this.context = context;
        this.posts = feed;

        calendar = Calendar.getInstance();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first getView call and kept for later rows.
        if (inflater == null) {
            inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        AlbumViewHolder holder = null;
        // A fresh row has its child views looked up once and stored in a holder kept as the view's
        // tag; a recycled row reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album_feed, null);

            holder = new AlbumViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.textView_result_date);
            holder.day = (TextView) convertView.findViewById(R.id.textView_result_day);
            holder.comment = (TextView) convertView.findViewById(R.id.textView_result_comment);
            holder.imagesContainer = (AlbumImagesContainer) convertView.findViewById(R.id.result_images_container);

            holder.videoContainer = (FrameLayout) convertView.findViewById(R.id.video_thumbnail_container);
            holder.videoThumbnail = (ImageView) convertView.findViewById(R.id.video_thumbnail);
            holder.videoLength = (TextView) convertView.findViewById(R.id.video_length_tv);
            holder.blackStrip = convertView.findViewById(R.id.video_black_strip);
            holder.videoInfoContainer = (LinearLayout) convertView.findViewById(R.id.video_length_info_container);

            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        // The whole feed is walked again for every row, so the index that a later tap computes
        // covers posts added since the last call.
        mediaFiles = collectMediaFiles();

        DDPost post = posts.get(position);
        bindPost(holder, post);

        return convertView;
    }

    /**
     * Fills one row; a post with a video shows only the video box, and any other post shows only
     * the photo grid.
     */
    private void bindPost(final AlbumViewHolder holder, final DDPost post) {

        LinearLayout.LayoutParams topMarginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topMarginParams.topMargin = 5;

        // "d" gives the day of the month without padding, and "E" gives the short weekday name.
        holder.date.setText(DateFormat.format("d", post.createdAt));
        calendar.setTime(post.createdAt);
        holder.day.setText(DateFormat.format("E", post.createdAt));

        // The video box is as wide as the screen and one third of that high, less 10dp; with a
        // width of 1080 and dpToPx returning 30, the height is 360 - 30 = 330.
        holder.videoContainer.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth / 3 - DDUtils.dpToPx(context, 10)));
        holder.comment.setText(post.getPostBody());
        holder.comment.setVisibility(View.VISIBLE);

        if (post.video != null) {
            holder.imagesContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.VISIBLE);

            //设置视频时长
            if (post.video.duration != 0) {
                // A nonzero duration is shown followed by a double quote mark, so 12 shows as 12";
                // a duration of 0 shows nothing.
                holder.videoLength.setText(post.video.duration + "\"");
            } else {
                holder.videoLength.setText("");
            }

            String thumbUrl = post.video.getThumbnailUrl();
            // Clears any listener left from the post this recycled row showed before, so a tap
            // cannot open the wrong video while the new thumbnail is still loading.
            holder.videoThumbnail.setOnClickListener(null);
            Picasso.with(context).load(thumbUrl).into(holder.videoThumbnail, new com.squareup.picasso.Callback() {

                @Override
                public void onSuccess() {

                    // The strip and the click handler are set only once the thumbnail has loaded;
                    // if loading fails, the thumbnail has no handler and only an error is logged.
                    holder.blackStrip.setVisibility(View.VISIBLE);

                    holder.videoThumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = indexOfMedia(post.video);
                            // The casts require the constructor's context to be an Activity, which
                            // its signature ensures, and the feed list to be an ArrayList.
                            ImageDetailActivity.startFromAlbum((Activity) context,
                                    (ImageView) v,
                                    mediaFiles,
                                    index,
                                    (ArrayList<DDPost>) posts);
                        }

                    });
                }

                @Override
                public void onError() {
                    Log.e(TAG, "videoThumbnail Loading Error");
                }
            });

        } else {
            holder.imagesContainer.setVisibility(View.VISIBLE);
            holder.videoContainer.setVisibility(View.GONE);

            holder.imagesContainer.setPhotos(context, post.photos);
            holder.imagesContainer.setOnPhotoClickListener(new AlbumImagesContainer.OnPhotoClickListener() {
                @Override
                public void onPhotoClick(View v, int position) {
                    // position is the index within this post's photos, and it is converted to the
                    // index in the flat media list of the whole feed.
                    int index = indexOfMedia(post.photos.get(position));

                    ImageDetailActivity.startFromAlbum((Activity) context,
                            (ImageView) v,
                            mediaFiles,
                            index,
                            (ArrayList<DDPost>) posts);
                }
            });
        }
    }

    /**
     * A post with a video adds only its video, even if it also has photos, and a post with neither
     * adds nothing. For example, posts [video V, photos P1 and P2, video W] give [V, P1, P2, W].
     */
    private ArrayList<DDRemoteFile> collectMediaFiles() {
        ArrayList<DDRemoteFile> mediaFiles = new ArrayList<>();
        for (DDPost post : posts) {
            if (post.video != null) {
                mediaFiles.add(post.video);
            } else if (post.photos != null) {
                mediaFiles.addAll(post.photos);
            }
        }
        return mediaFiles;
    }

    /**
     * Finds the first entry whose exact class and remoteId match the given file, so P2 in the
     * example above gives 2. Only exact DDPhoto and DDVideo classes are compared, and any other
     * class gives NOT_FOUND.
     */
    private int indexOfMedia(DDRemoteFile remoteFile) {
        for(DDRemoteFile file : mediaFiles) {
            if(remoteFile.getClass() == DDPhoto.class && file.getClass() == DDPhoto.class) {
                if(((DDPhoto) file).remoteId == ((DDPhoto) remoteFile).remoteId) {
                    return mediaFiles.indexOf(file);
                }
            } else if(remoteFile.getClass() == DDVideo.class && file.getClass() == DDVideo.class) {
                if(((DDVideo) file).remoteId == ((DDVideo) remoteFile).remoteId) {
                    return mediaFiles.indexOf(file);
                }
            }
        }

        return NOT_FOUND;
    }

    private class AlbumViewHolder {
        TextView date;
        TextView day;
        TextView comment;
        AlbumImagesContainer imagesContainer;
        FrameLayout videoContainer;
        ImageView videoThumbnail;
        TextView videoLength;
        View blackStrip;
        LinearLayout videoInfoContainer;
    }
}
