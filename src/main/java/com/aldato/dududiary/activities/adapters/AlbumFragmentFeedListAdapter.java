/*
 * Binds a list of posts to album feed rows, each showing the day of the month, the weekday and the
 * body text, followed by either a video thumbnail frame or a photo grid. Every getView rebuilds
 * mAllPhotos, a flat list of all posts' media in feed order. Tapping a thumbnail or photo looks up
 * its position in that list and opens ImageDetailActivity with the list, that position and the
 * posts. Row views are reused through a ViewHolder stored in each row's tag. The constructor's
 * activity doubles as the context that click handlers cast back to Activity.
 */
package com.aldato.dududiary.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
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

public class AlbumFragmentFeedListAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = "AlbumFragmentFeedListAdapter";
    private Context mContext;
    private List<DDPost> mFeedItems;
    private LayoutInflater inflater;
    private Calendar mCalendar;
    /**
     * Screen width in pixels, read once in the constructor and used only to size the video frame.
     */
    private int sScreenWidth = -1;
    /**
     * Sentinel that getPhotoIndex returns when nothing matches; it is passed on unchanged to
     * startFromAlbum.
     */
    private static final int PHOTO_NOT_FOUND = Integer.MIN_VALUE;
    /**
     * Shared with the click listeners, which read it at tap time, so a tap uses the list built by
     * the most recent getView.
     */
    private ArrayList<DDRemoteFile> mAllPhotos;

    public AlbumFragmentFeedListAdapter(Activity activity, List<DDPost> feedItems) {
        // Stored as a Context but must stay an Activity, because the click handlers cast it back
        // to start ImageDetailActivity.
        mContext = activity;
        mFeedItems = feedItems;

        mCalendar = Calendar.getInstance();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        sScreenWidth = metrics.widthPixels;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public int getCount() {
        return mFeedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mFeedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first getView and kept for every later row.
        if (inflater == null) {
            inflater = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        ViewHolder holder;

        // A row is inflated only when the list has no recycled view to offer; its child lookups
        // are done once and cached in the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album_feed, null);

            holder = new ViewHolder();

            holder.postDate = (TextView)convertView.findViewById(R.id.textView_result_date);
            holder.postDay = (TextView)convertView.findViewById(R.id.textView_result_day);
            holder.postContent = (TextView)convertView.findViewById(R.id.textView_result_comment);
            holder.imagesContainer = (AlbumImagesContainer)convertView.findViewById(R.id.result_images_container);
            holder.videoContainer = (FrameLayout) convertView.findViewById(R.id.video_thumbnail_container);
            holder.videoThumbnail = (ImageView) convertView.findViewById(R.id.video_thumbnail);
            holder.videoLengthText = (TextView) convertView.findViewById(R.id.video_length_tv);
            holder.blackStrip = convertView.findViewById(R.id.video_black_strip);
            holder.vidLengthInfoContainer = (LinearLayout) convertView.findViewById(R.id.video_length_info_container);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 从所有的post中遍历img resource
        mAllPhotos = getAllPhotosForPosts();

        // position must lie in 0..getCount()-1, or get throws.
        final DDPost post = mFeedItems.get(position);

        getPostView(holder, post);

        return convertView;
    }


    private void getPostView(final ViewHolder holder, final DDPost post) {
		LinearLayout.LayoutParams layoutParams;
		layoutParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = 5;
		
    	// "d" is the day of the month with no leading zero, so the 5th shows 5; "E" below gives
    	// the short weekday name.
    	CharSequence postDateInfoText = DateFormat.format("d",  post.createdAt);
    	holder.postDate.setText(postDateInfoText);
    	mCalendar.setTime(post.createdAt);
    	holder.postDay.setText(DateFormat.format("E", post.createdAt));
    	// The frame is the full screen width wide and a third of it high, less
    	// 10 dp in pixels. A 1080-pixel-wide screen gives 360 minus that value.
    	holder.videoContainer.setLayoutParams(new LinearLayout.LayoutParams(sScreenWidth, (int)(sScreenWidth / 3) - DDUtils.dpToPx(mContext, 10)));

    	holder.postContent.setText(post.getPostBody());
    	holder.postContent.setVisibility(View.VISIBLE);


        if (post.video != null) {
            // 如果post包含video, 那么展示video的视图
            holder.imagesContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.VISIBLE);
            // A duration of 45 shows as 45"; zero clears the text so a recycled row does not keep
            // the previous post's length.
            if(post.video.duration != 0){
            	holder.videoLengthText.setText(post.video.duration + "\"");
            }else{
            	holder.videoLengthText.setText("");
            }


            // The old listener is removed before loading, so a recycled row cannot open the
            // previous post's media while the new thumbnail loads. It is set again only on
            // success, so a failed thumbnail stays unclickable.
            holder.videoThumbnail.setOnClickListener(null);
            Picasso.with(mContext).load(post.video.getThumbnailUrl()).into(holder.videoThumbnail, new Callback() {
                @Override
                public void onSuccess() {
                    // The black strip is shown only once the thumbnail has loaded.
                    holder.blackStrip.setVisibility(View.VISIBLE);
                    holder.videoThumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The video is looked up by its remoteId in mAllPhotos, which holds it
                            // as the only entry for this post.
                            int photoIndex = getPhotoIndex(post.video);
                            ImageDetailActivity.startFromAlbum((Activity)mContext, (ImageView)view,
                                    mAllPhotos, photoIndex, (ArrayList)mFeedItems);
                        }
                    });
                }

                @Override
                public void onError() {
                    // TODO: 当video thumbnail无法load的时候显示什么？
                    Log.e(TAG, "videoThumbnail Loading Error");
                }
            });
        } else {
            // 如果不包含video，则显示照片视图
            holder.imagesContainer.setVisibility(View.VISIBLE);
            holder.videoContainer.setVisibility(View.GONE);

            // The container reports taps as an index into post.photos, which is mapped to the flat
            // list below.
            holder.imagesContainer.setPhotos(mContext, post.photos);
            holder.imagesContainer.setOnPhotoClickListener(new AlbumImagesContainer.OnPhotoClickListener() {
                @Override
                public void onPhotoClick(View view, int index) {
                    int photoIndex = getPhotoIndex(post.photos.get(index));
                    ImageDetailActivity.startFromAlbum((Activity)mContext, (ImageView)view,
                            mAllPhotos, photoIndex, (ArrayList)mFeedItems);
                }
            });
        }
	}


    // 从所有的post中遍历img resource, 包括了post中包含的video
    private ArrayList<DDRemoteFile> getAllPhotosForPosts() {
        ArrayList<DDRemoteFile> allPhotos = new ArrayList<DDRemoteFile>();
        // Feed order is kept, so the flat index follows the posts. With a video post, then posts
        // of 3 and 2 photos, the list has 6 entries and the second photo of the third post sits at
        // index 5.
        for(DDPost post : mFeedItems) {
            // A post with a video adds only that video even if it also has photos; a post with
            // neither adds nothing.
            if (post.video != null) {
                // 将video也作为Image Detail页面可以播放视频的resouce list
                allPhotos.add(post.video);
            } else if (post.photos != null) {
                allPhotos.addAll(post.photos);
            }
        }
        return allPhotos;
    }

    /**
     * Scans mAllPhotos in order and returns the index of the first entry of the same exact class,
     * DDPhoto or DDVideo, with an equal remoteId. Any other subclass, or no match, yields
     * PHOTO_NOT_FOUND.
     */
    private int getPhotoIndex(DDRemoteFile remoteFile) {
        int result = PHOTO_NOT_FOUND;
        for (DDRemoteFile photo : mAllPhotos) {
            // TODO: refactory to make DDRemoteFile retrieving its thumb url generic
            if (remoteFile.getClass() == DDPhoto.class && photo.getClass() == DDPhoto.class) {
                if (((DDPhoto) photo).remoteId == ((DDPhoto) remoteFile).remoteId) {
                    // indexOf searches the list again with equals to turn the matched element into
                    // its index.
                    result = mAllPhotos.indexOf(photo);
                    break;
                }
            } else if (remoteFile.getClass() == DDVideo.class && photo.getClass() == DDVideo.class) {
                if (((DDVideo) photo).remoteId == ((DDVideo) remoteFile).remoteId) {
                    result = mAllPhotos.indexOf(photo);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Child views of one row, created with the row and kept in its tag across reuse.
     */
    private class ViewHolder {
        TextView postDate;
        TextView postDay;
        TextView postContent;
        AlbumImagesContainer imagesContainer;
        FrameLayout videoContainer;
        ImageView videoThumbnail;
        TextView videoLengthText;
        View blackStrip;

        LinearLayout vidLengthInfoContainer;
    }
}
